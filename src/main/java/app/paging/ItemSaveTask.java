/*
 * Replaces the entry's book with one page holding the entry's name and returns that same entry
 * object. onPostExecute forwards it to onSaved unless detach has cleared the listener. A null
 * entry makes compute throw NullPointerException.
 */
package app.paging;

import book.Book;
import book.FileEntry;
import book.Page;

/** Builds a single-page book from the entry's text */
public class ItemSaveTask extends TextLoadTask {
    private SaveListener listener4;

    public ItemSaveTask(FileEntry fileEntry, Callback callback, SaveListener listener) {
        super(fileEntry, callback);
        listener4 = listener;
    }

    @Override
    public void detach() {
        super.detach();
        listener4 = null;
    }

    @Override
    protected FileEntry compute() {
        Book book = new Book();
        book.addPage( Page.fromText(entry.getName()) );
        entry.setBook(book);
        return entry;
    }

    @Override
    protected void onPostExecute(FileEntry result) {
        super.onPostExecute(result);
        if (listener4 != null)
            listener4.onSaved(result);
    }

    public interface SaveListener {
        void onSaved(FileEntry result);
    }
}
