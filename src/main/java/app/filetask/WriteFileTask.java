/*
 * Writes the entry's name text to the entry's file, replacing its content, and passes the entry to
 * onWriteComplete with its marked flag showing success.
 */
package app.filetask;

import java.io.File;

import book.FileEntry;

public class WriteFileTask extends FileTask {
    public WriteFileTask(FileEntry entry, Callback callback, FileTaskListener listener2) {
        super(entry, callback, listener2);
    }

    @Override
    protected FileEntry compute() {
        if (entry == null) return null;
        File file = entry.getFile();
        // Unlike the read tasks, a missing file unmarks the entry instead of calling onError.
        if (file == null)
            return failWith("file null");
        return writeFile(file.getAbsolutePath(), entry.getName());
    }

    @Override
    protected void onPostExecute(FileEntry file) {
        super.onPostExecute(file);
        if(listener2 != null) listener2.onWriteComplete(file);
    }
}
