/*
 * Builds a Book from two pages split at sentence ends and checks the page and line counts, the
 * joined text, and the mapping between page/line indexes and absolute line numbers.
 */
package book;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import org.junit.Test;

public class BookTest {

    @Test
    public void pagesOfSentencesJoinBackAndLocateLines() {
        Book book = new Book();
        book.setPages(new java.util.ArrayList<>(Arrays.asList(
                Page.fromText("One. Two!"), Page.fromText(" Three? Four."))));
        book.updateTotalLines();

        assertEquals(2, book.getPageCount());
        assertEquals(4, book.getTotalLines());
        assertEquals("One. Two! Three? Four.", book.getFullText());

        book.setIndexes(1, 1);
        assertEquals(" Four.", book.getCurrentLine());
        assertEquals(3, book.getAbsoluteLineIndex());
        assertEquals(1, book.getPageIndexForLine(3));
    }
}
