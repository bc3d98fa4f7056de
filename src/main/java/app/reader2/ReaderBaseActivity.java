/*
 * An abstract base for the reader and editor screen. onInitialize builds the dialog, navigation
 * and content controllers, then the drawer, menu, editor, small keyboard, voice panel, TTS panel,
 * SAF view and voice controller, and passes this activity to each of them as their listener. Most
 * callbacks forward to one controller behind a null check, so a call made before setup or after
 * onDestroy does nothing. User actions first go through shouldHandleKey with a number code, and
 * onContentReset later replays the action with the same code. Settings are held in fields,
 * compared again when the user returns from preferences, and a storage change recreates the
 * activity.
 */
package app.reader2;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.valrelin.voztextotextovoz.R;
import com.valrelin.voztextotextovoz.gral.ui_gral.AboutActivity;
import com.valrelin.voztextotextovoz.gral.ui_gral.InfoOffLineActivity;
import com.valrelin.voztextotextovoz.gral.ui_gral.PrivacyPolicyActivity;
import com.valrelin.voztextotextovoz.gral.ui_gral.tabs.info_tabs.InfoTabsActivity;
import com.valrelin.voztextotextovoz.vttv.ui.GrabVttvActivity;
import com.valrelin.voztextotextovoz.vttv.ui.TvPlusActivity;
import com.valrelin.voztextotextovoz.vttv.ui.VttvActivity;

import app.audio.AudioController;
import app.dialog2.UpdateFragment;
import app.editor.EditorController;
import app.filebase.BaseFileActivity;
import app.intent.MainScreenIntents;
import app.keyboard.ElementsOptionsFragment;
import app.keyboard.KeyboardController;
import app.keyboard.KeyboardOrderFragment;
import app.navigation.BaseMenuPresenter;
import app.navigation.DrawerView;
import app.navigation.NavigationDrawerPresenter;
import app.navigation.ToolbarMenuView;
import app.presenter.SearchMenuPresenter;
import app.recycler.ShowElementsFragment;
import app.tts.MegaphoneTtsController;
import app.ui3.AppUtils;
import app.ui3.DialogController;
import app.ui3.FileNameUtils;
import app.voice.VoiceInputPanel;
import app.voicectl.VoiceController;
import book.Book;
import book.Page;
import reader.tts.BookListener;
import reader.tts.PageControllerImpl;
import reader.tts.TtsBookPlayer;
import saf.SafView;

import java.io.File;

/**
 * Implements the listener interfaces of the controllers it builds, so the callbacks of the dialog,
 * editor, voice, TTS, book player, keyboard, SAF, navigation, drawer, toolbar and search
 * controllers all land on this activity. Subclasses supply the content, menus and UI refresh
 * through the abstract hooks below.
 */
public abstract  class ReaderBaseActivity extends BaseFileActivity
        implements DialogController.ActionListener,
        EditorController.EditorCallback,
        VoiceController.Callback,
        VoiceInputPanel.VoiceListener,
        MegaphoneTtsController.TtsUiListener,
        TtsBookPlayer.PlayerView,
        BookListener.Listener,
        ShowElementsFragment.ElementsListener,
        ElementsOptionsFragment.Listener,
        KeyboardOrderFragment.OrderListener,
        KeyboardController.KeyboardListener,
        SafView.Listener,
        NavigationController.Callback,
        DrawerView.DrawerActionListener,
        ToolbarMenuView.ToolbarMenuListener,
        SearchMenuPresenter.SearchCallback {

    // -----------------------------
    // MENU CONTROLLER
    // -----------------------------
    protected BaseMenuPresenter menuController;

    // -----------------------------
    // TEXT CONTROLLER (EditText)
    // -----------------------------
    private EditorController textPresenter;

    // -----------------------------
    // VOICE CONTROLLER
    // -----------------------------
    private VoiceController voiceController;

    // -----------------------------
    // FILE CONTROLLER (SAF open/save)
    // -----------------------------
    private SafView safView;

    // -----------------------------
    // KEYBOARD CONTROLLER
    // -----------------------------
    private KeyboardController speechSettingsController;

    // -----------------------------
    // VOICE INPUT PANEL
    // -----------------------------
    protected VoiceInputPanel toolbarController;

    // -----------------------------
    // TTS PANEL CONTROLLER
    // -----------------------------
    protected MegaphoneTtsController panelController;

    /**
     * Main-thread handler, created in onInitialize; scheduleRecreate does nothing while it is
     * still null.
     */
    private Handler mainHandler;

    // -----------------------------
    // VARS - LOAD SETTINGS
    // -----------------------------
    protected String mainScreenPrefKey = "MAIN_SCREEN_PREF_VTTV";
    /**
     * Placeholder keys that loadPreferences replaces with the stored values; applyScrollMode and
     * collectChanges compare these fields with resource strings and with their previous values.
     */
    protected String resizePanelDefault = "RESIZE_PANEL_DEFAULT";
    protected String scrollPartialKey = "SCROLL_PARTIAL";

    /**
     * Loaded from isMuteSoundExtra, then passed to the voice panel's mic options and to the
     * content controller's change check.
     */
    private boolean speakOnLaunch;
    protected boolean focusAfterSpan;
    protected boolean playOnLongClick;
    /**
     * Starts true and is then loaded from the keyboard-menu-top-right setting. setKeyboardVisible
     * overwrites it, and every menu setup method receives it.
     */
    private boolean showPageNumbers = true;
    private boolean openKeyboardOnClick;
    /**
     * These stay at -1 unless initControllers finds a theme helper; in that case the three values
     * are taken from the theme's colours and passed to the TTS panel constructor.
     */
    protected int defaultFontSize = -1;
    protected int defaultLineSpacing = -1;
    private int defaultMargin = -1;

    // -----------------------------
    // OTHERS
    // -----------------------------
    boolean speakingActive;
    /**
     * Set while the speech in progress is a line the book player handed to speakLine.
     */
    protected boolean bookLineSpoken;
    /**
     * Both mirror stored settings. collectPreferenceChanges compares them with the current stored
     * values to decide whether the file menu needs updating.
     */
    protected boolean saveInSameFile;
    protected boolean joinLines;

    /**
     * Whether the SAF open/save view is shown. enableFileMode reads it during initControllers, and
     * it goes into every menu setup.
     */
    private boolean fileModeEnabled;
    /**
     * Set only through markChanged and read back by isTextModified for the toolbar menu.
     */
    private boolean textModified;
    protected boolean isPaused;
    /**
     * Set by openPreferences and consumed once by onRestart, so preference changes are applied
     * only when returning from the preferences screen.
     */
    private boolean isToPrefsActivity;

    // -----------------------------
    // CONTROLLERS
    // -----------------------------
    protected NavigationController navigationController;
    /**
     * Built by createContentController, whose constructor receives the dialog and navigation
     * controllers, so both must exist first.
     */
    private ContentController contentController;
    private DialogController viewStateController;
    private DrawerView audioController;
    private SearchMenuPresenter searchMenu;
    /**
     * Starts empty rather than null. onSearchCollapsedCallback sets it back to empty, and getQuery
     * returns it as is.
     */
    private String searchQuery = "";
    /**
     * Holds a name set by showFileName; a non-empty value overrides the current file's name in
     * getFileName.
     */
    private String shownFileName = "";

    // -----------------------------
    // SCREEN STATE
    // -----------------------------
    protected boolean immersiveMode;
    /**
     * Default highlight colour. getHighlightSpan also falls back to blue when there is no content
     * controller.
     */
    protected int highlightColor = Color.BLUE;
    protected int textSize;
    /**
     * True once the controllers are built; until then a pause saves nothing.
     */
    protected boolean isLoading;
    /**
     * Returned as-is by isBusy for the book player; nothing in this class sets it.
     */
    protected boolean viewLoading;
    protected int pendingAction;
    protected int pendingValue;

    /**
     * Builds the screen in a fixed order. The base initialisation comes first, then settings, the
     * scroll mode, the dialog helper, the navigator and content controller, and finally the
     * remaining controllers.
     */
    @Override
    protected void onInitialize(Bundle savedInstanceState) {
        // The base class runs first, so the prefs, resources and storage fields that the steps
        // below read are prepared by it.
        super.onInitialize(savedInstanceState);
        onPrepareLayout();
        loadSettings();

        // Created before any controller so scheduleRecreate can post once the user returns from
        // preferences.
        mainHandler = new Handler(Looper.getMainLooper());

        // Resize is applied first as the default. applyScrollMode returns without changing it when
        // the setting or the resources are null.
        setAdjustResize();

        // For example, a stored scroll value equal to SCROLL_TOTAL, with a resize setting that is
        // neither RESIZE nor PANEL, ends in adjustResize.
        applyScrollMode(resizePanelDefault, scrollPartialKey);

        // DIALOG HELPER
        if (viewStateController != null) viewStateController = null;
        // Any earlier instance is dropped and a new one is built with this activity as its action
        // listener, before createContentController passes it on.
        viewStateController = new DialogController(activity, messageTexts, this);

        // CONTENT NAVIGATOR
        navigationController = new NavigationController(activity);
        // The navigator reports back through NavigationController.Callback, which this class
        // implements.
        navigationController.setCallback(this);

        // CONTENT CONTROLLER
        createContentController();

        // ALWAYS AT THE END
        initControllers();
        // Set only after every controller exists.
        isLoading = true;
    }

    /**
     * Picks the soft-input mode from the two settings. RESIZE gives resize and PANEL gives pan;
     * otherwise a scroll value equal to SCROLL_TOTAL gives resize, and anything else, including a
     * null scroll value, gives pan.
     */
    private void applyScrollMode(String resizePanelSetting, String scrollPartialValue) {
        if (resizePanelSetting == null || resources == null) {
            return;
        }
        if (resizePanelSetting.equals(resources.getString(R.string.RESIZE))) {
            setAdjustResize();
            return;
        }
        if (resizePanelSetting.equals(resources.getString(R.string.PANEL))) {
            setAdjustPan();
            return;
        }
        if (scrollPartialValue != null && scrollPartialValue.equals(resources.getString(R.string.SCROLL_TOTAL))) {
            setAdjustResize();
            return;
        }
        setAdjustPan();
    }

    /**
     * Subclass hook that fills the screen again; onContentReset calls it after the text and
     * current file are cleared.
     */
    protected abstract void initContent();

    /**
     * Optional hook, run right after the base initialisation and before loadSettings.
     */
    protected void onPrepareLayout() {
    }

    /**
     * Called in onDestroy after the voice and TTS panels are released and before the other
     * controllers are torn down.
     */
    protected abstract void releaseViews();

    /**
     * Runs before onHideMenu in onOpenFileContent, so the subclass can prepare while voice and
     * playback are still active.
     */
    protected abstract void prepareOpenContent();

    /**
     * Asked in onStart; true resumes the voice panel and the TTS player.
     */
    protected abstract boolean shouldAutoStart();

    /**
     * Called from onCreateOptionsMenu before the search presenter attaches to the same menu.
     */
    protected abstract void createOptionsMenu(Menu menu);

    @SuppressLint("ObsoleteSdkInt")
    private void recreateActivity() {
        // Rebuilds the activity. Used by scheduleRecreate after a storage change and by
        // reloadContent.
        recreate();
    }

    private boolean isMainScreenPending() {
        // False when there is no content controller. When true, applyPrefsChanges skips all
        // processing on return from preferences.
        return contentController != null && contentController.hasPendingMainScreen(mainScreenPrefKey);
    }

    /**
     * Defers the recreate with a 3 ms delay through the main handler, so the current lifecycle
     * callback can finish first.
     */
    private void scheduleRecreate() {
        if (mainHandler != null) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recreateActivity();
                }
            }, 3);
        }
    }

    /**
     * Returns true when the storage mode or any content setting changed, and shows a single
     * message listing the changes. A storage change resets the file fields, points storage at the
     * new base folder and appends the title, mode and path. A null stored mode skips the storage
     * check.
     */
    private boolean checkStorageChanges() {
        if (resources == null || prefs == null) {
            return false;
        }
        boolean changed = false;
        String changesMessage = "";

        String fileStoragePref = prefs.getFileStorage();
        // The stored mode is updated first, so the next comparison uses the new value.
        if (mPrefStorageMode != null && !mPrefStorageMode.equals(fileStoragePref)) {
            changed = true;
            mPrefStorageMode = fileStoragePref;
            // Clears the base class's file fields before storage is pointed at the new base
            // folder.
            resetFileFields();

            String fileStoragePath = "";
            if (mFileStorage != null) {
                mFileStorage.setBaseFolder(mPrefStorageMode);
                fileStoragePath = mFileStorage.getBaseFolderPath();
            }
            changesMessage = "\n" + resources.getString(R.string.file_storage_title);
            changesMessage += "\n" + mPrefStorageMode + "\n" + fileStoragePath;
        }

        String contentPrefsMessage = null;
        if (contentController != null) {
            // The controller receives the current field values and returns text describing what
            // differs. Any non-empty result counts as a change.
            contentPrefsMessage = contentController.collectChanges(
                    highlightColor,
                    textSize,
                    scrollPartialKey,
                    immersiveMode,
                    resizePanelDefault,
                    mAutoSaveEnabled,
                    mPrefFlag,
                    speakOnLaunch);
        }

        if (contentPrefsMessage != null && contentPrefsMessage.length() > 0) {
            changed = true;
            changesMessage += contentPrefsMessage;
        }

        // changesMessage starts empty, so the toast appears only when a section above appended to
        // it.
        if (changesMessage != null && changesMessage.length() > 0) {
            String message = resources.getString(R.string.modifying_preference_) + changesMessage;
            showMessage(message);
        }

        return changed;
    }

    /**
     * Runs on return from preferences. A storage or content change exits and recreates the
     * activity; otherwise the lighter settings are applied in place and the editor, voice panel
     * and player are reset.
     */
    private void applyPrefsChanges() {
        boolean storageChanged;
        String textChanges = "";
        // While the content controller reports a pending main screen, nothing is compared or
        // applied.
        if (isMainScreenPending()) {
            return;
        }
        storageChanged = checkStorageChanges();
        if (storageChanged) {
            // onExitMain pauses voice and playback and clears the listeners before the delayed
            // recreate.
            onExitMain();
            scheduleRecreate();
            return;
        }

        // Updates the fields and returns the message in one step, so it must run before the editor
        // reloads its preferences below.
        textChanges = collectPreferenceChanges();

        // The editor reloads its settings and any running speech and playback are reset, so the
        // new settings take effect from a clean state.
        if (textPresenter != null) textPresenter.reloadPreferences();
        if (toolbarController != null) toolbarController.cancelSpeech();
        if (panelController != null) panelController.resetPlayerState();
        refreshAfterPrefs();
        if (textChanges != null && textChanges.length() > 0) {
            showMessage(textChanges);
        }
    }

    protected abstract void refreshAfterPrefs();

    /**
     * First step of onDestroy: resets the voice panel and cancels the player before anything is
     * released.
     */
    private void pauseControllers() {
        if (toolbarController != null) toolbarController.resetAll();
        if (panelController != null) panelController.cancelPlayer();
    }

    /**
     * Compares each setting with its field. On a difference it updates the field, appends the
     * setting's title and applies it. For example, when only play-on-long-click changed, it
     * returns modifying_preference_ followed by a newline and play_on_long_click_title. It returns
     * "" when there are no changes or no prefs.
     */
    private String collectPreferenceChanges() {
        if (resources == null || prefs == null) {
            return "";
        }
        boolean textPrefsChanged = false;
        String changesMessage = "";

        boolean focusPref = prefs.isFocusAfterSpan();
        if (focusAfterSpan != focusPref) {
            focusAfterSpan = focusPref;
            changesMessage += "\n" + resources.getString(R.string.focus_after_span_title);
        }

        boolean autoSavePref = prefs.isSpeakTtsOnChangePosition();
        // mPrefAutoSave holds the speak-on-change-position setting, which onCursorPositionChanged
        // checks before it plays the line.
        if (mPrefAutoSave != autoSavePref) {
            mPrefAutoSave = autoSavePref;
            changesMessage += "\n" + resources.getString(R.string.is_speak_tts_on_change_position_title);
            if (menuController != null) menuController.setSpeakOnChangePosition(mPrefAutoSave);
        }
        // Runs on every call, whether or not the setting above changed.
        refreshUi();

        boolean playLongClickPref = prefs.isPlayOnLongClick();
        if (playOnLongClick != playLongClickPref) {
            playOnLongClick = playLongClickPref;
            changesMessage += "\n" + resources.getString(R.string.play_on_long_click_title);
            applyPlayOnLongClick(playOnLongClick);
        }

        boolean openKeyboardClickPref = prefs.isOpenKeyboardClick();
        if (openKeyboardOnClick != openKeyboardClickPref) {
            openKeyboardOnClick = openKeyboardClickPref;
            changesMessage += "\n" + resources.getString(R.string.open_keyboard_click_title);
            applyOpenKeyboardSetting(openKeyboardOnClick);
        }

        boolean saveInSameFilePref = prefs.isSaveInSameFile();
        if (saveInSameFile != saveInSameFilePref) {
            saveInSameFile = saveInSameFilePref;
            changesMessage += "\n" + resources.getString(R.string.save_in_same_file_title);
            textPrefsChanged = true;
        }

        boolean joinLinesPref = prefs.isJuntandoLineas();
        if (joinLines != joinLinesPref) {
            joinLines = joinLinesPref;
            changesMessage += "\n" + resources.getString(R.string.juntando_lineas_title);
            textPrefsChanged = true;
        }

        // When a subclass returns true here, the pdf/html/epub join title is always appended and
        // the file menu refreshed, whether or not that setting changed.
        if (supportsLinesJoin()) {
            changesMessage += "\n" + resources.getString(R.string.juntando_lineas_pdf_html_epub_title);
            textPrefsChanged = true;
        }

        // The file menu is rebuilt once, however many of its three settings changed.
        if (textPrefsChanged) {
            if (menuController != null) {
                menuController.updateFileOptions(saveInSameFile, joinLines, isFeatureEnabled());
            }
        }

        boolean hasChanges = changesMessage != null && changesMessage.length() > 0;
        if (hasChanges) {
            return resources.getString(R.string.modifying_preference_) + changesMessage;
        }

        return "";
    }

    /**
     * The play-on-long-click value reaches the editor through its spell-check setter.
     */
    private void applyPlayOnLongClick(boolean isPlayOnLongClick) {
        if (textPresenter != null) textPresenter.setSpellCheck(isPlayOnLongClick);
    }

    /**
     * The editor's read-only state follows the argument. While open-keyboard-on-click is off, the
     * keyboard menu is stored as top-right and the save item enabled. The options menu is then
     * rebuilt. The only caller passes the field it has just set, so the field and the argument
     * agree here.
     */
    private void applyOpenKeyboardSetting(boolean openKeyboard) {
        if (textPresenter != null) textPresenter.setReadOnly(openKeyboard);
        if (!openKeyboardOnClick) {
            if (prefs != null) prefs.setShowKeyboardMenuTopRight(true);
            if(menuController != null) menuController.setSaveEnabled(true);
        }
        invalidateOptionsMenu();
    }

    // -----------------------------
    // INIT && CLEAR
    // -----------------------------
    private void clearListeners() {
        // Restarts the voice panel's speech and stops the player worker; onExitMain calls it
        // before the base exit.
        logDebug("removeAllListeners");
        if (toolbarController != null) toolbarController.restartSpeech();
        if (panelController != null) panelController.stopPlayerWorker();
    }

    /**
     * Creates the controllers that depend on the views. The drawer and menu come first, so the
     * menu's listener is bound before the editor exists. The editor is built before the title is
     * applied. The voice panel and TTS panel follow, then file mode, and the voice controller
     * comes last.
     */
    protected void initControllers() {
        // LEFT AUDIO CONTROLLER
        createAudioController();

        // MENU CONTROLLER
        createMenuController();
        bindMenuView();

        // TEXT PRESENTER
        textPresenter = new EditorController(activity, messageTexts, prefs, this);
        // A title resource of 0 is skipped, so a subclass can opt out by returning 0 from
        // getTitleResource.
        applyTitleResource(getTitleResource());

        // KEYBOARD CONTROLLER
        if (speechSettingsController != null) speechSettingsController = null;
        speechSettingsController = new KeyboardController(activity, context, resources, prefs, this );

        // VOICE PANEL (BUTTONS + INDICATOR)
        if (toolbarController != null) toolbarController = null;

        toolbarController = new VoiceInputPanel(activity, context, prefs, resources, mPermissionHelper, this);
        // The mic options come from the base flag and from speakOnLaunch, both already loaded from
        // prefs.
        toolbarController.setMicOptions(mPrefFlag, speakOnLaunch);

        // THEME COLORS
        if (themeHelper != null) {
            // Values from the theme helper replace the -1 defaults. With no theme helper, the -1
            // values reach the TTS panel unchanged.
            defaultFontSize = themeHelper.getPrimaryColor(context);
            defaultLineSpacing = themeHelper.getAccentColor(context);
            defaultMargin = themeHelper.getPrimaryDarkColor(context);
        }

        panelController = new MegaphoneTtsController(activity, context, resources, messageTexts, prefs,
                defaultFontSize, defaultLineSpacing, defaultMargin, this);
        // The panel's buttons are set up right after construction, before file mode and voice
        // exist.
        panelController.setupFabs();

        // SAF OPEN / SAVE FILE
        enableFileMode();

        // VOICE CONTROLLER
        createVoiceController();
    }

    /**
     * Binds this activity as the menu's listener; with no menu presenter nothing happens.
     */
    private void bindMenuView() {
        if (menuController != null) {
            menuController.setListener(this);
        }
    }

    /**
     * Applies the title only when the resource id is non-zero and an editor exists.
     */
    private void applyTitleResource(int titleRes) {
        if (titleRes != 0) {
            if (textPresenter != null) textPresenter.setVariables(titleRes);
        }
    }

    // -----------------------------
    // FILES CONTROLLER
    // -----------------------------
    public void setFileModeVisible(boolean visible) {
        // Updates the field, the SAF view and the stored visibility together, so they stay in
        // step.
        fileModeEnabled = visible;
        setFileModeEnabled(visible);

        if (prefs != null) {
            prefs.setSafVisibility(visible);
        }
    }

    /**
     * Called when the SAF view closes. The field and the stored visibility turn off and the save
     * menu item is hidden.
     */
    @Override
    public void onClose() {
        fileModeEnabled = false;
        if (prefs != null) {
            prefs.setSafVisibility(false);
        }
        setMenuFlag(false);
    }

    /**
     * Can only turn file mode on. When the field is false, no SafView is created here, and the
     * file actions that need one do nothing.
     */
    protected void enableFileMode() {
        if (fileModeEnabled) {
            setFileModeEnabled(true);
        }
    }

    // -----------------------------
    // VOICE CONTROLLER
    // -----------------------------
    @Override
    public void onMicStopped() {
        // When the mic stops, the TTS panel is told to take its option-three path.
        if (panelController != null) panelController.onMicDownOptionThree();
    }

    // -----------------------------
    // MENU BEHAVIOR
    // -----------------------------

    protected void resetMenu() {
        // Puts the menu presenter into edit mode; setBookUi calls this.
        if (menuController != null) {
            menuController.showEditMode();
        }
    }

    protected void hideMenu() {
        if (menuController != null) {
            // Puts the menu presenter into save mode; setBookEditUi calls this.
            menuController.showSaveMode();
        }
    }

    /**
     * Sets the menu bar's visibility; applyBarLinesVisible calls it with the seekbar-lines state.
     */
    void applyMenuState(boolean barsVisible) {
        if (menuController != null) {
            menuController.setBarVisible(barsVisible);
        }
    }

    /**
     * Default false; a subclass overrides it. The value is passed to updateFileOptions when the
     * file menu is refreshed.
     */
    protected boolean isFeatureEnabled() {
        return false;
    }

    /**
     * Default false; passed to the search and end dialogs.
     */
    protected boolean supportsPartialScroll() {
        return false;
    }

    /**
     * Default false; when overridden to true, every return from preferences reports and refreshes
     * the pdf/html/epub join option.
     */
    protected boolean supportsLinesJoin() {
        return false;
    }

    /**
     * Default false; passed to the navigator when listening starts and when moving forward.
     */
    public boolean isBookMode() {
        return false;
    }

    /**
     * speakingActive records whether the seekbar lines are shown. It is stored and mirrored on the
     * menu bar, and menus and dialogs read it later.
     */
    private void applyBarLinesVisible(boolean show) {
        speakingActive = show;
        if (prefs != null) {
            prefs.setShowSeekbarLines(show);
        }
        applyMenuState(show);
    }

    @Override
    public void setBarLinesVisible(boolean show) {
        // Unlike disableFullscreen, this also pushes the new state to the voice controller.
        applyBarLinesVisible(show);
        updateVoiceState();
    }

    /**
     * The parameter only controls the save item's visibility; the field with the same name is
     * unchanged.
     */
    void setMenuFlag(boolean saveInSameFile) {
        if (menuController != null) {
            menuController.setSaveVisible(saveInSameFile);
        }
    }

    @Override
    public void setBarPagesVisible(boolean show) {
        if (prefs != null) {
            prefs.setBarPages(show);
        }
    }

    @Override
    public void setSafOpenEnabled(boolean safOpen) {
        // Opening SAF both shows the file view and makes the save menu item visible.
        setFileModeVisible(safOpen);
        setMenuFlag(safOpen);
    }

    /**
     * Updates the field and the stored setting together, so the next preference comparison sees no
     * difference.
     */
    public void setJoinLines(boolean joinLines2) {
        this.joinLines = joinLines2;
        if (prefs != null) {
            prefs.setJuntandoLineas(joinLines2);
        }
    }

    public void setAutoFinish(boolean autoFinish) {
        // Stores the join-lines setting for pdf, html and epub files.
        if (prefs != null) prefs.setJuntandoLineasPdfHtmlEpub(autoFinish);
    }

    /**
     * Keeps the field, the stored setting and the content controller in step.
     */
    public void setSaveInSameFile(boolean saveSame) {
        saveInSameFile = saveSame;
        if (prefs != null) {
            prefs.setSaveInSameFile(saveSame);
        }
        if (contentController != null) {
            contentController.setSaveInSameFile(saveSame);
        }
    }

    /**
     * Updates the field and stored setting, refreshes the UI, then informs the content controller.
     */
    public void setSpeakTtsOnChangePosition(boolean speakOnChange) {
        mPrefAutoSave = speakOnChange;
        if (prefs != null) {
            prefs.setSpeakTtsOnChangePosition(speakOnChange);
        }
        refreshUi();
        if (contentController != null) {
            contentController.setSpeakOnChangePosition(speakOnChange);
        }
    }

    public void disableFullscreen() {
        // Hides the bars without updating the voice controller, unlike setBarLinesVisible.
        applyBarLinesVisible(false);
    }

    // -----------------------------
    // CONTROL MODE
    // -----------------------------
    private void updateControlsMode() {
        // In text mode the drawer enables back navigation; otherwise the drawer is unlocked.
        if(isTextMode()){
            startAudio();
        } else{
            stopAudioPlayback();
        }
    }

    /**
     * Default false, so setNormalUi unlocks the drawer unless a subclass reports text mode.
     */
    protected boolean isTextMode() {
        return false;
    }

    // -----------------------------
    // AUDIO CONTROLLER
    // -----------------------------
    void startAudio() {
        // Asks the drawer to enable back navigation; there is no effect before the drawer exists.
        if (audioController != null) audioController.enableBackNavigation();
    }

    void stopAudioPlayback() {
        // Asks the drawer to unlock itself; there is no effect before the drawer exists.
        if (audioController != null) audioController.unlockDrawer();
    }

    private void createAudioController() {
        // The drawer presenter wraps an AudioController built for this activity and its toolbar.
        // This activity receives the drawer's actions, and the drawer is set up immediately.
        audioController = new NavigationDrawerPresenter(activity, new AudioController(this, toolbar));
        audioController.setActionListener(this);
        audioController.setupDrawer();
    }

    private void destroyAudioController() {
        // Destroys the drawer and nulls it, so the later drawer calls do nothing.
        if (audioController != null) audioController.destroy();
        audioController = null;
    }

    // -----------------------------
    // FILE AND TEXT CONTENT
    // -----------------------------

    private void dismissPanel() {
        // Each of these helpers opens one dialog through the dialog controller. The callers choose
        // them while a text search is active, in place of the normal action.
        if (viewStateController != null) viewStateController.showNewFileDialog();
    }

    private void hideTextPanel() {
        if (viewStateController != null) viewStateController.showOpenFileOnlyDialog();
    }

    private void resumePanel() {
        if (viewStateController != null) viewStateController.showRecorderDialog();
    }

    private void showPanel() {
        if (viewStateController != null) viewStateController.showPreferencesDialog();
    }

    private void showSeekbarLinesDialog() {
        // The dialog receives the current seekbar-lines state.
        if (viewStateController != null) viewStateController.showSearchDialog(speakingActive);
    }

    // -----------------------------
    // TITLE AND TEXT EDITOR
    // -----------------------------
    public void setTitleText(String title) {
        // Sets the editor's last text. Despite the title name it uses the same call as
        // setTextContent.
        if (textPresenter != null) textPresenter.setLastText(title);
    }

    @Override
    public String getText() {
        logDebug("getTextInView");
        // Returns "" when there is no editor, so isTextEmpty treats that case as empty text.
        return textPresenter != null ? textPresenter.getText() : "";
    }

    protected void clearText2() {
        if (textPresenter != null) textPresenter.clearText();
    }

    protected void setTextContent(String textInc) {
        if (textPresenter != null) textPresenter.setLastText(textInc);
    }

    protected void showText2(String textInc) {
        if (textPresenter != null) textPresenter.insertTextAtCursor(textInc);
    }

    protected boolean isTextEmpty(String textInc) {
        // Only null or zero-length counts as empty; text made of spaces does not.
        return textInc == null || textInc.length() == 0;
    }

    /**
     * Returns true after showing the empty-text toast, so callers such as onSave stop on true.
     */
    protected boolean checkTextNotEmpty(String textInc) {
        if (isTextEmpty(textInc)) {
            showMessageResource(R.string.text_box_is_empty);
            return true;
        }
        return false;
    }

    @Override
    public void setInsertButtonVisible(boolean visible) {
        // These visibility callbacks each forward the flag to the editor setter called on their
        // line. The setter names differ from the callback names, so the mapping is fixed by these
        // calls.
        if (textPresenter != null) textPresenter.setPasteEnabled(visible);
    }

    @Override
    public void setUndoVisible(boolean visible) {
        if (textPresenter != null) textPresenter.setUndoAvailable(visible);
    }

    @Override
    public void setRedoVisible(boolean visible) {
        if (textPresenter != null) textPresenter.setRedoAvailable(visible);
    }

    @Override
    public void setCopyVisible(boolean visible) {
        if (textPresenter != null) textPresenter.setCopyEnabled(visible);
    }

    @Override
    public void setPasteVisible(boolean visible) {
        if (textPresenter != null) textPresenter.setCutEnabled(visible);
    }

    @Override
    public void setDeleteAllVisible(boolean visible) {
        if (textPresenter != null) textPresenter.setSelectEnabled(visible);
    }

    @Override
    public void setDeleteWordVisible(boolean visible) {
        if (textPresenter != null) textPresenter.setBoldEnabled(visible);
    }

    @Override
    public void setCursorEndVisible(boolean visible) {
        if (textPresenter != null) textPresenter.setItalicEnabled(visible);
    }

    @Override
    public void setCursorLeftVisible(boolean visible) {
        if (textPresenter != null) textPresenter.setSearchEnabled(visible);
    }

    @Override
    public void setNewLineVisible(boolean visible) {
        if (textPresenter != null) textPresenter.setRedoEnabled(visible);
    }

    @Override
    public void onSelectRange(int start, int end) {
        // Selects start to end in the editor; moveCursorTo passes the same value twice to place
        // the cursor.
        if (textPresenter != null) textPresenter.setSelection(start, end);
    }

    @Override
    public void onScrollToLine(int line) {
        // Scrolls the editor to the line; the book player's last-file callback also routes here.
        if (textPresenter != null) textPresenter.scrollToLine(line);
    }

    @Override
    public Editable getEditable() {
        // Null when there is no editor; getInputText hands the same value to the small keyboard.
        return textPresenter != null ? textPresenter.getEditable() : null;
    }

    public void onTrimHistory() {
        // Trims the editor's history; onTextResult and onReleaseAudio also call the trim.
        if (textPresenter != null) textPresenter.trimHistory();
    }

    @Override
    public void hideBar() {
        // Shows the alternative search dialog, telling it whether this screen supports partial
        // scroll.
        if (viewStateController != null) {
            viewStateController.showSearchDialogAlt(supportsPartialScroll());
        }
    }

    public void onLinesOptions() {
        if (viewStateController != null) {
            // Shows the alternative end dialog with the current seekbar-lines state.
            viewStateController.showEndDialogAlt(speakingActive);
        }
    }

    public void onSeekbarLinesOptions() {
        showSeekbarLinesDialog();
    }

    @Override
    public EditText getEditTextView() {
        // Null when there is no editor; onSelectAllClicked checks for that.
        return textPresenter != null ? textPresenter.getEditText() : null;
    }

    @Override
    public void setMegaphoneEnabled(boolean visible) {
        // Shows or hides the megaphone on the TTS panel.
        if (panelController != null) panelController.setMegaphoneVisible(visible);
    }

    /**
     * The SafView is created lazily, only when file mode is turned on. Hiding it keeps the
     * instance, so later calls reuse it, and hiding before one exists does nothing.
     */
    private void setFileModeEnabled(boolean active) {
        if (active && safView == null) {
            safView = new SafView(activity, messageTexts, this);
        }
        if (safView != null) safView.setSafVisible(active);
    }

    private void destroyFileController() {
        // Releases the SAF view and nulls it, so the later file actions do nothing.
        if (safView != null) safView.release();
        safView = null;
    }

    @Override
    public void updateMicDownFab(FloatingActionButton micDownFabOption) {
        // The four mic-button callbacks let the voice panel apply its active, idle, muted or
        // listening tint to the button passed in.
        if (toolbarController != null) toolbarController.applyActiveTint(micDownFabOption);
    }

    @Override
    public void setMicDownFab(FloatingActionButton micDownFabOption) {
        if (toolbarController != null) toolbarController.applyIdleTint(micDownFabOption);
    }

    @Override
    public void setMicVisible(boolean visible) {
        // Sets whether the voice panel's results are enabled.
        if (toolbarController != null) toolbarController.setResultsEnabled(visible);
    }

    /**
     * The layout's visibility follows the stored show-keyboard-and-mic-top setting, not the
     * argument. The argument only controls the small keyboard.
     */
    @Override
    public void setSymbolsKeyboardVisible(boolean visible) {
        if (toolbarController != null) {
            toolbarController.setLayoutVisible(prefs != null && prefs.isShowKeyboardAndMicTop());
        }
        if (speechSettingsController != null) speechSettingsController.setContainerVisible(visible);
    }

    @Override
    public void onMicClick() {
        // A mic click pauses the voice panel's speech.
        if (toolbarController != null) toolbarController.pauseSpeech();
    }

    @Override
    public void setContinuousListening(boolean continuous) {
        // Passes continuous listening on to the voice panel.
        if (toolbarController != null) toolbarController.setContinuous(continuous);
    }

    /**
     * While open-keyboard-on-click is off, the argument is ignored and only the keyboard layout is
     * refreshed. Otherwise the value is kept in showPageNumbers, stored as keyboard-menu-top-right
     * and used to enable the save item.
     */
    @Override
    public void setKeyboardVisible(boolean showKeyboard) {
        if (!openKeyboardOnClick) {
            refreshKeyboardLayout();
            return;
        }
        showPageNumbers = showKeyboard;
        if (prefs != null) prefs.setShowKeyboardMenuTopRight(showPageNumbers);
        if (menuController != null) menuController.setSaveEnabled(showKeyboard);
    }

    @Override
    public boolean isMicTopShown() {
        // True when no voice panel exists; otherwise the panel's mic visibility is returned.
        return toolbarController == null || toolbarController.isMicVisible();
    }

    @Override
    public void hideMicDownFabOption(FloatingActionButton micDownFabOption) {
        if (toolbarController != null) toolbarController.applyMutedTint(micDownFabOption);
    }

    @Override
    public void showMicDownFabOption(FloatingActionButton micDownFabOption) {
        if (toolbarController != null) toolbarController.applyListeningTint(micDownFabOption);
    }

    @Override
    public void appendFallback(String textInc) {
        // Appends the text through the editor.
        if (textPresenter != null) textPresenter.appendText(textInc);
    }

    /**
     * Sends the visibility together with the current play-on-long-click setting to the content
     * controller.
     */
    protected void applyContentFlags(boolean visible) {
        if (contentController != null) {
            contentController.applyFlags(visible, playOnLongClick);
        }
    }

    @Override
    public void refreshKeyboardLayout() {
        // Refreshes the keyboard layout through the content controller.
        if (contentController != null) contentController.refreshKeyboardLayout();
    }

    protected void applyTextFlags() {
        // Sets the editor's undo/redo flags from the two current settings; resetTextView below
        // uses the fixed pair false and true instead.
        if (textPresenter != null) textPresenter.setUndoRedoFlags(playOnLongClick, openKeyboardOnClick);
    }

    protected void resetTextView() {
        if (textPresenter != null) textPresenter.setUndoRedoFlags(false, true);
    }

    protected void resetView() {
        if (viewStateController != null) {
            // Shows the next-page dialog.
            viewStateController.showNextPageDialog();
        }
    }

    protected void restoreView() {
        if (viewStateController != null) {
            // Shows the previous-page dialog.
            viewStateController.showPreviousPageDialog();
        }
    }

    protected void onPanelPage(int page) {
        if (viewStateController != null) {
            // Shows the switch-page dialog for the given page.
            viewStateController.showSwitchPageDialog(page);
        }
    }

    protected void setTextOverwrite(boolean resettingView) {
        if(textPresenter != null){
            // The flag only sets the editor container's visibility.
            textPresenter.setContainerVisible(resettingView);
        }
    }

    protected ForegroundColorSpan getHighlightSpan() {
        // The content controller builds the span from highlightColor; without one, a plain blue
        // span is returned.
        return contentController != null ? contentController.createHighlightSpan(highlightColor) : new ForegroundColorSpan(Color.BLUE);
    }

    /**
     * Builds a page controller over a new, empty Book. Its BookListener highlights with
     * getHighlightSpan and reports back to this activity. focusAfterSpan and mPrefAutoSave are
     * passed as primitive values, so a later settings change needs a new controller to take
     * effect.
     */
    protected TtsBookPlayer createPageController() {
        return new PageControllerImpl(resources, prefs, focusAfterSpan, mPrefAutoSave, new Book(),
                new BookListener(getHighlightSpan(), this), this);
    }

    protected void setMenuVisible(boolean makeSaveMenuInc) {
        if (menuController != null) {
            // Sets whether the menu's bar item is checked.
            menuController.setBarChecked(makeSaveMenuInc);
        }
    }

    protected void setMenuEnabled(boolean visible) {
        if(menuController != null){
            // Sets whether the menu's pager item is checked.
            menuController.setPagerChecked(visible);
        }
    }

    // -----------------------------
    // HIGHLIGHT
    // -----------------------------
    @Override
    public void clearSpan(ForegroundColorSpan span) {
        // The highlight callbacks from the book listener reach the editor only through these
        // forwards; without an editor they are dropped.
        if (textPresenter != null) textPresenter.setHighlightSpan(span);
    }

    @Override
    public void applyHighlight(ForegroundColorSpan span) {
        if (textPresenter != null) textPresenter.setSecondarySpan(span);
    }

    @Override
    public void setSpan(ForegroundColorSpan span, int start, int end) {
        if (textPresenter != null) textPresenter.applyForegroundSpan(span, start, end);
    }

    @Override
    public void applySpanHighlight(ForegroundColorSpan span, int start, int end) {
        if (textPresenter != null) textPresenter.applyColorSpan(span, start, end);
    }

    @Override
    public void onHighlight(ForegroundColorSpan span, int[] position) {
        // The position array is passed whole, and the editor applies the span over the ranges it
        // describes.
        if (textPresenter != null) textPresenter.applyColorSpanToRanges(span, position);
    }

    public String getBaseFolderPath() {
        // Returns "" when there is no storage; the small keyboard reads it as its absolute path.
        return mFileStorage != null ? mFileStorage.getBaseFolderPath() : "";
    }

    // -----------------------------
    // VOICE MODE
    // -----------------------------
    @Override
    public void onListeningStarted() {
        // Voice input and playback are paused first, then the navigator starts listening with the
        // current book mode.
        onHideMenu();
        if (navigationController != null) navigationController.startListening(isBookMode());
    }

    @Override
    public void onListenRequest() {
        // Code 3 matches case 3 in onContentReset, which calls onListeningStarted; an intercepted
        // listen request can therefore be replayed after a reset.
        if (shouldHandleKey(3)) {
            return;
        }
        onListeningStarted();
    }

    @Override
    protected void onAutoSave() {
        // The player queue is cleared before the base class runs its auto-save.
        if (panelController != null) panelController.clearPlayerQueue();
        super.onAutoSave();
    }

    public void onReload() {
        // Reloading recreates the activity.
        reloadContent();
    }

    protected void onSearchTextChanged() {
        if (contentController != null) {
            // The content controller receives the whole current text each time the search text
            // changes.
            contentController.onSearchTextChanged(getText());
        }
    }

    protected void setBookEditUi() {
        logDebug("setUiBookEdit");
        // The edit layout uses the edit title, enables back navigation in the drawer, puts the
        // menu in save mode, shows the voice toolbar and hides the megaphone and settings. The
        // voice controller and editor then switch to edit mode.
        setTitleResource(R.string.edit);
        startAudio();
        hideMenu();
        applyToolbarVisibility(true);
        if (panelController != null) panelController.hideMegaphoneAndSettings();
        if (voiceController != null) voiceController.onEditMode();
        if (textPresenter != null) textPresenter.refreshFromSettings();
    }

    protected void setBookUi() {
        // The reverse of setBookEditUi. The drawer is unlocked, the menu is put in edit mode, the
        // voice toolbar is hidden (which also disables the mic) and the panel takes its option-two
        // path, before the editor is reset with play-on-long-click.
        logDebug("setUiBook");
        stopAudioPlayback();
        resetMenu();
        applyToolbarVisibility(false);
        if (panelController != null) panelController.onMicDownOptionTwo();
        updateVoiceState();
        if(textPresenter != null){
            textPresenter.resetForNewText(playOnLongClick);
        }
    }

    protected void setNormalUi() {
        // Chooses the drawer mode from isTextMode, then sets the toolbar from the stored setting,
        // sets the TTS panel to normal, updates the voice state and reapplies the editor flags.
        logDebug("setUiNormal");
        updateControlsMode();
        updateVisibilityTopAddMegaphone();
        if (panelController != null) panelController.setUiNormal();
        updateVoiceState();
        if (voiceController != null) {
            voiceController.onNormalMode();
        }
        applyTextFlags();
    }

    private void updateVisibilityTopAddMegaphone() {
        // Defaults to showing the toolbar when prefs are missing.
        applyToolbarVisibility(prefs != null ? prefs.isShowKeyboardAndMicTop() : true);
    }

    protected void updateVoiceState() {
        // The voice controller mirrors the seekbar-lines state.
        if (voiceController != null) voiceController.setSeekbarLinesVisible(speakingActive);
    }

    @Override
    public void onListeningStopped() {
        // When listening stops, the editor is reset; onResume and onRecordingEnded also reach
        // this.
        if (textPresenter != null) textPresenter.resetEditor();
    }

    @Override
    public void onVoiceLevelChanged(int level) {
        // Shows the voice level through the voice controller; onRecognizerReady sends 0.
        if (voiceController != null) voiceController.showLevel(level);
    }

    @Override
    public void onVoiceProgress(int current, int total) {
        // Shows progress as current out of total through the voice controller.
        if (voiceController != null) voiceController.showProgress(current, total);
    }

    // -----------------------------
    // NAVIGATION CONTROLLER (TTS)
    // -----------------------------
    @Override
    public void onSpeakRequest() {
        // Asks the navigator to speak.
        if (navigationController != null) navigationController.speak();
    }

    @Override
    public void onSpeakEnd() {
        // Tells the navigator that speech has ended; onMessage also calls this.
        if (navigationController != null) navigationController.onSpeakEnd();
    }

    @Override
    public void onPageLoadedIndex(int index) {
        // The loading text is shown with the page index appended, for example loading_ followed by
        // 4. onBookLoadedCount later passes "" and false.
        onRecordingResult(resources.getString(R.string.loading_) + index, true);
    }

    @Override
    public void speakLine(String text2Speech, int shouldBeInShape) {
        // Set before seeking, so the flag is already true while the panel starts. onPlayNoCdt
        // clears it right after its own call, which leaves it true only for lines that came from
        // the book player.
        bookLineSpoken = true;
        if (panelController != null) panelController.seekPlayer(text2Speech, shouldBeInShape);
    }

    @Override
    public void showTitle(String msg) {
        if (contentController != null) {
            // Shows the title through the content controller.
            contentController.showTitle(msg);
        }
    }

    /**
     * Returns null when there is no mFileStorage.
     */
    @Override
    public File getRecordingFile(String myPreviousByQueueStr, String mUtterance) {
        // The storage creates the file from the queue string and the utterance.
        return mFileStorage != null ? mFileStorage.createTtsRecordingFile(myPreviousByQueueStr, mUtterance) : null;
    }

    // -----------------------------------------------------
    // FINISH
    // -----------------------------------------------------
    @Override
    public void onBookLoadedCount(int numPagesLoaded) {
        // Clears the loading text shown by onPageLoadedIndex, then reports that all pages are
        // loaded.
        onRecordingResult("", false);
        showMessageResource(R.string.all_pages_loaded);
    }

    @Override
    public void onEndOfBook() {
        // Playback pauses when the book ends.
        if (panelController != null) panelController.pausePlayback();
    }

    public void onCursorPositionChanged() {
        // Only with speak-on-change-position on: voice input is reset so it does not overlap, then
        // the current line plays.
        if (mPrefAutoSave) {
            stopListening();
            if (panelController != null) panelController.playCurrentLine();
        }
    }

    public void onStopSpeaking() {
        // Stops the player's speech; onMessage calls this when an utterance ends.
        if (panelController != null) panelController.stopPlayerSpeech();
    }

    public void onPlayPressed() {
        // Starts the player; onPlayTts runs this before speaking the text.
        if (panelController != null) panelController.startPlayer();
    }

    public void onPausePressed() {
        // Pauses playback, as onEndOfBook also does.
        if (panelController != null) panelController.pausePlayback();
    }

    /**
     * Shows the reading position as "current/total".
     */
    public void onReadingProgress(int current, int total) {
        // For example, current 3 and total 10 show "3/10".
        if (panelController != null) panelController.showStatusText(current + "/" + total);
    }

    @Override
    public void onMegaphoneClick() {
        // Each step has its own catch, so a failure while hiding the keyboard still lets
        // play/pause run, and both failures are only logged.
        try {
            AppUtils.hideKeyboard(activity);
        } catch (Exception e) {
            logError("ko " + e);
        }
        try {
            if (panelController != null) panelController.playOrPause();
        } catch (Exception e) {
            logError("ko " + e);
        }
    }

    public void setPlayerVisible(boolean visible) {
        // The panel gets the player option, and the content controller gets the same flag with
        // play-on-long-click.
        if (panelController != null) panelController.setPlayerOption(visible);
        applyContentFlags(visible);
    }

    public boolean isSpeaking() {
        // False when there is no panel.
        return panelController != null && panelController.isPlayerSpeaking();
    }

    public boolean canSpeak() {
        // True when there is no panel; otherwise the panel decides whether it is ready to speak.
        return panelController == null || panelController.isReadyToSpeak();
    }

    protected void stopListening() {
        // Resets the voice panel; onCursorPositionChanged and onSeekStart use it so playback does
        // not overlap voice input.
        if (toolbarController != null) toolbarController.resetAll();
    }

    protected void applyListeningIntentless() {
       // The panel takes its option-four path.
       if(panelController != null) panelController.onMicDownOptionFour();
    }

    @Override
    public void makeTestIfWasNotInSearchMode() {
        // Without a content controller nothing is checked; otherwise the file title is passed to
        // the search-mode check.
        if (contentController == null) return;
        contentController.checkSearchMode(getFileTitle());
    }

    protected boolean isTextSearching() {
        // False without a content controller. When true, the file and play actions open a dialog
        // instead of acting directly.
        return contentController != null && contentController.isSearching(getText());
    }

    @Override
    public void refreshNavigation() {
        // Sends a back press through the dispatcher, so the registered back callbacks, or the
        // default behaviour, handle it.
        getOnBackPressedDispatcher().onBackPressed();
    }

    // -----------------------------
    // PREFERENCES && MENU
    // -----------------------------
    @Override
    public void openPreferences() {
        // Playback is paused and the menu hidden before the navigator opens preferences. The flag
        // set afterwards lets onRestart apply the changes.
        onHideMenu();
        if (navigationController != null) navigationController.openPreferences();
        isToPrefsActivity = true;
    }

    @Override
    public void onPlayRequest() {
        // Code 1 matches case 1 in onContentReset, which calls openPreferences.
        if (shouldHandleKey(1)) {
            return;
        }
        // During a text search the preferences dialog is shown instead of the preferences screen.
        if (isTextSearching()) {
            showPanel();
        } else {
            openPreferences();
        }
    }

    @Override
    public void onContentChanged() {
        // The content controller is told the content changed.
        if (contentController != null) contentController.onContentChanged();
    }

    @Override
    public void onExit() {
        // Exiting goes through onExitMain without finishing the activity.
        onExitMain();
    }

    @Override
    public void onShowToolbars() {
        // In immersive mode toolbar show and hide requests are ignored.
        if (!immersiveMode) {
            showToolbars();
        }
    }

    @Override
    public void onHideToolbars() {
        if (!immersiveMode) {
            hideToolbars();
        }
    }

    // -----------------------------
    // FILES RELATED
    // -----------------------------
    @Override
    public void onNewFile() {
        // The keyboard is hidden before the check, so it closes even when the action is
        // intercepted. Code 8 matches case 8 in onContentReset, which calls onNewFile2.
        AppUtils.hideKeyboard(activity);
        if (shouldHandleKey(8)) {
            return;
        }
        if (isTextSearching()) {
            dismissPanel();
        } else {
            onHideMenu();
            onNewFile2();
        }
    }

    @Override
    public void onNewFile2() {
        // The SafView creates a file under a time-stamped name; nothing happens when file mode has
        // not created a SafView.
        if (safView != null) safView.createNewFile(getNewFileName());
    }

    @Override
    public void onOpenFile() {
        AppUtils.hideKeyboard(activity);
        // Code 7 matches case 7 in onContentReset, which calls onOpenFile2.
        if (shouldHandleKey(7)) {
            return;
        }
        if (isTextSearching()) {
            hideTextPanel();
        } else {
            onHideMenu();
            onOpenFile2();
        }
    }

    @Override
    public void onOpenFile2() {
        // Opens the file picker through the SafView.
        if (safView != null) safView.openFile();
    }

    @Override
    public void onReadAction() {
        // During a search the recorder dialog is shown instead of recording directly.
        if (isTextSearching()) {
            resumePanel();
        } else {
            onRecord();
        }
    }

    @Override
    public void onRecord() {
        if (navigationController != null) {
            // Recording receives the prefs object for its options.
            navigationController.record(prefs);
        }
    }

    @Override
    public void onSave() {
        // The text is read once. An empty text shows a toast and stops before the keyboard or menu
        // are touched; otherwise the save dialog gets that same text.
        String textInput = getText();
        if (checkTextNotEmpty(textInput)) {
            return;
        }
        AppUtils.hideKeyboard(activity);
        onHideMenu();
        if (safView != null) safView.showSaveDialog(textInput);
    }

    protected void stopAudio() {
        // Closes the drawer; onMenuOpened and onReleaseAudio use it.
        if (audioController != null) audioController.closeDrawer();
    }

    /**
     * Each navigation first pauses voice and playback through onHideMenu, then asks the navigator.
     */
    private void navigateBack() {
        onHideMenu();
        if (navigationController != null) navigationController.goBack();
    }

    private void navigateForward() {
        onHideMenu();
        if (navigationController != null) navigationController.goForward(isBookMode());
    }

    private void navigatePrevious() {
        onHideMenu();
        if (navigationController != null) navigationController.goPrevious();
    }

    @Override
    public void onForwardNavigation() {
        // Code 2 matches case 2 in onContentReset, which calls navigateForward.
        if (shouldHandleKey(2)) {
            return;
        }
        navigateForward();
    }

    @Override
    public void onPreviousNavigation() {
        // Previous navigation has no interception check.
        navigatePrevious();
    }

    @Override
    public int getSelectedIndex() {
        // 0 when there is no editor.
        return textPresenter != null ? textPresenter.getCursorStart() : 0;
    }

    @Override
    public int getSelectionEnd() {
        // 0 when there is no editor.
        return textPresenter != null ? textPresenter.getCursorEnd() : 0;
    }

    @Override
    public void onDelete() {
        // Hides the keyboard and pauses, then the SafView asks for delete confirmation.
        AppUtils.hideKeyboard(activity);
        onHideMenu();
        if (safView != null) safView.requestDelete();
    }

    @Override
    public void onOpenFileContent() {
        // The subclass prepares first, then playback is paused and the navigator opens the
        // content.
        prepareOpenContent();
        onHideMenu();

        if (navigationController != null) {
            navigationController.openContent();
        }
    }

    /**
     * Left empty; the opened file is handled elsewhere.
     */
    @Override
    public void onFileOpened(Intent data) {
    }

    /**
     * Clears the editor, returns the voice controller to normal mode and forgets the current file.
     * It then notifies the subclass, fills the screen again and resets the title. Finally it
     * replays the action whose number was passed, for example 7 opens the file picker. Unknown
     * numbers, including 0, only reset.
     */
    @Override
    public void onContentReset(int action) {
        if (textPresenter != null) textPresenter.clearText();
        if (voiceController != null) voiceController.onNormalMode();
        if (mFileStorage != null) {
            mFileStorage.setCurrentFile(null);
        }
        onTextUpdated();
        initContent();
        // Uses getTitleRes, which is separate from getTitleResource.
        setTitleResource(getTitleRes());
        // Runs the action that was requested before the content was reset
        switch (action) {
            // These codes are the same numbers the actions pass to shouldHandleKey, so an action
            // intercepted by the content controller returns here after the reset.
            case 1:
                openPreferences();
                break;
            case 2:
                navigateForward();
                break;
            case 3:
                onListeningStarted();
                break;
            case 4:
                navigateBack();
                break;
            case 5:
                onListFiles();
                break;
            case 6:
                onOpenFileContent();
                break;
            case 7:
                onOpenFile2();
                break;
            case 8:
                onNewFile2();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPrefsFinished() {
        logDebug("beforeFinish My ActivityNavigatorHelp UiActivity");
        // The preferences flow finishing only runs onExitMain; the activity stays open.
        onExitMain();
    }

    @Override
    public void onCloseEditor() {
        logDebug("finishOrMakeIntentOtherActivity UiActivity");
        // Unlike onPrefsFinished, this also finishes the activity.
        onExitMain();
        finish();
    }

    @Override
    public void closeActivity() {
        // Runs onExitMain and finishes the activity.
        onExitMain();
        finish();
    }

    @Override
    public void onExitMain() {
        logDebug("beforeFinishActivity UiActivity");
        // Pauses voice and playback, then restarts speech and stops the player worker, before the
        // base exit.
        onHideMenu();
        clearListeners();
        super.onExitMain();
    }

    protected int getTitleResource() {
        // Default title resource; initControllers skips it when a subclass returns 0.
        return R.string.text;
    }

    protected void onPanelInit() {
        // Each onPanel hook opens one dialog through the dialog controller and does nothing while
        // the controller is null, before onInitialize or after onDestroy.
        if (viewStateController != null) viewStateController.showOpenFileDialog();
    }

    protected void onPanelStart() {
        if (viewStateController != null) viewStateController.showOpenFileSimpleDialog();
    }

    protected void onPanelEnd() {
        if (viewStateController != null) viewStateController.showListFilesWithLinkDialog();
    }

    protected void onPanelResume() {
        if (viewStateController != null) viewStateController.showMainScreenDialog();
    }

    protected void onPanelShow() {
        if (viewStateController != null) viewStateController.showListFilesDialog();
    }

    protected void onPanelUpdate() {
        if (viewStateController != null) viewStateController.showEndDialog(supportsPartialScroll());
    }

    protected void onPanelHide() {
        if (viewStateController != null) viewStateController.showCloseDialog();
    }

    protected void onPanelClose() {
        if (viewStateController != null) viewStateController.showQuitDialog();
    }

    protected void onPanelTitle(String title) {
        if (viewStateController != null) viewStateController.showSaveTextDialog(title);
    }

    protected void onPanelReset() {
        if (viewStateController != null) viewStateController.showExitWithSaveDialog();
    }

    protected void onPanelRemove() {
        if (viewStateController != null) viewStateController.showExitDialog();
    }

    @Override
    public void onReleaseAudio() {
        // Closes the drawer, trims editor history and toggles the soft keyboard.
        stopAudio();
        if (textPresenter != null) textPresenter.trimHistory();
        AppUtils.toggleKeyboard(activity);
    }

    // -----------------------------------------------------
    // MAIN SCREEN
    // -----------------------------------------------------
    @Override
    public void onMainScreen() {
        // The editor is released first, then the activity exits and goes to the main screen chosen
        // by the stored key.
        if (textPresenter != null) textPresenter.release();
        onExitMain();
        MainScreenIntents.finishToMainScreen(activity, mainScreenPrefKey);
    }

    @Override
    public void onBackNavigation() {
        // Code 4 matches case 4 in onContentReset, which calls navigateBack.
        if (shouldHandleKey(4)) {
            return;
        }
        navigateBack();
    }

    @Override
    protected void onSetupViews() {
        // View setup here only loads the auto-save settings.
        loadAutoSaveSettings();
    }

    protected void loadSettings() {
        // Theme colours are loaded before initControllers reads them from the same helper.
        if (themeHelper != null) {
            themeHelper.loadColors(context);
        }
    }

    // -----------------------------
    // CONTENT CONTROLLER
    // -----------------------------
    private void createContentController() {
        // Also receives the root view and the prefs object used by applySettings and
        // collectChanges.
        contentController = new ContentController(activity, resources, messageTexts, prefs, viewStateController,
                rootView, navigationController);
    }

    private void destroyContentController() {
        // Releases the controller and nulls it, so shouldHandleKey and the other content calls
        // return their defaults.
        if (contentController != null) contentController.release();
        contentController = null;
    }

    /**
     * Returns true when the content controller consumed the numbered action for the current text.
     * Without a controller it is false, and the action goes ahead.
     */
    protected boolean shouldHandleKey(int keyCode) {
        return contentController != null && contentController.handleAction(keyCode, getText());
    }

    /**
     * False without a content controller.
     */
    protected boolean isPrefKeyHandled(String mainScreenPrefKey) {
        return contentController != null && contentController.isPrefKeyHandled(mainScreenPrefKey);
    }

    protected void refreshContent() {
        // Refreshes through the content controller; onLinePlayed and the small keyboard's refresh
        // route here.
        if (contentController != null) contentController.refresh();
    }

    // -----------------------------
    // VOICE CONTROLLER
    // -----------------------------
    private void createVoiceController() {
        // The voice controller reports back through VoiceController.Callback.
        voiceController = new VoiceController(activity, this);
    }

    protected void applySettings() {
        // Sends the scroll, immersive and focus settings with prefs to the content controller.
        if (contentController != null) {
            contentController.applySettings(resizePanelDefault, scrollPartialKey, immersiveMode, focusAfterSpan, prefs);
        }
    }

    @Override
    protected void onTextResult(String title) {
        // Inserts the text at the cursor, then trims the history.
        if (textPresenter != null) {
            textPresenter.insertTextAtCursor(title);
            textPresenter.trimHistory();
        }
    }

    protected void setTextPanel(String textInc) {
        if (textPresenter != null) {
            // Sets the editor's text filter.
            textPresenter.setTextFilter(textInc);
        }
    }

    /**
     * Hiding also disables the mic; showing leaves the mic state as it was.
     */
    private void applyToolbarVisibility(boolean isVisible) {
        if (toolbarController != null) {
            toolbarController.setLayoutVisible(isVisible);
        }
        if (!isVisible && toolbarController != null) {
            toolbarController.setMicEnabled(false);
        }
    }

    @Override
    public void onSpeechEnded() {
        // Builds the end message and, when save-on-finish is on and there is text, appends its
        // title and saves. It then shows the message, notifies the subclass and leaves for the
        // main screen.
        String msg = messageTexts.cdtEndText();
        if (prefs != null && prefs.isSaveOnFinishCdt() && !isTextEmpty(getText())) {
            msg += "\n" + resources.getString(R.string.save_on_finish_cdt_title);
            makeSaveFile();
        }
        showMessage(msg);

        onTextUpdated();
        onMainScreen();
    }

    protected abstract void onTextUpdated();

    protected abstract void refreshUi();

    /**
     * Shows nothing when messageTexts or prefs is null.
     */
    protected void showStopTimeMessage() {
        // The message includes the stop time from the prefs.
        if (messageTexts != null && prefs != null)
            showMessage(messageTexts.playOnInitText(prefs.getSecondsToStopMs()));
    }

    @Override
    protected void onHideMenu() {
        // Marks the screen paused, resets voice input and pauses the player. isPaused is assigned
        // only here in this class.
        logDebug("pauseAll");
        isPaused = true;
        if (toolbarController != null) toolbarController.resetAll();
        if (panelController != null) panelController.resetPlayerAndPause();
    }

    // -----------------------------
    // MENU CONTROLLER
    // -----------------------------

    protected void createMenuController() {
        // Creates the menu presenter; a subclass can override this to build its own.
        menuController = new BaseMenuPresenter(activity, context, messageTexts);
    }

    private void destroyMenuController() {
        // Destroys the menu presenter and nulls it.
        if (menuController != null) menuController.destroy();
        menuController = null;
    }

    /**
     * Each prepare method hands the current settings fields to the menu presenter, so call it
     * after those fields are loaded.
     */
    protected void prepareMainMenu(Menu menu) {
        if (menuController != null) {
            menuController.setupMainMenu(menu, openKeyboardOnClick, showPageNumbers, mPrefAutoSave, speakingActive, fileModeEnabled);
        }
    }

    protected void prepareBookMenu(Menu menu) {
        if (menuController != null) {
            menuController.setupBookMenu(menu, openKeyboardOnClick, showPageNumbers, mPrefAutoSave, speakingActive, fileModeEnabled);
        }
    }

    protected void prepareFileMenu(Menu menu, boolean canSave, boolean canOpen, boolean canCreate, boolean canDelete) {
        if (menuController != null) {
            // The file menu also gets the caller's capabilities and the join-lines and
            // save-in-same-file settings.
            menuController.setupFileMenu(menu, mPrefAutoSave, speakingActive, fileModeEnabled, canSave, canOpen, canCreate,
                    joinLines, canDelete, saveInSameFile);
        }
    }

    protected void prepareEditMenu(Menu menu) {
        if (menuController != null) {
            menuController.setupEditMenu(menu, openKeyboardOnClick, showPageNumbers, mPrefAutoSave, speakingActive, fileModeEnabled);
        }
    }

    @Override
    public abstract void onListFiles();

    /**
     * Saves the text through the presenter, as the drawer's save does.
     */
    public void makeSaveFile() {
        // Saves through onSave2, without the empty-text check that onSave makes.
        onSave2();
    }

    public boolean isRecording() {
        // Default false.
        return false;
    }

    /**
     * Empty defaults for book and drawer events that subclasses can override.
     */
    @Override
    public void onNextPage() {
    }

    @Override
    public void onPreviousPage() {
    }

    public void onPlayerReady() {
    }

    public void onPlayerStopped() {
    }

    public void onBookClosed() {
    }

    public void onDrawerOpened() {
    }

    public void onDrawerClosed() {
    }

    public void onElementsChanged() {
    }

    public void onKeyboardOrderChanged() {
    }

    public void onMenuClosed() {
    }

    public void onVisibilityChanged(boolean visible) {
    }

    @Override
    public void onSwitchPage(int pageIndex) {
    }

    @Override
    public void setPageIndex(int pageIndex) {
    }

    public void onPageCountChanged(int pageCount) {
    }

    public void onChapterChanged(int chapter) {
    }

    public void onPageProgress(int progress) {
    }

    public void onPageLoaded(Page page) {
    }

    // -----------------------------
    // SCREEN HELPERS
    // -----------------------------
    protected String getFileName() {
        // A non-empty shown name wins. Otherwise the current file's name is used, and with no file
        // the empty shown name is returned; for example, with "" and current file "a.txt", the
        // result is "a.txt".
        if (shownFileName != null && shownFileName.length() > 0) {
            return shownFileName;
        }
        File file = mFileStorage != null ? mFileStorage.getCurrentFile() : null;
        return file != null ? file.getName() : shownFileName;
    }

    /**
     * The name typed in the save-as dialog; the save that follows reads it through getFileName.
     */
    @Override
    public void showFileName(String name) {
        // Stored until another name replaces it; nothing in this class clears it.
        shownFileName = name;
    }

    protected String getFileTitle() {
        // The title is the file name.
        return getFileName();
    }

    /**
     * A time-stamped name, as the app names the files it creates.
     */
    protected String getNewFileName() {
        // The base is the text resource plus ".txt", and FileNameUtils adds the time.
        return FileNameUtils.addTimeToFileName(resources.getString(R.string.text) + ".txt");
    }

    protected void reloadContent() {
        // Reloading recreates the activity.
        recreateActivity();
    }

    /**
     * Empty hook, called in onDestroy after releaseViews.
     */
    public void releaseResources() {
    }

    public boolean isKeyboardMenuTopRight() {
        // False without prefs.
        return prefs != null && prefs.isShowKeyboardMenuTopRight();
    }

    /**
     * Ends the voice session and clears the player before a new text action.
     */
    protected void clearToolbarState() {
        // Finishes the voice session and clears the player.
        if (toolbarController != null) toolbarController.finishSpeech();
        if (panelController != null) panelController.clearPlayer();
    }

    protected void refreshLayout() {
        // Requests a new layout of the root view when one exists.
        if (rootView != null) rootView.requestLayout();
    }

    /**
     * The voice panel shows the last recognised results in a list.
     */
    public void showResults() {
        // Closes the voice panel's session.
        if (toolbarController != null) toolbarController.closeSession();
    }

    public void setProgress2(int progress) {
        // The progress is shown out of 100.
        onVoiceProgress(progress, 100);
    }

    public void onSpeakingEnded() {
    }

    // -----------------------------
    // TTS PANEL (MegaphoneTtsController.TtsUiListener)
    // -----------------------------
    @Override
    public boolean hasPendingPlayback() {
        // Pending playback means the editor has text.
        return !isTextEmpty(getText());
    }

    /**
     * Speech needs text in the editor.
     */
    @Override
    public boolean isRecordingAllowed() {
        return !isTextEmpty(getText());
    }

    @Override
    public void keepScreenOn() {
        // Keeps the screen on through the base helper.
        startScreenOn();
    }

    @Override
    public void keepScreenOff() {
        // Stops keeping the screen on.
        stopScreenOn();
    }

    @Override
    public void onMessage(String utteranceId) {
        // The utterance id is not used; the player stops and the navigator is told speech ended.
        onStopSpeaking();
        onSpeakEnd();
    }

    @Override
    public void showToast(String text) {
        // Shows the text as a message.
        showMessage(text);
    }

    @Override
    public void onPlayTts() {
        // Starts the player, then speaks the whole editor text from position 0.
        onPlayPressed();
        onPlayNoCdt();
    }

    @Override
    public void onPlayNoCdt() {
        // Speaks the whole editor text, then clears the flag that speakLine just set.
        speakLine(getText(), 0);
        bookLineSpoken = false;
    }

    @Override
    public void onPlayTtsNoCdt() {
        // The TTS aliases route to onPlayNoCdt or onPlayTts.
        onPlayNoCdt();
    }

    @Override
    public void onPlayTtsNoToast() {
        onPlayTts();
    }

    @Override
    public void onRequestPlay() {
        onPlayTts();
    }

    @Override
    public void onPlayPauseWithMicDown() {
        onPlayTts();
    }

    @Override
    public void onSeekStart() {
        // Voice input is reset when seeking starts.
        stopListening();
    }

    @Override
    public void onTtsFinished() {
        // Passes on to onSpeakingEnded, which is empty by default.
        onSpeakingEnded();
    }

    // -----------------------------
    // VOICE PANEL (VoiceInputPanel.VoiceListener)
    // -----------------------------
    @Override
    public boolean isActive() {
        // Active until the activity is finishing.
        return !isFinishing();
    }

    @Override
    public void onError(int msgId, String key) {
        // Only the message id is shown; the key is not used.
        showMessageResource(msgId);
    }

    @Override
    public void onRangeChanged(int msgId, int errorResId) {
        // The second id is shown; the first is not used.
        showMessageResource(errorResId);
    }

    @Override
    public void onProgressChanged2(int progress, int seconds) {
        // The seconds are not used.
        setProgress2(progress);
    }

    @Override
    public void showProgressBar() {
        // The bar is shown at 0 out of 100.
        onVoiceProgress(0, 100);
    }

    @Override
    public void onRecognizerReady() {
        // The level display starts at 0.
        onVoiceLevelChanged(0);
    }

    @Override
    public void onRecordingEnded() {
        // A recording end is handled like a listening stop.
        onListeningStopped();
    }

    // -----------------------------
    // BOOK PLAYER (TtsBookPlayer.PlayerView)
    // -----------------------------
    @Override
    public boolean isBusy() {
        // Reports viewLoading as busy.
        return viewLoading;
    }

    @Override
    public boolean isViewPlaying() {
        // Playing follows the panel's speaking state.
        return isSpeaking();
    }

    @Override
    public void onLastFileLoaded(int page, int line) {
        // The page number is not used; only the line is scrolled to.
        onScrollToLine(line);
    }

    @Override
    public void onLinePlayed() {
        // Each played line refreshes the content.
        refreshContent();
    }

    /**
     * The text is spoken at start only when the play-on-init setting asks for it.
     */
    @Override
    public void playLineOnInit() {
        if (prefs != null && prefs.isPlayOnInit()) onPlayTts();
    }

    @Override
    public void setLineProgress(int line, int progress) {
        // Only the progress is shown; the line is not used.
        setProgress2(progress);
    }

    @Override
    public void showPageContent(Page page) {
        // The page is passed to onPageLoaded, which is empty by default.
        onPageLoaded(page);
    }

    // -----------------------------
    // DIALOGS (DialogController.ActionListener)
    // -----------------------------
    @Override
    public void saveText() {
        // The save action runs onSave, including its empty-text check.
        onSave();
    }

    @Override
    public void onEndMessage() {
        // Closes the activity.
        closeActivity();
    }

    @Override
    public void onOptionSelected(int option) {
        // A dialog's option number is replayed through onContentReset, so it shares the action
        // codes.
        onContentReset(option);
    }

    /**
     * Public here because ReaderPresenter.ReaderView calls it.
     */
    @Override
    public void onDone() {
        super.onDone();
    }

    // -----------------------------
    // SEARCH IN TEXT (SearchMenuPresenter.SearchCallback)
    // -----------------------------
    @Override
    public String getQuery() {
        return searchQuery;
    }

    @Override
    public void onQuerySubmitted(String query) {
        // The query is stored, given to the content controller and then searched through the
        // searchText hook.
        searchQuery = query;
        if (contentController != null) contentController.setSearchText(query);
        searchText(query);
    }

    @Override
    public void onQueryTextChanged(String query) {
        // Typing only stores the query; nothing is searched until it is submitted.
        searchQuery = query;
    }

    @Override
    public void onSearchCollapsedCallback() {
        // Collapsing the search resets the local query to "" and passes null to the content
        // controller.
        searchQuery = "";
        if (contentController != null) contentController.setSearchText(null);
    }

    /**
     * The search hid the other items; the menu is built again with them.
     */
    @Override
    public void onSearchDismissed() {
        invalidateOptionsMenu();
    }

    /**
     * Finds the query in the text; each call moves on to the next match.
     */
    protected void searchText(String query) {
    }

    // -----------------------------
    // EDITOR BUTTONS (EditorController.EditorCallback)
    // -----------------------------
    @Override
    public void onInsertRequested() {
        // The insert button asks the small keyboard to open the file location.
        if (speechSettingsController != null) speechSettingsController.openFileLocation();
    }

    @Override
    public void onDeleteWordRequested() {
        // Deletes the word before the cursor through the small keyboard.
        if (speechSettingsController != null) speechSettingsController.deleteWordBackward();
    }

    @Override
    public void onKeyboardReturnRequested() {
        // Inserts a new line through the small keyboard.
        if (speechSettingsController != null) speechSettingsController.insertNewLine();
    }

    @Override
    public void onCursorLeftRequested() {
        // Moves the cursor one position left through the small keyboard.
        if (speechSettingsController != null) speechSettingsController.moveCursorLeft();
    }

    @Override
    public void onCloseRequested() {
        // The close button only marks the text as modified.
        markChanged(true);
    }

    @Override
    public void onCopyRequested() {
        // Copies the whole editor text.
        if (textPresenter != null) textPresenter.copyToClipboard(getText());
    }

    @Override
    public void onFontChanged(int messageResId) {
        // The font message is shown through the int overload below.
        showMessage(messageResId);
    }

    @Override
    public void onOkRequested() {
    }

    // -----------------------------
    // SMALL KEYBOARD (KeyboardController.KeyboardListener)
    // -----------------------------
    @Override
    public void showMessage(int messageResId) {
        // Shows a message from a resource id.
        showMessageResource(messageResId);
    }

    @Override
    public Editable getInputText() {
        // Passes the editor's Editable, which is null when there is no editor.
        return getEditable();
    }

    @Override
    public String getAbsolutePath() {
        // The storage's base folder path, or "".
        return getBaseFolderPath();
    }

    @Override
    public void refresh() {
        // Refreshes through the content controller.
        refreshContent();
    }

    @Override
    public void markChanged(boolean changed) {
        // The flag is only stored; isTextModified reads it.
        textModified = changed;
    }

    /**
     * The keyboard has already stored the setting; voice input reads it on its next result.
     */
    @Override
    public void setNewLineAfterRecord(boolean newLine) {
    }

    @Override
    public void moveCursorTo(int position) {
        // A collapsed selection places the cursor at the position.
        onSelectRange(position, position);
    }

    // -----------------------------
    // DRAWER (DrawerView.DrawerActionListener)
    // -----------------------------
    public void shareLongText() {
    }

    /**
     * Drawer actions that do nothing unless a subclass overrides them.
     */
    public void onShareTextClick() {
    }

    public void onPlayTextClick() {
    }

    public void onProcessUrlClick() {
    }

    public void onAddEventClick() {
    }

    public void showPrintOption() {
    }

    @Override
    public void onPreferencesClicked() {
        // Preferences from the drawer go through the code-1 check; the variant below opens them
        // directly.
        if (!shouldHandleKey(1)) openPreferences();
    }

    @Override
    public void onHuaweiPreferencesClicked() {
        openPreferences();
    }

    @Override
    public void onShareTextClicked() {
        // The drawer entries below forward to the hooks or screens of the same name.
        shareLongText();
    }

    @Override
    public void onOpenWebClicked() {
        onProcessUrlClick();
    }

    @Override
    public void onShareVoiceClicked() {
        onShareTextClick();
    }

    @Override
    public void onSaveVoiceClicked() {
        onPlayTextClick();
    }

    @Override
    public void onAddToCalendarClicked() {
        onAddEventClick();
    }

    @Override
    public void onPrintClicked() {
        showPrintOption();
    }

    @Override
    public void onInfoClicked() {
        // These start other screens with this activity as the starting context.
        InfoTabsActivity.startInfoTabs(activity, false);
    }

    @Override
    public void onOfflineInfoClicked() {
        InfoOffLineActivity.start(activity, false);
    }

    @Override
    public void onPrivacyPolicyClicked() {
        PrivacyPolicyActivity.launch(activity);
    }

    @Override
    public void onAboutClicked() {
        AboutActivity.start(activity);
    }

    @Override
    public void onVersionsClicked() {
        // Shows the update fragment.
        UpdateFragment.show(this);
    }

    @Override
    public void onTvPlusClicked() {
        TvPlusActivity.startFromActivity(activity);
    }

    @Override
    public void onTvPlusTextInfoClicked() {
        // Shows the info dialog with its title and text resources.
        showInfoDialog(R.string.tv_plus, R.string.info_tv_plus);
    }

    @Override
    public void onVttvRecorderClicked() {
        GrabVttvActivity.startFromActivity(activity);
    }

    @Override
    public void onRecorderClicked() {
        // Recording from the drawer runs onRecord directly, without the search check.
        onRecord();
    }

    @Override
    public void onVttvClicked() {
        VttvActivity.startFromActivity(activity);
    }

    @Override
    public void onExitClicked() {
        // Closes the activity through onExitMain and finish.
        closeActivity();
    }

    @Override
    public void onNavigationIconClicked() {
        // The navigation icon sends a back press.
        refreshNavigation();
    }

    // -----------------------------
    // TOOLBAR MENU (ToolbarMenuView.ToolbarMenuListener)
    // -----------------------------
    @Override
    public boolean isTextModified() {
        // Returns the flag set by markChanged.
        return textModified;
    }

    /**
     * Editable switches to the book edit layout; otherwise the book layout comes back.
     */
    @Override
    public void onViewModeChanged(boolean editable) {
        if (editable) {
            setBookEditUi();
        } else {
            setBookUi();
        }
    }

    @Override
    public void onSelectAllClicked() {
        // Does nothing when there is no edit text.
        EditText editText = getEditTextView();
        if (editText != null) editText.selectAll();
    }

    @Override
    public void onDeleteClicked() {
        // Deletes through onDelete.
        onDelete();
    }

    /**
     * Empty toolbar actions.
     */
    @Override
    public void onUndoClicked() {
    }

    @Override
    public void onReplaceClicked() {
    }

    @Override
    public void onSearchClicked() {
    }

    @Override
    public void onBarChanged(boolean checked) {
        // Stores the bar-pages setting.
        setBarPagesVisible(checked);
    }

    @Override
    public void onEditClicked() {
        // Switches to the book edit layout.
        onViewModeChanged(true);
    }

    @Override
    public void onEditModeChanged(boolean enabled) {
        // Switches the layout the same way as onViewModeChanged.
        onViewModeChanged(enabled);
    }

    @Override
    public void onTextChanged(String newText) {
        // Sets the editor's last text.
        setTextContent(newText);
    }

    @Override
    public void onCopyClicked() {
    }

    @Override
    public void onJoinOptionsChanged(boolean enabled) {
        // Both join callbacks set the same join-lines setting.
        setJoinLines(enabled);
    }

    @Override
    public void onJoinTxtChanged(boolean checked) {
        setJoinLines(checked);
    }

    @Override
    public void onJoinPdfChanged(boolean checked) {
        // The pdf join is stored through setAutoFinish, which holds the pdf/html/epub join
        // setting.
        setAutoFinish(checked);
    }

    @Override
    public void onJoinLinesClicked() {
    }

    @Override
    public void onPagerChanged(boolean checked) {
        // Stores whether the pager or the edit text is used.
        if (prefs != null) prefs.setPagerOrEt(checked);
    }

    @Override
    public void onSaveClicked() {
        // Saves through onSave, with its empty-text check.
        onSave();
    }

    @Override
    public void onSaveTextEditedClicked() {
        // Saves the edited text through the base class.
        onSaveChanges();
    }

    @Override
    public void onSaveAsTxtClicked() {
        // Saves through onSave2, like makeSaveFile.
        onSave2();
    }

    @Override
    public void onSaveInSameFileChanged(boolean enabled) {
        // Updates the save-in-same-file setting and tells the content controller.
        setSaveInSameFile(enabled);
    }

    @Override
    public void onSaveAsPdfClicked() {
    }

    @Override
    public String getCurrentText() {
        // The toolbar menu reads the editor text.
        return getText();
    }

    @Override
    public void onFileNameChanged(String fileName) {
        // A file name change is shown through the content controller's title.
        showTitle(fileName);
    }

    // -----------------------------
    // KEYBOARD CONTROLLER
    // -----------------------------
    @Override
    public void onNewLineAfterRecordChanged(boolean value) {
        // Sets the small keyboard's layout visibility.
        if (speechSettingsController != null) speechSettingsController.setLayoutVisible(value);
    }

    @Override
    public void onPeriodShownChanged(boolean value) {
        // Each toggle below shows or hides one key of the small keyboard.
        if (speechSettingsController != null) speechSettingsController.setPuntoVisible(value);
    }

    @Override
    public void onCommaShownChanged(boolean value) {
        if (speechSettingsController != null) speechSettingsController.setComaVisible(value);
    }

    @Override
    public void onSemicolonShownChanged(boolean value) {
        if (speechSettingsController != null) speechSettingsController.setPuntoComaVisible(value);
    }

    @Override
    public void onColonShownChanged(boolean value) {
        if (speechSettingsController != null) speechSettingsController.setDosPuntosVisible(value);
    }

    @Override
    public void onExclamationShownChanged(boolean value) {
        if (speechSettingsController != null) speechSettingsController.setExclamacionVisible(value);
    }

    @Override
    public void onQuestionShownChanged(boolean value) {
        if (speechSettingsController != null) speechSettingsController.setInterrogacionVisible(value);
    }

    @Override
    public void onNewLineShownChanged(boolean value) {
        if (speechSettingsController != null) speechSettingsController.setNewLineVisible(value);
    }

    @Override
    public void onSpaceShownChanged(boolean value) {
        if (speechSettingsController != null) speechSettingsController.setSpaceVisible(value);
    }

    @Override
    public void onBackwardDeleteShownChanged(boolean value) {
        if (speechSettingsController != null) speechSettingsController.setBackspaceVisible(value);
    }

    @Override
    public void onDeleteWordShownChanged(boolean value) {
        if (speechSettingsController != null) speechSettingsController.setDeleteWordVisible(value);
    }

    @Override
    public void onAtSignShownChanged(boolean value) {
        if (speechSettingsController != null) speechSettingsController.setArrobaVisible(value);
    }

    @Override
    public void onHyphenShownChanged(boolean value) {
        if (speechSettingsController != null) speechSettingsController.setGuionVisible(value);
    }

    @Override
    public void onDollarShownChanged(boolean value) {
        if (speechSettingsController != null) speechSettingsController.setDolarVisible(value);
    }

    @Override
    public void onPercentShownChanged(boolean value) {
        if (speechSettingsController != null) speechSettingsController.setPorcentajeVisible(value);
    }

    @Override
    public void onOpeningParenthesisShownChanged(boolean value) {
        if (speechSettingsController != null) speechSettingsController.setParentesisAbrirVisible(value);
    }

    @Override
    public void onClosingParenthesisShownChanged(boolean value) {
        if (speechSettingsController != null) speechSettingsController.setParentesisCerrarVisible(value);
    }

    @Override
    public void onOpeningExclamationShownChanged(boolean value) {
        if (speechSettingsController != null) speechSettingsController.setExclamacionInicioVisible(value);
    }

    @Override
    public void onOpeningQuestionShownChanged(boolean value) {
        if (speechSettingsController != null) speechSettingsController.setInterrogacionInicioVisible(value);
    }

    @Override
    public void onLowercaseShownChanged(boolean value) {
        if (speechSettingsController != null) speechSettingsController.setLowercaseVisible(value);
    }

    @Override
    public void onUppercaseShownChanged(boolean value) {
        if (speechSettingsController != null) speechSettingsController.setUppercaseVisible(value);
    }

    @Override
    public void onCapitalizeShownChanged(boolean value) {
        if (speechSettingsController != null) speechSettingsController.setCapitalizeVisible(value);
    }

    @Override
    public void onResultsShownChanged(boolean value) {
        if (speechSettingsController != null) speechSettingsController.setResultsVisible(value);
    }

    @Override
    public void onCursorLeftShownChanged(boolean value) {
        if (speechSettingsController != null) speechSettingsController.setCursorLeftVisible(value);
    }

    @Override
    public void onCursorRightShownChanged(boolean value) {
        if (speechSettingsController != null) speechSettingsController.setCursorRightVisible(value);
    }

    @Override
    public void onCursorUpShownChanged(boolean value) {
        if (speechSettingsController != null) speechSettingsController.setCursorUpVisible(value);
    }

    @Override
    public void onCursorDownShownChanged(boolean value) {
        if (speechSettingsController != null) speechSettingsController.setCursorDownVisible(value);
    }

    @Override
    public void onForwardDeleteShownChanged(boolean value) {
        if (speechSettingsController != null) speechSettingsController.setForwardDeleteVisible(value);
    }

    @Override
    public void onInsertShownChanged(boolean value) {
        if (speechSettingsController != null) speechSettingsController.setExpandVisible(value);
    }

    @Override
    public void refreshKeyboard() {
        // Rebuilds the small keyboard.
        if (speechSettingsController != null) speechSettingsController.rebuildKeyboard();
    }

    @Override
    public void resetKeyboardPositions() {
        // Resets the small keyboard's key order.
        if (speechSettingsController != null) speechSettingsController.resetKeyboard();
    }

    @Override
    public void showInfo(int messageResId) {
        // Info messages use the same path as showMessage.
        showMessage(messageResId);
    }

    /**
     * As in setSymbolsKeyboardVisible, the layout follows the stored setting and the argument
     * only reaches the top mic.
     */
    @Override
    public void setSmallKeyboardVisible(boolean visible) {
        if (toolbarController != null) {
            toolbarController.setLayoutVisible(prefs != null && prefs.isShowKeyboardAndMicTop());
            toolbarController.setMicEnabled(visible);
        }
    }

    @Override
    public void onSwap(String element, int position) {
        // Moves the element to the new position on the small keyboard.
        if (speechSettingsController != null) speechSettingsController.updateKey(element, position);
    }

    @Override
    public boolean isSmallKeyboardShown() {
        // True when there is no small keyboard.
        return speechSettingsController == null || speechSettingsController.isContainerVisible();
    }

    @Override
    public void setPitchRateVisible(boolean visible) {
        // Sets whether the TTS settings are enabled on the panel.
        if (panelController != null) panelController.setTtsSettingsEnabled(visible);
    }

    @Override
    public boolean isMegaphoneEnabled() {
        // False when there is no panel.
        return panelController != null && panelController.isMegaphoneEnabled();
    }

    @Override
    public void setMicBottomVisible(boolean visible) {
        // Sets the lower mic shown alongside the megaphone.
        if (panelController != null) panelController.setMicDownWithMegaphone(visible);
    }

    // -----------------------------
    // ACTIVITY LIFECYCLE
    // -----------------------------
    private void forwardActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the result to the SafView when one exists.
        if (safView != null) safView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class handles the result first, then the voice panel, then the SAF view.
        super.onActivityResult(requestCode, resultCode, data);
        logDebug("onActivityResult");
        if (toolbarController != null) toolbarController.onActivityResultForward(requestCode, resultCode, data);
        forwardActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        logDebug("onCreateOptionsMenu");
        // The subclass fills the menu first. A new search presenter is created on each rebuild and
        // replaces the previous one.
        createOptionsMenu(menu);
        searchMenu = new SearchMenuPresenter(activity, context, menu, this);
        searchMenu.initSearchMenu();
        return true;
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        logDebug("onMenuOpened");
        // When a menu opens, the keyboard is hidden and the drawer closed.
        if (menu != null) {
            AppUtils.hideKeyboard(activity);
            stopAudio();
        }
        return super.onMenuOpened(featureId, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        logDebug("onOptionsItemSelected");
        // The menu presenter gets each item first; items it does not handle go to the base class.
        if (menuController != null && menuController.onMenuItemClick(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        logDebug("onDestroy... UiActivity START");
        // Voice and playback stop first, then each controller is released and nulled. The subclass
        // views and resources go midway and the content controller last, just before super.
        // Nulling turns any later callback into a no-op.
        pauseControllers();
        if (toolbarController != null) toolbarController.destroy();
        toolbarController = null;
        if (panelController != null) panelController.release();
        panelController = null;
        releaseViews();
        releaseResources();
        if (speechSettingsController != null) speechSettingsController.releaseReferences();
        speechSettingsController = null;
        if (voiceController != null) voiceController.release();
        voiceController = null;
        if (textPresenter != null) textPresenter.release();
        textPresenter = null;
        if (viewStateController != null) viewStateController.releaseReferences();
        viewStateController = null;
        destroyFileController();
        destroyAudioController();
        destroyMenuController();
        if (navigationController != null) navigationController.release();
        navigationController = null;
        destroyContentController();
        logDebug("onDestroy... UiActivity END");
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        logDebug("onPause UiActivity");
        // Stops the panel's recording and cancels voice speech before the base pause.
        if (panelController != null) panelController.stopRecording();
        if (toolbarController != null) toolbarController.cancelSpeech();
        super.onPause();
    }

    @Override
    protected void onRestart() {
        // The flag is consumed and cleared on every restart, so changes are applied only once per
        // visit to preferences.
        super.onRestart();
        logDebug("onRestart mIsToPrefsActivity " + isToPrefsActivity);
        if (isToPrefsActivity) {
            applyPrefsChanges();
        }
        isToPrefsActivity = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        logDebug("onResume UiActivity");
        // Resume stops recording and TTS, then resets the editor through onListeningStopped.
        if (toolbarController != null) toolbarController.stopRecording();
        if (panelController != null) panelController.stopPlayerTts();
                onListeningStopped();
    }

    @Override
    protected void onStart() {
        super.onStart();
        logDebug("onStart UiActivity");
        // The subclass start hook runs first; with auto-start on, the voice panel pauses its
        // speech and the player resumes.
        onStartActivity();
        boolean autoStart = shouldAutoStart();
        if (toolbarController != null && autoStart) toolbarController.pauseSpeech();
        if (panelController != null && autoStart) panelController.resumePlayer();
            }

    /**
     * Empty hook for subclasses, run at the start of onStart.
     */
    protected void onStartActivity() {
    }

    // -----------------------------
    // READ PREFERENCES (onInitialize)
    // -----------------------------

    @Override
    protected void loadPreferences() {
        // Reads each setting into its field after the base load. These values are the baseline
        // that collectPreferenceChanges and checkStorageChanges compare with later.
        super.loadPreferences();

        mainScreenPrefKey = prefs.getMainScreen();
        resizePanelDefault = prefs.getResizePanel();
        scrollPartialKey = prefs.getScrollPref();
        speakOnLaunch = prefs.isMuteSoundExtra();
        focusAfterSpan = prefs.isFocusAfterSpan();
        playOnLongClick = prefs.isPlayOnLongClick();
        // Taken from the keyboard-menu-top-right setting.
        showPageNumbers = isKeyboardMenuTopRight();
        openKeyboardOnClick = prefs.isOpenKeyboardClick();

        // SAF
        fileModeEnabled = prefs.isSafVisibility();

        // TEXT VIEW
        speakingActive = prefs.isShowSeekbarLines();
        saveInSameFile = prefs.isSaveInSameFile();
        joinLines = prefs.isJuntandoLineas();
    }

}
