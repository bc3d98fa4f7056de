/*
 * Shared AsyncTask base for work on one FileEntry. doInBackground delegates to a subclass's
 * compute. The Callback listener is told the result only when the task is cancelled.
 */
package app.task;

import android.os.AsyncTask;

import book.FileEntry;

public abstract class RecordTask extends AsyncTask<Void,Void,FileEntry> {

    protected final String tag = this.getClass().getSimpleName();
    protected final FileEntry entry;
    private Callback listener;

    public interface Callback {
        void onResult(FileEntry entry);
    }
    protected RecordTask(FileEntry entry, Callback listener) {
        this.entry = entry;
        this.listener = listener;
    }
    @Override
    protected FileEntry doInBackground(Void... params) {
        FileEntry out = null;
        // A null entry skips compute and yields null.
        if (entry != null) {
            out = compute();
        }
        return out;
    }
    protected abstract FileEntry compute();
    @Override
    protected void onCancelled(FileEntry entry) {
        super.onCancelled(entry);
        if (listener != null) {
            listener.onResult(entry);
        }
    }
    @Override
    protected void onPostExecute(FileEntry entry) {
        super.onPostExecute(entry);
    }

    /**
     * Dropping the listener stops a later cancellation from calling back into it.
     */
    public void detach() {
        listener = null;
    }



}
