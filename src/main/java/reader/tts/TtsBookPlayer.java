/*
 * Drives text-to-speech reading of a paged Book, keeping the current page and line inside the Book
 * and pushing rendering, highlighting and progress updates to a PlayerView and a BookListener.
 * Pages arrive one at a time through onPageLoaded and are appended to the book. The first page, or
 * the saved page when reopening the last file, then sets the position, renders the book and asks
 * the view to play. Playback is a loop: playCurrentLine sends the line to speakLine, and
 * onUtteranceDone advances the line or page and plays again. Navigation handlers clamp at the
 * book's edges with messages and can skip blank or punctuation-only lines recursively. The
 * position is saved to PrefsStore on pause, or after each line spoken while paused.
 */
package reader.tts;

import android.content.res.Resources;
import android.graphics.Color;
import android.text.style.ForegroundColorSpan;

import com.valrelin.voztextotextovoz.R;

import java.io.File;

import app.ui3.PrefsStore;
import book.Book;
import book.Page;

public class TtsBookPlayer {

    /**
     * Used only to build the empty-page message; it is set to null by release, after which that
     * message is no longer shown.
     */
    private Resources resources;
    private PrefsStore preferences;
    /**
     * The reading position (page index and line index) lives inside this object, so every
     * navigation method reads and writes it here. It is replaced by clearBook and resetBook and
     * set to null by release.
     */
    Book book;
    BookListener listener;
    PlayerView view;
    /**
     * Only checked for null: without a file, nothing is saved on pause.
     */
    private File file;

    /**
     * Set by onPauseScreen and cleared by onResume and release. While it is true, every line sent
     * to speech also saves the position, if openLastFileOnCreate is on.
     */
    private boolean isPaused;
    /**
     * The constructor does not read this from preferences. It stays false until reloadPreferences
     * or setOpenLastFileOnCreate runs, and it gates both save paths.
     */
    private boolean openLastFileOnCreate;
    /**
     * Gates only the save made on pause. The save made after each spoken line ignores it.
     */
    private boolean saveLastPositionOnPause;
    /**
     * Loaded from isSpeakLinesWithPunto. When true, isPunctuation reports false, so lines made
     * only of a period are spoken instead of skipped.
     */
    private boolean skipPunctuation;
    boolean playOnInit;
    /**
     * When true, page loading waits for savedPageIndex and restores savedLineIndex instead of
     * starting at the first page that arrives.
     */
    boolean isLastFile;
    /**
     * Latch so the initial position, render and play run once per load. Pages that arrive later go
     * to showPageContent instead.
     */
    private boolean isFirstPageLoaded;
    private boolean isFirstStart;
    /**
     * Set by renderCurrentBookTv together with isPageIndexLoadedZero. It is cleared by
     * onInstantiatedItem once span and focus have been applied to the new pager items.
     */
    private boolean isRenderingBook;
    boolean isBookRendered;
    private boolean isPageIndexLoadedZero;
    /**
     * Set when a page selection arrives during a render that did not start at page 0. The next
     * instantiated item then ends the render handshake.
     */
    private boolean isPendingPageSelect;
    private boolean focusAfterSpan;
    private boolean autoPlayNextLine;

    private int linesPerPage;
    private String query;
    /**
     * The rest of the line after the last match, set after a search. hasOtherQueryInThisLine cuts
     * it down after each further match.
     */
    private String lastLineText;
    /**
     * Absolute character offsets of the current query highlight. They are computed from the
     * listener's line offset plus the match position inside the line.
     */
    private int spanStart;
    private int spanEnd;

    /**
     * Target position used when reopening the last file. Both values are set through their setters
     * and set back to 0 by resetBook.
     */
    private int savedPageIndex;
    private int savedLineIndex;
    /**
     * Last values written to preferences, so savePosition writes only changes. The initial -3
     * equals no valid index, which forces the first save to write both values.
     */
    private int lastReportedPageIndex;
    private int lastReportedLineIndex;

    /**
     * One span object is reused, so clearSpan removes the previous query highlight before setSpan
     * places the new one.
     */
    private final ForegroundColorSpan highlightSpan =
            new ForegroundColorSpan(Color.RED);

    /**
     * Host-side callbacks. speakLine starts speech for one line, and playback moves past that line
     * only when onUtteranceDone is called. Methods such as onItemClicked and showStatus are fed
     * string resource ids to show messages.
     */
    public interface PlayerView {
        void onBookLoadedCount(int count);

        void onPageLoadedIndex(int pageIndex);

        void speakLine(String line, int lineIndex);

        void playLineOnInit();

        void clearText();

        void onRecordingResult(String text, boolean flag);

        void onPathChosen(String pathName);

        void showPage(String content, int pageIndex);

        void setBookView(Book book);

        void setBook(Book book);

        void setPageIndex(int pageIndex);

        void showTitle(String path);

        /**
         * Receives 1-based page and line numbers, for example restored page index 2, line index 7
         * arrives as (3, 8).
         */
        void onLastFileLoaded(int page, int line);

        void setLineProgress(int line, int progress);

        void clearSpan(ForegroundColorSpan span);

        void setSpan(ForegroundColorSpan span, int spanStart, int spanEnd);

        void setProgress(int progress);

        boolean isViewPlaying();

        void showStatus(int statusId, boolean hasContent);

        boolean isRecordingAllowed();

        boolean isBusy();

        void onPlaybackStopped();

        /**
         * showToast and showErrorMessage route their string resource ids through this method.
         */
        void onItemClicked(int menuId);

        void showPageContent(Page page);

        /**
         * Called after navigation lands on a new line, so the view can announce it. The player
         * itself does not call speakLine here.
         */
        void onLinePlayed();

        /**
         * Called when speech finishes the last line of the last page.
         */
        void onEndOfBook();

        void hideBar();

    }

    public TtsBookPlayer(Resources resources, PrefsStore prefs,
                         boolean focusAfterSpan, boolean autoPlayNextLine,
                         Book book, BookListener listener, PlayerView view) {
        this.isBookRendered = false;
        this.linesPerPage = 25;
        this.saveLastPositionOnPause = true;
        this.isLastFile = false;
        this.savedPageIndex = 0;
        this.savedLineIndex = 0;
        this.lastReportedPageIndex = -3;
        this.lastReportedLineIndex = -3;

        this.isFirstStart = true;

        this.resources = resources;
        this.preferences = prefs;
        this.focusAfterSpan = focusAfterSpan;
        this.autoPlayNextLine = autoPlayNextLine;
        this.book = book;
        this.listener = listener;
        this.view = view;
        this.isFirstPageLoaded = false;

        if (prefs != null) {
            this.linesPerPage = prefs.getPosIncreaseLinesIndex();
            this.playOnInit = this.preferences.isCursorInLineOpeningFile();
            this.skipPunctuation = this.preferences.isSpeakLinesWithPunto();
        }
    }

    /**
     * Builds a "page N empty" message with a 1-based number, for example pageIndex 4 gives page 5.
     * It shows nothing once resources is null.
     */
    private void showEmptyPage(int pageIndex) {
        if (resources == null) return;
        String message = resources.getString(R.string.page) + " " +
                (pageIndex + 1) + " " +
                resources.getString(R.string.empty);
        if (isNotEmpty(message)) {
            showPageText(message);
        }
    }

    /**
     * A null page is rejected silently. A page with null or empty text is rejected after showing
     * the empty-page message for its index.
     */
    boolean isPageLoadedValid(Page page, int pageIndex) {
        if (page == null) return false;
        if (isNotEmpty(page.getText())) return true;
        showEmptyPage(pageIndex);
        return false;
    }

    /**
     * Sends the same message to two view callbacks, as a recording result and as a chosen path.
     */
    private void showPageText(String message) {
        if (view != null) {
            view.onRecordingResult(message, false);
            view.onPathChosen(message);
        }
    }

    boolean isNotEmpty(String text) {
        return text != null && text.length() > 0;
    }

    /**
     * One-shot check: it returns true only the first time the position is 0,0 after construction.
     * After that, 0,0 is treated like any other position, and the query search moves on from it.
     */
    private boolean isFirstPosition(int pageIndex, int lineIndex) {
        if (pageIndex == 0 && lineIndex == 0 && this.isFirstStart) {
            this.isFirstStart = false;
            return true;
        }
        return false;
    }

    /**
     * Does nothing when the current line is null or empty, so neither the listener nor focus is
     * updated.
     */
    void notifyAndFocusLine() {
        String line = this.book.getCurrentLine();
        if (isNotEmpty(line)) {
            notifyBookChanged();
            focusLine(line);
        }
    }

    /**
     * Same guard as notifyAndFocusLine; an empty current line also means nothing is spoken.
     */
    void focusAndPlayLine() {
        String line = this.book.getCurrentLine();
        if (isNotEmpty(line)) {
            notifyBookChanged();
            focusLine(line);
            playCurrentLine();
        }
    }

    void notifyAndSpanLine(String currentLineText) {
        notifyBookChanged();
        setSpanAndFocusWithPrefFocusAfterSpan(currentLineText);
    }

    private void notifyPage(Page page, int lineIndex) {
        if (this.listener != null) {
            this.listener.onPageChanged(page, lineIndex);
        }
    }

    private void onFirstPageLoaded(Page page, int pageIndex) {
        logDebug("onPageLoadedBINGOTVPlus pageIndexLoaded "
                + pageIndex + " isLastFile " + this.isLastFile);

        if (isPageLoadedValid(page, pageIndex)) {
            setPositionAndRender(pageIndex, 0);

            notifyAndFocusLine();
            playCurrentLineOnInit();
        }
    }

    private void onLastFilePageLoaded(Page page, int pageIndexLoaded) {
        logDebug("onPageLoadedBINGOTVPlusLastFile "
                + "pageIndex "
                + pageIndexLoaded
                + " isLastFile "
                + this.isLastFile
                + "****************************");

        if (isPageLoadedValid(page, pageIndexLoaded)) {

            int currentLine = getSavedLineIndex();

            setPositionAndRender(pageIndexLoaded, currentLine);

            notifyAndFocusLine();
            playCurrentLineOnInit();

            notifyPageLoaded(pageIndexLoaded + 1, currentLine + 1);
        }
    }

    void notifyPageLoaded(int pageNumber, int lineNumber) {
        if (this.view != null) {
            this.view.onLastFileLoaded(pageNumber, lineNumber);
        }
    }

    /**
     * The view decides whether to actually play. The player only signals that initial loading has
     * reached a playable line.
     */
    private void playCurrentLineOnInit() {
        logInfo("playCurrentLineIfPrefPlayOnInit");
        if (this.view != null) {
            this.view.playLineOnInit();
        }
    }

    boolean isViewSpeaking() {
        return this.view != null && this.view.isViewPlaying();
    }

    void playTtsLine(String lineText, int currentLine) {
        logDebug("playTtsLine, lineIndex "
                + currentLine
                + " currentLineText "
                + lineText);

        // A blank or punctuation-only line, like the "\n" that ends each page, is not spoken: it
        // is reported as finished at once, which advances and plays the next line. Consecutive
        // such lines are therefore skipped in a chain. The position is not saved for skipped lines.
        if (skipPunctuationLine(lineText, currentLine)) {
            return;
        }

        // Speech is handed to the view; playback continues only when onUtteranceDone comes back
        // for this line.
        if (this.view != null) {
            this.view.speakLine(lineText, currentLine);
        }

        // Runs after the line is handed to speech, so a position saved while paused points at the
        // line now being spoken.
        saveLastPositionAfterPlay();

    }

    void logInfo(String msg) {
    }

    void logDebug(String msg) {
    }

    void enableSavePosition() {
        this.saveLastPositionOnPause = true;
    }

    /**
     * With focusAfterSpan on, the listener only gets a focus call and no span call; otherwise it
     * only gets the span call.
     */
    void setSpanAndFocusWithPrefFocusAfterSpan(String currentLineText) {
        logInfo("setSpanAndFocusWithPrefFocusAfterSpan, mFocusAfterSpan "
                + this.focusAfterSpan);

        if (this.focusAfterSpan) {
            focusLine(currentLineText);
        } else {
            setSpanLine(currentLineText);
        }
    }

    void notifyBookChanged() {
        if (this.listener != null) {
            this.listener.onBookChanged(this.book);
        }
    }

    void focusLine(String currentLineText) {
        if (this.listener != null) {
            this.listener.onLineFocused(currentLineText);
        }
    }


    /**
     * Moves the book first, so the listener's onPageChanged sees the updated position along with
     * the page object.
     */
    private void setPageAndLine(Page page, int pageIndex, int lineIndex) {
        this.book.setPageAndLine(pageIndex, lineIndex);
        notifyPage(page, lineIndex);
    }

    /**
     * Re-applies the book's own position and passes the current page to the listener, which
     * resends the page change without moving.
     */
    private void syncPageAndLine() {
        int pageIndex = this.book.getPageIndex();
        int lineIndex = this.book.getLineIndex();
        setPageAndLine(this.book.getCurrentPage(), pageIndex, lineIndex);
    }

    private void updatePageIndex(int pageIndex) {
        if (this.view != null) {
            this.view.setPageIndex(pageIndex);
        }
    }

    public void refreshListener() {
        if (this.listener != null) {
            this.listener.onRefresh();
        }
    }

    /**
     * Keeps isLastFile, the saved and reported indices and isBookRendered, unlike resetBook.
     * Dropping the file stops saving on pause until setFile is called again.
     */
    public void clearBook() {
        this.book = new Book();
        this.isFirstPageLoaded = false;
        this.file = null;
    }

    /**
     * Keeps the file but clears last-file mode and the saved target. Resetting the reported
     * indices to -3 makes the next savePosition write both page and line.
     */
    public void resetBook() {
        this.book = new Book();
        setIsLastFile(false);
        this.isFirstPageLoaded = false;
        this.isBookRendered = false;
        this.savedPageIndex = 0;
        this.savedLineIndex = 0;
        this.lastReportedPageIndex = -3;
        this.lastReportedLineIndex = -3;
    }

    /**
     * Valid indices are 0 to lineCount - 1, so a page with zero lines rejects every index. The
     * book must not be null. A rejected index also shows the out-of-range message.
     */
    private boolean isLineOutOfRange(int lineIndex) {
        int lineCount = getLineCount();
        if (lineIndex < 0 || lineIndex > lineCount - 1) {
            showToast(R.string.error_position_out_of_range);
            return true;
        }
        return false;
    }

    /**
     * Valid indices are 0 to pageCount - 1, checked against a non-null book. An empty book rejects
     * every index with the out-of-range message.
     */
    private boolean isPageOutOfRange(int pageIndex) {
        int pageCount = this.book.getPageCount();
        if (pageIndex < 0 || pageIndex > pageCount - 1) {
            showToast(R.string.error_position_out_of_range);
            return true;
        }
        return false;
    }

    private boolean isBookEmpty() {
        return this.book == null || this.book.getPageCount() <= 0;
    }

    private void showToast(int stringId) {
        if (view != null) {
            this.view.onItemClicked(stringId);
        }
    }

    /**
     * A swipe to a different page resets the line to 0. A call for the same page keeps the current
     * line and only re-applies it. For example, from page 3, selecting 2 moves to (2,0) quietly.
     * Selecting 4, or any page other than the one before, moves to (4,0), announces the line and
     * shows the last-page message if 4 is the last index.
     */
    public void handlePageSelectedInViewPager(int newPageIndex) {
        logInfo("handlePageSelectedInViewPager, pageIndex " + newPageIndex);

        if (isPageOutOfRange(newPageIndex)) return;

        int lineIndex = this.book.getLineIndex();
        int pageIndex = this.book.getPageIndex();

        boolean mustSetLine = false;
        boolean isPrevious = false;
        if (newPageIndex != pageIndex) {
            lineIndex = 0;
            logInfo("newPageIndex DISTINTO pageIndex, called from VIEWPAGER, lineIndex "
                    + lineIndex);
            mustSetLine = true;
            if (newPageIndex == pageIndex - 1) {
                isPrevious = true;
                logInfo("PAGE PREVIOUS from my finger");
            } else {
                logInfo("PAGE NEXT");
            }
        } else {
            logInfo("newPageIndex IGUALES pageIndex, NOT called from VIEWPAGER, lineIndex "
                    + lineIndex);
        }

        goToPosition(newPageIndex, lineIndex);

        if (mustSetLine && !isPrevious) {
            announceLine();
            showLastPageToast(newPageIndex);
        }
    }

    void setSpanLine(String currentLineText) {
        if (this.listener != null) {
            this.listener.onSpanLine(currentLineText);
        }
    }

    private void announceLine() {
        if (this.view != null) {
            this.view.onLinePlayed();
        }
    }

    /**
     * Shown only for the final index, pageCount - 1.
     */
    private void showLastPageToast(int newPageIndex) {
        logInfo("isLastPageToast newPageIndex" + newPageIndex);
        if (newPageIndex == this.book.getPageCount() - 1) {
            showToast(R.string.last_page);
        }
    }

    private void showMessage(int messageId) {
        if (view != null) {
            this.view.showStatus(messageId, false);
        }
    }

    /**
     * Pushes the current page's text and index to the view, then the page index again for the page
     * indicator.
     */
    public void displayCurrentPage() {
        logInfo("displayCurrentPage");
        if (this.book != null && this.view != null) {
            this.view.showPage(
                    this.book.getCurrentPageText(),
                    this.book.getPageIndex()
            );
        }
        updatePageIndexFromBook();
    }

    /**
     * Only exact strings match, for example "\n" or " " match but two spaces or "..." do not. The
     * punctuation forms apply only when isPunctuation allows them.
     */
    private boolean isBlankOrPunctuation(String currentLineText) {
        if ("\n".equals(currentLineText)
                || " ".equals(currentLineText)
                || isPunctuation(currentLineText)) {
            logInfo("isNewLineOSpaceOLineWithPunto true");
            return true;
        }

        return false;
    }

    /**
     * When skipPunctuation is true this always returns false, so only "\n" and " " count as
     * skippable in isBlankOrPunctuation.
     */
    private boolean isPunctuation(String lineText) {
        if (this.skipPunctuation) return false;

        return ".".equals(lineText)
                || " .".equals(lineText)
                || ". ".equals(lineText)
                || " . ".equals(lineText)
                || "\n.".equals(lineText)
                || ".\n".equals(lineText)
                || "\n.\n".equals(lineText);
    }

    /**
     * The line index, as a string, is passed as the utterance id. Calling onUtteranceDone directly
     * means each skipped line adds a nested call on the same stack before the next line is played.
     */
    private boolean skipPunctuationLine(String lineText, int currentLine) {
        if (isBlankOrPunctuation(lineText)) {
            onUtteranceDone(String.valueOf(currentLine));
            return true;
        }
        return false;
    }

    /**
     * The listener re-applies the highlight and focus for the book's current indices after the
     * pager has been rebuilt.
     */
    private void renderSpanAndFocus() {
        logInfo("renderSpanYFocusInCurrentIndexes");
        if (this.listener != null) {
            this.listener.onSpanAndFocus();
        }
    }

    void onSearchNotFound() {
        if (this.view != null) {
            this.view.hideBar();
        }
    }

    /**
     * Needs a query, a listener and a non-empty book. The start is the listener's offset of the
     * current line plus the match position inside that line. For example, line offset 120, line
     * "the cat sat", query "cat" gives span 124 to 127.
     */
    void setSpanInQuery() {
        if (this.query != null
                && this.listener != null
                && hasBook()) {
            String line = this.book.getCurrentLine();
            this.spanStart = this.listener.getCurrentLineOffset() +
                    line.indexOf(this.query);
            this.spanEnd = this.spanStart + this.query.length();
            logInfo("setSpanInQuery " + this.query);

            if (this.view != null) {
                this.view.clearSpan(this.highlightSpan);
                this.view.setSpan(this.highlightSpan, this.spanStart, this.spanEnd);
            }
        }
    }

    void onLineMovedBack() {
    }

    void onLineAdded() {
    }

    public void seekToPage(int pageToGo) {
        if (hasBook()) {
            if (isPageOutOfRange(pageToGo)) return;

            this.book.setPageAndLine(pageToGo, 0);
            displayCurrentPage();
        }
    }

    /**
     * No range check here; onSeekBarStop validates the index before calling.
     */
    void seekToLine(int lineIndex) {
        this.book.setLineIndex(lineIndex);
        updateLineProgress();
        notifyAndFocusLine();
    }

    /**
     * Used for search hits. The highlight is computed last, after the page has been shown and the
     * line focused, because it reads the listener's offset of the current line.
     */
    void jumpTo(int pageIndex, int lineIndex) {
        this.book.setPageAndLine(pageIndex, lineIndex);
        displayCurrentPage();
        restoreCurrentPosition();
        setSpanInQuery();
    }

    /**
     * Re-applies the book's current position, notifies the listener and refreshes progress, page
     * index and focus; goToPosition does the same for explicit indices.
     */
    private void restoreCurrentPosition() {
        int pageIndex = this.book.getPageIndex();
        int lineIndex = this.book.getLineIndex();
        logInfo("initBookYSpanYRenderLinesYRenderPageYSetSpanCurrentLineYFocus, book.pageIndex "
                + pageIndex
                + " lineIndex "
                + lineIndex);

        moveTo(pageIndex, lineIndex);

        updateLineProgress();
        updatePageIndexFromBook();

        focusCurrentLine();
    }

    /**
     * Sets the position and then tells the listener the book changed. It does not render or focus;
     * callers do that.
     */
    private void moveTo(int pageIndex, int lineIndex) {
        setBookPosition(pageIndex, lineIndex);
        notifyBookChanged();
    }

    /**
     * Reports the line index together with the current page's line count, which the view uses as
     * the progress maximum.
     */
    void updateLineProgress() {
        if (this.view != null) {
            this.view.setLineProgress(
                    this.book.getLineIndex(),
                    this.book.getCurrentPageLineCount()
            );
        }
    }

    private void updatePageIndexFromBook() {
        updatePageIndex(this.book.getPageIndex());
    }

    private void focusCurrentLine() {
        if (this.book != null) {
            String line = this.book.getCurrentLine();
            if (isNotEmpty(line)) {
                focusLine(line);
            }
        }
    }

    private void goToPosition(int pageIndex, int lineIndex) {
        logInfo("initBookYSpanYRenderLinesYRenderPageYSetSpanCurrentLineYFocus, newPageIndex "
                + pageIndex
                + " newLineIndex "
                + lineIndex);
        moveTo(pageIndex, lineIndex);

        updateLineProgress();
        updatePageIndexFromBook();

        focusCurrentLine();
    }

    /**
     * Pages with null or empty text are dropped without being counted. Page indices therefore
     * number only the non-empty pages, in arrival order, and the first stored page gets index 0.
     */
    private void handlePageLoaded(Page page) {
        if (page != null) {
            if (isNotEmpty(page.getText())) {
                this.book.addPage(page);
                int pageIndexLoaded = this.book.getPageCount() - 1;
                if (pageIndexLoaded < 0) pageIndexLoaded = 0;

                dispatchPageLoaded(page, pageIndexLoaded);
                return;
            }
            logError("ko handlePageLoaded 1");
        } else {
            logError("ko handlePageLoaded 2");
        }
    }

    /**
     * In last-file mode, pages before the saved index only report their index, the saved page
     * restores the position, and later pages are shown. For example, with savedPageIndex 2, pages
     * 0 and 1 are just counted, page 2 restores, and page 3 onward is shown. If fewer pages arrive
     * than the saved index needs, no restore happens. Otherwise the first stored page starts the
     * book.
     */
    private void dispatchPageLoaded(Page page, int pageIndex) {
        if (this.view != null) {
            this.view.onPageLoadedIndex(pageIndex);
        }
        if (this.isLastFile) {
            if (pageIndex == this.savedPageIndex) {
                this.isFirstPageLoaded = true;
                onLastFilePageLoaded(page, pageIndex);
            } else if (this.isFirstPageLoaded && this.view != null) {
                this.view.showPageContent(page);
            }
            return;
        }
        if (!this.isFirstPageLoaded) {
            this.isFirstPageLoaded = true;
            onFirstPageLoaded(page, pageIndex);
        } else if (this.view != null) {
            this.view.showPageContent(page);
        }
    }

    /**
     * After release the book is null, so late pages are refused with a loading error instead of
     * being added.
     */
    public void onPageLoaded(Page page) {
        if (this.book != null) {
            handlePageLoaded(page);
        } else {
            logError("Error onPageLoaded mBook null");
            showErrorMessage(R.string.error_loading_pages);
        }
    }

    void logError(String text) {
    }

    /**
     * Shows the message both as a status and through onItemClicked.
     */
    private void showErrorMessage(int stringId) {
        if (this.view != null) {
            this.view.showStatus(stringId, false);
            this.view.onItemClicked(stringId);
        }
    }

    /**
     * Maps a character offset in the current page to a line index. An offset that maps to no line
     * does nothing. A different line is moved to, focused and played; the same line is just played
     * again.
     */
    public void startPlayingInSelection(int selectionStart) {
        logInfo("startPlayingInSelection, selectionStart " + selectionStart);
        if (this.book == null) return;

        Page currentPage = this.book.getCurrentPage();
        if (currentPage == null) return;

        Integer line = Page.getLineIndexForOffset(selectionStart, currentPage);
        if (line == null) return;

        int lineIndex = line;
        if (this.book.getLineIndex() != lineIndex) {
            this.book.setLineIndex(lineIndex);
            updateLineProgress();
            focusAndPlayLine();

        } else {
            playCurrentLine();
        }
    }

    public void playFromPage(int pageIndex) {
        if (!hasBook()) {
            showMessage(R.string.please_open_file);
            return;
        }

        if (isPageOutOfRange(pageIndex)) return;

        this.book.setPageAndLine(pageIndex, 0);
        displayCurrentPage();
        announceLine();
    }

    /**
     * Skipped for a null or empty book; otherwise resends the page change and focuses the current
     * line.
     */
    public void syncAndFocus() {
        if (isBookEmpty()) return;
        syncPageAndLine();
        focusCurrentLine();
    }

    public void displayCurrentBook() {
        logInfo("displayCurrentBook");
        if (isBookEmpty()) return;
        renderBook();
        renderSpanAndFocus();
    }

    /**
     * Rendering always goes through renderCurrentBookTv; isBookRendered is set at its end.
     */
    void renderBook() {
        renderCurrentBookTv();
    }

    /**
     * A book positioned on page 0 is given to the adapter through setBook; any other page goes
     * through setBookView. The flags set here tell onInstantiatedItem and
     * onPageSelectedInViewPager which handshake to follow. isRenderingBook stays true until they
     * clear it.
     */
    private void renderCurrentBookTv() {
        logInfo("renderBookCurrentTVPlus");
        this.isRenderingBook = true;
        if (this.book.getPageIndex() == 0) {
            this.isPageIndexLoadedZero = true;
            renderBookInAdapter();
        } else {
            this.isPageIndexLoadedZero = false;
            renderNewBook();
        }
        this.isBookRendered = true;
    }

    /**
     * The position must be set before rendering, because rendering chooses its path and its
     * progress values from the book's page index.
     */
    void setPositionAndRender(int pageIndex, int lineIndex) {
        setBookPosition(pageIndex, lineIndex);
        renderBook();
    }

    void setBookInView() {
        if (this.view != null) {
            this.view.setBookView(this.book);
        }
    }

    private void renderNewBook() {
        logInfo("renderNewBookNewLinesNewPage");
        setBookInView();

        updateLineProgress();
        updatePageIndexFromBook();
    }

    private void setBookInAdapter() {
        if (this.view != null) {
            this.view.setBook(this.book);
        }
    }

    private void renderBookInAdapter() {
        logInfo("renderNewBookSetInAdapterYRenderNewLinesYNewPage");
        setBookInAdapter();

        updateLineProgress();
        updatePageIndexFromBook();
    }

    void setBookPosition(int pageIndex, int lineIndex) {
        if (this.book != null) {
            this.book.setPageAndLine(pageIndex, lineIndex);
        }
    }

    /**
     * Replaces the current page with one parsed from the edited text. The page and line indices
     * are left as they were, even if the new page has fewer lines.
     */
    public void saveTextEditedInBook(String textEdited) {
        if (this.book != null) {
            int pageIndex = this.book.getPageIndex();
            Page page = Page.fromText(textEdited);
            this.book.setPage(pageIndex, page);
            logInfo("saveTextEditedInBook, pageIndex " +
                    pageIndex + " pageCount " + this.book.getPageCount());
        }
    }

    /**
     * When rendering from page 0, the first instantiated item applies span and focus once and ends
     * the render. When rendering from a later page, every instantiated item re-applies them, until
     * a page selection has arrived and ends the render. Outside a render nothing happens.
     */
    public void onInstantiatedItem() {
        logDebug("onInstantiatedItem, mIsRenderingBook "
                + this.isRenderingBook + " mIsPageIndexLoadedZero "
                + this.isPageIndexLoadedZero);

        if (isBookEmpty()) return;

        if (this.isRenderingBook && this.isPageIndexLoadedZero) {
            this.isRenderingBook = false;
            this.isPageIndexLoadedZero = false;
            renderSpanAndFocus();
        } else if (this.isRenderingBook && !this.isPageIndexLoadedZero) {
            renderSpanAndFocus();
            if (this.isPendingPageSelect) {
                this.isRenderingBook = false;
                this.isPageIndexLoadedZero = false;
                this.isPendingPageSelect = false;
            }
        }
    }

    /**
     * The id is only logged; the next line is found from the book's own position, not from the id.
     */
    public void onUtteranceDone(String utteranceId) {
        logInfo("increasePosition, utteranceId " + utteranceId);
        advanceToNextLine();
    }

    private void advanceToNextLine() {
        if (this.book == null) return;

        int lineIndex = this.book.getLineIndex();
        int lineCount = this.book.getCurrentPageLineCount();

        if (addOneLineOrNot(lineIndex, lineCount)) {

            updateLineProgress();

            String lineText = this.book.getCurrentLine();
            if (isNotEmpty(lineText)) {
                setSpanAndFocusWithPrefFocusAfterSpan(lineText);
            }

            playCurrentLine();

        } else if (lineIndex == (lineCount - 1)) {
            advanceToNextPage();
        }
    }

    private void advanceToNextPage() {
        if (this.book == null) return;

        int pageIndex = this.book.getPageIndex();
        int pageCount = this.book.getPageCount();

        if (addOnePageOrNot(pageIndex, pageCount)) {
            this.book.setLineIndex(0);
            displayCurrentPage();
            playCurrentLine();
        } else if (pageIndex == (pageCount - 1)) {
            if (this.view != null) {
                this.view.onEndOfBook();
            }
            logInfo("THE END keepPlayingTtsPages");
        }
    }


    /**
     * The seek bar's index is checked against the current page before moving. A valid line is
     * focused and announced, not spoken.
     */
    public void onSeekBarStop(final int lineIndex) {
        logInfo("onStopSeekBarLinesInPosition " + lineIndex);
        if (hasBook()) {
            if (isLineOutOfRange(lineIndex)) return;

            seekToLine(lineIndex);
            announceLine();
        } else {
            showMessage(R.string.please_press_megaphone);
        }
    }

    /**
     * While dragging, only the index and progress change. There is no listener notification or
     * focus until onSeekBarStop.
     */
    public void onSeekBarLineEditing(final int lineIndex) {
        logInfo("onStopSeekBarLinesInPositionEditing " + lineIndex);

        if (this.book == null) return;
        if (isLineOutOfRange(lineIndex)) return;

        this.book.setLineIndex(lineIndex);
        updateLineProgress();
    }

    public void restartFromBeginning() {
        if (hasBook()) {
            moveTo(0, 0);
            displayCurrentPage();
            playCurrentLine();
        }
    }

    /**
     * The save runs before the paused flag is set. From then on, each line sent to speech also
     * saves the position until onResume.
     */
    public void onPauseScreen() {
        logDebug("onPause, mIsOpenLastFileOnCreateVariable "
                + this.openLastFileOnCreate
                + ", mIsSaveLastPositionOnPause "
                + this.saveLastPositionOnPause
        );

        saveLastPositionIfNeeded();

        this.isPaused = true;
    }

    /**
     * All three conditions are needed: a file, open-last-file mode and saving on pause enabled.
     */
    private void saveLastPositionIfNeeded() {
        if (this.file != null && this.openLastFileOnCreate && this.saveLastPositionOnPause) {
            savePosition();
        }
    }

    /**
     * Needs only the paused flag and open-last-file mode, not the file or the pause-save switch.
     */
    private void saveLastPositionAfterPlay() {
        if (this.isPaused && this.openLastFileOnCreate) {
            savePosition();
        }
    }

    /**
     * The only place openLastFileOnCreate is read from preferences. Each compare-then-assign
     * leaves the field equal to the stored preference. Nothing is reloaded after release.
     */
    public void reloadPreferences() {
        PrefsStore prefs = this.preferences;
        if (prefs == null) return;

        int linesPerPage = prefs.getPosIncreaseLinesIndex();
        if (this.linesPerPage != linesPerPage) {
            this.linesPerPage = linesPerPage;
        }
        boolean playOnInit = this.preferences.isCursorInLineOpeningFile();
        if (this.playOnInit != playOnInit) {
            this.playOnInit = playOnInit;
        }
        boolean skipPunctuation = this.preferences.isSpeakLinesWithPunto();
        if (this.skipPunctuation != skipPunctuation) {
            this.skipPunctuation = skipPunctuation;
        }
        boolean openLastFileOnCreate = this.preferences.isOpenLastFileOnCreate();
        if (this.openLastFileOnCreate != openLastFileOnCreate) {
            this.openLastFileOnCreate = openLastFileOnCreate;
        }
    }

    public void onClickPageNext() {
        if (!hasBook()) {
            showMessage(R.string.please_open_file);
            return;
        }

        int pageIndex = this.book.getPageIndex();
        int pageCount = this.book.getPageCount();

        if (addOnePageOrNot(pageIndex, pageCount)) {
            this.book.setLineIndex(0);

            displayCurrentPage();
            announceLine();
        } else if (pageIndex == (pageCount - 1)) {
            showToast(R.string.end);
        }
    }

    public void onClickPagePrevious() {
        if (!hasBook()) {
            showMessage(R.string.please_open_file);
            return;
        }

        if (removeOnePageOrNot()) {

            this.book.setLineIndex(0);
            String line = this.book.getCurrentLine();

            if (isNotEmpty(line)) {
                displayCurrentPage();

                // recursive call
                if (this.autoPlayNextLine && isBlankOrPunctuation(line)) {
                    onClickPagePrevious();
                } else {
                    announceLine();
                }
            }
        }
    }

    /**
     * Lands on the last line of the previous page. lastLineIndex reads the line count after the
     * page index has already moved. A skippable line then continues backward line by line through
     * onClickLinePrevious.
     */
    private void onPreviousPageLastLine() {
        logDebug("onClickPageBeforeFromClickLinePrevious");
        if (!hasBook()) {
            showMessage(R.string.please_open_file);
            return;
        }

        if (removeOnePageOrNot()) {

            this.book.setLineIndex(lastLineIndex());
            String line = this.book.getCurrentLine();

            if (isNotEmpty(line)) {
                displayCurrentPage();

                // recursive call
                if (this.autoPlayNextLine && isBlankOrPunctuation(line)) {
                    onClickLinePrevious();
                } else {
                    announceLine();
                }
            }
        }
    }

    void showFirstPageMessage() {
        showToast(R.string.first_page);
    }

    public void onClickLinePrevious() {
        if (hasBook()) {
            int lineIndex = this.book.getLineIndex();

            if (decrementLine(lineIndex)) {
                updateLineProgress();

                String currentLineText = this.book.getCurrentLine();
                if (isNotEmpty(currentLineText)) {
                    if (this.listener != null) {
                        this.listener.onLineSelected(currentLineText);
                    }
                    focusCurrentLine();

                    // recursive call
                    if (this.autoPlayNextLine && isBlankOrPunctuation(currentLineText)) {
                        onClickLinePrevious();
                    } else {
                        announceLine();
                    }
                }

            } else if (lineIndex == 0) {
                onPreviousPageLastLine();
            }

        } else {
            showMessage(R.string.please_press_megaphone);
        }
    }

    void showFirstPageReached() {
        showToast(R.string.you_are_in_first_page);
    }

    public void onPreviousPageNoSpeak() {
        if (hasBook() && removeOnePageOrNot()) {
            this.book.setLineIndex(0);
            displayCurrentPage();
        }
    }

    /**
     * Silent version of onClickPageNext: no announcement, but the end message still appears on the
     * last page.
     */
    public void onPageNextNoSpeak() {
        if (hasBook()) {
            int pageIndex = this.book.getPageIndex();
            int pageCount = this.book.getPageCount();
            if (addOnePageOrNot(pageIndex, pageCount)) {
                this.book.setLineIndex(0);
                displayCurrentPage();
            } else if (pageIndex == (pageCount - 1)) {
                showToast(R.string.end);
            }
        }
    }

    public void onClickLineNext() {
        if (hasBook()) {
            int lineIndex = this.book.getLineIndex();
            int lineCount = this.book.getCurrentPageLineCount();

            if (addOneLineOrNot(lineIndex, lineCount)) {
                updateLineProgress();

                String line = this.book.getCurrentLine();

                if (isNotEmpty(line)) {
                    focusCurrentLine();

                    if (this.autoPlayNextLine && isBlankOrPunctuation(line)) {
                        // recursive call
                        onClickLineNext();
                    } else {
                        announceLine();
                    }
                }
            } else if (lineIndex == (lineCount - 1)) {
                onClickPageNext();
            }
        } else {
            showMessage(R.string.please_press_megaphone);
        }
    }

    /**
     * Moves the line silently, but crossing a page goes through onClickPageNext, which shows and
     * announces the new page.
     */
    public void onLineNext() {
        if (hasBook()) {
            int lineIndex = this.book.getLineIndex();
            int lineCount = this.book.getCurrentPageLineCount();

            if (addOneLineOrNot(lineIndex, lineCount)) {
                updateLineProgress();
            } else if (lineIndex == (lineCount - 1)) {
                onClickPageNext();
            }
        }
    }

    /**
     * Index 0 equal to -1 means no match. Otherwise index 1 holds the line and index 2 the page.
     * The current line is kept so hasOtherQueryInThisLine can look for further matches in it.
     */
    public void handlePostExecuteSearchQuery(int[] position) {
        if (position != null) {
            if (position[0] == -1) {
                onSearchNotFound();
            } else {
                int line = position[1];
                int page = position[2];
                logError("handlePostExecuteSearchQueryTask page " + page + " line " + line);

                if (this.book != null) {
                    jumpTo(page, line);
                    this.lastLineText = this.book.getCurrentLine();
                }
            }
        }
    }

    public void playCurrentLineWithAnnounce() {
        playCurrentLineWithCdt(true);
    }

    public void playCurrentLineNoCdt() {
        playCurrentLineWithCdt(false);
    }

    /**
     * The flag clears the view's text before speaking. Unlike playCurrentLine, this path speaks
     * only when a view is attached, and it shows the open-file message for an empty book.
     */
    private void playCurrentLineWithCdt(boolean cdt) {
        logInfo("playCurrentLineWithIsCDT isCDT " + cdt);
        if (this.book == null) return;

        if (getPageCount() <= 0 || getPageIndex() < 0) {
            showToast(R.string.please_open_file);
            return;
        }

        if (this.view != null) {
            if (cdt) {
                this.view.clearText();
            }
            playTtsLine(
                    this.book.getCurrentLine(),
                    this.book.getLineIndex()
            );
        }
    }

    /**
     * Returns the empty string when there is no book or when building the full text throws. The
     * exception text is then shown as the view's title.
     */
    public String getBookText() {
        String text = "";
        try {
            if (this.book != null) {
                text = this.book.getFullText();
            }
        } catch (Exception e) {
            reportError("book null " + e.toString());
        }
        return text;
    }

    /**
     * Clearing the query also stops hasOtherQueryInThisLine from finding matches.
     */
    public void clearQuerySpan() {
        this.query = null;
        if (this.view != null) {
            this.view.clearSpan(this.highlightSpan);
        }
    }

    /**
     * While editing, a page swipe does not move the book's position. Progress still reflects the
     * book's current line, and only the page indicator takes the new index.
     */
    public void handlePageSelectedInViewPagerEditing(int newPageIndex) {
        logInfo("onPageSelectedInViewPagerEditing, newPageIndex " + newPageIndex);
        if (this.book == null) return;
        if (isPageOutOfRange(newPageIndex)) return;

        showLastPageToast(newPageIndex);
        updateLineProgress();
        updatePageIndex(newPageIndex);
    }


    /**
     * Clamped at 0, so a 25-line page gives 24 and an empty page gives 0.
     */
    private int lastLineIndex() {
        return this.book.getCurrentPageLineCount() - 1 < 0 ?
                0 :
                this.book.getCurrentPageLineCount() - 1;
    }

    /**
     * Silent counterpart of onClickLinePrevious, but a page crossing still goes through
     * onPreviousPageLastLine, which shows and announces.
     */
    public void onLinePrevious() {
        if (hasBook()) {
            int lineIndex = this.book.getLineIndex();
            if (decrementLine(lineIndex)) {
                updateLineProgress();
            } else if (lineIndex == 0) {
                onPreviousPageLastLine();
            }
        }
    }

    private boolean decrementLine(int lineIndex) {
        // decrement
        lineIndex--;
        if (lineIndex < 0) {
            return false;
        }
        this.book.setLineIndex(lineIndex);
        onLineMovedBack();
        return true;
    }

    /**
     * Changes take effect on the next highlight and navigation call; nothing is re-rendered here.
     */
    public void setPlaybackOptions(boolean focusAfterSpan, boolean autoPlayNextLine) {
        this.focusAfterSpan = focusAfterSpan;
        this.autoPlayNextLine = autoPlayNextLine;
    }

    /**
     * During a render that did not start at page 0, a selection event counts as part of that
     * render. The book position is not moved to the selected index; the event is only marked
     * pending and span and focus are re-applied.
     */
    public void onPageSelectedInViewPager(int newPageIndex) {
        logDebug("onPageSelectedInViewPager, newPageIndex "
                + newPageIndex
                + " mIsRenderingBook "
                + this.isRenderingBook
                + " *********");
        if (this.book == null) return;

        if (this.isRenderingBook && !this.isPageIndexLoadedZero) {
            this.isPendingPageSelect = true;
            renderSpanAndFocus();
        } else {
            handlePageSelectedInViewPager(newPageIndex);
        }
    }

    /**
     * Writes only values that changed since the last write. For example, after (3,10), moving to
     * (3,11) writes only the line. Without a book or preferences nothing is saved.
     */
    public void savePosition() {
        if (!hasBook() || this.preferences == null) return;

        int pageIndex = this.book.getPageIndex();
        int lineIndex = this.book.getLineIndex();

        if (pageIndex != this.lastReportedPageIndex) {
            this.lastReportedPageIndex = pageIndex;
            this.preferences.setLastFileOpenedPage(pageIndex);
        }
        if (lineIndex != this.lastReportedLineIndex) {
            this.lastReportedLineIndex = lineIndex;
            this.preferences.setLastFileOpenedPosition(lineIndex);
        }
    }

    /**
     * An empty book shows a message instead of speaking. Otherwise the current line goes through
     * playTtsLine, which may skip it and move on.
     */
    public void playCurrentLine() {
        logInfo("playCurrentLine");
        if (this.book == null) return;

        if (getPageCount() <= 0 || getPageIndex() < 0) {
            showToast(R.string.book_is_empty);
            return;
        }

        playTtsLine(
                this.book.getCurrentLine(),
                this.book.getLineIndex()
        );
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setFile(File file) {
        this.file = file;
    }

    /**
     * After this, collaborators are null, and public methods with null guards become no-ops. Pages
     * that still arrive are refused through onPageLoaded.
     */
    public void release() {
        this.isPaused = false;
        this.isFirstPageLoaded = false;
        this.listener = null;
        this.book = null;
        this.view = null;

        this.preferences = null;
        this.resources = null;
    }

    public void onResume() {
        this.isPaused = false;
    }

    public void onBookRemoved(Book book) {
    }

    /**
     * Ends last-file mode and turns pause saving back on. An empty book is reported through both
     * status and message; otherwise the view gets the page count.
     */
    public void onBookLoaded() {
        setIsLastFile(false);

        enableSavePosition();

        if (this.book != null) {
            int count = this.book.getPageCount();
            logInfo("onBookLoaded pageCount " + count);

            if (count <= 0) {
                showErrorMessage(R.string.file_is_empty);
            } else if (this.view != null) {
                this.view.onBookLoadedCount(count);
            }
        } else {
            logDebug("onBookLoaded mBook null ");
        }
    }

    public void onBookPrepared(Book book) {
    }

    public void onBookReleased(Book book) {
    }

    int getPageCount() {
        return this.book != null ? this.book.getPageCount() : 0;
    }

    void reportError(String err) {
        if (this.view != null) {
            this.view.showTitle(err);
        }
    }

    public boolean hasBook() {
        return this.book != null && this.book.getPageCount() > 0;
    }

    int getSavedLineIndex() {
        return this.savedLineIndex;
    }

    /**
     * Requires a non-null book; callers check hasBook first.
     */
    int getLineCount() {
        return this.book.getCurrentPageLineCount();
    }

    public int getPageIndex() {
        return this.book != null ? this.book.getPageIndex() : 0;
    }

    int getSavedPageIndex() {
        return this.savedPageIndex;
    }

    public boolean isOpenLastFile() {
        return this.openLastFileOnCreate;
    }

    public boolean isLastFile() {
        return this.isLastFile;
    }

    public boolean isRendered() {
        return this.isBookRendered;
    }

    public Book getBook() {
        return this.book;
    }

    public void setIsLastFile(boolean isLastFile) {
        logInfo("setIsLastFile " + isLastFile);
        this.isLastFile = isLastFile;
    }

    public void setSavedPageIndex(int savedPageIndex) {
        this.savedPageIndex = savedPageIndex;
    }

    public void setSavedLineIndex(int savedLineIndex) {
        this.savedLineIndex = savedLineIndex;
    }

    /**
     * This only turns the mode on; reloadPreferences can turn it off again.
     */
    public void setOpenLastFileOnCreate() {
        this.openLastFileOnCreate = true;
    }

    public void disableSavePosition() {
        this.saveLastPositionOnPause = false;
    }

    /**
     * Returns false without moving when the next index would reach the line count, for example 24
     * of 25. Negative indices are pulled up to 0, so -2 becomes 0.
     */
    private boolean addOneLineOrNot(int lineIndex, int lineCount) {
        logInfo("addOneLineOrNot");
        // increment
        lineIndex++;
        if (lineIndex >= lineCount) {
            return false;
        }
        if (lineIndex < 0) {
            lineIndex = 0;
        }
        this.book.setLineIndex(lineIndex);
        onLineAdded();
        return true;
    }

    /**
     * Entering the last page shows the last-page message and still returns true. For example, with
     * 5 pages, 3 goes to 4 and returns true, while from 4 the index stays 4 and the result is
     * false.
     */
    private boolean addOnePageOrNot(int pageIndex, int pageCount) {
        logInfo("addOnePageOrNot");
        // increment
        pageIndex++;
        if (pageIndex == pageCount - 1) {
            this.book.setPageIndex(pageIndex);
            showLastPageMessage();
        }
        if (pageIndex >= pageCount) {
            pageIndex = pageCount - 1;
            this.book.setPageIndex(pageIndex);
            return false;
        }
        if (pageIndex < 0) {
            pageIndex = 0;
        }
        this.book.setPageIndex(pageIndex);
        return true;
    }

    /**
     * Going from page 1 to page 0 shows the first-page message and returns true. From page 0 the
     * index stays 0, a different message is shown and the result is false.
     */
    private boolean removeOnePageOrNot() {
        int pageIndex = this.book.getPageIndex();
        logInfo("removeOnePageOrNot " + pageIndex);
        // decrement
        pageIndex--;
        if (pageIndex == 0) {
            this.book.setPageIndex(pageIndex);
            showFirstPageMessage();
        }
        if (pageIndex < 0) {
            pageIndex = 0;
            this.book.setPageIndex(pageIndex);
            showFirstPageReached();
            return false;
        }
        this.book.setPageIndex(pageIndex);
        return true;
    }

    void showLastPageMessage() {
        showToast(R.string.last_page);
    }

    /**
     * Assumes the first match in the stored text is the one now highlighted. It cuts the text just
     * past that match and looks for the next one, moving the span by the query length plus the
     * gap. For example, "a cat a cat" with query "cat" moves the span from offset 2 to offset 8 of
     * the line.
     */
    public boolean hasOtherQueryInThisLine() {
        logDebug("hasOtherQueryInThisLineHandleIt " + this.lastLineText);
        if (this.lastLineText == null || this.query == null) return false;

        int startNew = this.lastLineText.indexOf(this.query);
        if (startNew < 0) {
            logDebug("no more mQuery in line");
            return false;
        }

        int queryLength = this.query.length();

        int startSubString = startNew + queryLength;
        try {
            this.lastLineText = this.lastLineText.substring(startSubString);
        } catch (IndexOutOfBoundsException e) {
            logError("ko " + e);
            return false;
        } catch (Exception e) {
            logError("ko " + e);
            return false;
        }

        logInfo("after substring " + this.lastLineText);

        startNew = this.lastLineText.indexOf(this.query);
        logInfo("startNew " + startNew);

        if (startNew >= 0) {
            this.spanStart = this.spanStart + queryLength + startNew;
            this.spanEnd = this.spanStart + this.query.length();

            if (this.view != null) {
                this.view.clearSpan(this.highlightSpan);
                this.view.setSpan(this.highlightSpan, this.spanStart, this.spanEnd);
            }
            return true;
        }

        return false;
    }

    public int[] getPageAndLineIndexesForQuery() {
        logInfo("getPageAndLineIndexesForQuery");
        if (hasBook()) {
            int lineIndex = this.book.getLineIndex();
            int pageIndex = this.book.getPageIndex();

            if (isFirstPosition(pageIndex, lineIndex)) {
                return new int[]{0, 0};
            }

            if (addOneLineOrNot(lineIndex, book.getCurrentPageLineCount())) {
                return getPageAndLine();
            }

            if (addOnePageOrNot(pageIndex, this.book.getPageCount())) {
                this.book.setLineIndex(0);
                return getPageAndLine();
            }

            return new int[]{-1, -1};

        }
        return new int[]{-1, -1};
    }

    private int[] getPageAndLine() {
        return new int[]{this.book.getPageIndex(), this.book.getLineIndex()};
    }
}
