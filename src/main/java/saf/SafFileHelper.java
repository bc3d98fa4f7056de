/*
 * Drives Storage Access Framework document pickers and handles what they return. Each start method
 * fires an intent with its own request code, and onActivityResult matches the returned code to
 * create, edit-and-save or open handling. The URI from the latest successful pick is kept in one
 * field. getFileInfo and getUri read that field, and a successful delete clears it. Saving writes
 * the given text to the picked document, then looks up its display name for the report. Results go
 * out through a Callback, and after clearCallback no later result reaches anyone.
 */
package saf;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import app.intent.IntentFileUtils;

@SuppressLint("InlinedApi")
class SafFileHelper {

    public interface Callback {
        void onFileOpened(Intent newIntent);

        void onSaveResult(boolean success, String fileName);

        void onError(String message);

        void onFileCreated(Uri createdUri);
    }

    private Callback callback;
    private Uri uri;
    /**
     * Request codes passed to startActivityForResult. onActivityResult switches on these same
     * values, so the caller must forward the request code unchanged. They are final and set from
     * constants, which lets them serve as case labels.
     */
    private final int requestOpen = 42;
    private final int requestCreate = 43;
    private final int requestEdit = 44;

    SafFileHelper(Callback callback) {
        this.callback = callback;
    }

    /**
     * Returns the display name, or an empty string in any of these cases: either argument is null,
     * the query throws or returns no row, or the name column is absent. A query that throws is
     * also reported through onError.
     */
    private String getDisplayName(ContentResolver contentResolver, Uri uri) {
        String displayName = "";
        if (contentResolver == null || uri == null) return displayName;
        if (isUnsupported()) return "";

        Cursor cursor = null;
        try {
            cursor = contentResolver.query(uri, null, null, null, null, null);
        } catch (Exception e) {
            logError("ko " + e);
            if (callback != null) callback.onError("Error " + e);
        }

        // The cursor stays null when the query threw, so reading is skipped and the empty default
        // is returned. Any cursor that was obtained is closed in finally.
        try {
            if (cursor != null && cursor.moveToFirst()) {
                int nameColumnIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                displayName = nameColumnIndex != -1
                        ? cursor.getString(nameColumnIndex)
                        : "";
            }
        } catch (Exception e) {
            logError("ko " + e);
        } finally {
            if (cursor != null) cursor.close();
        }
        return displayName;
    }

    /**
     * A null or empty name is replaced by a default title before the picker opens. The created URI
     * comes back in onActivityResult under requestCreate.
     */
    void startCreateDocument(Activity activity, String newFileNameText) {
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("text/plain");

        if (newFileNameText == null || newFileNameText.length() <= 0) {
            newFileNameText = "SAF_default";
        }
        intent.putExtra(Intent.EXTRA_TITLE, newFileNameText);
        activity.startActivityForResult(intent, requestCreate);
    }

    /**
     * The text to write is not passed here. It reaches onActivityResult when the pick returns.
     */
    void startEditDocument(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("text/plain");
        activity.startActivityForResult(intent, requestEdit);
    }

    /**
     * Uses a wildcard type together with EXTRA_MIME_TYPES, so the picker offers every MIME type in
     * the list from IntentFileUtils.
     */
    void startOpenDocument(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, IntentFileUtils.getTextMimeTypes());
        activity.startActivityForResult(intent, requestOpen);
    }

    protected void logInfo(String message) {
    }

    protected void logError(String message) {
    }

    /**
     * Returns true only when DocumentsContract reports the document deleted; any exception is
     * logged and gives false. On success the stored URI is cleared, so getUri and getFileInfo then
     * see no current document.
     */
    @SuppressLint("NewApi")
    boolean deleteFile(ContentResolver contentResolver, Uri uri) {
        boolean isDeleteSuccess = false;
        try {
            isDeleteSuccess = DocumentsContract.deleteDocument(contentResolver, uri);
        } catch (FileNotFoundException e) {
            logError("ko deleteDocumentSAF " + e);
        } catch (Exception e) {
            logError("ko deleteDocumentSAF " + e);
        }
        if (isDeleteSuccess) {
            setUri(null);
        }
        return isDeleteSuccess;
    }

    /**
     * Returns a two-element array: index 0 holds the display name, and index 1 holds the size as
     * text, or "Unknown" when the size column is null. Both entries stay null when an argument is
     * null or the query fails or returns no rows. A failing query is also reported through
     * onError.
     */
    private String[] queryFileInfo(ContentResolver contentResolver, Uri uri) {
        String[] result = new String[2];
        if (contentResolver == null || uri == null) return result;
        if (isUnsupported()) return result;
        Cursor cursor = null;

        try {
            cursor = contentResolver.query(uri, null, null, null, null, null);
        } catch (Exception e) {
            logError("ko cursor.query" + e);
            if (callback != null) callback.onError("Error " + e);
        }

        try {
            if (cursor != null && cursor.moveToFirst()) {
                int nameIndex = cursor.getColumnIndex(DocumentsContract.Document.COLUMN_DISPLAY_NAME);
                result[0] = cursor.getString(nameIndex);
                int sizeIndex = cursor.getColumnIndex(DocumentsContract.Document.COLUMN_SIZE);
                String unknown = "Unknown";
                result[1] = !cursor.isNull(sizeIndex)
                        ? cursor.getString(sizeIndex)
                        : unknown;
            }
        } catch (Exception e) {
            logError("ko " + e);
        } finally {
            if (cursor != null) cursor.close();
        }
        return result;
    }

    /**
     * A result that is not OK only produces a log line. For a known request code the returned URI
     * is stored first, and then the branch acts: create reports the URI, edit writes editText and
     * reports the save, and open passes the whole intent on. An unknown code returns before
     * onResultHandled.
     */
    void onActivityResult(int requestCode, int resultCode, Intent intent, String editText, ContentResolver contentResolver) {
        Uri uriTemp = null;
        String where = "";
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case requestCreate:
                    uriTemp = handleResultUri(intent);
                    notifyFileCreated(uriTemp);
                    where = "CREATE NEW FILE";
                    break;
                case requestEdit:
                    uriTemp = handleResultUri(intent);
                    // A null URI or null editText makes writeToUri return false, so the callback
                    // still hears of a failed save.
                    saveFile(contentResolver, uriTemp, editText);
                    where = "EDIT-SAVE";
                    break;
                case requestOpen:
                    uriTemp = handleResultUri(intent);
                    notifyOpened(intent);
                    where = "OPEN";
                    break;
                default:
                    return;
            }
            onResultHandled(contentResolver, uriTemp, where);
        } else {
            logInfo("onActivityResult result code KO");
        }
    }

    /**
     * The URI is stored even when it is null, so a result without data replaces the previously
     * picked document.
     */
    private Uri handleResultUri(Intent intent) {
        Uri uriTemp = extractUri(intent);
        setUri(uriTemp);
        return uriTemp;
    }

    private Uri extractUri(Intent intent) {
        Uri uriTemp = null;
        if (intent != null) {
            uriTemp = intent.getData();
            if (uriTemp == null) {
                logInfo("onActivityResult uri null");
            }
        } else {
            logInfo("onActivityResult intent null");
        }
        return uriTemp;
    }

    private void notifyFileCreated(Uri uri) {
        if (callback != null) callback.onFileCreated(uri);
    }

    private void notifyOpened(Intent intent) {
        if (callback != null) callback.onFileOpened(intent);
    }

    private void notifySaved(boolean saved, String displayName) {
        if (callback != null) callback.onSaveResult(saved, displayName);
    }

    /**
     * The name is looked up after the write whatever its outcome, so failures are reported with a
     * name too. The name is an empty string when the lookup fails.
     */
    private void saveFile(ContentResolver contentResolver, Uri uri, String editText) {
        boolean saved = writeToUri(contentResolver, uri, editText);
        String displayName = getDisplayName(contentResolver, uri);
        notifySaved(saved, displayName);
    }

    private void setUri(Uri uri) {
        logInfo("setUri " + uri);
        this.uri = uri;
    }

    void clearCallback() {
        callback = null;
    }

    String[] getFileInfo(ContentResolver contentResolver) {
        return queryFileInfo(contentResolver, uri);
    }

    Uri getUri() {
        return uri;
    }

    @SuppressLint("ObsoleteSdkInt")
    private boolean isUnsupported() {
        return false;
    }

    private void onResultHandled(ContentResolver contentResolver, Uri uri, String where) {
    }

    /**
     * Mode "wt" opens the document for writing with truncation, so the old content is replaced
     * rather than appended to. getBytes encodes the text with the platform default charset.
     * Returns false for null input or an I/O exception.
     */
    private boolean writeToUri(ContentResolver contentResolver, Uri uri, String editText) {
        if (contentResolver == null || uri == null || editText == null) return false;
        boolean isSuccess = true;
        ParcelFileDescriptor parcelFileDescriptor = null;
        FileOutputStream fileOutputStream = null;
        try {
            parcelFileDescriptor = contentResolver.openFileDescriptor(uri, "wt");
            if (parcelFileDescriptor != null) {
                fileOutputStream = new FileOutputStream(parcelFileDescriptor.getFileDescriptor());
                fileOutputStream.write(editText.getBytes());
            }
            if (fileOutputStream != null) {
                fileOutputStream.close();
            }
            if (parcelFileDescriptor != null) {
                parcelFileDescriptor.close();
            }
        } catch (FileNotFoundException e) {
            isSuccess = false;
            logError("ko " + e);
        } catch (IOException e) {
            isSuccess = false;
            logError("ko " + e);
        } finally {
            // These closes take effect when an exception skipped the ones inside try. Their own
            // failures are ignored, so the result reflects only the write.
            try {
                if (fileOutputStream != null) fileOutputStream.close();
            } catch (IOException ignored) {
            }
            try {
                if (parcelFileDescriptor != null) parcelFileDescriptor.close();
            } catch (IOException ignored) {
            }
        }
        return isSuccess;
    }

}
