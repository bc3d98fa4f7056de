/*
 * The steps match the save task's, but the result goes to a different listener interface. compute
 * hands back the same entry object it changed, not a copy. After detach the task still builds the
 * book, but no listener is told.
 */
package app.paging;

import book.Book;
import book.FileEntry;
import book.Page;

/**
 * Builds a one-page book from entry.getName(), reporting through onUpdated. A null entry throws
 * NullPointerException.
 */
public class ItemUpdateTask extends TextLoadTask {
    private UpdateListener listener5;

    public ItemUpdateTask(FileEntry fileEntry, Callback callback, UpdateListener listener) {
        super(fileEntry, callback);
        listener5 = listener;
    }

    @Override
    public void detach() {
        super.detach();
        listener5 = null;
    }

    @Override
    protected FileEntry compute() {
        final Book book = new Book();
        book.addPage( Page.fromText(entry.getName()) );
        entry.setBook(book);
        return entry;
    }

    @Override
    protected void onPostExecute(FileEntry result) {
        super.onPostExecute(result);
        if (listener5 != null)
            listener5.onUpdated(result);
    }

    public interface UpdateListener {
        void onUpdated(FileEntry result);
    }
}
