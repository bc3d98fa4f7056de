package reader.tts;

import android.text.Editable;
import android.text.style.ForegroundColorSpan;

import book.Book;
import book.Page;

/**
 * Marks the book's current line in the text on screen: it keeps the offset of that line and
 * passes the highlight span and the cursor moves to the Listener.
 */
public class BookListener {

    public interface Listener {
        void clearSpan(ForegroundColorSpan span);

        void applyHighlight(ForegroundColorSpan span);

        void setSpan(ForegroundColorSpan span, int start, int end);

        void applySpanHighlight(ForegroundColorSpan span, int start, int end);

        void onHighlight(ForegroundColorSpan span, int[] position);

        Editable getEditable();

        int getSelectedIndex();

        void onSelectRange(int start, int end);

        void onScrollToLine(int line);
    }

    private final ForegroundColorSpan highlight;
    private Listener listener;
    private Book book;
    private int currentLineOffset;

    public BookListener(ForegroundColorSpan highlight, Listener listener) {
        this.highlight = highlight;
        this.listener = listener;
    }

    void onBookChanged(Book book) {
        this.book = book;
        refreshOffset();
    }

    void onPageChanged(Page page, int lineIndex) {
        currentLineOffset = offsetOf(page, book != null ? book.getPageIndex() : 0, lineIndex);
    }

    int getCurrentLineOffset() {
        refreshOffset();
        return currentLineOffset;
    }

    private void refreshOffset() {
        if (book != null && book.getPageCount() > 0) {
            currentLineOffset = offsetOf(book.getCurrentPage(), book.getPageIndex(), book.getLineIndex());
        }
    }

    /**
     * The offset counts from the start of the text on screen: the whole book when the editor
     * holds more than the page, otherwise the page alone.
     */
    private int offsetOf(Page page, int pageIndex, int lineIndex) {
        if (page == null) return 0;
        int offset = Page.getLineStartOffset(page, lineIndex);
        Editable shown = listener != null ? listener.getEditable() : null;
        if (book != null && shown != null && shown.length() > page.getText().length()) {
            for (int i = 0; i < pageIndex; i++) {
                offset += book.getPage(i).getText().length();
            }
        }
        return offset;
    }

    /**
     * Highlights the line and moves the cursor to its start, so the editor scrolls to it.
     */
    void onLineFocused(String line) {
        onSpanLine(line);
        if (listener != null && line != null) {
            listener.onScrollToLine(currentLineOffset);
        }
    }

    void onLineSelected(String line) {
        refreshOffset();
        if (listener != null && line != null) {
            listener.onSelectRange(currentLineOffset, currentLineOffset + line.length());
        }
    }

    void onSpanLine(String line) {
        refreshOffset();
        if (listener != null && line != null) {
            listener.clearSpan(highlight);
            listener.setSpan(highlight, currentLineOffset, currentLineOffset + line.length());
        }
    }

    void onSpanAndFocus() {
        if (book != null) {
            onLineFocused(book.getCurrentLine());
        }
    }

    void onRefresh() {
        if (listener != null) {
            listener.clearSpan(highlight);
        }
    }
}
