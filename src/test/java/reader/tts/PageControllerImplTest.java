/*
 * Robolectric tests for PageControllerImpl reading a Book line by line across its pages. The
 * controller gets a BookListener over a stub listener and a proxy player view. The proxy copies
 * the whole book text into the shown Editable on setBookView, and the stub records the range of
 * each setSpan, so highlighted() returns the text of the marked line. Pages load one at a time,
 * then onBookLoaded shows the book and marks the first line before the line moves.
 */
package reader.tts;

import static org.junit.Assert.assertEquals;

import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;

import book.Book;
import book.Page;

@RunWith(RobolectricTestRunner.class)
public class PageControllerImplTest {

    private final Editable shown = new SpannableStringBuilder();
    /**
     * Both stay -1 until the first setSpan, so highlighted() only works after a line is marked.
     */
    private int spanStart = -1;
    private int spanEnd = -1;

    private final BookListener.Listener editor = new BookListener.Listener() {
        @Override public void clearSpan(ForegroundColorSpan span) { }
        @Override public void applyHighlight(ForegroundColorSpan span) { }
        @Override public void setSpan(ForegroundColorSpan span, int start, int end) { spanStart = start; spanEnd = end; }
        @Override public void applySpanHighlight(ForegroundColorSpan span, int start, int end) { }
        @Override public void onHighlight(ForegroundColorSpan span, int[] position) { }
        @Override public Editable getEditable() { return shown; }
        @Override public int getSelectedIndex() { return 0; }
        @Override public void onSelectRange(int start, int end) { }
        @Override public void onScrollToLine(int line) { }
    };

    /** The editor of the main screen: setBookView puts the whole book text in it. */
    private TtsBookPlayer.PlayerView playerView() {
        // Only setBookView has an effect; boolean methods answer false and the others return null.
        return (TtsBookPlayer.PlayerView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{TtsBookPlayer.PlayerView.class}, (proxy, method, args) -> {
                    if (method.getName().equals("setBookView")) {
                        shown.replace(0, shown.length(), ((Book) args[0]).getFullText());
                    }
                    Class<?> type = method.getReturnType();
                    return type == boolean.class ? Boolean.FALSE : null;
                });
    }

    private String highlighted() {
        return shown.subSequence(spanStart, spanEnd).toString();
    }

    @Test
    public void aBookOfPagesShowsWholeAndTheReaderMovesLineByLineAcrossPages() {
        Book book = new Book();
        TtsBookPlayer player = new PageControllerImpl(null, null, true, false, book,
                new BookListener(new ForegroundColorSpan(0), editor), playerView());

        player.onPageLoaded(Page.fromText("One. Two."));
        // The second page starts with a space, so the joined text reads "One. Two. Three. Four."
        // and " Three." opens page 1.
        player.onPageLoaded(Page.fromText(" Three. Four."));
        player.onBookLoaded();

        assertEquals("One. Two. Three. Four.", shown.toString());
        // After loading, offsets 0 to 4, the first line, are marked.
        assertEquals("One.", highlighted());

        player.onClickLineNext();
        assertEquals(" Two.", highlighted());
        player.onClickLineNext();
        assertEquals(" Three.", highlighted());
        // Reaching " Three." moves the book to page index 1; stepping back to " Two." returns it
        // to 0.
        assertEquals(1, book.getPageIndex());
        player.onClickLineNext();
        assertEquals(" Four.", highlighted());

        player.onClickLinePrevious();
        assertEquals(" Three.", highlighted());
        player.onClickLinePrevious();
        assertEquals(" Two.", highlighted());
        assertEquals(0, book.getPageIndex());
    }

    @Test
    public void aTapAtTheStartOfALineReadsThatLine() {
        Book book = new Book();
        TtsBookPlayer player = new PageControllerImpl(null, null, true, false, book,
                new BookListener(new ForegroundColorSpan(0), editor), playerView());
        player.onPageLoaded(Page.fromText("One. Two. Three."));
        player.onBookLoaded();

        // Offset 4 is where " Two." begins, so reading starts at line index 1.
        player.startPlayingInSelection("One.".length());
        assertEquals(" Two.", highlighted());
        assertEquals(1, book.getLineIndex());
    }
}
