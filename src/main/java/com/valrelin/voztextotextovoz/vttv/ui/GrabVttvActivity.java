package com.valrelin.voztextotextovoz.vttv.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import com.valrelin.voztextotextovoz.R;

import app.ui.RecorderPlayerController;
import app.ui3.AppUtils;
import app.ui3.IntentUtils;

import java.io.File;

/**
 * Text screen paired with a RecorderPlayerController that records and plays audio for the open
 * file.
 */
public class GrabVttvActivity extends VttvActivity
        implements RecorderPlayerController.ActionListener {


    RecorderPlayerController grabber;

    private boolean wasPlaying;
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
    protected boolean canCloseFromIntent(Activity a, Intent intent) {
        return false;
    }

    @Override
    protected int getLayoutRes() {
        // The scroll layout is used only when scrollMode equals the SCROLL_TOTAL string.
        if (scrollMode != null && resources != null && scrollMode.equals(resources.getString(R.string.SCROLL_TOTAL)))
            return R.layout.activity_grab_vttv_scroll;
        else return R.layout.activity_grab_vttv;
    }


    @Override
    public void onReset() {
        clearAll();
    }

    @Override
    public void onContentReady() {
    }

    @Override
    protected void onInitialize(Bundle savedInstanceState) {
        super.onInitialize(savedInstanceState);

        // True so that the first recording stop after setup shows the keep-screen-on status.
        wasPlaying = true;

        if (grabber != null) {
            grabber = null;
        }

        // A new controller is created on every initialization; recording is stopped and auto play
        // enabled before the selected file is applied.
        grabber = new RecorderPlayerController(
                activity, context, resources, prefs, rootView, this
        );

        grabber.stopRecording();
        prepareGrabber();

        applyGrabbedFile();
    }

    @Override
    protected void prepareMenu(Menu menu) {
        inflateGrabMenu(menu);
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
        logEvent("doHandleBackPressedNew -GrabVttvActivity");
        onBackPressedGrabVttvActivity();
    }

    private void onBackPressedGrabVttvActivity() {
        logEvent("onBackPressedGrabVttvActivity");

        AppUtils.hideKeyboard(activity);
        prepareBack();

        if (hasUnsavedChanges()) {
            showSaveAlertDialog();
        } else {
            closeScreen();
        }
    }

    @Override
    void onShowMainScreen() {
    }


    @Override
    public void onTextReady(String text) {
        // Grabbed text is wrapped as " [text]", the leading space included, so removeBrackets can
        // later strip the whole piece.
        appendText(" [" + text + "]");
    }


    @Override
    public void onRecordingStarted() {
        if (voicePanel != null) {

            try {
                voicePanel.resetSpeech();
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
        // The status message shows once per initialization; while messages are suppressed
        // wasPlaying stays set.
        if (!messagesSuppressed) {

            if (wasPlaying) {
                if (messageTexts != null) {
                    showInfoMessage(messageTexts.keepScreenOnStatus(false));
                }

            }

            wasPlaying = false;
        }

    }

    @Override
    public void onPlayEnded() {
        AppUtils.hideKeyboard(activity);

        showShortMessage(R.string.long_click_current_position_mp_explanation);
    }

    @Override
    public void onEmptyEvent2() {
        String fileSelected2 = getEditorText();

        // Blank editor text is left as it is, with no message.
        if (isTextBlank(fileSelected2)) {
            return;
        }

        String textRemoveBrackets2 = fileSelected2;
        try {
            textRemoveBrackets2 = removeBrackets(fileSelected2);
        } catch (Exception e) {
            showShortMessage(R.string.error);
        }

        setEditorText(textRemoveBrackets2);

        showLongMessage(resources.getString(R.string.ok) + " " + resources.getString(R.string.remove_brackets));

    }

    @Override
    public void onDeleteSuccess(boolean isEmpty) {
        // The player is paused before the base class handles the empty state.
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

    @Override
    public void onInitEmpty() {
    }

    @Override
    public void openFile(File fileSelected) {
        // Only stores the file; it is loaded into the grabber by applyGrabbedFile.
        selectedFile = fileSelected;
    }

    @Override
    public void setCurrentFile(File fileSelected) {
        if (grabber != null) grabber.playFile(fileSelected);

        setToolbarTitle(getTitleRes());
        super.setCurrentFile(fileSelected);
    }


    @Override
    public void onPlaybackStopped2() {
        updateTitle();
        showToolbar();
    }


    @Override
    public void onPlayStateChanged(boolean isPlaying) {
        // Speech output is finished whenever audio starts playing, so both are not heard at once.
        if (isPlaying) {
            if (voicePanel != null) voicePanel.finishSpeech();
        }

    }


    void notifyPlaybackCompletion() {
        if (activity != null && prefs != null && prefs.isShowAlertSaveTextOnCompletionMp())
            try {
                String msg = (resources != null)
                        ? resources.getString(R.string.on_completion_mp_explanation)
                        : "";
                showLongMessage(msg);
            } catch (Exception e) {
                logError("ko " + e);
            }
    }

    void applyGrabbedFile() {
        // Both branches load the file; with the text player active, playback is stopped right
        // after loading.
        if (selectedFile != null) {

            if (grabber != null) {
                if (isTextPlayerActive()) {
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

    @Override
    public void showGrabInfo() {
        showExplanationDialog(R.string.info_vttv_grabadora, R.string.info_vttv_grabadora_explanation);
    }

    /**
     * Example: "hola [x] adios" has "[" at 5, moved to 4 (the space), and "]" at 7, moved past to
     * 8, giving "hola" + " adios". Each pass removes at least two characters, so recursion ends. A
     * "[" at index 0 makes the start -1, substring throws, and the text is returned unchanged.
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

    @Override
    protected void onAutoSave() {
        // Playback is paused before the text is saved.
        if (grabber != null) grabber.pausePlayback();
        super.onAutoSave();
    }

    @Override
    protected void onNewFile(Activity a) {

        // The file is closed and state reset before the grabber stops and the screen is
        // relaunched; finish comes last.
        closeCurrentFile();

        resetMainState();

        onExitMain();

        restartActivity(a);

        finish();
    }

    @Override
    protected void onHideMenu() {
        super.onHideMenu();
        if (grabber != null) grabber.resetRecorder();
    }

    @Override
    protected void initFromPrefs() {
        super.initFromPrefs();
        // The controller is released and dropped here; onInitialize builds a new one.
        if (grabber != null) {
            grabber.release();
        }
        grabber = null;
    }

    @Override
    public void onSpeechEnded() {
        if (grabber != null) grabber.resetRecorder();
        super.onSpeechEnded();
    }
}
