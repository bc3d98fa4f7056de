package app.taskmanager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.chunkreader.ChunkReaderTask;
import app.chunkreader.FileChunkReader;
import app.task.FileWriteTask;
import app.task.RecordTask;
import book.FileEntry;

/**
 * Loads a file into the book in chunks of pages on a background thread, and writes the book (or
 * the edited text) back to its file.
 */
public class LoadTaskManager {

    public interface LoadListener extends FileWriteTask.WriteCallback {
        void onFileLoaded(File file);

        void onTaskCancelled(FileEntry entry);

        void onViewReset();

        void onEmptyError();

        void onOperationFinished();
    }

    private Context context;
    private LoadListener listener;
    private ChunkReaderTask.ChunkListener chunkListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private ChunkReaderTask readTask;
    private FileWriteTask writeTask;

    public LoadTaskManager(Context context, LoadListener listener, ChunkReaderTask.ChunkListener chunkListener) {
        this.context = context;
        this.listener = listener;
        this.chunkListener = chunkListener;
    }

    /**
     * A missing or empty file reports onEmptyError and reads nothing. Otherwise the file becomes
     * the current one and its pages arrive through the chunk listener. The file is reported from
     * the main looper, like a task's result, so a load started while the screen is created lands
     * after the resume that clears the current file.
     */
    public void load(FileEntry entry) {
        cancel();
        if (listener != null) listener.onViewReset();
        File file = entry != null ? entry.getFile() : null;
        if (file == null || !file.exists() || file.length() == 0) {
            if (listener != null) listener.onEmptyError();
            return;
        }
        mainHandler.post(() -> {
            if (listener != null) listener.onFileLoaded(file);
        });
        readTask = new FileChunkReader(entry, chunkListener);
        if (executor != null) executor.execute(readTask);
    }

    /**
     * The whole text of the entry's book is written to the entry's file.
     */
    public void saveBook(FileEntry entry) {
        if (entry != null && entry.getBook() != null) {
            write(new FileEntry(entry.getFile(), entry.getBook().getFullText()));
        }
    }

    public void saveEdited(FileEntry entry) {
        write(entry);
    }

    private void write(FileEntry entry) {
        writeTask = new FileWriteTask(entry, new RecordTask.Callback() {
            @Override
            public void onResult(FileEntry result) {
                if (listener != null) listener.onTaskCancelled(result);
            }
        }, listener);
        writeTask.execute();
    }

    public void cancel() {
        boolean wasRunning = false;
        if (readTask != null) {
            readTask.cancel();
            readTask = null;
            wasRunning = true;
        }
        if (writeTask != null) {
            wasRunning |= writeTask.cancel(true);
            writeTask = null;
        }
        if (wasRunning && listener != null) listener.onOperationFinished();
    }

    public void release() {
        if (writeTask != null) writeTask.detach();
        readTask = null;
        writeTask = null;
    }

    public void shutdown() {
        if (readTask != null) readTask.shutdown();
        release();
        if (executor != null) executor.shutdownNow();
        executor = null;
        listener = null;
        chunkListener = null;
        context = null;
    }
}
