/*
 * Does the same read as the load task but delivers the outcome to onReadComplete: the filled entry
 * on success, or null when the entry is null or the read failed.
 */
package app.filetask;

import java.io.File;

import app.task.RecordTask;
import book.FileEntry;

public class ReadFileTask extends FileTask {
    public ReadFileTask(FileEntry entry, RecordTask.Callback callback, FileTaskListener listener2) {
        super(entry, callback, listener2);
    }

    @Override
    protected FileEntry compute() {
        // A null entry returns null without calling reportError.
        if (entry == null) return null;
        File file = entry.getFile();
        if (file == null) {
            reportError("file null");
            return null;
        }
        return readFile(file);
    }

    @Override
    protected void onPostExecute(FileEntry file) {
        super.onPostExecute(file);
        if (listener2 != null) {
            listener2.onReadComplete(file);
        }
    }
}
