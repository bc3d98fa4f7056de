/*
 * Reads the entry's file into its name on a background thread and passes the result, or null on
 * failure, to onLoadComplete.
 */
package app.filetask;

import java.io.File;

import app.task.RecordTask;
import book.FileEntry;

public class LoadFileTask extends FileTask {

    public LoadFileTask(FileEntry file, RecordTask.Callback callback, FileTaskListener listener2) {
        super(file, callback, listener2);
    }

    @Override
    protected FileEntry compute() {
        if (entry == null) return null;
        File file = entry.getFile();
        // A missing file is reported through onError with "Opps file null".
        if(file == null) {
            reportError("file null");
            return null;
        }
        return readFile(file);
    }

    @Override
    protected void onPostExecute(FileEntry file) {
        super.onPostExecute(file);
        if(listener2 != null) listener2.onLoadComplete(file);
    }
}
