/*
 * Starts one background task per request (a FileWriteTask, a UriCopyTask or a SearchTask) and
 * keeps the latest of each kind in a field, so cancel and shutdown can reach it. Save and copy
 * results go to the listener passed with each call. shutdown first cancels all three tasks, then
 * detaches them or clears their listener so none reports after the screen is gone, and finally
 * drops every reference.
 */
package app.taskmanager;

import android.content.ContentResolver;

import app.task.FileWriteTask;
import app.task.RecordTask;
import app.task.SearchTask;
import app.task.UriCopyTask;
import book.Book;
import book.FileEntry;

/**
 * Writes text to files, copies shared content into files and searches the book, each on a
 * background task, and reports the results to the listener.
 */
public class SaveTaskManager {

    public interface SaveListener extends UriCopyTask.CopyCallback {
        void onSaveSucceeded(FileEntry entry);

        void onSaveFailed(FileEntry entry);
    }

    private SaveListener listener;
    private FileWriteTask writeTask;
    private UriCopyTask copyTask;
    private SearchTask searchTask;

    public SaveTaskManager(SaveListener listener) {
        this.listener = listener;
    }

    /**
     * The entry's name is the text written to the entry's file.
     */
    public void save(FileEntry entry, final SaveListener saveListener) {
        // The null second argument passes no result callback. The outcome is read in onWritten,
        // where a marked result counts as success and an unmarked or null one as failure.
        writeTask = new FileWriteTask(entry, null, new FileWriteTask.WriteCallback() {
            @Override
            public void onWritten(FileEntry result) {
                // With no listener the outcome is dropped.
                if (saveListener == null) return;
                if (result != null && result.isMarked()) {
                    saveListener.onSaveSucceeded(result);
                } else {
                    saveListener.onSaveFailed(result);
                }
            }
        });
        writeTask.execute();
    }

    public void saveUri(ContentResolver resolver, FileEntry entry, final SaveListener saveListener) {
        // The result callback reports onSaveFailed. The same listener, as a
        // UriCopyTask.CopyCallback, also receives the copy's own callbacks.
        copyTask = new UriCopyTask(resolver, entry, new RecordTask.Callback() {
            @Override
            public void onResult(FileEntry result) {
                if (saveListener != null) saveListener.onSaveFailed(result);
            }
        }, saveListener);
        copyTask.execute();
    }

    public void search(Book book, String query, int[] fromPos, SearchTask.SearchCallback callback) {
        // Only one search is held: a new query cancels the previous task before replacing it.
        if (searchTask != null) searchTask.cancel(true);
        searchTask = new SearchTask(book, query, fromPos, callback);
        searchTask.execute();
    }

    /**
     * The fields are kept after cancelling, so a later shutdown can still detach these tasks.
     */
    public void cancel() {
        if (writeTask != null) writeTask.cancel(true);
        if (copyTask != null) copyTask.cancel(true);
        if (searchTask != null) searchTask.cancel(true);
    }

    public void shutdown() {
        cancel();
        if (writeTask != null) writeTask.detach();
        if (copyTask != null) copyTask.detach();
        if (searchTask != null) searchTask.clearListener();
        writeTask = null;
        copyTask = null;
        searchTask = null;
        listener = null;
    }
}
