/*
 * Deletes a list of files and folders on a background thread and reports progress to a listener.
 * The constructor reads the target files and a folder path from the given FileEntry.
 * doInBackground sends each entry to deleteFileOrDir, which recurses through deleteDirContents so
 * that folders are emptied before they are removed. It then writes the number of top-level entries
 * it removed back into the same FileEntry and returns it. The listener hears onDeleteStart before
 * the work begins, and then either onDeleteDone or onDeleteCancel on the main thread.
 */
package app.files;

import android.os.AsyncTask;

import java.io.File;
import java.util.List;

import app.ui3.AppUtils;
import book.FileEntry;

/**
 * The varargs passed to execute are ignored: the work list comes from the constructor's FileEntry,
 * and that same object is handed back when the task finishes.
 */
public class DeleteFilesTask extends AsyncTask<FileEntry, Long, FileEntry> {

    public interface DeleteListener {
        void onDeleteStart();

        void onDeleteDone(FileEntry fileEntry);

        void onDeleteCancel();
    }

    private final String tag = getClass().getSimpleName();
    private DeleteListener listener;
    private List<File> files;
    /**
     * Shared with the caller. doInBackground writes the deletion count into it, and
     * checkForDirPref may mark it visible.
     */
    private final FileEntry settings;
    /**
     * Absolute path of a folder to watch for. When that folder is deleted, settings is flagged
     * visible.
     */
    private String dirPreference;

    public DeleteFilesTask(FileEntry settings, DeleteListener listener) {
        super();
        this.settings = settings;
        if (settings != null) {
            files = settings.getFiles();
            dirPreference = settings.getFolderName();
        }
        this.listener = listener;
    }

    /**
     * Compares absolute paths as exact strings, so a trailing slash or a relative form in
     * dirPreference never matches.
     */
    private void checkForDirPref(File file) {
        String absPath = file.getAbsolutePath();

        AppUtils.logInfo(tag, "checkForDirPref " + absPath);
        AppUtils.logInfo(tag, "mAbsPathDirPref " + dirPreference);

        if (absPath.equals(dirPreference)) {
            settings.setVisible(true);
        }
    }

    /**
     * File.delete reports failure as false. Any thrown exception is logged and also turned into
     * false, so callers only ever see a boolean.
     */
    private boolean deleteFile(File file) {
        boolean result = false;

        try {
            result = file.delete();
        } catch (Exception e) {
            AppUtils.logError(tag, "ko " + e);
        }

        return result;
    }

    /**
     * Anything that is not a directory, including a path that no longer exists, goes to
     * deleteFile, which returns false for it.
     */
    private boolean deleteFileOrDir(File file) {
        if (file == null) {
            return false;
        }
        Boolean result = false;

        //nota: temenos cuidado con las carpetas que tienen archivos dentro
        if (file.isDirectory()) {
            // A null list means the directory could not be read, and deleteDirContents treats that
            // as failure.
            String[] filesInDir = file.list();

            result = deleteDirContents(file, filesInDir);
        } else { //is File or other
            result = deleteFile(file);
        }

        return result;
    }

    /**
     * Deletes every child first and then the directory itself, because File.delete only removes a
     * directory once it is empty. Example: for dir/a.txt and dir/sub/b.txt, it deletes b.txt, then
     * sub, then a.txt, and finally dir.
     */
    private boolean deleteDirContents(File file, String[] filesInDir) {
        Boolean result = false;
        String[] lastListfilesInDir;
        //cuidado con las carpetas que tienen archivos dentro
        if (filesInDir == null) {
            return false;
        } else {
            // An already empty directory skips the child loop and goes straight to removal.
            if (filesInDir.length == 0) {
                //continua para eliminar este dir
            } else {
                //borra todos sus archivos antes
                filesInDir = file.list();
                // The folder is listed again here, so the loop works on its current contents
                // rather than the names passed in.
                if (filesInDir == null) {
                    AppUtils.logInfo(tag, "filesInDir in dir null ");

                    return false;
                } else {
                    for (String nameFileInDir : filesInDir) {
                        File f2 = new File(file, nameFileInDir);
                        // A child's failure is not checked here. The re-listing below catches
                        // anything left behind.
                        deleteFileOrDir(f2);
                    }

                    //Vuelve a listar los archivos
                    lastListfilesInDir = file.list();
                    if (lastListfilesInDir == null) {
                        AppUtils.logInfo(tag, "lastListFilesInDir in dir null ");

                        return false;
                    } else {
                        // If anything survived the recursive pass, this directory is kept and
                        // false is returned, and checkForDirPref is skipped.
                        if (lastListfilesInDir.length == 0) {
                            //continua para eliminar este dir
                            AppUtils.logInfo(tag, "deleting directory... " + file.getAbsolutePath());
                        } else {
                            AppUtils.logInfo(tag, "deleting directory...ERROR FALSE?¿ " + file.getAbsolutePath());
                            return false;
                        }
                    }
                }

            }
        }

        checkForDirPref(file);
        result = deleteFile(file);

        return result;
    }

    /**
     * Clearing the listener means onCancelled, which runs later on the main thread, finds null and
     * fires no callback.
     */
    public void stop() {
        if (!isCancelled()) {
            cancel(true);
        }
        this.listener = null;
    }

    @Override
    protected FileEntry doInBackground(FileEntry... files) {
        // Counts only top-level entries whose deletion returned true. Files removed inside a
        // deleted folder are not added.
        long count = 0;
        if (this.files != null) {
            for (File file : this.files) {
                try {
                    if (file != null) {
                        if (deleteFileOrDir(file)) {
                            count++;
                        }
                    } else {
                        AppUtils.logInfo(tag, "file null");
                    }
                } catch (Exception e) {
                    AppUtils.logError(tag, "ko " + e);
                }
            }
        }

        if (settings != null) {
            // The success count is carried back in the entry's modified-time field. Example: three
            // paths with one failure stores 2.
            settings.setModifiedTime(count);
        }

        return settings;
    }

    @Override
    protected void onPostExecute(FileEntry fileEntry) {
        super.onPostExecute(fileEntry);
        // The null check covers a listener cleared by stop.
        if (listener != null) {
            listener.onDeleteDone(fileEntry);
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (listener != null) {
            listener.onDeleteCancel();
        }
        this.listener = null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (listener != null) {
            listener.onDeleteStart();
        }
    }
}
