package app.filetask;

import java.io.File;

import app.storage2.FileUtils;
import app.task.RecordTask;
import app.ui3.AppUtils;
import app.ui3.FileNameUtils;
import book.FileEntry;

/**
 * Copies the entry's file into the folder held as its backup file, under a time-stamped name. On
 * success the entry is checked and its backup file is the new copy.
 */
public class CopyFileTask extends RecordTask {

    public interface Listener {
        void onCopyFinished(FileEntry entry);
    }

    private Listener listener;

    public CopyFileTask(FileEntry entry, Listener listener) {
        super(entry, null);
        this.listener = listener;
    }

    @Override
    protected FileEntry compute() {
        File srcFile = entry.getFile();
        File dstDir = entry.getBackupFile();
        entry.setChecked(false);
        if (!FileUtils.fileExists(srcFile) || dstDir == null) return entry;
        File dstFile = new File(dstDir, FileNameUtils.addTimeToFileName(srcFile.getName()));
        // An existing file is never overwritten.
        if (FileUtils.fileExists(dstFile)) return entry;
        AppUtils.logInfo(tag, "copy " + srcFile.getAbsolutePath() + " to " + dstFile.getAbsolutePath());
        FileUtils.copyFile(srcFile, dstFile);
        entry.setChecked(dstFile.length() == srcFile.length());
        entry.setBackupFile(dstFile);
        return entry;
    }

    @Override
    protected void onPostExecute(FileEntry entry) {
        super.onPostExecute(entry);
        if (listener != null) {
            listener.onCopyFinished(entry);
        }
    }

    @Override
    public void detach() {
        super.detach();
        listener = null;
    }
}
