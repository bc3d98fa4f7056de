/*
 * Shows info dialogs and short toasts for the activity and context passed in. Each dialog method
 * asks createDialogBuilder for a builder with an info icon, sets any title or message given, and
 * hands it to showBuilderDialog. That method adds the one button, shows the dialog and widens its
 * window; with a null activity nothing is shown. Toasts use the context, and toastOnUiThread posts
 * through the activity so it can be called from other threads.
 */
package app.ui3;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AlertDialog.Builder;

import com.valrelin.voztextotextovoz.R;

@SuppressWarnings({"unused", "SameParameterValue"})
public class MessageDisplay {
    private final String logTag = getClass().getSimpleName();

    private final Activity activity;
    private final Context context;

    public MessageDisplay(Activity activity, Context context) {
        this.activity = activity;
        this.context = context;

    }

    private void showBuilderDialog(Builder builder) {
        if (builder != null) {
            // The only button uses the cancel label but sits in the positive slot; tapping it just
            // dismisses the dialog.
            builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog alert = builder.create();
            if (alert != null) {
                alert.show();
                // Runs after show(), stretching the window to the parent's width while keeping the
                // content's height; a failure is only logged.
                setDialogWidth(alert);
            }
        }
    }

    private Builder createDialogBuilder() {
        Builder builder = null;
        if (activity != null) {
            builder = new Builder(activity);
            builder.setIcon(android.R.drawable.ic_menu_info_details);
        }
        return builder;
    }

    private void setDialogWidth(AlertDialog alert) { // ESTABLECER EL TAMAÑO DEL DIALOGO
        try {
            Window window = alert.getWindow();
            if (window != null) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        } catch (Exception e) {
            AppUtils.logError(logTag, "ko " + e);
        }
    }

    //region DIALOGS
    public void showDialogRes(int title, int text) {
        Builder builder = createDialogBuilder();
        if (builder != null) {
            // 0 is never a valid resource id, so here it means "no title" or "no message".
            if (title != 0) builder.setTitle(title);
            if (text != 0) builder.setMessage(text);
            showBuilderDialog(builder);
        }
    }

    public void showDialogTitleText(int title, String text) {
        Builder builder = createDialogBuilder();
        if (builder != null) {
            if (title != 0) builder.setTitle(title);
            if (text != null) builder.setMessage(text);
            showBuilderDialog(builder);
        }
    }

    public void showDialogStrings(String title, String text) {
        Builder builder = createDialogBuilder();
        if (builder != null) {
            if (title != null) builder.setTitle(title);
            if (text != null) builder.setMessage(text);
            showBuilderDialog(builder);
        }
    }
    //endregion DIALOGS

    //region TOASTS
    public void toastRes(int resId) {
        // A missing string id throws NotFoundException, which is logged instead of crashing.
        if (context != null) {
            try {
                Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
            } catch (Resources.NotFoundException e) {
                AppUtils.logError(logTag, "ko " + e);
            }
        }
    }

    public void toast(final String text) {
        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    public void toastOnUiThread(final String text) {
        if (activity != null) {
            // Toasts must be made on the UI thread; runOnUiThread posts the work there, or runs it
            // at once if already on it.
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    toast(text);
                }
            });
        }
    }
    //  endregion TOASTS
}
