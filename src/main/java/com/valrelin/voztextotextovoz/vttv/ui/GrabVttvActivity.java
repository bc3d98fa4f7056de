/*
 * Adds audio recording and playback to the VttvActivity editor through a RecorderPlayerController,
 * called the grabber. onInitialize creates a new grabber after base setup, stops its recording,
 * enables auto play and loads the file that openFile stored in selectedFile. The grabber reports
 * back through ActionListener callbacks that reset speech, show messages and append transcribed
 * text in brackets. The bracket-removal menu action strips those bracketed parts again.
 * releaseViews releases the grabber and sets it to null, which is why every use checks it for
 * null. The static starters build NEW_TASK and CLEAR_TOP intents that differ in the path extra
 * they carry.
 */
package com.valrelin.voztextotextovoz.vttv.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.valrelin.voztextotextovoz.R;

import app.ui.RecorderPlayerController;
import app.ui3.AppUtils;
import app.ui3.IntentUtils;

import java.io.File;

public class GrabVttvActivity extends VttvActivity
        implements RecorderPlayerController.ActionListener {


    /**
     * Package-private so the subclass can use it. It is null before onInitialize and after
     * releaseViews.
     */
    RecorderPlayerController grabber;

    /**
     * Set true on initialization. It lets onRecordingStopped show the keep-screen-on message once,
     * and only while mPrefFlag is false.
     */
    private boolean wasPlaying;
    /**
     * Set only by openFile and consumed by applyGrabbedFile; while null, applyGrabbedFile loads
     * nothing.
     */
    File selectedFile = null;

    public static void startFromActivity(Activity a) {
        IntentUtils.startActivityNewTask(a, GrabVttvActivity.class);
    }

    public static void restartActivity(Activity a) {
        IntentUtils.startPrefsActivity(a, GrabVttvActivity.class);
    }

    public static void openAbsolutePath(Activity a, String absolutePath) {
        Intent intent = new Intent(a, GrabVttvActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("PARAM_ABSOLUTE_PATH_SELECTED", absolutePath);
        IntentUtils.sendIntent(a, intent);
    }

    public static void startGrabWithAudio(Activity a, String fileNamePathSelectedJustGrab) {
        Intent intent = new Intent(a, GrabVttvActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("PARAM_ABSOLUTE_PATH_SELECTED_AUDIO", fileNamePathSelectedJustGrab);
        IntentUtils.sendIntent(a, intent);
    }

    @Override
    protected boolean checkNeedsFinishFromIntent(Activity a, Intent intent) {
        return false;
    }

    @Override
    protected int getLayoutResId() {
        // The scroll layout is used only when scrollPartialKey equals the SCROLL_TOTAL string.
        if (scrollPartialKey != null && resources != null && scrollPartialKey.equals(resources.getString(R.string.SCROLL_TOTAL)))
            return R.layout.activity_grab_vttv_scroll;
        else return R.layout.activity_grab_vttv;
    }


    @Override
    public void onReset() {
        clearToolbarState();
    }

    public void onContentReady() {
    }

    @Override
    protected void onInitialize(Bundle savedInstanceState) {
        super.onInitialize(savedInstanceState);

        wasPlaying = true;

        if (grabber != null) {
            grabber = null;
        }

        grabber = new RecorderPlayerController(
                activity, context, resources, prefs, mPermissionHelper, this
        );

        // Recording is stopped before auto play is enabled. applyGrabbedFile dispatches to a
        // subclass override when there is one.
        grabber.stopRecording();
        prepareGrabber();

        applyGrabbedFile();
    }

    @Override
    protected void createOptionsMenu(Menu menu) {
        inflateGrabMenu(menu);
    }

    /**
     * The main menu entries are added first, and the grab menu is appended after them.
     */
    void inflateGrabMenu(Menu menu) {
        prepareMainMenu(menu);
        getMenuInflater().inflate(R.menu.menu_grab_vttv, menu);
    }

    /**
     * Handles only the bracket-removal and info items; all other items go to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_item_remove_brackets) {
            onEmptyEvent2();
            return true;
        }
        if (item.getItemId() == R.id.menu_item_info_grab) {
            showGrabInfo();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getTitleRes() {
        return R.string.vttv_and_recorder;
    }

    @Override
    public void onExitMain() {
        super.onExitMain();
        if (grabber != null) grabber.stopAll();
    }

    @Override
    public void onBackPressedNew() {
        logDebug("doHandleBackPressedNew -GrabVttvActivity");
        onBackPressedGrabVttvActivity();
    }

    /**
     * Audio is stopped before deciding: an active text search closes the panel, otherwise the
     * editor is closed.
     */
    private void onBackPressedGrabVttvActivity() {
        logDebug("onBackPressedGrabVttvActivity");

        AppUtils.hideKeyboard(activity);
        stopAudio();

        if (isTextSearching()) {
            onPanelClose();
        } else {
            onCloseEditor();
        }
    }

    @Override
    public void onShowMainScreen() {
    }


    /**
     * For example, "hello" is appended as " [hello]", the form that removeBrackets later removes.
     */
    @Override
    public void onTextReady(String text) {
        appendFallback(" [" + text + "]");
    }


    @Override
    public void onRecordingStarted() {
        if (toolbarController != null) {

            // A failure in resetSpeech is printed and swallowed so the recording callback always
            // completes.
            try {
                toolbarController.resetSpeech();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onPlaybackStarted() {
        onRecordingStarted();
        notifyPlaybackCompletion();
    }

    @Override
    public void onRecordingStopped() {
        if (!mPrefFlag) {

            if (wasPlaying) {
                if (messageTexts != null) {
                    showMessage(messageTexts.keepScreenOnStatus(false));
                }

            }

            wasPlaying = false;
        }

    }

    @Override
    public void onPlayEnded() {
        AppUtils.hideKeyboard(activity);

        showMessageResource(R.string.long_click_current_position_mp_explanation);
    }

    /**
     * Empty text leaves the panel untouched. If removeBrackets throws, the original text is set
     * back.
     */
    public void onEmptyEvent2() {
        String fileSelected2 = getText();

        if (isTextEmpty(fileSelected2)) {
            return;
        }

        String textRemoveBrackets2 = fileSelected2;
        try {
            textRemoveBrackets2 = removeBrackets(fileSelected2);
        } catch (Exception e) {
            showMessageResource(R.string.error);
        }

        setTextPanel(textRemoveBrackets2);

        showMessage(resources.getString(R.string.ok) + " " + resources.getString(R.string.remove_brackets));

    }

    /**
     * When nothing is left, playback is paused before the base class handles the deletion.
     */
    @Override
    public void onDeleteSuccess(boolean isEmpty) {
        if (isEmpty) pauseGrabber();
        super.onDeleteSuccess(isEmpty);
    }

    @Override
    public void setAudioDeleted(boolean isEmpty) {
        if (isEmpty) pauseGrabber();
        super.setAudioDeleted(isEmpty);
    }

    @Override
    public void setAudioFile(File audioFile) {
        if (grabber != null) grabber.playFile(audioFile);
        super.setAudioFile(audioFile);
    }

    public void onInitEmpty() {
    }

    /**
     * Only remembers the file; nothing is loaded until applyGrabbedFile runs.
     */
    @Override
    public void openFile(File fileSelected) {
        selectedFile = fileSelected;
    }

    /**
     * Playback is started before the base class updates the current file.
     */
    @Override
    public void setCurrentFile(File fileSelected) {
        if (grabber != null) grabber.playFile(fileSelected);

        setTitleResource(getTitleRes());
        super.setCurrentFile(fileSelected);
    }


    @Override
    public void onPlaybackStopped2() {
        updateTitle();
        showToolbar();
    }


    @Override
    public void onPlayStateChanged(boolean isPlaying) {
        if (isPlaying) {
            if (toolbarController != null) toolbarController.finishSpeech();
        }

    }


    /**
     * Shown only when the completion-alert preference is on. A missing resources object yields an
     * empty message, and any exception is logged.
     */
    void notifyPlaybackCompletion() {
        if (activity != null && prefs != null && prefs.isShowAlertSaveTextOnCompletionMp())
            try {
                String msg = (resources != null)
                        ? resources.getString(R.string.on_completion_mp_explanation)
                        : "";
                showMessage(msg);
            } catch (Exception e) {
                logError("ko " + e);
            }
    }

    /**
     * While speech is active the file is loaded and playback stopped right away; otherwise it is
     * just loaded. In both cases its path is stored as the last audio opened.
     */
    void applyGrabbedFile() {
        if (selectedFile != null) {

            if (grabber != null) {
                if (isSpeaking()) {
                    grabber.loadFileForPlayback(selectedFile);
                    grabber.stopPlayback();
                } else {
                    grabber.loadFileForPlayback(selectedFile);
                }
            }

            if (prefs != null) prefs.setLastFileAudioOpened(selectedFile.getAbsolutePath());
        }
    }

    private void pauseGrabber() {
        if (grabber != null) grabber.pausePlayer();
    }

    private void prepareGrabber() {
        if (grabber != null) grabber.enableAutoPlay();
    }

    public void showGrabInfo() {
        showInfoDialog(R.string.info_vttv_grabadora, R.string.info_vttv_grabadora_explanation);
    }

    /**
     * Trace on "a b [x] c": "[" is at 4, so the cut starts at 3, the space before it. "]" is at 6,
     * so the cut ends at 7, and the result is "a b" + " c" = "a b c". The method recurses until no
     * "[" or no following "]" remains. If the text starts with "[", the start becomes -1,
     * substring throws, and the content is returned unchanged.
     */
    private String removeBrackets(String content) {
        int contentLength = content.length();
        // Removes from the character before "[" up to "]", recursively
        int index1 = content.indexOf("[");
        if (index1 == -1) {
            return content;
        }
        index1--;

        int index2 = content.indexOf("]", index1 + 1);

        if (index2 == -1) {
            return content;
        }

        index2++;

        if (index2 > contentLength) {
            index2 = contentLength;
        }

        String removeBrackets;

        try {
            removeBrackets = content.substring(0, index1)
                    + content.substring(index2);
        } catch (Exception e) {
            return content;
        }

        return removeBrackets(removeBrackets);

    }

    /**
     * Playback is paused before the base auto-save runs.
     */
    @Override
    protected void onAutoSave() {
        if (grabber != null) grabber.pausePlayback();
        super.onAutoSave();
    }

    /**
     * The order is: mark the text updated, suppress the save on pause, exit the main flow,
     * relaunch a fresh instance, then finish this one.
     */
    @Override
    protected void onNewFile(Activity a) {

        onTextUpdated();

        onAvoidSaveOnPause();

        onExitMain();

        restartActivity(a);

        finish();
    }

    @Override
    protected void onHideMenu() {
        super.onHideMenu();
        if (grabber != null) grabber.resetRecorder();
    }

    /**
     * The grabber is released and then set to null, so later callbacks skip it.
     */
    @Override
    protected void releaseViews() {
        super.releaseViews();
        if (grabber != null) {
            grabber.release();
        }
        grabber = null;
    }

    /**
     * The recorder is reset before the base class handles the end of speech.
     */
    @Override
    public void onSpeechEnded() {
        if (grabber != null) grabber.resetRecorder();
        super.onSpeechEnded();
    }
}
