/*
 * Keeps at most one AlertDialog. Each show method first dismisses the current dialog, then builds
 * and shows a new one. dismiss clears the reference, so a second dismiss does nothing. Nothing is
 * shown while the activity is null.
 */
package app.message;

import android.app.Activity;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import com.valrelin.voztextotextovoz.R;

/**
 * One dialog at a time for a file screen: alerts and errors with an OK button, and a status text
 * with an optional progress bar. An empty recording result closes the dialog.
 */
public class MessageDialog {

    private final Activity activity;
    private AlertDialog dialog;

    public MessageDialog(Activity activity) {
        this.activity = activity;
    }

    public void showAlertRes(int resId) {
        if (activity != null) showAlert(activity.getString(resId));
    }

    public void showError(String text) {
        showAlert(text);
    }

    public void showStatus(int resId, boolean loading) {
        if (activity != null) showProgress(activity.getString(resId), loading);
    }

    public void showRecordingResult(String result, boolean showProgress) {
        // A null or empty result closes any open dialog instead of showing an empty message.
        if (result == null || result.isEmpty()) {
            dismiss();
        } else {
            showProgress(result, showProgress);
        }
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
        dialog = null;
    }

    private void showAlert(String text) {
        if (activity == null) return;
        dismiss();
        dialog = new AlertDialog.Builder(activity)
                .setMessage(text)
                .setPositiveButton(R.string.ok, null)
                .create();
        dialog.show();
    }

    private void showProgress(String text, boolean loading) {
        if (activity == null) return;
        dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(text);
        // The progress bar is the dialog's only view. With loading false the dialog is plain text,
        // with no buttons.
        if (loading) builder.setView(new ProgressBar(activity));
        dialog = builder.create();
        dialog.show();
    }
}
