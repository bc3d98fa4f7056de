/*
 * Dialog that shows a version title and an explanation. onBeforeBuild fills the base fields
 * titleText and tvText from resources, which may be null. Its cancel button, placed in the
 * positive slot, notifies the hosting UpdateListener and dismisses. The two overrides keep back
 * presses and outside touches from closing it.
 */
package app.dialog2;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.valrelin.voztextotextovoz.R;

import app.dialog.BaseCheckBoxDialogFragment;
import app.dialog.BaseDialogFragment;

public class UpdateFragment extends BaseCheckBoxDialogFragment {
    
    public interface UpdateListener {
        void onUpdateCancelled();
    }

    private UpdateListener listener;

    private String getExplanation(Resources appResources) {
        // Gives an empty explanation when resources are unavailable.
        if (appResources == null) return "";
        return appResources.getString(R.string.update_version_explanation);
    }

    private String getVersionTitle(Resources appResources) {
        String versionName = "17.2";
        // When hasText rejects the name, it is returned unchanged without a prefix.
        if (!hasText(versionName)) return versionName;
        // For example, the version label joined with a space and "17.2". Without resources, only
        // "17.2" is shown.
        return appResources == null
            ? versionName
            : appResources.getString(R.string.version) + " " + versionName;
    }

    private static UpdateFragment newInstance() {
        UpdateFragment f = new UpdateFragment();
         // No arguments needed
        return f;
    }

    public static void show(AppCompatActivity manager) {
        UpdateFragment dialog = UpdateFragment.newInstance();
        BaseDialogFragment.showFragment(manager, dialog);
    }

    @Override
    protected boolean isDialogCancelable() {
        return false;
    }

    @Override
    protected boolean isCanceledOnTouchOutside() {
        return false;
    }

    @Override
    protected void addCancelButton(AlertDialog.Builder dialogBuilder) {
        if (dialogBuilder == null) return;
        // Overrides the base placement so that cancel sits in the positive button slot.
        dialogBuilder.setPositiveButton(
            R.string.cancel,
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Notifies the host before dismissing, and skips the notification once the
                    // fragment has been detached.
                    if (listener != null) listener.onUpdateCancelled();
                    dismiss();
                }
            });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The hosting context must implement UpdateListener, otherwise attaching throws.
        if (context instanceof UpdateListener) {
            listener = (UpdateListener) context;
        } else {
            throw new RuntimeException(context.toString()
                + " must implement " + UpdateListener.class.getSimpleName());
        }
    }

    @Override
    protected void onBeforeBuild() {
        // The resources may be null, and both helpers handle that case.
        Resources appResources = getResourcesSafe();
        titleText = getVersionTitle(appResources);
        tvText = getExplanation(appResources);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }
}
