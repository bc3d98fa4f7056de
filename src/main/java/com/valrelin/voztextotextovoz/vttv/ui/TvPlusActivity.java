/*
 * An Android reading screen that shows a book either in a swipeable text pager or in the inherited
 * text box, chosen by the isPagerOrEt flag that is restored from and saved to preferences. A
 * TvReaderPresenter, created in initMainPresenter with a TtsBookPlayer, calls back into setBook,
 * setBookView, showPage and showPageContent; each of these sends the book or page to whichever
 * view the current mode uses. Highlight span calls are routed the same way. An edit mode
 * (isEditBook) moves the current page into the text box for editing and ends in saveText. A
 * playback timer and a page seek bar are created in initControllers and torn down in releaseViews,
 * so every use of them is null-checked.
 */
package com.valrelin.voztextotextovoz.vttv.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;

import com.valrelin.voztextotextovoz.R;

import app.navigation.ToolbarMenuPresenter;
import app.pager.TextPagerController;
import app.playback.PlaybackTimer;
import app.reader.TvReaderPresenter;
import app.ui3.AppUtils;
import app.ui3.DialogWindowUtils;
import app.ui3.IntentUtils;
import book.Book;
import book.Page;
import reader.tts.BookListener;
import reader.tts.TtsBookPlayer;

/**
 * Passes itself as the listener to both the playback timer and the text pager, so their callbacks
 * arrive as overrides here.
 */
public class TvPlusActivity extends VttvActivity implements PlaybackTimer.Listener, TextPagerController.PagerListener {
    private final static String TAG = "TvPlusActivity";

    /**
     * Created in startPlaybackTimer and released and nulled in releaseViews; every use checks for
     * null because callbacks can arrive outside that window.
     */
    private PlaybackTimer timer;
    /**
     * Exists only while pager mode is on: created lazily by initPagerUi and dropped by
     * releasePagerUi when the pager is turned off or the views are released.
     */
    private TextPagerController pagerController;
    private SeekBar pagesBar;

    /**
     * Set true only in onEditClicked, once a book is loaded, and set false again only in saveText.
     */
    private boolean isEditBook;

    /**
     * True when pages are shown in the pager, false when they are shown in the text box; loaded in
     * loadPreferences and written back to prefs by setPagerMode.
     */
    private boolean isPagerOrEt;
    /**
     * Starts true until loadPreferences reads the stored value; it drives the seek bar's
     * visibility, the timer's active state, the menu visibility and supportsPartialScroll.
     */
    private boolean isBarPages = true;
    /**
     * Written by setAutoFinish, onJoinPdfChanged, loadPreferences and supportsLinesJoin; read by
     * isFeatureEnabled, isJoinLinesPdfHtmlEpub and createOptionsMenu.
     */
    private boolean isJoinLinesPdf;



    public static void startFromActivity(Activity activity) {
        IntentUtils.startActivityNewTask(activity, TvPlusActivity.class);
    }

    public static void restartActivity(Activity activity) {
        IntentUtils.startPrefsActivity(activity, TvPlusActivity.class);
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP makes Android reuse an instance of this screen already in the task
     * and close the activities above it, instead of stacking a second copy; the path travels in
     * the PARAM_ABSOLUTE_PATH_SELECTED extra.
     */
    public static void openAbsolutePath(Activity activity, String absolutePath) {
        AppUtils.logInfo(TAG, "makeIntentPathSelected");
        Intent intent = new Intent(activity, TvPlusActivity.class);
        intent.putExtra("PARAM_ABSOLUTE_PATH_SELECTED", absolutePath);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        IntentUtils.sendIntent(activity, intent);
    }

    /**
     * Same launch as openAbsolutePath, plus a PARAM_IS_LAST_FILE boolean extra for the receiver to
     * read.
     */
    public static void openSelectedAndLast(Activity activity, String absolutePath, boolean isLastFile) {
        AppUtils.logInfo(TAG, "makeIntentPathSelectedAndLastFile");
        Intent intent = new Intent(activity, TvPlusActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("PARAM_ABSOLUTE_PATH_SELECTED", absolutePath);
        intent.putExtra("PARAM_IS_LAST_FILE", isLastFile);
        IntentUtils.sendIntent(activity, intent);
    }

    //==========================
    // Save and exit
    //==========================

    @Override
    public void onSaveAndExit() {
        // Order matters: onSavePage reads getText while isEditBook may still be true, so it saves
        // the text box contents; saveText then clears the flag, after which getText in pager mode
        // would return the pager page instead.
        onSavePage();
        saveText();
    }

    @Override
    public void setAutoFinish(boolean autoFinish) {
        this.isJoinLinesPdf = autoFinish;
        super.setAutoFinish(autoFinish);
    }

    /**
     * Counterpart of showPager: the pager is hidden and text overwrite is switched on for the text
     * box that takes its place.
     */
    private void hidePager(){
        if (pagerController != null) {
            pagerController.setVisible(false);
        }
        setTextOverwrite(true);
    }


    //==========================
    // ViewPager
    //==========================

    private void setPagerMode(boolean enabled){
        // Stores the mode both in the field and in prefs, so the next loadPreferences restores it;
        // the menu's enabled state follows the same value.
        isPagerOrEt = enabled;
        if (prefs != null) prefs.setPagerOrEt(enabled);
        setMenuEnabled(isPagerOrEt);
    }

    private void updatePageUi(int position) {
    }

    /**
     * Copies the pager's current page into the text box, so when the pager is hidden the same page
     * stays on screen. It does nothing if the controller was already released.
     */
    private void syncPagerText() {
        if (pagerController != null) {
            String text = pagerController.getCurrentText();
            setTextAndClickFalse(text);
        }
    }

    //==========================
    // PlaybackTimer
    //==========================

    private void updateTimer() {
        // The timer is active only while the page bar is shown.
        if (timer != null) {
            timer.setActive(isBarPages);
        }
    }

    /**
     * Builds a new timer on every call. releaseViews releases it and nulls it, so the two
     * must stay paired.
     */
    private void startPlaybackTimer() {
        // updateTimer runs before start, so the new timer begins with an active state that matches
        // isBarPages.
        timer = new PlaybackTimer(activity, this);
        updateTimer();
        timer.start();
    }

    /**
     * The page bar shows while isBarPages is on; letting it go on a page switches to that page.
     */
    private void initPagesBar() {
        pagesBar = findViewById(R.id.seekbar_pages);
        pagesBar.setVisibility(isBarPages ? View.VISIBLE : View.GONE);
        pagesBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Pages change only when the drag ends, not on every progress step; the bar's 0-based
            // progress is passed straight to onSwitchPage.
            public void onStopTrackingTouch(SeekBar seekBar) {
                onSwitchPage(seekBar.getProgress());
            }
        });
    }

    /**
     * current and total count from 1; the bar counts pages from 0.
     */
    @Override
    public void onReadingProgress(int current, int total) {
        if (pagesBar != null) {
            // Converts 1-based values to the bar's 0-based range: for current 3 of total 10, max
            // becomes 9 and progress becomes 2.
            pagesBar.setMax(total - 1);
            pagesBar.setProgress(current - 1);
        }
        super.onReadingProgress(current, total);
    }

    //==========================
    // Dialogs pager
    //==========================

    private void confirmTtsDialog(final boolean enabled) {
        // Pager mode is applied only when OK is pressed; Cancel just dismisses, so isPagerOrEt and
        // the stored preference stay unchanged.
        if (activity == null) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setIcon(android.R.drawable.ic_menu_info_details);
        // With no messageTexts, the dialog shows an empty title and message.
        String title = "";
        String pagerExplanation = "";
        if (messageTexts != null) {
            title = messageTexts.pagerOnText();
            pagerExplanation = messageTexts.pagerExplanationText();
        }
        builder.setTitle(title);
        builder.setMessage(pagerExplanation);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                applyPagerMode(enabled);
                if (dialog != null) dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        if (alert != null) alert.show();
        // Widening happens after show; any exception is only logged, and the dialog stays up at
        // its default width.
        try {
            DialogWindowUtils.setDialogFullWidth(alert);
        } catch (Exception e) {
            logError("KO e " + e);
        }
    }


    /**
     * Offers three choices: save the text currently in view, save the whole book's text, or
     * cancel. Both save paths go through saveAndSetText.
     */
    private void showSaveDialog() {
        if (activity == null) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.save_voice);
        builder.setMessage(R.string.would_you_like_to_save_as_audio_text_in_view_or_full_text);
        builder.setPositiveButton(R.string.text_in_view, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int which) {
                // getText follows the current mode, so in pager mode this is the visible pager
                // page and in edit mode it is the text box.
                String text = getText();
                boolean isEmpty = checkTextNotEmpty(text);
                if (isEmpty) return;
                onHideMenu();
                saveAndSetText(text);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.full_text, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int which) {
                // Full-text save needs a book from the presenter; without one, a message is shown
                // and nothing is saved.
                Book book = mainPresenter != null ? mainPresenter.getBook() : null;
                if (book == null) {
                    showMessageResource(R.string.book_is_empty);
                    return;
                }
                onHideMenu();
                String fullText = book.getFullText();
                saveAndSetText(fullText);
                dialog.dismiss();
            }
        });
        builder.setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        if (alert != null) alert.show();
        try {
            DialogWindowUtils.setDialogFullWidth(alert);
        } catch (Exception e) {
            logError("ko " + e);
        }

    }

    /**
     * Nulling the field lets a later initPagerUi build a fresh controller instead of reusing a
     * released one.
     */
    private void releasePagerUi() {
        logDebug("destroyViewPagerUi");
        if (pagerController != null) pagerController.release();
        pagerController = null;
    }

    private void clearPending() {
    }

    /**
     * The flag is set and persisted first, so that when setPagerVisibleState calls onBookUpdated,
     * the setBook and setBookView callbacks, which check isPagerOrEt, send the book to the pager
     * that initPagerUi has just ensured exists.
     */
    private void applyPagerMode(boolean enabled) {
        setPagerMode(enabled);
        initPagerUi();
        setPagerVisibleState(true);
        clearPending();
    }

    /**
     * When messageTexts is null, the method returns before showMessage, but the mode change itself has
     * already been applied.
     */
    private void setPagerVisibleState(boolean usePager) {
        String text;
        // Turning the pager on asks the presenter to reload the book into it; turning it off hides
        // the pager, copies its page into the text box and resumes speech.
        if (usePager) {
            showPager();
            if (mainPresenter != null)
                mainPresenter.onBookUpdated();

            if (messageTexts == null) return;
            text = messageTexts.pagerOnText();
        } else {
            hidePager();
            syncPagerText();
            if (mainPresenter != null)
                mainPresenter.resumeSpeech();

            if (messageTexts == null) return;
            text = messageTexts.pagerOffText();
        }
        showMessage(text);
    }

    private void clearState() {
    }

    private void showPager(){
        if (pagerController != null) {
            pagerController.setVisible(true);
        }
        setTextOverwrite(false);
    }

    private void initPagerIfNeeded() {
        if (isPagerOrEt) {
            initPagerUi();
        }
    }

    /**
     * Safe to call repeatedly: a controller is built and initialised only when none exists, and
     * the log line records whether a new one was made.
     */
    private void initPagerUi(){
        String logS = "initViewPagerUiIfNull";
        if (pagerController == null) {
            pagerController = new TextPagerController(activity, context,
                    resources, prefs, 0, this);
            pagerController.init(playOnLongClick, false);
            logS += "...NEW";
        }
        logDebug(logS);
    }

    //==========================
    // Save dialogs
    //==========================

    @Override
    public void onPitchChanged(int position) {
        if (panelController != null) {
            panelController.setPlayerPitch(position);
        }
    }

    @Override
    public void onSpeechRateChanged(int position) {
        if (panelController != null) {
            panelController.setPlayerVolume(position);
        }
    }

    @Override
    public void onPagerChanged(boolean enabled) {
        // Enabling waits for the confirmation dialog. Disabling applies at once, and
        // setPagerVisibleState(false) must run before releasePagerUi because its syncPagerText
        // still needs the controller to copy the page text.
        if (enabled) {
            // The menu checked the item already; it shows the setting until OK applies the pager.
            setMenuEnabled(isPagerOrEt);
            confirmTtsDialog(enabled);
        } else {
            setPagerMode(enabled);
            setPagerVisibleState(false);
            releasePagerUi();
            clearPending();
        }
    }

    @Override
    public void onPageSelected(int position) {
        // While editing, a swiped page only updates the presenter's page index; nothing is stopped
        // or redrawn.
        if (isEditBook) {
            if (mainPresenter != null) mainPresenter.setPageIndex(position);
        } else {
            stopListening(); //stop before change page !!!!
            if (mainPresenter != null) mainPresenter.setVolume(position);
            updatePageUi(position);
        }
    }

    //==========================
    // Main Presenter Listener
    //==========================

    @Override
    void stopAndRefresh() {
    }

    @Override
    protected void refreshUi() {
        setBookUi();
    }

    /**
     * Ignored while the timer is null, that is before initControllers and after
     * releaseViews.
     */
    @Override
    public void setPageIndex(int index) {
        if (timer != null) {
            timer.onIndexChanged(index);
        }
    }

    @Override
    public void onBookLoadedCount(int count) {
        // The timer learns the new page count before the base class handles the loaded book.
        if (timer != null) {
            timer.onCountChanged(count);
        }
        super.onBookLoadedCount(count);
    }

    @Override
    public void onShowMainScreen() {
    }

    @Override
    public void onPageInitialized() {
    }

    //==========================
    // Main Presenter Actions
    //==========================

    @Override
    public void setBookView(Book book) {
        // In pager mode the adapter is filled and a page is selected; setBook below only fills the
        // adapter. In text mode both show the current page, or a prompt.
        if (isPagerOrEt) {
            if (pagerController != null) pagerController.initAdapterAndSelect(book);
        } else {
            showBookOrPrompt(book);
        }
    }

    @Override
    public void setBook(Book book) {
        if (isPagerOrEt) {
            if (pagerController != null) pagerController.initAdapter(book);
        } else {
            showBookOrPrompt(book);
        }
    }

    /**
     * A null book shows the "please open file" prompt. Speech is paused in both cases.
     */
    private void showBookOrPrompt(Book book) {
        String pleaseOpenText = resources.getString(R.string.please_open_file);
        String text = book != null ? book.getCurrentPageText() : pleaseOpenText;
        setTextAndClickFalse(text);
        if (mainPresenter != null) {
            mainPresenter.pauseSpeech();
        }
    }

    @Override
    public void showPage(String text, int position) {
        String logS = "displayCurrentPage, " + "pageIndex "
                + position + ", mPagerOrET " + isPagerOrEt
                + " mIsEditBook " + isEditBook;
        logInfo(logS);
        // While editing, the text always goes into the text box, even in pager mode, because
        // onEditClicked hid the pager.
        if (isEditBook) {
            setTextAndClickFalse(text);
            if (mainPresenter != null) {
                mainPresenter.setPageIndex(position);
            }
        } else {
            if (isPagerOrEt) {
                if (pagerController != null) {
                    pagerController.setCurrentPage(position);
                }
            } else {
                // The cast relies on initMainPresenter always creating a TvReaderPresenter.
                setTextAndClickFalse(text);
            //keep position in the book no in view
                if (mainPresenter != null) {
                    ((TvReaderPresenter) mainPresenter).setSavedPageIndex(position);
                }
            }
            updatePageUi(position);
        }
    }

    @Override
    public void showPageContent(Page page) {
        // Pages are appended to the pager one at a time; this is ignored while no pager exists.
        if (pagerController != null) pagerController.addPageToAdapter(page);
    }

    //==========================
    // Listener
    //==========================

    @Override
    public void onTvPlusTextInfoClicked() {
        // Shows edit help while editing, otherwise the pager help text, which is empty when
        // messageTexts is null.
        if (isEditBook) {
            String infoEditTitle = resources.getString(R.string.info_edit);
            String infoPagerEditText = resources.getString(R.string.info_edit_explanation);
            showInfoDialog(infoEditTitle, infoPagerEditText);
        } else {
            String pagerHelpText = messageTexts != null ? messageTexts.pagerHelpText() : "";
            showInfoDialog(R.string.info_tv_plus, pagerHelpText);
        }
    }

    public void onHelpRequested() {
        clearToolbarState();
        if (mainPresenter != null) {
            mainPresenter.showHelp();
        }
    }

    /**
     * Shows the file title, then asks the presenter for help, the same as onHelpRequested.
     */
    public void onTitleClick() {
        clearToolbarState();
        showTitle(getFileTitle());
        if (mainPresenter != null) {
            mainPresenter.showHelp();
        }
    }

    @Override
    public void onPreferencesClicked() {
        openPreferences();
    }

    public void onOpenFileDialog() {
        clearToolbarState();
        if (mainPresenter != null) {
            ((TvReaderPresenter) mainPresenter).openFileDialog();
        }
    }

    public void onShowOptions() {
        clearToolbarState();
        if (mainPresenter != null) {
            mainPresenter.showOptions();
        }
    }

    @Override
    public void onMegaphoneClick() {
        if (panelController != null) panelController.playOrPause();
    }

    /**
     * Does nothing unless mPrefAutoSave is set.
     */
    public void onStopTts() {
        if (mPrefAutoSave) {
            clearToolbarState();
            if (panelController != null) panelController.stopTtsAndNotify();
        }
    }

    private void onEditExit() {
    }

    @Override
    public void saveText() {
        // Clearing the flag first sends getText and showPage back to reading behaviour before the
        // UI is rebuilt. After that, the presenter stops playback, refreshes the file name and
        // reloads the book so the views show the saved text.
        isEditBook = false;
        stopListening();
        if (toolbarController != null) {
            toolbarController.releaseResources();
        }
        setBookUi();
        showMessageResource(R.string.end_edition);
        if (isPagerOrEt) {
            showPager();
        }
        if (mainPresenter != null) {
            mainPresenter.stopBookPlayback();
            mainPresenter.updateFileName();
            mainPresenter.onBookUpdated();
        }
        onEditExit();
    }

    @Override
    public void showProgress() {
        // While a book loads, placeholder text is shown, the pager switches to its waiting state
        // and the timer is cancelled; a new timer starts only in initControllers.
        logDebug("beforeGetBookThread");
        String text = "";
        if (resources != null)  text = resources.getString(R.string.please_be_patient);
        setTextContent(text);
        if (pagerController != null) pagerController.initWithWaitBook();
        if (timer != null) timer.cancel();
    }

    /**
     * Same as showProgress, but the placeholder adds a second line with the page explanation.
     */
    @Override
    public void showMenu() {
        logDebug("beforeGetBookThread");
        String text = "";
        if (resources != null)  {
            String waitText = resources.getString(R.string.please_be_patient);
            String pageText = resources.getString(R.string.info_page_explanation);
            text = waitText + "\n" + pageText;
        }
        setTextContent(text);
        if (pagerController != null) pagerController.initWithPatientBook();
        if (timer != null) timer.cancel();
    }

    //==========================
    // Extended methods
    //==========================

    @Override
    protected void createMenuController() {
        menuController = new ToolbarMenuPresenter(activity, context, messageTexts);
    }

    public boolean isTvPlus() {
        return true;
    }

    @Override
    protected boolean supportsPartialScroll() {
        return isBarPages;
    }

    @Override
    protected boolean supportsLinesJoin() {
        // Returns true only when the preference differs from the cached flag, and updates the
        // cache. For example, with cached false and preference true, the first call returns true
        // and the next returns false.
        boolean newValue = prefs.isJuntandoLineasPdfHtmlEpub();
        if (isJoinLinesPdf != newValue) {
            isJoinLinesPdf = newValue;
            return true;
        }
        return false;
    }

    @Override
    protected boolean isFeatureEnabled() {
        return isJoinLinesPdf;
    }

    @Override
    protected void initControllers() {
        // The base controllers are set up first, then the timer, the page bar, and the pager only
        // when pager mode is on.
        super.initControllers();
        startPlaybackTimer();
        initPagesBar();
        initPagerIfNeeded();
    }

    public boolean isJoinLinesPdfHtmlEpub() {
        return isJoinLinesPdf;
    }

    @Override
    protected void enableFileMode() {
    }

    @Override
    protected void setBookUi() {
        // After the base UI is rebuilt, the timer is resynced and the pager is shown or hidden to
        // match the mode.
        super.setBookUi();
        updateTimer();
        if (isPagerOrEt) {
            showPager();
        } else {
            hidePager();
        }
    }

    @Override
    protected void setBookEditUi() {
        // The pager is not hidden here; onEditClicked does that itself after calling this.
        clearState();
        super.setBookEditUi();
        updateTimer();
    }

    /**
     * The timer's active state follows bar visibility. The flag is kept for supportsPartialScroll
     * and createOptionsMenu.
     */
    @Override
    public void setBarPagesVisible(boolean visible) {
        isBarPages = visible;
        if (timer != null) {
            timer.setActive(visible);
        }
        if (pagesBar != null) pagesBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        setMenuVisible(visible);
        super.setBarPagesVisible(visible);
    }

    @Override
    public void onJoinPdfChanged(boolean enabled) {
        // The flag is updated before the menu and the base class react, so createOptionsMenu and
        // isFeatureEnabled see the new value.
        isJoinLinesPdf = enabled;
        if (menuController != null) {
            menuController.setJoinPdfVisible(enabled);
        }
        super.onJoinPdfChanged(enabled);
    }

    @Override
    protected boolean checkNeedsFinishFromPrefs(Activity activity, Intent intent) {
        // Preferences never cause this screen to finish.
        return false;
    }

    @Override
    protected void loadPreferences() {
        super.loadPreferences();
        if (prefs != null) {
            // Without prefs, the fields keep their current values, so isBarPages stays true on a
            // first start.
            isPagerOrEt = prefs.isPagerOrEt();
            isBarPages = prefs.isBarPages();
            isJoinLinesPdf = prefs.isJuntandoLineasPdfHtmlEpub();
        }
    }

    @Override
    protected void refreshAfterPrefs() {
        super.refreshAfterPrefs();
	// The pager reapplies resources once the base class has refreshed after a preference change.
	if (pagerController != null) pagerController.applyResources();
    }

    @Override
    protected void releaseViews() {
        // The timer is nulled after release so that setPageIndex and onBookLoadedCount ignore
        // later callbacks, and the pager is released and nulled in the same pass.
        super.releaseViews();
        if (timer != null) {
            timer.release();
        }
        timer = null;
        releasePagerUi();
    }

    /**
     * In edit mode with saveInSameFile set, the page is saved at once after a message. Otherwise an
     * edited book goes to saveEditedFile and a read-only view goes to saveFileAs.
     */
    @Override
    public void onSaveChanges() {
        // The keyboard is hidden and audio stopped before any save path runs.
        AppUtils.hideKeyboard(activity);
        stopAudio();
        if (isEditBook) {
            if (saveInSameFile) {
                showMessage(resources.getString(R.string.save_in_same_file) + " "
                        + resources.getString(R.string.activated));
                onSavePage();
            } else {
                if (mFileStorage != null) {
                    mFileStorage.saveEditedFile();
                }
            }
        } else {
            if (mFileStorage != null) {
                mFileStorage.saveFileAs();
            }
        }
    }

    @Override
    protected void saveOnPauseIfNeeded() {
        //do nothing
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (toolbarController != null) {
            toolbarController.resumeSpeech();
        }
    }

    @Override
    protected void createOptionsMenu(Menu menu) {
        // The menu set depends on edit mode; the enabled state, visibility and join-PDF item then
        // follow the current flags.
        if (isEditBook) {
            prepareEditMenu(menu);
        } else {
            prepareBookMenu(menu);
        }
        setMenuEnabled(isPagerOrEt);
        setMenuVisible(isBarPages);
        if (menuController != null) menuController.setJoinPdfVisible(isJoinLinesPdf);
    }

    @Override
    protected int getLayoutResId() {
        // The scroll layout is used only when scrollPartialKey equals the SCROLL_TOTAL string; a
        // null key or null resources fall back to the normal layout.
        if (scrollPartialKey != null
                &&  resources != null
                && scrollPartialKey.equals(resources.getString(R.string.SCROLL_TOTAL))) {
            return R.layout.activity_book_scroll;
        } else {
            return R.layout.activity_book;
        }
    }

    @Override
    protected int getTitleRes() {
        return R.string.tv_plus;
    }

    @Override
    protected int getTitleResource() {
        return R.string.please_open_file;
    }

    @Override
    protected void initMainPresenter() {
        // Each call replaces any previous presenter with a new one that owns a new TtsBookPlayer
        // from createPageController.
        if (mainPresenter != null) mainPresenter = null;
        mainPresenter = new TvReaderPresenter(
                activity, appContext, resources, prefs,
                mFileStorage, createPageController(), this);
    }

    @Override
    public void applyHighlight(ForegroundColorSpan span) {
        if (isPagerOrEt) {
            if (pagerController != null) pagerController.removeColorSpan(span);
        } else {
            super.applyHighlight(span);
        }
    }

    @Override
    protected TtsBookPlayer createPageController() {
        // The player starts with an empty Book; its BookListener pairs the highlight span with
        // this activity, whose span overrides then send highlights to the pager or the text box.
        return new TtsBookPlayer(
                this.resources, this.prefs,
                this.focusAfterSpan, this.mPrefAutoSave,
                new Book(),
                new BookListener(
                        getHighlightSpan(),
                        this),
                this);
    }

    /**
     * Voice-input and keyboard hooks from the base class do nothing on this screen, and
     * isVoiceReady always reports false.
     */
    @Override
    public void setMegaphoneEnabled(boolean enabled) {
    }

    @Override
    public void setSmallKeyboardVisible(boolean visible) {
    }

    @Override
    public void setMicBottomVisible(boolean visible) {
    }

    @Override
    public void setKeyboardVisible(boolean visible) {
    }

    @Override
    public void onRecognizerReady() {
    }

    @Override
    public void onMicStopped() {
    }

    public boolean isVoiceReady() {
        return false;
    }

    @Override
    public void onRecordingEnded() {
    }

    public void onSpeechDone() {
    }

    //=====================
    // Flows
    //=====================

    @Override
    public String getText() {
        // While editing, the text box is the source; in pager mode, the current pager page is
        // used, or an empty string when no controller exists; otherwise the text box is used.
        if (isEditBook) {
            return super.getText();
        }
        if (isPagerOrEt) {
            if (pagerController != null) {
                return pagerController.getCurrentText();
            }
            return "";
        }
        return super.getText();
    }

    @Override
    public void onShareText(String SHARE_TEXT) {
        // Shared text goes to the pager's editor only when reading in pager mode; editing or text
        // mode uses the base behaviour.
        if (isEditBook || !isPagerOrEt) {
            super.onShareText(SHARE_TEXT);
        } else {
            if (pagerController != null) pagerController.setEditorText(SHARE_TEXT);
        }
    }

    @Override
    public void onCopyRequested() {
        // Shows a note that only text-box text is handled, then runs the base action.
        showMessage(resources.getString(R.string.text_only_from_text_box));
        super.onCopyRequested();
    }

    @Override
    public void onPreviousPage() {
        // Does nothing when the current text is empty; listening stops before any page move.
        boolean isEmpty = isTextEmpty(getText());
        if (isEmpty) return;
        stopListening();
        if (isEditBook) {
            AppUtils.hideKeyboard(activity);
            if (mainPresenter != null) {
                mainPresenter.goLastPage();
            }
        } else {
            if (mainPresenter != null) {
                mainPresenter.repeatPage();
            }
        }
    }

    @Override
    public void onNextPage() {
        boolean isEmpty = isTextEmpty(getText());
        if (isEmpty) return;
        stopListening();
        if (isEditBook) {
            AppUtils.hideKeyboard(activity);
            if (mainPresenter != null) {
                mainPresenter.toggleReading();
            }
        } else {
            if (mainPresenter != null) {
                mainPresenter.nextSentence();
            }
        }
    }

    @Override
    public void onSave() {
        logInfo("onClickNavSaveText TvPlusActivity");
        showMessage(resources.getString(R.string.text_only_from_text_box));
        super.onSave();
    }

    /**
     * Whatever getText returns for the current mode is saved under the current file name.
     */
    @Override
    public void onSavePage() {
        showTitle(getFileTitle());
        String newText = getText();
        if (mainPresenter != null) {
            mainPresenter.saveTextEdited(getFileName(), newText);
        }
    }

    @Override
    public void onSaveAsTxtClicked() {
        // checkTextNotEmpty returning true stops the save.
        boolean isEmpty = checkTextNotEmpty(getText());
        if (isEmpty) return;
        if (mainPresenter != null) {
            mainPresenter.saveBookAs(getFileName());
        }
    }

    @Override
    public void onFontChanged(int position) {
        // Ignored until a book is loaded; listening and TTS playback stop before the presenter is
        // changed.
        if (mainPresenter != null && mainPresenter.isBookLoaded()) {
            stopListening();
            if (panelController != null) panelController.pausePlayerWithTts();
            mainPresenter.setRate(position);
        }
    }

    @Override
    public void onForwardNavigation() {
        // While editing, listening stops and the keyboard closes before the presenter is told the
        // book is loaded; in reading mode empty text blocks the base navigation.
        if (isEditBook) {
            stopListening();
            AppUtils.hideKeyboard(activity);
            if (mainPresenter != null) ((TvReaderPresenter) mainPresenter).onBookLoaded();
        } else {
            boolean isEmpty = isTextEmpty(getText());
            if (isEmpty) return;
            super.onForwardNavigation();
        }
    }

    @Override
    public void onSpeedIndexSelected(int position) {
        if (isEditBook) {
            AppUtils.hideKeyboard(activity);
            if (mainPresenter != null) mainPresenter.setLanguage(position);
        } else {
            boolean isEmpty = isTextEmpty(getText());
            if (isEmpty) return;
            super.onSpeedIndexSelected(position);
        }
    }

    @Override
    public void onSaveVoiceClicked() {
        boolean isEmpty = checkTextNotEmpty(getText());
        if (isEmpty) return;

        showSaveDialog();
    }

    /**
     * With no mFileStorage, the file counts as a text file. The early return skips entering edit
     * mode when the chosen check holds.
     */
    @Override
    public void onEditClicked() {
        boolean isTxtFile = mFileStorage != null
                ? mFileStorage.isTxtFile()
                : true;
        if (mainPresenter != null) {
            boolean valueCompare = isTxtFile
                    ? mainPresenter.isPendingDialog(R.string.edit)
                    : mainPresenter.isEditBlocked();
            if (valueCompare) {
                return;
            }
            // Edit mode starts only with a loaded book. In pager mode the pager is hidden and its
            // page copied into the text box, so editing works on the page that was on screen.
            if (mainPresenter.isBookLoaded()) {
                isEditBook = true;
                stopListening();
                setBookEditUi();
                mainPresenter.clearBookCache();
                showMessageResource(R.string.edit);
                if (isPagerOrEt) {
                    hidePager();
                    syncPagerText();
                }
                if (saveInSameFile) {
                    showStatus(R.string.save_in_same_file, false);
                }
            } else {
                showMessageResource(R.string.please_open_file);
            }
        }
    }

    @Override
    public void onDeleteClicked() {
        showMessage(resources.getString(R.string.text_only_from_text_box));
        super.onDeleteClicked();
    }

    @Override
    public void onCleanup() {
        showMessage(resources.getString(R.string.text_only_from_text_box));
        super.onCleanup();
    }

    @Override
    public void onPreviousNavigation() {
        if (isEditBook) {
            stopListening();
            AppUtils.hideKeyboard(activity);
            if (mainPresenter != null) mainPresenter.goPrevPage();
        } else {
            boolean isEmpty = isTextEmpty(getText());
            if (isEmpty) return;
            super.onPreviousNavigation();
        }
    }

    /**
     * Called from the seek bar with a 0-based index; empty current text blocks it. In reading mode
     * the presenter jumps to that page.
     */
    @Override
    public void onSwitchPage(int position) {
        boolean isEmpty = isTextEmpty(getText());
        if (isEmpty) return;
        if (mainPresenter != null) {
            if (isEditBook) {
                AppUtils.hideKeyboard(activity);
                mainPresenter.setTextSize(position);
            } else {
                ((TvReaderPresenter) mainPresenter).goToPage(position);
            }
        }
    }

    @Override
    public void onPausePressed() {
        if (mainPresenter != null) {
            mainPresenter.pauseSpeech();
        }
    }

    @Override
    public void onHighlight(ForegroundColorSpan colorSpan, int[] span) {
        // This and the span methods below send highlight changes to the pager in pager mode, even
        // while editing, and to the base text box otherwise.
        if (isPagerOrEt) {
            if (pagerController != null) {
                pagerController.applySpanArray(colorSpan, span);
            }
        } else {
            super.onHighlight(colorSpan, span);
        }
    }

    @Override
    public void setSpan(ForegroundColorSpan span, int start, int end) {
        if (isPagerOrEt) {
            if (pagerController != null) {
                pagerController.applySpan(span, start, end);
            }
        } else {
            super.setSpan(span, start, end);
        }
    }

    @Override
    public void clearSpan(ForegroundColorSpan span) {
        if (isPagerOrEt) {
            if (pagerController != null) {
                pagerController.addColorSpan(span);
            }
        } else {
            super.clearSpan(span);
        }
    }

    @Override
    public void applySpanHighlight(ForegroundColorSpan span, int start, int end) {
        if (isPagerOrEt) {
            if (pagerController != null) {
                pagerController.applyStyleSpan(span, start, end);
            }
        } else {
            super.applySpanHighlight(span, start, end);
        }
    }

    @Override
    public void showProgressBar() {
    }

    /**
     * Audio stops first; then the panel is shown if a text search is in progress, otherwise the
     * file list opens.
     */
    public void onStopAudioOrList() {
        stopAudio();
        if (isTextSearching()) {
            onPanelShow();
        } else {
            onListFiles();
        }
    }

    @Override
    public void onBackPressedNew() {
        logInfo("doHandleBackPressedNew -TVPlusActivity");
        handleBack();
    }

    /**
     * The keyboard is hidden and audio stopped on every back press; then editing, text search and
     * plain reading each take their own exit path.
     */
    private void handleBack() {
        logInfo("onBackPressedTVPlusActivity");
        AppUtils.hideKeyboard(activity);
        stopAudio();
        if (isEditBook) {
            onBackWithEditor();
        } else {
            if (isTextSearching()) {
                onPanelResume();
            } else {
                onCloseEditor();
            }
        }
    }

    private void onBackWithEditor() {
        // A missing presenter counts as clicked, which leaves the screen; otherwise saveText ends
        // the edit and the screen stays open.
        boolean isClicked = mainPresenter == null || mainPresenter.isClicked();
        if (isClicked) {
            if (toolbarController != null) toolbarController.closeSession();
            exitToMain();
        } else {
            saveText();
        }
    }

    @Override
    protected boolean checkLoadedFromIntent(Activity activity, Intent intent) {
         // Never reports the screen as loaded from the intent.
         return false;
    }
}
