/*
 * Base for background readers that hand text to a ChunkListener in pieces. The constructor copies
 * chunk size, join mode and sourceFlag from the entry, and keeps the defaults of 10, false and
 * false when the entry is null. Subclasses call shouldStop in their read loops, and it reports
 * shutdown or cancellation through onError.
 */
package app.chunkreader;

import app.background.BaseTask;
import book.FileEntry;
import book.Page;

public abstract class ChunkReaderTask extends BaseTask {
    protected final ChunkListener listener;
    protected int linesPerChunk = 10;
    boolean joinWithSpace = false;
    protected boolean sourceFlag = false;


    protected ChunkReaderTask(FileEntry entry, ChunkListener listener) {
        super(entry);
        if(this.entry != null){
            linesPerChunk = this.entry.getMode();
            joinWithSpace = this.entry.isAscending();
            sourceFlag    = this.entry.isReverse();
        }
        this.listener = listener;
    }

    @Override
    protected void onOutOfMemory() {
        if(listener != null) listener.onError(0, "OutOfMemory");
    }

    /**
     * Shutdown is checked before cancellation, so only one onError is sent, and it carries the
     * caller's line count.
     */
    protected boolean shouldStop(int lineNo) {
        if(shutdown){
            if(listener != null) listener.onError(lineNo, "shutdown");
            return true;
        }
        if(isCancelled()){
            if(listener != null) listener.onError(lineNo, "interrupted");
            return true;
        }
        return false;
    }

    public interface ChunkListener {
        void onChunk(Page chunk);
        void onComplete();
        void onError(int lineNo, String cause);
    }
}
