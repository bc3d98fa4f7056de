/*
 * Shows a panel of Storage Access Framework actions, inflated on first use, plus the dialogs for
 * saving and deleting. User actions and outcomes are forwarded to a Listener. Panel clicks go
 * straight to the Listener, which in turn calls the public methods here. Those methods delegate to
 * a SafPresenter created in the constructor, whose results come back through the PresenterCallback
 * methods. The mapping onto Listener methods is: resource ids go to onItemClicked, texts and save
 * results to onPathChosen, and errors to onSpokenText.
 */
package saf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.valrelin.voztextotextovoz.R;

import app.ui.MessageTexts;
import app.ui3.AppUtils;
import app.ui3.DialogWindowUtils;

public class SafView implements View.OnClickListener,  SafPresenter.PresenterCallback {

    /**
     * Panel button clicks arrive as onOpenFile, onNewFile, onSave, onDelete and onClose. The other
     * methods carry presenter output.
     */
    public interface Listener {
        void onItemClicked(int errorID);
        void onPathChosen(String selectedText);
        void onSpokenText(String selectedText);
        void onClose();
        void onFileOpened(Intent data);
        void onSave();
        void onNewFile();
        void onOpenFile();
        void onDelete();
    }

    // **************************************************************************************************************
    // Vars
    // **************************************************************************************************************
    private final String tag = getClass().getSimpleName();
    private Listener listener;
    private SafPresenter presenter;
    private MessageTexts formatter;
    private Activity activity;
    private RelativeLayout container;
    /**
     * Set only after the stub inflates successfully. A ViewStub can inflate once and is then
     * replaced in the layout, so this flag keeps later shows from inflating it again.
     */
    private boolean inflated;

    // **************************************************************************************************************
    // Constructor
    // **************************************************************************************************************
    public SafView(Activity activity, MessageTexts formatter, Listener listener) {
        super();
        this.activity = activity;
        this.formatter = formatter;
        this.listener = listener;
        this.presenter = new SafPresenter(activity, this);

    }

    private void editFile(String content) {
        if (presenter != null) presenter.editFile(content);
    }

    private void setContainerVisible(boolean visible) {
        if (container != null)
            container.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void deleteFile(Uri uri) {
        if (presenter != null) presenter.deleteFile(uri);
    }

    /**
     * Dismiss failures are only logged, so the button handlers never throw from here.
     */
    private void dismissDialog(DialogInterface dialog) {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                AppUtils.logError(tag, "ko " + e);
            }
        }
    }

    /**
     * Formats the presenter's name-and-size array with the formatter, or yields an empty string
     * when the presenter or formatter is missing. The array passed to the formatter may be null or
     * hold null entries.
     */
    private String buildDeleteSummary() {
        String filesInfoText = "";
        if (presenter != null) {
            String[] infoArray = presenter.getFileInfo();
            if (formatter != null) {
                filesInfoText = formatter.fileInfoText(infoArray);
            }
        }
        return filesInfoText;
    }

    private void ensureInflated() {
        if (!inflated) {
            inflateStub();
        }
    }

    /**
     * Shows the container and registers this object as click listener on the four action texts and
     * the close button. Any view that is not found is skipped.
     */
    private void bindViews(View v) {
        container = v.findViewById(R.id._saf_view_container);
        setContainerVisible(true);

        ImageView btnClose = v.findViewById(R.id.btn_saf_close_ui);
        if (btnClose != null)
            btnClose.setOnClickListener(this);

        TextView tvOpenFile = v.findViewById(R.id.tv_saf_open_file);
        if (tvOpenFile != null)
            tvOpenFile.setOnClickListener(this);

        TextView tvNewFile = v.findViewById(R.id.tv_saf_new_file);
        if (tvNewFile != null)
            tvNewFile.setOnClickListener(this);

        TextView tvSave = v.findViewById(R.id.tv_saf_save);
        if (tvSave != null)
            tvSave.setOnClickListener(this);

        TextView tvDelete = v.findViewById(R.id.tv_saf_delete);
        if (tvDelete != null)
            tvDelete.setOnClickListener(this);
    }

    private void inflateStub() {
        // A missing stub makes inflate throw; the exception is caught, logged and shown as a
        // toast. inflated then stays false, so the next show tries again.
        if (activity != null) {
            ViewStub vsStub = activity.findViewById(R.id.view_stub_saf);
            View v = null;
            try {
                v = vsStub.inflate();
                inflated = true;
            } catch (Exception e) {
                AppUtils.logError(tag, "error inflate stub SAF " + e);
                AppUtils.showToastMessage(activity, "error inflate stub SAF");
            }
            if (v == null) return;
            bindViews(v);
        }
    }

    // **************************************************************************************************************
    // Public
    // **************************************************************************************************************
    public void createNewFile(String fileName) {
        if (presenter != null) presenter.createFile(fileName);
    }

    public void openFile() {
        if (presenter != null) presenter.openFile();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every pick started through this view must have its result forwarded here, or creates,
        // saves and opens never complete.
        if (presenter != null) presenter.onActivityResult(requestCode, resultCode, data);
    }

    public void requestDelete() {
        if (presenter != null) presenter.confirmDelete();
    }

    // **************************************************************************************************************
    // Dialogs
    // **************************************************************************************************************

    public void showSaveDialog(final String content) {
        // Nothing is written here. The positive button stores content in the presenter and opens
        // the document picker, and the write happens only when the picker result is forwarded to
        // onActivityResult.
        if (activity == null) return;
        String title = activity.getResources().getString(R.string.save) + ' ' +
                activity.getResources().getString(R.string.in_saf);
        String msg = activity.getResources().getString(R.string.save_file_in_saf_explanation);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setIcon(android.R.drawable.ic_menu_save);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(R.string.chose_file_to_save,
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int id) {
                        editFile(content);
                        dismissDialog(dialog);
                    }
                });
        builder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int id) {
                        dismissDialog(dialog);
                    }
                });
        AlertDialog dialog = builder.create();
        if (dialog != null) dialog.show();
        // Widening is attempted after show. A failure is only printed, and the dialog keeps its
        // default width.
        try {
            DialogWindowUtils.setDialogFullWidth(dialog);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setSafVisible(boolean mostrar) {
        // Showing inflates the panel on first use, but hiding never inflates it.
        // setContainerVisible does nothing while the container is unset.
        if (mostrar) ensureInflated(); //on-demand
        setContainerVisible(mostrar);
    }

    // **************************************************************************************************************
    // interface SafPresenter.PresenterCallback
    // **************************************************************************************************************
    @Override
    public void showMessage(int stringId) {
        if (listener != null)
            listener.onItemClicked(stringId);
    }

    @Override
    public void showText(String message) {
        if (listener != null)
            listener.onPathChosen(message);
    }

    @Override
    public void confirmDelete(final Uri uri) {
        if (activity == null || presenter == null) return;
        // The message is the file summary, a newline and the delete explanation. Deletion runs
        // only from the positive button, using the URI captured by its listener.
        String title = activity.getResources().getString(R.string.delete) + ' ' +
                activity.getResources().getString(R.string.from_saf);
        String message = buildDeleteSummary() + '\n' +
                activity.getResources().getString(R.string.delete_file_in_saf_explanation);
        if (message != null && message.length() > 0) {

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setIcon(android.R.drawable.ic_menu_delete);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(R.string.delete,
                    new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, int id) {
                            deleteFile(uri);
                            dismissDialog(dialog);
                        }
                    });
            builder.setNegativeButton(R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, int id) {
                            dismissDialog(dialog);
                        }
                    });
            AlertDialog dialog = builder.create();
            if (dialog != null) dialog.show();
            try {
                DialogWindowUtils.setDialogFullWidth(dialog);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else{
            showMessage(R.string.error_uri_null);
        }
    }

    @Override
    public void onError(String mssg) {
        if (listener != null)
            listener.onSpokenText(mssg);
    }

    @Override
    public void onClick(View view) {
        if (view == null || listener == null) return;
        // The close button hides the panel itself before notifying onClose. The other buttons only
        // notify the listener.
        int id = view.getId();
        if (id == R.id.tv_saf_open_file) {
            if (listener != null) listener.onOpenFile();
        } else if (id == R.id.tv_saf_new_file) {
            if (listener != null) listener.onNewFile();
        } else if (id == R.id.tv_saf_save) {
            if (listener != null) listener.onSave();
        } else if (id == R.id.tv_saf_delete) {
            if (listener != null) listener.onDelete();
        } else if (id == R.id.btn_saf_close_ui) {
            setContainerVisible(false);
            if (listener != null) listener.onClose();
        }
    }

    //****************************************************************************************************************
    public void release() {
        // The listener is cleared first, so nothing reaches it while the presenter breaks its own
        // links.
        listener = null;
        if (presenter != null) presenter.release();
        presenter = null;
        formatter = null;
        activity = null;
    }

    @Override
    public void onFileOpened(Intent newIntent) {
        if (listener != null)
            listener.onFileOpened(newIntent);
    }

    @Override
    public void onSaveResult(boolean success, String fileName) {
        // Builds the ok_file_saved or error_file_save text, a newline, then the file name; for
        // example, a failed save of notes.txt shows the error text above "notes.txt". The name is
        // empty when its lookup failed. Nothing is sent after release, because activity is null.
        if (activity != null) {
            String message = success ?
                    activity.getResources().getString(R.string.ok_file_saved) :
                    activity.getResources().getString(R.string.error_file_save);
            message += '\n' + fileName;
            if (listener != null)
                listener.onPathChosen(message);
        }
    }
}
