/*
 * Lists the entries of one directory on a background thread and returns them as sorted FileItems.
 * The constructor takes the root folder, the sort type and the sort direction from a FileEntry.
 * doInBackground runs listFiles: it reads the folder, passes the array through filterFiles (a hook
 * that SearchFileListTask overrides), wraps each file in a FileItem and sorts them with
 * FileSorter. On the main thread, onPostExecute hands the list to deliverResult, which calls
 * onListLoaded unless the listener has been cleared.
 */
package app.files;

import android.os.AsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.filelist.FileItem;
import book.FileEntry;

public class FileListTask extends AsyncTask<Void, Long, List<FileItem>> {

    public interface ListListener {
        void onListLoaded(List<FileItem> result);

        void onFilteredLoaded(List<FileItem> result);
    }

    /**
     * Default sort, used when no settings are given. FileSorter treats this exact string as sort
     * by date.
     */
    private String sortType = "sort_value_last_modified_type";
    private boolean sortReversed;
    private File rootDir;
    /**
     * Package-private so that SearchFileListTask can call onFilteredLoaded on it.
     */
    ListListener listener;

    public FileListTask(FileEntry settings, ListListener listener) {
        super();
        if (settings != null) {
            this.rootDir = settings.getFile();
            this.sortType = settings.getSortType();
            this.sortReversed = settings.isSelected();
        }
        this.listener = listener;
    }

    /**
     * Returns null, not an empty list, when the directory is missing, is not a directory, cannot
     * be read, is empty, or has nothing left after filtering.
     */
    private List<FileItem> listFiles(File dir) {
        if (dir != null && dir.exists() && dir.isDirectory()) {

            File[] files = dir.listFiles();

            if (files != null && files.length > 0) {

                files = filterFiles(files);

                if (files != null && files.length > 0) {
                    return toItems(files);
                }
            }
        }
        return null;
    }

    private List<FileItem> toItems(File[] files) {
        List<FileItem> list = new ArrayList<>();

        for (File file : files) {
            FileItem item = new FileItem();
            item.setFile(file);
            list.add(item);
            // The cancel check comes after the add, so a cancelled run still sorts and returns the
            // items gathered so far.
            if (isCancelled()) {
                break;
            }
        }

        return sortItems(list);
    }

    private List<FileItem> sortItems(List<FileItem> items) {
        return new FileSorter().sort(items, sortType, sortReversed);
    }

    public void stop() {
        if (!isCancelled()) {
            cancel(true);
        }
    }

    public void clearListener() {
        this.listener = null;
    }

    @Override
    protected List<FileItem> doInBackground(Void... voids) {
        return listFiles(rootDir);
    }

    /**
     * Keeps the output the same length as the input, with each kept file at its original index.
     */
    File[] filterFiles(File[] files) {

        int length = files.length;

        File[] subset = new File[length];

        for (int i = 0; i < length; i++) {
            File file = files[i];

            if (file != null) {
                String fileName = file.getName();

                if (fileName != null || fileName.length() > 0) {
                    subset[i] = file;
                }
            }

            if (isCancelled()) {
                break;
            }
        }

        return subset;
    }

    @Override
    protected void onPostExecute(List<FileItem> result) {
        super.onPostExecute(result);
        deliverResult(result);
    }

    /**
     * A hook that subclasses override to change which listener method receives the result.
     */
    void deliverResult(List<FileItem> result) {
        if (listener != null) {
            listener.onListLoaded(result);
        }
    }

}
