/*
 * Audio-to-text variant of the grab screen. It answers false to all three finish and load checks
 * and ignores title and megaphone updates. For its lifetime it turns mute off, and it turns mute
 * back on in onDestroy only if it had been on. After the base setup in onInitialize it can reopen
 * the last text file and reads the tab index passed by startWithParams. On exit it hands that
 * index to voicePresenter to return to the explorer.
 */
package com.valrelin.voztextotextovoz.vttv.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import com.valrelin.voztextotextovoz.R;

import app.storage2.FileInfo;
import app.ui3.AppUtils;
import app.ui3.FileNameUtils;
import app.ui3.IntentUtils;

import java.io.File;

public class ExperimentalActivity extends GrabVttvActivity {

    /**
     * Stays 0 unless the launch intent carries PARAM_TAB_INDEX; onExit passes it to the explorer.
     */
    private int tabIndex;

    /**
     * True only when deactivateMute found mute on, so onDestroy restores mute just in that case.
     */
    private boolean muteWasActive;

    /**
     * Acts only when mPrefFlag is set. It clears the mute preference, stops speech, recording and
     * continuous mode, and clears the flag, so a second call does nothing.
     */
    private void deactivateMute() {
        if (mPrefFlag) {
            muteWasActive = true;
            if (prefs != null) prefs.setMuteSound(false);
            if (toolbarController != null) {
                toolbarController.cancelSpeech();
                toolbarController.stopRecording();
                toolbarController.setContinuous(false);
            }
            mPrefFlag = false;

            showMessage(resources.getString(R.string.mute_sound_title)
                    + " " + resources.getString(R.string.deactivate));
        }
    }

    /**
     * Clears activities above an existing instance and passes four extras; of these, onInitialize
     * reads back only PARAM_TAB_INDEX.
     */
    public static void startWithParams(
            Activity a,
            String classFromMain,
            String classFromRecycler,
            String fileNamePathSelectedJustGrab,
            int tabIndex
    ) {
        Intent intent = new Intent(a, ExperimentalActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("PARAM_CLASS_FROM_MAIN", classFromMain);
        intent.putExtra("PARAM_CLASS_FROM_RECYCLER", classFromRecycler);
        intent.putExtra("PARAM_ABSOLUTE_PATH_SELECTED_AUDIO",
                fileNamePathSelectedJustGrab);
        intent.putExtra("PARAM_TAB_INDEX", tabIndex);


        IntentUtils.sendIntent(a, intent);

    }


    @Override
    protected boolean checkNeedsFinishFromPrefs(Activity a, Intent intent) {
        return false;
    }

    @Override
    protected boolean checkLoadedFromIntent(Activity a, Intent intent) {
        return false;
    }

    @Override
    protected boolean checkNeedsFinishFromIntent(Activity a, Intent intent) {
        return false;
    }


    @Override
    public void setMegaphoneEnabled(boolean enabled) {

    }


    @Override
    public void onBackPressedNew() {
        logDebug("doHandleBackPressedNew -ExperimentalActivity");
        handleBack();
    }


    /**
     * With exit alerts enabled and non-empty text, back only hides the panel; otherwise the screen
     * exits.
     */
    private void handleBack() {
        AppUtils.hideKeyboard(activity);
        if (prefs != null && prefs.isAlertExit()
                && !isTextEmpty(getText())
        ) {
            onPanelHide();

        } else onExit();
    }


    /**
     * Mute is restored before super.onDestroy so the preference is back in place whatever the base
     * teardown does.
     */
    @Override
    protected void onDestroy() {

        if (muteWasActive) {
            if (prefs != null) prefs.setMuteSound(true);
        }

        super.onDestroy();
    }

    @Override
    public void showTitle(String msg) {

    }

    /**
     * Reuses the recording-start speech reset, then shows the completion notice if its preference
     * is on.
     */
    @Override
    public void onPlaybackStarted() {
        onRecordingStarted();
        notifyPlaybackCompletion();
    }

    @Override
    public void onPlaybackStopped() {
        if (mainPresenter != null) mainPresenter.clearBookCache();
    }

    @Override
    public void onRecordingStopped() {
    }

    @Override
    protected void saveOnPauseIfNeeded() {

    }

    @Override
    protected void applyTextFlags() {
        resetTextView();
    }

    /**
     * The base exit runs first; the explorer is then opened at tabIndex.
     */
    @Override
    public void onExit() {
        super.onExit();

        if (voicePresenter != null) voicePresenter.openExplorerAndFinish(tabIndex);

    }

    /**
     * Unlike the parent, the grabber is fully reset and the file is handed over through
     * onAudioReady rather than loaded for playback. The path is stored as the last audio opened.
     */
    @Override
    protected void applyGrabbedFile() {
        clearToolbarState();
        stopListening();

        if (grabber != null) {
            grabber.resetAll();
        }

        if (selectedFile != null) {
            if (grabber != null) grabber.onAudioReady(selectedFile);
            if (prefs != null) prefs.setLastFileAudioOpened(selectedFile.getAbsolutePath());
        }

    }

    @Override
    public void showGrabInfo() {
        showInfoDialog(R.string.info_audio_text, messageTexts.audioHelpText());
    }

    @Override
    public void setMicBottomVisible(boolean visible) {
        if (panelController != null) panelController.setMicDownAndSettings(visible);
    }

    @Override
    protected boolean isTextMode() {
        return true;
    }

    @Override
    protected void onPrepareLayout() {
    }

    /**
     * super.onInitialize builds the grabber and already calls applyGrabbedFile. The player, mute,
     * last-file and tab-index steps come after it, so tabIndex is still 0 during the base setup.
     */
    @Override
    protected void onInitialize(Bundle savedInstanceState) {
        super.onInitialize(savedInstanceState);

        if (panelController != null) panelController.destroyPlayer();

        deactivateMute();

        if (prefs != null && prefs.isOpenLastFileOnCreate()) openLastFile();

        if (launchIntent != null && launchIntent.hasExtra("PARAM_TAB_INDEX")) {
            tabIndex = launchIntent.getIntExtra("PARAM_TAB_INDEX", 2);
        }

    }

    /**
     * Called only when prefs is non-null. A null or empty path does nothing. A small .txt file is
     * opened; a large .txt shows the too-long dialog; any other extension shows the not-allowed
     * dialog listing unsupported formats.
     */
    private void openLastFile() {
        String lastFilePath = prefs.getLastFileOpenedPath();

        if (lastFilePath != null && lastFilePath.length() > 0) {
            if (FileNameUtils.endsWithTxt(lastFilePath)) {
                if (FileInfo.isSmall(new File(lastFilePath))) {
                    showMessageResource(R.string.open_last_file_on_create_title);
                    if (mainPresenter != null) mainPresenter.openSelectedPath(lastFilePath);
                } else {
                    showFileNotAllowedDialog(resources.getString(R.string.text_is_too_long) + ".");
                }

            } else {
                showFileNotAllowedDialog("("
                        + resources.getString(R.string.pdf)
                        + " "
                        + resources.getString(R.string.html_epub_doc)
                        + ").");

            }

        }

    }

    /**
     * Builds one message from the audio-to-text title, the not-allowed line, the given reason, and
     * a note that opening the last file is on and can be turned off.
     */
    private void showFileNotAllowedDialog(String text) {
        String openLastFile = resources.getString(R.string.open_last_file_on_create_title);

        showInfoDialog(R.string.info,
                resources.getString(R.string.audio_to_text_title)
                + "\n" + resources.getString(R.string.file_not_allow_title)
                + "\n" + text
                + "\n"
                + "\n" + openLastFile
                + " " + resources.getString(R.string.activated)
                + "\n"
                + "\n" + resources.getString(R.string.deactivate)
                + " " + openLastFile
        );

    }

    protected void onResumeLoad() {
        reloadContent();

    }

    @Override
    protected void createOptionsMenu(Menu menu) {
        prepareMainMenu(menu);

    }

    @Override
    protected int getTitleRes() {
        return R.string.audio_to_text_title;
    }

    /**
     * Saving here does not itself trigger an exit.
     */
    @Override
    public void onSaveAndExit() {
        onSave2();

    }
}
