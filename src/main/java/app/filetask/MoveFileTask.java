package app.filetask;

import com.valrelin.voztextotextovoz.R;

import java.io.File;

import app.storage2.FileUtils;
import app.task.RecordTask;
import app.ui3.AppUtils;
import book.FileEntry;

/**
 * Moves the entry's file into the folder held as its backup file, keeping its name. The entry's
 * position carries the string resource of the result message; on success its backup file is the
 * moved file.
 */
public class MoveFileTask extends RecordTask {

    public interface Listener {
        void onMoveFinished(FileEntry entry);
    }

    private Listener listener;

    public MoveFileTask(FileEntry entry, Listener listener) {
        super(entry, null);
        this.listener = listener;
    }

    @Override
    protected FileEntry compute() {
        File srcFile = entry.getFile();
        File dstDir = entry.getBackupFile();
        if (!FileUtils.fileExists(srcFile) || dstDir == null) {
            entry.setPosition(R.string.error_file_not_exits);
            return entry;
        }
        File dstFile = new File(dstDir, srcFile.getName());
        // An existing file is never overwritten.
        if (FileUtils.fileExists(dstFile) || !srcFile.renameTo(dstFile)) {
            entry.setPosition(R.string.error);
            return entry;
        }
        AppUtils.logInfo(tag, "moved to " + dstFile.getAbsolutePath());
        entry.setPosition(R.string.ok);
        entry.setBackupFile(dstFile);
        return entry;
    }

    @Override
    protected void onPostExecute(FileEntry entry) {
        super.onPostExecute(entry);
        if (listener != null) {
            listener.onMoveFinished(entry);
        }
    }

    @Override
    public void detach() {
        super.detach();
        listener = null;
    }
}
