/*
 * Sits between SafView and SafFileHelper. View requests become picker launches or deletes on the
 * helper, and helper callbacks become string resources or texts for the PresenterCallback. The
 * text to save is held in a field from editFile until the activity result that carries the chosen
 * document. onActivityResult must therefore be forwarded for a save to happen. release breaks the
 * links in both directions, so a later result reaches neither object.
 */
package saf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;

import com.valrelin.voztextotextovoz.R;

import app.ui3.AppUtils;

public class SafPresenter implements SafFileHelper.Callback {

    // interface
    public interface PresenterCallback {
        void showMessage(int stringId);

        void showText(String text);

        void confirmDelete(Uri uri);

        void onError(String mssg);

        void onFileOpened(Intent data);

        void onSaveResult(boolean success, String fileName);
    }

    // **************************************************************************************************************
    // Vars
    // **************************************************************************************************************
    private final String tag = SafPresenter.class.getSimpleName();

    private PresenterCallback listener;

    private Activity activity;
    private SafFileHelper helper;

    /**
     * Set by editFile and handed to the helper on every activity result; only the helper's edit
     * branch writes it.
     */
    private String content; // temp

    // **************************************************************************************************************
    // Constructor
    // **************************************************************************************************************
    SafPresenter(Activity activity, PresenterCallback listener) {
        this.activity = activity;
        this.listener = listener;
        helper = new SafFileHelper(this);
    }

    private boolean isSupported() {
        return true;
    }

    /**
     * Returns isSupported. When that is false, it also shows the minimum-version message so the
     * caller can simply return.
     */
    private boolean checkSupported() {
        if (isSupported()) {
            return true;
        } else {
            if (listener != null)
                listener.showMessage(R.string.required_android_more_equal_kitkat);
            return false;
        }
    }

    private void showMessage(int errorID) {
        if (listener != null)
            listener.showMessage(errorID);
    }

    private void showText(String message) {
        if (listener != null)
            listener.showText(message);
    }

    // **************************************************************************************************************
    void deleteFile(Uri uri) {
        // ok_delete is shown only when the helper confirms the delete. A missing activity,
        // resolver or helper ends in error_delete.
        boolean isDeleted = false;
        if (isSupported() && activity != null) {
            ContentResolver contentResolver = activity.getContentResolver();
            if (contentResolver != null && helper != null)
                isDeleted = helper.deleteFile(contentResolver, uri);
        }
        showMessage(isDeleted ?
                R.string.ok_delete :
                R.string.error_delete);
    }

    void openFile() {
        AppUtils.logInfo(tag, "openFileSAF");
        if (!checkSupported()) return;
        if (activity != null && helper != null) {
            helper.startOpenDocument(activity);
        }
    }

    void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The helper calls back into this presenter's Callback methods during this call, before it
        // returns.
        AppUtils.logInfo(tag, "onActivityResultSAF");
        if (activity == null) return;
        ContentResolver contentResolver = activity.getContentResolver();
        if (helper != null)
            helper.onActivityResult(requestCode, resultCode, data, content, contentResolver);
    }

    void confirmDelete() {
        // The view is asked to confirm only while a URI from an earlier pick is still stored.
        // Without one, not_file_opened_from_saf is shown instead.
        if (helper == null) return;
        Uri uri = helper.getUri();
        if (uri != null) {
            if (listener != null)
                listener.confirmDelete(uri);
        } else {
            showMessage(R.string.not_file_opened_from_saf);
        }
    }

    void editFile(String content) {
        if (!checkSupported()) return;
        this.content = content;
        if (activity != null && helper != null) {
            helper.startEditDocument(activity);
        }
    }

    String[] getFileInfo() {
        // Returns null after release. Otherwise it returns the helper's two-element name and size
        // array, whose entries stay null when no resolver is available.
        ContentResolver contentResolver = null;
        if (activity != null)
            contentResolver = activity.getContentResolver();
        return helper == null ? null : helper.getFileInfo(contentResolver);
    }

    void createFile(String fileText) {
        if (!checkSupported()) return;
        if (activity != null && helper != null) {
            helper.startCreateDocument(activity, fileText);
        }
    }

    // **************************************************************************************************************
    // interface SafFileHelper.Callback
    // **************************************************************************************************************
    @Override
    public void onError(String mssg) {
        if (listener != null)
            listener.onError(mssg);
    }

    @Override
    public void onFileCreated(Uri uri) {
        // For example, a non-null URI gives the ok text, a space and the create_file text, while a
        // null URI swaps in the error text. This relies on activity being set; release clears the
        // helper's callback at the same time it drops activity.
        String message = uri != null ?
                activity.getResources().getString(R.string.ok) :
                activity.getResources().getString(R.string.error);
        message += ' ' + activity.getResources().getString(R.string.create_file);
        showText(message);
    }

    @Override
    public void onFileOpened(Intent newIntent) {
        if (listener != null)
            listener.onFileOpened(newIntent);
    }

    @Override
    public void onSaveResult(boolean success, String fileName) {
        if (listener != null)
            listener.onSaveResult(success, fileName);
    }

    //****************************************************************************************************************
    void release() {
        // The helper's callback is cleared before the references are dropped, so a pending result
        // cannot call into this presenter.
        if (helper != null) helper.clearCallback();
        helper = null;
        listener = null;
        activity = null;
    }

}
