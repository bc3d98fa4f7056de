/*
 * Background task that writes the entry's name as the text of the entry's file. It marks the entry
 * true on success and false on any failure. compute runs on the worker thread through RecordTask,
 * and onPostExecute then reports the entry to the optional WriteCallback, which detach clears.
 */
package app.task;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import app.ui3.AppUtils;
import book.FileEntry;

public class FileWriteTask extends RecordTask {

    public interface WriteCallback {
        void onWritten(FileEntry entry);
    }

    private WriteCallback callback;

    public FileWriteTask(FileEntry entry, RecordTask.Callback listener, WriteCallback callback) {
        super(entry,listener);
        this.callback = callback;
    }

    private void closeWriter(BufferedWriter writer) {
        if (writer != null) {
            try {
                writer.close();
            }
            catch (IOException e) {
                AppUtils.logError(tag,"ko ".concat(e.toString()));
            }
        }
    }

    private void closeFileWriter(FileWriter fileWriter) {
        if (fileWriter != null) {
            try {
                fileWriter.close();
            }
            catch (IOException e) {
                AppUtils.logError(tag,"ko ".concat(e.toString()));
            }
        }
    }

    /**
     * Unmarks the shared entry and returns it, so callers get the entry rather than null on
     * failure.
     */
    private FileEntry fail() {
        entry.setMarked(false);
        return entry;
    }


    private FileEntry writeFile(String filePath, String data) {
        FileEntry out;
        FileWriter fileWriter = null;
        BufferedWriter writer = null;
        try {
            // FileWriter replaces any existing content. A failure to open, write or flush it ends in fail().
            fileWriter = new FileWriter(filePath);
            writer = new BufferedWriter(fileWriter);
            writer.write(data);
            writer.flush();
            // Closing the BufferedWriter also closes the FileWriter it wraps.
            closeWriter(writer);
            closeFileWriter(fileWriter);
            entry.setMarked(true);
            out = entry;
        } catch (IOException e) {
            // Either writer may still be null if its constructor threw; the close helpers skip
            // null.
            closeWriter(writer);
            closeFileWriter(fileWriter);
            AppUtils.logError(tag,"ko " + e.getMessage());
            out = fail();
        }
        return out;
    }

    @Override
    public void detach() {
        super.detach();
        callback = null;
    }

    @Override
    protected FileEntry compute() {
        FileEntry out;
        File dstFile = entry.getFile();
        if (dstFile != null) {
            // The text written is the entry's name; with no file set, the entry is unmarked
            // without touching disk.
            out = writeFile(dstFile.getAbsolutePath(),entry.getName());
        }
        else {
            out = fail();
        }
        return out;
    }

    @Override
    protected void onPostExecute(FileEntry entry) {
        super.onPostExecute(entry);
        // Runs on the UI thread after compute; the callback is null once detach has been called.
        if (callback != null) {
            callback.onWritten(entry);
        }
    }

}
