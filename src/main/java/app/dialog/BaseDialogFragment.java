/*
 * Builds every dialog as an AlertDialog: onCreateDialog creates a builder on the cached activity,
 * hands it to the abstract onBuildDialog, then applies isCanceledOnTouchOutside() and
 * isDialogCancelable() to the created dialog. Subclasses that call addContentView get the
 * getLayoutResId() layout inflated and passed to onContentViewCreated before it is set on the
 * builder. The activity field is cached in onCreate and refilled through ensureActivity() when
 * still null. showFragment shows a DialogFragment under a tag built from its class name.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.valrelin.voztextotextovoz.R;

import app.ui3.AppUtils;

public abstract class BaseDialogFragment extends DialogFragment {
    private static final String logTag = "a";

    /**
     * Null until onCreate or ensureActivity() fills it; while it is null, inflateContentView
     * yields no content view.
     */
    protected Activity activity;


    /**
     * Returns null when inflation fails, and the hook runs only for a view that was inflated.
     */
    private View createContentView(){
        final View viewDialog = inflateContentView();
        if (viewDialog != null){
            onContentViewCreated(viewDialog);
        }
        return viewDialog;
    }

    private View inflateContentView(){
        View viewDialog = null;
        if (this.activity != null) {
            final LayoutInflater layoutInflater = this.activity.getLayoutInflater();
            if (layoutInflater != null) {
                // Inflated with a null root, so the view has no parent until builder.setView
                // attaches it.
                viewDialog = layoutInflater.inflate(getLayoutResId(), null);
            }
        }
        return viewDialog;
    }


    protected static void showFragment(final AppCompatActivity activity, final DialogFragment dialogFragment) {
        if (activity == null || dialogFragment == null) {
            return;
        }
        // show() throws IllegalStateException when the activity's state has already been saved;
        // that and any other exception is logged rather than rethrown.
        try{
            // A class named ConfirmDialog gets the tag "ConfirmDialog_tag", so all instances of
            // one class share a tag.
            final String tag = dialogFragment.getClass().getSimpleName() +"_tag";
            dialogFragment.show(activity.getSupportFragmentManager(), tag);
        }catch (IllegalStateException e){
            AppUtils.logError(logTag, "ko "+ e);
        }catch (Exception e){
            AppUtils.logError(logTag, "ko "+ e);
        }
    }

    /**
     * Returns the cached activity if set, otherwise tries getActivity() then requireActivity() and caches the result. Can
     * still return null.
     */
    protected Activity ensureActivity() {
        if (this.activity != null) {
            return this.activity;
        }
        this.activity = getActivity();
        if (this.activity == null) {
            // requireActivity() throws IllegalStateException when the fragment has no activity,
            // rather than returning null.
            this.activity = requireActivity();
        }
        return this.activity;
    }

    protected void setFullWidth(final Dialog dialog){
        if (dialog != null){
            final Window window = dialog.getWindow();
            if (window != null) {
                // Needs the dialog's window, which exists only once the dialog is created;
                // BaseMessageDialogFragment calls this from onStart.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }

    }

    // abstract Methods --------------------------------------------------------------------------
    protected abstract void onBuildDialog(final AlertDialog.Builder builder);

    // public or protected Methods --------------------------------------------------------------------------
    protected boolean isDialogCancelable(){return true;}

    protected boolean isCanceledOnTouchOutside(){return true;}

    protected int getLayoutResId() {
        return R.layout.dialog_text_check;
    }

    protected void onContentViewCreated(final View viewDialog) {}

    /**
     * The cancel action occupies the builder's positive-button slot.
     */
    protected void addCancelButton(final AlertDialog.Builder builder) {
        if (builder == null) {
            return;
        }
        // Any exception from dismiss() is printed and swallowed, so a failing click does not propagate.
        builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                try {
                    dismiss();
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    protected void addContentView(final AlertDialog.Builder builder) {
        final View viewDialog = createContentView();
        // Inflation and onContentViewCreated still run when builder is null; only attaching the
        // view is skipped.
        if (viewDialog != null && builder != null) {
            builder.setView(viewDialog);
        }
    }

    // Override Methods --------------------------------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        if (activity == null) {
            activity = ensureActivity();
        }
        // 1. Instantiate an AlertDialog.Builder with its constructor
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // 2. Chain together various setter methods to set the dialog characteristics
        onBuildDialog(builder);
        // 3. Get the AlertDialog from create()
        final Dialog alertDialog = builder.create();
        // Applied after create() because these are settings on the Dialog, not on the builder.
        alertDialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside());
        alertDialog.setCancelable(isDialogCancelable());
        return alertDialog;
    }

}
