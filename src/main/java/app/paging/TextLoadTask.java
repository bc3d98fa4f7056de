package app.paging;

import app.task.RecordTask;
import book.FileEntry;

/** Base class for tasks that read the text of a file entry into pages */
abstract class TextLoadTask extends RecordTask {
    int _chunkHeight = 10;
    boolean _separatedBySpace = false;

    TextLoadTask(FileEntry fileEntry, Callback callback) {
        super(fileEntry, callback);
        // Without an entry the defaults remain: pages of ten lines, with lines joined by newlines.
        if (entry != null) {
            _chunkHeight = entry.getMode();
            _separatedBySpace = entry.isAscending();
        }
    }
}
