package reader.tts;

import android.content.res.Resources;

import app.ui3.PrefsStore;
import book.Book;

/**
 * The book player of the main screen, whose editor holds the whole book rather than one page.
 */
public class PageControllerImpl extends TtsBookPlayer {

    public PageControllerImpl(Resources resources, PrefsStore prefs,
                              boolean focusAfterSpan, boolean autoPlayNextLine,
                              Book book, BookListener listener, PlayerView view) {
        super(resources, prefs, focusAfterSpan, autoPlayNextLine, book, listener, view);
    }

    /**
     * Puts every page loaded so far in the editor.
     */
    @Override
    void renderBook() {
        setBookInView();
        isBookRendered = true;
        updateLineProgress();
    }

    /**
     * The page is already in the editor with the rest of the book, so showing it marks its
     * current line.
     */
    @Override
    public void displayCurrentPage() {
        if (listener != null) listener.onSpanAndFocus();
    }

    /**
     * Pages that arrived after the first are shown once the whole file is in.
     */
    @Override
    public void onBookLoaded() {
        super.onBookLoaded();
        displayCurrentBook();
    }
}
