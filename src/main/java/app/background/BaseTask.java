package app.background;

import book.FileEntry;

/**
 * Work on one file entry, run on a background thread by a task manager. shutdown and cancel only
 * raise flags; the task checks them between its own steps.
 */
public abstract class BaseTask implements Runnable {

    protected final String tag = this.getClass().getSimpleName();
    protected final FileEntry entry;
    protected volatile boolean shutdown;
    private volatile boolean cancelled;

    protected BaseTask(FileEntry entry) {
        this.entry = entry;
    }

    protected abstract void doInBackground();

    protected void onOutOfMemory() {
    }

    @Override
    public void run() {
        try {
            doInBackground();
        } catch (OutOfMemoryError e) {
            onOutOfMemory();
        }
    }

    public void cancel() {
        cancelled = true;
    }

    public void shutdown() {
        shutdown = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
