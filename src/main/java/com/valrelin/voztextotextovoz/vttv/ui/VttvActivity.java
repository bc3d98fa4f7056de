/*
 * Runs the reader/editor screen for the text-to-speech app. It wires three presenters to the
 * controllers and fields inherited from ReaderBaseActivity: a ReaderPresenter (mainPresenter) for
 * books, files, saving and speech, an IntentPresenter (voicePresenter) for incoming intents, and a
 * SharePresenter (secondaryPresenter) for sharing, printing and URLs. User actions are forwarded
 * to them, and they call back through the view interfaces this class implements. The three finish
 * flags are written only by the check* overrides and are read by needsFinishOnCreate just after
 * super.onCreate returns. Almost every forwarding method null-checks its presenter or controller,
 * so calls made after releaseViews do nothing.
 */
package com.valrelin.voztextotextovoz.vttv.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;

import app.reader2.ReaderBaseActivity;
import book.Book;
import book.Page;
import com.valrelin.voztextotextovoz.R;
import app.intent.MainScreenIntents;
import launch.IntentChecker;
import app.presenter.IntentPresenter;
import app.presenter.SharePresenter;
import app.reader.ReaderPresenter;
import reader.ReaderPresenterImpl;
import app.ui2.ResultListDialog;
import startup.StartupHelper;
import app.storage2.FileUtils;
import app.dialog2.UpdateFragment;
import app.ui3.AppUtils;
import app.ui3.DialogWindowUtils;
import app.ui3.IntentUtils;
import app.ui3.NetworkUtils;

import java.io.File;

public class VttvActivity extends ReaderBaseActivity
        implements ReaderPresenter.ReaderView, IntentPresenter.ViewCallback,
        ResultListDialog.ResultListener,
        UpdateFragment.UpdateListener, SharePresenter.ViewCallback {

    /**
     * Written only by checkLoadedFromIntent, checkNeedsFinishFromPrefs and
     * checkNeedsFinishFromIntent. needsFinishOnCreate tests them in the order kill intent, prefs
     * redirect, loaded from intent, so the first one set decides how the activity ends.
     */
    private boolean loadedFromIntent, needsFinishFromIntent, needsFinishFromPrefs;

    /**
     * Package-private so other classes in this package can reach it; replaced by initMainPresenter
     * and set to null in releaseViews.
     */
    ReaderPresenter mainPresenter;
    /**
     * Replaced by initVoicePresenter and set to null in releaseViews after its onDestroy runs.
     */
    IntentPresenter voicePresenter;
    private SharePresenter secondaryPresenter;

    /**
     * Opens the screen through IntentUtils.startActivityNewTask, with no extras attached.
     */
    public static void startFromActivity(Activity srcActivity) {
        IntentUtils.startActivityNewTask(srcActivity, VttvActivity.class);
    }

    /**
     * Used by onNewFile to open a fresh instance before the current one finishes.
     */
    public static void restartActivity(Activity srcActivity) {
        IntentUtils.startPrefsActivity(srcActivity, VttvActivity.class);
    }

    public static void openAbsolutePath(Activity srcActivity, String path) {

        final Intent intent = new Intent(srcActivity, VttvActivity.class);
        // CLEAR_TOP makes an existing instance of this activity in the task receive the intent,
        // and the activities above it are cleared instead of being stacked; NEW_TASK lets a
        // non-activity context start it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The selected path travels only as this string extra; this class never reads the key
        // itself.
        intent.putExtra("PARAM_ABSOLUTE_PATH_SELECTED", path);

        IntentUtils.sendIntent(srcActivity, intent);

    }

    // Returns true when onCreate must stop here because the activity is finishing
    private boolean needsFinishOnCreate() {
        // A kill parameter ends the activity without onExitMain, so the reader presenter's tasks
        // are not destroyed on this path.
        if (needsFinishFromIntent) {
            finish();
            return true;
        }
        // The redirect is started only after onExitMain has run super.onExitMain and destroyTasks,
        // so the new screen starts without this instance's tasks running.
        if (needsFinishFromPrefs) {
            onExitMain();
            MainScreenIntents.startTvPlusRedirect(activity, launchIntent);
            finish();
            return true;
        }
        // Loaded from an intent: tasks are torn down and the activity finishes without starting
        // anything else.
        if (loadedFromIntent) {
            onExitMain();
            finish();
            return true;
        }
        return false;
    }

    private void registerBackCallback() {
        // Passing true enables the callback at once; being tied to this activity's lifecycle, it
        // is removed automatically when the activity is destroyed.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                onBackPressedNew();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);
    }

    /**
     * Keyboard and audio are stopped on every back press. An open text search is closed first, so
     * only a back press without a search leaves the editor through onCloseEditor, which also
     * cancels the intent presenter's loading.
     */
    private void handleBackPress() {
         logDebug("onBackPressedVttvActivity");
        AppUtils.hideKeyboard(activity);
        stopAudio();
        if (isTextSearching()) {
            onPanelClose();
        }else {
            onCloseEditor();
        }
    }

    private void pausePresenter(){
        // Calls the intent presenter's onResume; this is the step taken both when no update dialog
        // is needed and when the update dialog is cancelled.
        if (voicePresenter != null) voicePresenter.onResume();
    }

    void stopAndRefresh() {
        // checkAndMarkVersionUpdate is evaluated first on every call that has prefs, and
        // isAlertUpdateVersion only when it returns true. The update dialog appears only when both
        // are true; in every other case, null prefs included, the intent presenter is resumed
        // instead.
        if (prefs != null && prefs.checkAndMarkVersionUpdate() && prefs.isAlertUpdateVersion()) {
            showDialog();
        } else {
            pausePresenter();
        }
    }

    private void saveTextOnPause() {
        logInfo("saveTextOnPauseNoTaskPresenter");
        // Any exception from the save is logged and swallowed, so onPause still reaches
        // super.onPause.
        try {
            if (mainPresenter != null) {
                mainPresenter.onPauseSaveText(getFileName(), getText());
            }
        } catch (Exception e) {
            logError("ko saveTextOnPause" + e);
        }
    }

    void saveOnPauseIfNeeded() {
        // isPaused works as a one-shot skip: onSaveAndExit sets it before finishing, and the next
        // pause clears it instead of saving. onCleanup and onSave2 set it false so later pauses
        // can save again.
        if (isPaused) {
            isPaused = false;
        } else if (isLoading && prefs != null && prefs.isSaveOnPause()) {
            saveTextOnPause();
        }
    }

    private void initVoicePresenter() {
        if (voicePresenter != null) voicePresenter = null;
        voicePresenter = new IntentPresenter(
                activity, appContext, messageTexts, mainScreenPrefKey, this);
    }

    void initMainPresenter() {
        if (mainPresenter != null) mainPresenter = null;

        // Each call asks createPageController for a new page controller and passes this activity
        // as the ReaderView that receives the presenter's callbacks.
        mainPresenter = new ReaderPresenterImpl(
                activity, appContext, resources, prefs, mFileStorage,
                createPageController(), this);
    }

    @Override
    protected void initContent() {
        // Nothing is built here; an existing reader presenter is only told to pause its book.
        if (mainPresenter != null) {
            mainPresenter.pauseBook();
        }
    }

    protected void stopReading() {
        if (mainPresenter != null) {
            mainPresenter.stopReading();
        }
    }

    void initViews() {
        setNormalUi();
    }

    @Override
    protected boolean checkLoadedFromIntent(Activity activity, Intent intent) {
        IntentChecker checker = new IntentChecker();
        // Kept in the field as well as returned, so needsFinishOnCreate can act on it later.
        loadedFromIntent = checker.checkIntent(intent, activity);
        return loadedFromIntent;
    }

    @Override
    protected boolean checkNeedsFinishFromPrefs(Activity activity, Intent intent) {
        // True makes needsFinishOnCreate start the TV-plus redirect and finish.
        needsFinishFromPrefs = MainScreenIntents.canStartBookFromIntent(activity, intent);
        return needsFinishFromPrefs;
    }

    @Override
    protected boolean checkNeedsFinishFromIntent(Activity activity, Intent intent) {
        // True makes needsFinishOnCreate finish at once.
        needsFinishFromIntent = MainScreenIntents.consumeKillParam(activity, intent);
        return needsFinishFromIntent;
    }

    @Override
    protected void createOptionsMenu(Menu menu) {
        prepareMainMenu(menu);
    }

    public void pageBack() {

    }

    public void pageNext() {

    }

    @Override
    protected void prepareOpenContent() {
        AppUtils.hideKeyboard(activity);
        stopAudio();
        if (mFileStorage != null) {
            mFileStorage.openEditor();
        }
    }

    @Override
    protected void onPrepareLayout() {
        // Only reapplies settings before the layout is prepared.
        applySettings();
    }

    @Override
    protected void onNewFile(Activity activity) {
        // Order matters: the book is refreshed, book tasks are stopped, onExitMain destroys the
        // remaining tasks, and only then is the new instance started and this one finished.
        onTextUpdated();
        onAvoidSaveOnPause();
        onExitMain();
        restartActivity(activity);
        finish();
    }

    @Override
    protected void onTextUpdated() {
        if (mainPresenter != null) mainPresenter.refreshBook();
    }

    @Override
    protected int getLayoutResId() {
        // The scroll layout is chosen only when scrollPartialKey equals the SCROLL_TOTAL string.
        // For example, a key of "X", a null key or null resources all give activity_vttv.
        if (scrollPartialKey != null && resources != null
                && scrollPartialKey.equals(resources.getString(R.string.SCROLL_TOTAL))) {
            return R.layout.activity_vttv_scroll;
        }
        return R.layout.activity_vttv;
    }

    @Override
    protected void releaseViews() {
        // Each presenter gets its own release call (releaseTasks, onDestroy, release) before its
        // field is cleared, and the fields are cleared even when they were already null.
        if (mainPresenter != null) {
            mainPresenter.releaseTasks();
        }
        mainPresenter = null;
        if (voicePresenter != null) {
            voicePresenter.onDestroy();
        }
        voicePresenter = null;
        if (secondaryPresenter != null) {
            secondaryPresenter.release();
        }
        secondaryPresenter = null;
    }

    @Override
    protected int getTitleRes() {
        // Falls back to the plain vttv string when messageTexts has not been set up.
        if (messageTexts != null) {
            return messageTexts.getVttvTitleRes();
        } else {
            return R.string.vttv;
        }
    }

    /**
     * Despite the name, this only creates the app folders under the base path. The base path is ""
     * when mFileStorage is null.
     */
    void updateTitle() {
        String basePath = "";
        if (mFileStorage != null) {
            basePath = mFileStorage.getBaseFolderPath();
        }
        FileUtils.createAppFolders(basePath);
    }

    @Override
    public void onShareText(String fileName) {
        setTextContent(fileName);
    }

    @Override
    public void onFileOpened(Intent data) {
        if (voicePresenter != null) {
            voicePresenter.handleNewIntent(data);
        }
    }

    @Override
    public void onUriCopy(Uri uriCopy, String fileCopyName, String extCopy) {
        if (mainPresenter != null) {
            mainPresenter.loadUri(uriCopy, fileCopyName, extCopy);
        }
    }

    public void onSaveToFile(String fileName, String text) {
        if (mFileStorage != null) {
            // The current saveInSameFile value is passed along unchanged; storage decides what it
            // means.
            mFileStorage.saveTextOrNew(fileName, text, saveInSameFile);
        }
    }

    public void onSpeakingEnded() {
        super.onSpeakingEnded();
    }

    @Override
    protected boolean shouldAutoStart() {
        // Auto start happens only when an intent presenter exists and reports the notification
        // flag.
        return voicePresenter != null && (voicePresenter.isFromNotificationFlag());
    }

    @Override
    public void onPlaybackStopped() {
        // When the cursor-end pref is off, a stop in playback changes nothing. When it is on, the
        // text and the book cache are cleared and a message is shown.
        if (prefs != null && prefs.isCursorEnd()) {
            clearText2();
            if (mainPresenter != null) {
                mainPresenter.clearBookCache();
            }
            showMessageResource(R.string.cursor_end_title);
        }
    }

    @Override
    public void setBookView(Book book) {
        logDebug("displayBookOnUi");
        // A null book shows an empty editor instead of failing.
        String viewText = book != null ? book.getFullText() : "";
        setTextAndClickFalse(viewText);
    }

    void setTextAndClickFalse(String text) {
        logDebug("setTextETAndClickedEtFalse");
        setTextContent(text);
        // Resets the presenter's clicked flag that markClicked sets to true, so each new text
        // starts unclicked.
        if (mainPresenter != null) {
            mainPresenter.setClicked(false);
        }
    }

    private void setSpeechText(String fileName, String bookText) {
        if (panelController != null) {
            panelController.updatePlayerText(fileName, bookText);
        }
    }

    protected void saveAndSetText(String bookText) {
        // updateTitle runs first so the app folders exist before the player receives the file name
        // and text.
        updateTitle();
        setSpeechText(getFileName(), bookText);
    }

    @Override
    public void onCleanup() {
        stopAudio();
        AppUtils.hideKeyboard(activity);

        String text = getText();
        // When checkTextNotEmpty returns true, nothing is saved, but audio has already stopped and
        // the keyboard is already hidden.
        if (checkTextNotEmpty(text)) return;

        onHideMenu();

        // Cleared so a later onPause is not skipped by a leftover flag from onSaveAndExit.
        isPaused = false;

        if (mainPresenter != null) {
            mainPresenter.saveTextAs(getFileName(), text);
        }
    }


    @Override
    protected void onShareConfirmed(String fileName) {
        // Folders are created before sharing, because the share may write under the base path.
        updateTitle();
        if (secondaryPresenter != null) {
            secondaryPresenter.shareContent(getFileName(), fileName);
        }
    }

    @Override
    public void shareLongText() {
        String text = getText();
        // Same guard, menu hiding and folder creation as the other text actions, before the full
        // editor text goes to the share presenter.
        if (checkTextNotEmpty(text)) return;
        onHideMenu();
        updateTitle();
        if (secondaryPresenter != null) secondaryPresenter.shareLongText(text);
    }

    @Override
    public void onPlayTextClick() {
        String text = getText();
        // Playing does not speak directly here; saveAndSetText hands the text to the panel's
        // player.
        if (checkTextNotEmpty(text)) return;
        onHideMenu();
        saveAndSetText(text);
    }

    @Override
    public void showPrintOption() {
        String text = getText();
        if (checkTextNotEmpty(text)) return;
        onHideMenu();

        if (secondaryPresenter != null) {
            // The file storage is passed so the share presenter can print through it; a null
            // storage is passed as is.
            secondaryPresenter.showPrintOption(mFileStorage, text);
        }
    }

    @Override
    public void onOpenAudioPath(String newPath) {
        if (mainPresenter != null) {
            // Audio paths go through openFilePath, while onOpenAbsolutePath and openSelectedPath
            // use openSelectedPath.
            mainPresenter.openFilePath(newPath);
        }
    }

    @Override
    public void onOpenAbsolutePath(String newPath) {
        if (mainPresenter != null) {
            mainPresenter.openSelectedPath(newPath);
        }
    }

    public void onLoadPath(String path) {
        if (mainPresenter != null) {
            mainPresenter.loadPath(path);
        }
    }

    @Override
    public boolean isKeyboardMenuTopRight() {
        // Null prefs count as "not top right".
        return prefs != null && prefs.isShowKeyboardMenuTopRight();
    }

    public boolean isViewLoading() {
        return viewLoading;
    }

    @Override
    public void setLoading(boolean pbLoading) {
        if (prefs != null) prefs.setJuntandoLineasPdfHtmlEpub(false);
    }

    /**
     * joinLines, the joining pref and the join menu item are kept in step.
     */
    @Override
    public void setSaving(boolean active) {
        joinLines = active;
        if (prefs != null) prefs.setJuntandoLineas(active);
        if (menuController != null) menuController.setJoinTxtVisible(joinLines);
    }

    @Override
    public boolean isSaveInSameOn() {
        return saveInSameFile;
    }

    @Override
    public void refreshView() {

    }

    @Override
    public void refreshMenu() {

    }

    @Override
    public void showProgress() {

    }

    protected void refreshUi() {

    }

    /**
     * The presenter reads the changed preferences again.
     */
    @Override
    protected void refreshAfterPrefs() {
        onShowLastFile();
    }

    @Override
    public void showHome() {

    }

    @Override
    public void showText(String text) {
        if (navigationController != null) {
            navigationController.showText(text);
        }

    }

    @Override
    public void showPage(final String text, int pageNum) {
    }

    @Override
    public void showSearchStatus(String topInfo, boolean highlighted) {
        if (navigationController != null) navigationController.showSearchStatus(topInfo, highlighted);
    }

    protected void destroyTasks() {
        if (mainPresenter != null) mainPresenter.destroyTasks();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        logInfo("onCreate (before super) VttvActivity INIT APP");
        // Installed before super.onCreate, so everything the base onCreate does happens after it.
        StartupHelper.install(this);
        super.onCreate(savedInstanceState);
        // When this returns true the activity has already called finish and the back callback is
        // skipped.
        if (needsFinishOnCreate()) {
            logInfo("onCreate (VttvActivity) needsEndHandleItAndFinish TRUE**********");
            return;
        }
        // This is reached only when the activity is staying open (super.onCreate has set the
        // content view). The back callback is never registered on an instance that is finishing.
        registerBackCallback();
        logDebug("onCreate (VttvActivity) END");
    }

    @Override
    protected void onPause() {
        // Text is saved before book playback stops and before the base pause runs.
        saveOnPauseIfNeeded();
        if (mainPresenter != null) mainPresenter.stopBookPlayback();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // The base resume runs first, then the presenter resumes its book.
        super.onResume();
        if (mainPresenter != null) mainPresenter.resumeBook();
    }

    public void markClicked() {
        if (mainPresenter != null) {
            mainPresenter.setClicked(true);
        }
    }

    @Override
    public void onShowMainScreen() {
        stopAndRefresh();
    }

    @Override
    protected void onInitialize(android.os.Bundle savedInstanceState) {
        super.onInitialize(savedInstanceState);
        logDebug("afterSetMyContentView VttvActivity -------");
        // Order matters: the share presenter, then the intent presenter, then the reader presenter
        // are built, because onCreateStart must receive the intent presenter already created. It
        // also gets the saved state and launchIntent.
        initViews();
        secondaryPresenter = new SharePresenter(
                activity, appContext, resources, messageTexts, this);
        initVoicePresenter();
        initMainPresenter();
        if (mainPresenter != null) mainPresenter.onCreateStart(voicePresenter, savedInstanceState, launchIntent);
        // Runs last, so the offline check sees presenters already in place.
        setupOptionalFeature();
    }

    private void setupOptionalFeature() {
        // The no-network handling runs only when the offline-alert pref is on.
        if (prefs != null && prefs.isAlertOffLine()) {
            NetworkUtils.handleNoNetwork(this,appContext, prefs);
        }
    }

    @Override
    protected void onResumeSession() {
        super.onResumeSession();
        if (mainPresenter != null) {
            // After the base session resume, the presenter's book file is cleared.
            mainPresenter.setBookFile(null);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The intent presenter's state is written before super.onSaveInstanceState; any exception
        // is logged so the base state is still saved.
        if (voicePresenter != null) {
            try {
                voicePresenter.onSaveState(outState);
            } catch (Exception e) {
                logError("ko " + e);
            }
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 39 with RESULT_OK goes to the intent presenter
        if (requestCode == 39 && resultCode == -1) {
            if (voicePresenter != null) {
                voicePresenter.handleNewIntent(data);
            }
        }
    }

    public void handleKeyAction() {
        // When shouldHandleKey returns true the key is left alone; otherwise an active search
        // jumps to its end and a closed search lists files.
        if (shouldHandleKey(5)) return;
        if (isTextSearching()) {
            onPanelEnd();
        } else {
            onListFiles();
        }
    }

    public void handleBackKey() {
        // Mirrors handleKeyAction: an active search goes back to its start, and without a search
        // the file content is opened.
        if (shouldHandleKey(6)) return;
        if (isTextSearching()) {
            onPanelInit();
        } else {
            onOpenFileContent();
        }
    }

    public void onBackPressedNew() {
        logDebug("doHandleBackPressedNew VttvActivity");
        handleBackPress();
    }

    @Override
    public boolean isSearchActive() {
        // Always false, whatever the search panel shows.
        return false;
    }

    @Override
    public void onListFiles() {
        onHideMenu();
        updateTitle();
        hideToolbar();
    }

    public void showToolbar() {
        if (navigationController != null) navigationController.showBars();
    }

    public void hideToolbar() {
        if (navigationController != null) navigationController.hideBars();
    }

    @Override
    public void onOpenLastFileOnCreate() {
        if (mainPresenter != null) {
            mainPresenter.checkLastFileOpened();
        }
    }

    @Override
    public void onShowLastFile() {
        if (mainPresenter != null) {
            mainPresenter.applyPrefs();
        }
    }

    @Override
    public void onSearch() {
        // Searching with text closes the toolbar session and clears the player before the
        // presenter handles the query with handleNoBook.
        String query = getText();
        if (checkTextNotEmpty(query)) return;
        if (toolbarController != null) toolbarController.closeSession();
        if (panelController != null) panelController.clearPlayer();
        if (mainPresenter != null) {
            mainPresenter.handleNoBook(query);
        }
    }


    public void onToolbarStatus(int status, String text) {
        if (toolbarController != null) toolbarController.showResourceText(status, text);
    }

    @Override
    public void onPitchChanged(int position) {
        if (panelController != null) panelController.setPlayerRate(position);
    }

    @Override
    public void onSpeechRateChanged(int position) {
        if (panelController != null) panelController.setPlayerSpeed(position);
    }

    /**
     * A finished book line moves the book on to its next line; any other speech ends as usual.
     */
    @Override
    public void onMessage(String utteranceId) {
        if (bookLineSpoken && mainPresenter != null) {
            mainPresenter.onUtteranceDone(utteranceId);
        } else {
            super.onMessage(utteranceId);
        }
    }

    /**
     * With a book ready the megaphone reads it line by line from the current line.
     */
    @Override
    public void onPlayNoCdt() {
        if (isBookReady()) restartSearch();
        else super.onPlayNoCdt();
    }

    public void restartSearch() {
        if (mainPresenter != null) {
            mainPresenter.restartSearch();
        }
    }

    public void onShowTextClick() {
        // Empty text, as judged by checkTextNotEmpty, shows nothing.
        String text = getText();
        if (checkTextNotEmpty(text)) return;
        showText2(text);
    }

    @Override
    public void onShareTextClick() {
        String textView = getText();
        if (checkTextNotEmpty(textView)) return;
        onHideMenu();
        showShareDialog(textView);
    }

    @Override
    public void onMegaphoneClick() {
        if (panelController != null) panelController.onClickPlayPauseWithMicDownPref();
    }

    public void onSearchLongClick() {
        String text = getText();
        if (checkTextNotEmpty(text)) return;

        // Unlike searchBook, this uses the checkTextNotEmpty guard rather than isTextEmpty before
        // the same searchInBook call.
        clearToolbarState();
        if (mainPresenter != null) {
            mainPresenter.searchInBook(text);
        }
    }

    public void onResetSpeedClick() {
        // The player is cleared before speed index 0 is applied through onSpeedIndexSelected,
        // which has its own text guard.
        stopListening();
        onSpeedIndexSelected(0);
    }

    protected void stopListening() {
        if (panelController != null) panelController.clearPlayer();
    }

    public void onSeekTo(int speed) {

        // Two gates come first. A panel controller that rejects play on long click stops here, but
        // a null controller passes this gate. The playOnLongClick field must also be true.
        if (panelController != null && !panelController.checkPlayOnLongClick()) return;

        if (!playOnLongClick) return;

        if (mainPresenter != null) {
            // With a loaded book, listening stops, the player pauses with TTS and the rate becomes
            // speed. Without a book, non-empty text is played as a megaphone click. A null
            // presenter does nothing.
            if (mainPresenter.isBookLoaded()) {
                stopListening();
                if (panelController != null) panelController.pausePlayerWithTts();
                mainPresenter.setRate(speed);
            } else if (!isTextEmpty(getText())) {
                this.onMegaphoneClick();
            }

        }
    }

    public void onPrevSentenceClick() {
        if (mainPresenter != null) {
            mainPresenter.prevSentence();
        }
    }

    public void onFirstPageClick() {
        // Page moves need non-empty text and stop the player first, so speech from the old page
        // does not continue after the move.
        if (checkTextNotEmpty(getText())) return;

        stopListening();
        AppUtils.hideKeyboard(activity);

        if (mainPresenter != null) mainPresenter.goFirstPage();
    }

    public void onNextPageClick() {

        if (checkTextNotEmpty(getText())) return;

        stopListening();
        AppUtils.hideKeyboard(activity);

        if (mainPresenter != null) mainPresenter.goNextPage();

    }

    public void onSpeedIndexSelected(int pos) {

        // Speed changes are ignored when checkTextNotEmpty returns true.
        if (checkTextNotEmpty(getText())) return;
        AppUtils.hideKeyboard(activity);

        if (mainPresenter != null) mainPresenter.setSpeedIndex(pos);
    }

    public void onOpenFileFromInput() {
        String query = getText();
        // An empty query returns silently, and so does a disabled or missing megaphone.
        if (isTextEmpty(query)) return;

        if (isNotListening()) return;

        clearToolbarState();
        // Shows the query as the title; otherwise this is the same as openInputPath.
        showTitle(query);
        if (mainPresenter != null) {
            mainPresenter.onPathSelected(query);
        }
    }

    public void openInputPath() {
        String query = getText();
        if (isTextEmpty(query)) return;

        if (isNotListening()) return;

        clearToolbarState();
        if (mainPresenter != null) {
            mainPresenter.onPathSelected(query);
        }
    }

    private boolean isNotListening() {
        // A missing panel controller counts as not listening, so path opening needs both a
        // controller and an enabled megaphone.
        return panelController == null || !panelController.isMegaphoneEnabled();
    }

    public void searchBook() {
        String query = getText();
        if (isTextEmpty(query)) return;
        clearToolbarState();
        if (mainPresenter != null) {
            mainPresenter.searchInBook(query);
        }
    }

    @Override
    public void onProcessUrlClick() {
        onHideMenu();
        if (secondaryPresenter != null) {
            secondaryPresenter.processUrl(getText());
        }
    }

    @Override
    public void onSave2() {
        logDebug("onClickNavSaveText VttvActivity");
        stopAudio();
        AppUtils.hideKeyboard(activity);
        String bookText = getText();
        if (checkTextNotEmpty(bookText)) return;
        onHideMenu();
        isPaused = false;
        if (mainPresenter != null) {
            mainPresenter.saveText(getFileName(), bookText);
        }

    }

    @Override
    public void onAddEventClick() {
        String text = getText();
        if (checkTextNotEmpty(text)) return;
        if (mainPresenter != null) {
            mainPresenter.addCalendarEvent(text);
        }
    }

    public void showLoading() {
        logDebug("startScreenOnIfPrefScreenOnWhileLoadingFile");
        // Screen-on is changed only while isLoading is false and the screen-on-while-loading pref
        // is on; hideLoading uses the same test, so the two stay paired.
        if (!isLoading && prefs != null && prefs.isScreenOnWhileLoading()) {
            startScreenOn();
        }
    }

    @Override
    public void hideLoading() {
        logDebug("stopScreenOnIfPrefScreenOnWhileLoadingFile");
        if (!isLoading && prefs != null && prefs.isScreenOnWhileLoading()) {
            stopScreenOn();
        }
    }

    @Override
    public void clearView() {
        // Resets the title to getTitleRes, which falls back to the vttv string without
        // messageTexts.
        setTitleResource(getTitleRes());
    }

    @Override
    public void restoreView() {
        super.restoreView();
    }

    @Override
    public void resetView() {
        super.resetView();
    }

    @Override
    public void resetLayout() {
        refreshLayout();
    }

    @Override
    public void clearText() {
        if (panelController != null) panelController.startPlayer();
    }

    @Override
    public void setBook(Book book) {
    }

    @Override
    public void onAvoidSaveOnPause() {
        if (mainPresenter != null) {
            // Stops the book tasks so nothing keeps running after the activity exits.
            mainPresenter.stopBookTasks();
        }
    }

    public void openSelectedPath(String selectedPath) {
        if (mainPresenter != null) {
            mainPresenter.openSelectedPath(selectedPath);
        }
    }

    public boolean isMegaphoneUsable() {
        return panelController != null && panelController.isMegaphonePlayable();
    }

    public boolean isBookReady() {
        return mainPresenter != null && mainPresenter.isBookReady();
    }

    @Override
    public void shareFile(File file, String mime) {
        if (panelController != null) panelController.processVoiceFile(file, mime);
    }

    @Override
    public void onSaveAndExit() {
        // Set before finish so the onPause that a finishing activity goes through skips
        // saveOnPauseIfNeeded, since onSaveChanges has just saved.
        isPaused = true;
        onSaveChanges();
        finish();
    }

    public void onReloadBook() {
        if (mainPresenter != null) {
            mainPresenter.reloadBook();
        }
    }

    @Override
    public void onSaveChanges() {
        if (mainPresenter != null) {
            // Saves directly with the current file name and editor text, with no background task.
            mainPresenter.saveTextNoTask(getFileName(), getText());
        }
    }

    @Override
    public void onCloseEditor() {
        logDebug("finishOrMakeIntentOtherActivity VTTVActivity");
        // Base handling runs first; pending intent loading is cancelled afterwards.
        super.onCloseEditor();

        if (voicePresenter != null) voicePresenter.cancelLoading();
    }

    @Override
    public void onNotificationAudio() {
        if (mainPresenter != null) {
            mainPresenter.onCreateIntentPathAudio();
        }
    }

    @Override
    public void openFile(File file) {
    }

    /**
     * Holds the dialog's selection between a list tap and OK. Each onConfirmed resets it to the
     * stored pref value.
     */
    private int itemIndexTextSize;

    @Override
    public void onConfirmed() {

        if (activity == null) return;
        final String[] textSizeResults = activity.getResources().getStringArray(R.array.text_size_results_pref_entries);

        // Defaults to index 0 when prefs is null; the same value is preselected in the list.
        int textSizeIndexPrefs = 0;
        if (this.prefs != null) {
            textSizeIndexPrefs = this.prefs.getTextSizeResultsIndex();
        }
        itemIndexTextSize = textSizeIndexPrefs;

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
        alertBuilder.setTitle(R.string.text_size);
        alertBuilder.setIcon(android.R.drawable.ic_menu_preferences);

        alertBuilder.setSingleChoiceItems(textSizeResults, textSizeIndexPrefs,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        logDebug("item " + item);
                        itemIndexTextSize = item;
                    }
                });

        alertBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                logDebug("which " + which);
                if (prefs != null) {
                    // Only OK writes the selection. For example, with a stored index of 2, tapping
                    // 0 then Cancel leaves the pref at 2, yet both buttons call showResults.
                    prefs.setTextSizeResults(itemIndexTextSize);
                }
                showResults();
                dialog.dismiss();
            }
        });

        alertBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showResults();
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = alertBuilder.create();
        alertDialog.show();
        // Applied after show, to the dialog that is on screen.
        DialogWindowUtils.setDialogFullWidth(alertDialog);
    }

    @Override
    public void setProgress2(int progress) {
        super.setProgress2(progress);
    }

    @Override
    public void onExitMain() {
        logDebug("beforeFinishActivity VTTVActivity");
        super.onExitMain();
        // Base exit runs before the reader presenter's tasks are destroyed; releaseResources uses
        // the opposite order.
        destroyTasks();
    }

    public void onExitForPrefs() {
        logDebug("beforeFinishActivityForPrefs VttvActivity");
        onExitMain();
    }

    @Override
    public void releaseResources() {
        destroyTasks();
        super.releaseResources();
    }

    @Override
    public void onUpdateCancelled() {
        // Cancelling the update dialog takes the same path as stopAndRefresh when no dialog is
        // needed.
        pausePresenter();
    }

    @Override
    public void showMenu() {
        openOptionsMenu();
    }

    @Override
    public void onError(int type, String message) {
        showMessage(message);
    }

    /**
     * The text is spoken to an audio file that is then shared.
     */
    @Override
    public void onShare(String filePath, String text) {
        if (mFileStorage != null) mFileStorage.shareAudio(filePath, text);
    }

    @Override
    public void onUrlChanged(String url) {
        // A changed URL is loaded by the reader presenter.
        if (mainPresenter != null) mainPresenter.loadUrl(url);
    }

    @Override
    public void onShowOfflineAlert() {
        setupOptionalFeature();
    }

    @Override
    public void onResultSelected(int index, String result) {
        // The chosen result index and text go to the toolbar controller.
        if (toolbarController != null) toolbarController.setVoiceOption(index, result);
    }

    /**
     * The editor's text is the book the search runs over.
     */
    @Override
    protected void searchText(String query) {
        if (mainPresenter != null) {
            Book book = mainPresenter.getBook();
            // A book with zero pages gets the editor text as its single page. A null book or one
            // with pages has its text replaced through setBookText instead. The query is then
            // passed as both arguments.
            if (book != null && book.getPageCount() == 0) {
                book.addPage(Page.fromText(getText()));
            } else {
                mainPresenter.setBookText(getText());
            }
            mainPresenter.handleQuerySubmitted(query, query);
        }
    }

    private void showDialog() {
        // The cast requires activity to be an AppCompatActivity; anything else throws
        // ClassCastException.
        UpdateFragment.show((androidx.appcompat.app.AppCompatActivity) this.activity);
    }

}
