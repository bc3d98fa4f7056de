/*
 * Background copy of the content behind an entry's Uri into the entry's file, through a
 * ContentResolver. compute opens the input and output and streams the bytes. It sets the entry
 * enabled only when the output opened, and to true only when the copy reached end of input. Open
 * and read/write failures call CopyCallback.onError on the worker thread. After a normal finish,
 * onPostExecute calls onSuccess even if the copy failed, and detach clears the resolver and both
 * callbacks.
 */
package app.task;

import android.content.ContentResolver;
import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.ui3.AppUtils;
import book.FileEntry;

public class UriCopyTask extends RecordTask {

    public interface CopyCallback {
        void onError();
        void onSuccess(FileEntry entry);
    }

    private ContentResolver resolver;
    private CopyCallback callback;

    public UriCopyTask(ContentResolver resolver, FileEntry entry, RecordTask.Callback listener, CopyCallback callback) {
        super(entry,listener);
        this.resolver = resolver;
        this.callback = callback;
    }

    private void closeStream(InputStream in) {
        if (in != null) {
            try {
                in.close();
            }
            catch (IOException e) {
                AppUtils.logError(tag,"ko ".concat(e.toString()));
            }
        }
    }

    private void closeOutput(FileOutputStream out) {
        if (out != null) {
            try {
                out.close();
            }
            catch (IOException e) {
                AppUtils.logError(tag,"ko ".concat(e.toString()));
            }
        }
    }

    /**
     * Returns true only when read reports end of stream; a cancellation seen after a write, or an
     * I/O or memory error, returns false and leaves the bytes already written in the file.
     */
    private boolean copyStream(InputStream in, FileOutputStream out) {
        // Copies at most 1024 bytes per pass and checks for cancellation after each write.
        byte[] buffer = new byte[1024];
        boolean cancelled;
        do {
            try {
                int count = in.read(buffer);
                if (count == -1) {
                    return true;
                }
                out.write(buffer, 0, count);
                cancelled = isCancelled();
            } catch (OutOfMemoryError e) {
                AppUtils.logError(tag,"ko ".concat(e.toString()));
                if (callback != null) {
                    callback.onError();
                }
                return false;
            } catch (IOException e) {
                AppUtils.logError(tag,"ko ".concat(e.toString()));
                if (callback != null) {
                    callback.onError();
                }
                return false;
            }
        } while (!cancelled);
        return false;
    }

    private FileEntry copyUriToFile(Uri uri, File dstFile) {
        AppUtils.logInfo(tag,"copyUriToFile");
        InputStream in = openInput(uri);
        if (in != null) {
            FileOutputStream out = openOutput(dstFile);
            if (out != null) {
                boolean result = copyStream(in,out);
                // Reached only when both streams opened; if either open fails, the entry is
                // returned with its enabled flag unchanged.
                entry.setEnabled(result);
                closeOutput(out);
            }
            // The input is closed here whether or not the output opened.
            closeStream(in);
        }
        return entry;
    }


    /**
     * Opening creates or truncates dstFile; a null return is handled by copyUriToFile.
     */
    private FileOutputStream openOutput(File dstFile) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(dstFile);
        } catch (FileNotFoundException e) {
            AppUtils.logError(tag, "Error, e "+e.toString());
            if (callback != null) {
                callback.onError();
            }
        }
        return out;
    }

    private InputStream openInput(Uri uri) {
        InputStream out = null;
        try {
            // With no resolver, as after detach, no stream is opened and no error is reported.
            if (resolver != null) {
                out = resolver.openInputStream(uri);
            }
        } catch (FileNotFoundException e) {
            AppUtils.logError(tag, "ko ".concat(e.toString()));
            if (callback != null) {
                callback.onError();
            }
        } catch (SecurityException e) {
            AppUtils.logError(tag, "ko ".concat(e.toString()));
            if (callback != null) {
                callback.onError();
            }
        }
        return out;
    }

    @Override
    public void detach() {
        super.detach();
        resolver = null;
        callback = null;
    }

    @Override
    protected FileEntry compute() {
        File dstFile = entry.getFile();
        FileEntry out;
        Uri uri = entry.getUri();
        // A missing Uri or file gives a null result, which onPostExecute still passes to
        // onSuccess.
        if (uri != null && dstFile != null) {
            out = copyUriToFile(uri,dstFile);
        }
        else {
            out = null;
        }
        return out;
    }

    @Override
    protected void onPostExecute(FileEntry entry) {
        super.onPostExecute(entry);
        // Called whenever a callback remains, whatever the copy result; the entry's enabled flag
        // tells the outcome.
        if (callback != null) {
            callback.onSuccess(entry);
        }
    }


}
