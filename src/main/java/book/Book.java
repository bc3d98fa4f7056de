/*
 * Holds a text split into Page objects together with a reading cursor. The cursor has a page
 * index, a line index within that page and an absolute line index counted across all pages, plus a
 * cached total line count. findAbsoluteLineIndex converts page and line to an absolute line.
 * getPageIndexForLine and getLineIndexInPage convert back, and getPositionForChar maps a character
 * offset to all three indexes. The cached absolute index changes only through setIndexes,
 * setAbsoluteLineIndex or setPosition. The cached total changes only through setIndexes or
 * updateTotalLines, so adding pages or using the plain setters leaves them stale until one of
 * those is called. Lookups by index log the problem and return an empty Page instead of throwing.
 */
package book;

import java.util.ArrayList;
import java.util.List;

import app.ui3.AppUtils;

public class Book {

    /**
     * Uses the runtime class name, so a subclass logs under its own name.
     */
    private final String tag = getClass().getSimpleName();

    private void logError(String s) {
        AppUtils.logError(tag, s);
    }

    private void logDebug(String s) {
    }

    /**
     * setPages stores the caller's list reference itself and accepts null. With null pages, most
     * methods log and return 0, an empty string or an empty Page.
     */
    private List<Page> pages = new ArrayList<>();

    /**
     * Zero-based cursor values. The setters store them without any range check.
     */
    private int pageIndex = 0;
    private int lineIndex = 0;
    private int absoluteLineIndex = 0;
    private int totalLines = 0;

    /**
     * Recomputes the absolute index from the current page and line, so it must run after both are
     * set, as setIndexes does.
     */
    private void updateIndexes() {
        absoluteLineIndex = findAbsoluteLineIndex();
        totalLines = countLines();
    }

    /**
     * Sums the line counts and skips null pages.
     */
    private int countLines() {
        int total = 0;
        if (pages != null) {
            for (Page p : pages) {
                if (p != null) {
                    total += p.getLineCount();
                }
            }
        }
        return total;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    /**
     * Updates only the page and line indexes. absoluteLineIndex and totalLines keep their old
     * values.
     */
    public void setPageAndLine(int pageIndex, int lineIndex) {
        logDebug("setPageIndexYLineIndex " + pageIndex + " " + lineIndex);
        setPageIndex(pageIndex);
        setLineIndex(lineIndex);
    }

    public void setPages(List<Page> pages) {
        this.pages = pages;
    }

    /**
     * Appends the page without refreshing totalLines. Call updateTotalLines afterwards when the
     * total matters.
     */
    public void addPage(Page page) {
        if (pages != null) {
            try {
                pages.add(page);
            } catch (Exception ko) {
                logError("ko " + ko);
            }
        } else {
            logError("ko book null ");
        }
    }

    /**
     * An out-of-range page index yields an empty Page, and an out-of-range line index makes
     * Page.getLine return "". Either way the result is an empty string rather than an exception.
     */
    public String getCurrentLine() {
        String line = "";

        if (pages != null) {
            return getCurrentPage().getLine(lineIndex);
        }

        return line;
    }

    public Page getCurrentPage() {
        return getPage(pageIndex);
    }

    public int getCurrentPageLineCount() {
        int count = 0;

        if (pages != null) {
            return getCurrentPage().getLineCount();
        }

        return count;
    }

    public String getCurrentPageText() {
        return getPage(pageIndex).getText();
    }

    /**
     * Concatenates the page texts with no separator. If an OutOfMemoryError occurs, the loop stops
     * and returns the text built up to that point.
     */
    public String getFullText() {
        String fullText = "";

        logDebug("getFullTextFromBook");

        if (pages != null) {
            try {
                StringBuilder textBuilder = new StringBuilder();
                int pagesLength = getPageCount();

                for (int i = 0; i < pagesLength; i++) {

                    try {
                        Page bPage = getPage(i);
                        textBuilder.append(bPage.getText());
                    } catch (OutOfMemoryError ko) {
                        logError("ko " + ko);
                        break;
                    }
                }

                fullText = textBuilder.toString();

            } catch (Exception ko) {

                logError("ko " + ko);
            }

        }

        return fullText;
    }

    public int getPageCount() {
        if (pages != null) {
            return pages.size();
        } else {
            logError("ko book null");
        }
        return 0;
    }

    /**
     * An out-of-range index is caught and logged. The method then returns a new empty Page that is
     * not stored in the list, so changing that Page does not change the book.
     */
    public Page getPage(int pageIndex) {
        if (pages != null) {
            try {
                return pages.get(pageIndex);
            } catch (Exception ko) {
                logError("ko " + ko);
            }
        } else {
            logError("ERROR getPage " + pageIndex);
        }
        return new Page();
    }

    public List<Page> getPages() {
        return pages;
    }

    /**
     * Sets page and line first, then recomputes the absolute index and total from them.
     */
    public void setIndexes(int pageIndex, int lineIndex) {
        setPageAndLine(pageIndex, lineIndex);
        updateIndexes();
    }

    public int getTotalLines() {
        return totalLines;
    }

    public void updateTotalLines() {
        totalLines = countLines();
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getLineIndex() {
        return lineIndex;
    }

    public void setLineIndex(int lineIndex) {
        this.lineIndex = lineIndex;
    }

    public int getAbsoluteLineIndex() {
        return absoluteLineIndex;
    }

    public void setAbsoluteLineIndex(int absoluteLineIndex) {
        this.absoluteLineIndex = absoluteLineIndex;
    }

    /**
     * Stores the given absolute index as is, without checking it against the page and line.
     */
    public void setPosition(int pageIndex, int lineIndex, int absoluteLineIndex) {
        setPageIndex(pageIndex);
        setLineIndex(lineIndex);
        setAbsoluteLineIndex(absoluteLineIndex);
    }

    public int findAbsoluteLineIndex() {
        int absoluteLineIndex = 0;
        if (pages != null) {

            int pageIndexToFind = getPageIndex();
            int lineIndexToFind = getLineIndex();

            logDebug("pageIndex lineIndex ToFind " + pageIndexToFind + " " + lineIndexToFind);

            if (pageIndexToFind == 0 && lineIndexToFind == 0) {
                absoluteLineIndex = 0;

            } else {
                int pageIndex = 0;
                int lineIndex = 0;

                for (Page page : pages) {

                    if (page != null) {

                        if (pageIndex == pageIndexToFind) {

                            for (String line : page.getLines()) {

                                if (line != null) {

                                    if (lineIndex == lineIndexToFind) {
                                        absoluteLineIndex += lineIndex;
                                        logDebug("BINGO   lineIndexResult" + absoluteLineIndex);
                                        return absoluteLineIndex;
                                    }

                                    ++lineIndex;
                                }
                            }

                        } else {
                            absoluteLineIndex += page.getLineCount();
                        }

                        ++pageIndex;
                    }
                }
            }
        }

        return absoluteLineIndex;
    }

    /**
     * Accumulates line lengths until the running total reaches charPosition and returns
     * {pageIndex, lineIndex, absoluteIndex}. For example, with lines "abc" and "de", position 3
     * gives {0, 0, 0} and position 4 gives {0, 1, 1}. A position beyond all text returns null. A
     * null page does not advance pageIndex.
     */
    public int[] getPositionForChar(int charPosition) {
        List<Page> pages = getPages();
        if (pages == null) return null;

        int totalCharacters = 0;
        int absoluteIndex = 0; // Índice global en todas las líneas
        int pageIndex = 0;     // Índice de la página

        for (Page page : pages) {
            if (page == null) {
                continue;
            }

            List<String> lines = page.getLines();
            if (lines == null) {
                ++pageIndex;
                continue;
            }

            final int linesSize = lines.size();
            for (int lineIndex = 0; lineIndex < linesSize; lineIndex++) {
                String line = lines.get(lineIndex);
                if (line != null) {
                    int lineLength = line.length();
                    totalCharacters += lineLength; // Acumulamos caracteres
                }

                // Si el carácter se encuentra en esta línea
                if (totalCharacters >= charPosition) {
                    return new int[]{pageIndex, lineIndex, absoluteIndex};
                }

                absoluteIndex++; // Incrementamos el índice global
            }

            ++pageIndex; // Incrementamos el índice de página
        }

        return null; // Si no se encontró
    }

    /**
     * Finds the first page whose running line total reaches the target, then walks that page to
     * turn the absolute index into an in-page index. For example, with pages of 3 and 5 lines,
     * target 5 gives 2 and target 3 gives 0 on the second page. Returns 0 when no line matches.
     */
    public int getLineIndexInPage(int lineIndexToFind) {
        if (pages != null) {

            int index = 0;
            int lineIndex = 0;

            for (Page page : pages) {

                if (page != null) {

                    int countLinesPage = page.getLineCount();
                    index += countLinesPage;

                    if (index >= lineIndexToFind) {
                        index -= countLinesPage;
                        lineIndex = 0;

                        for (String linea : page.getLines()) {

                            if (index == lineIndexToFind) {
                                logDebug("BINGO   resultLineIndex" + lineIndex);
                                return lineIndex;
                            }

                            ++index;
                            ++lineIndex;
                        }

                    }
                }
            }
        }

        return 0;
    }

    /**
     * Returns the first page whose running line total is at least the given index. For example,
     * with pages of 3 and 5 lines, index 4 gives page 1. Null pages still advance the page
     * counter. Returns 0 when the index lies beyond all pages.
     */
    public int getPageIndexForLine(int absoluteLineIndex) {
        int pageIndex = 0;

        if (pages != null) {

            int totalIndex = 0;

            for (Page page : pages) {

                if (page != null) {

                    int lineCount = page.getLineCount();
                    totalIndex += lineCount;

                    if (totalIndex >= absoluteLineIndex) {
                        return pageIndex;
                    }
                }
                ++pageIndex;
            }
        }

        return 0;
    }

    /**
     * Replaces an existing page only. An out-of-range index is logged, and nothing is appended.
     */
    public void setPage(int pageIndex, Page page) {
        logDebug("setPage " + pageIndex + ", page.getText " + page.getText());
        if (pages != null) {
            try {
                pages.set(pageIndex, page);
            } catch (Exception ko) {
                logError("ko " + ko);
            }
        } else {
            logError("ko book null");
        }
    }
}
