/*
 * Runs the recorder screen around a RecorderPlayerController. The controller is built during
 * initialization from the inherited activity, context, resources, preferences and permission
 * helper, with this class as its listener. Controller events come back through the ActionListener
 * methods: picked or current files are played, and deletions pause the player. When playback stops
 * through onPlaybackStopped2, the app folders are created and the screen moves to the explorer. A
 * back callback registered in onCreate restarts the caller named in the preferences, then
 * finishes. The controller is released in onDestroy.
 */
package com.valrelin.voztextotextovoz.gral.ui_gral;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.activity.OnBackPressedCallback;

import com.valrelin.voztextotextovoz.R;
import com.valrelin.voztextotextovoz.explorer.ui.ExplorerActivity;
import com.valrelin.voztextotextovoz.vttv.ui.GrabVttvActivity;
import com.valrelin.voztextotextovoz.vttv.ui.TvPlusActivity;
import com.valrelin.voztextotextovoz.vttv.ui.VttvActivity;

import java.io.File;

import app.ui.RecorderPlayerController;

import app.filebase.BaseFileActivity;

import app.storage2.FileUtils;

import app.ui3.AppUtils;
import app.ui3.IntentUtils;

public class GrabadoraActivity extends BaseFileActivity implements RecorderPlayerController.ActionListener
{
    /**
     * Null before onInitialize and after releaseRecorder, which is why every use checks it first.
     */
    private RecorderPlayerController recorder;

    /**
     * The stored class name is matched against three simple names; for example "TvPlusActivity"
     * restarts TvPlusActivity. A null or unmatched name restarts nothing.
     */
    private void returnToCaller() {
        if (prefs != null) {
            String className = prefs.getClassFromInitGrabadora();
            if (className != null) {
                if (VttvActivity.class.getSimpleName().equals(className)) {
                    VttvActivity.restartActivity(
                            activity
                    );
                } else if (TvPlusActivity.class.getSimpleName().equals(className)) {
                    TvPlusActivity.restartActivity(activity);
                } else if (GrabVttvActivity.class.getSimpleName().equals(className)) {
                    GrabVttvActivity.restartActivity(activity);
                }
            }
        }

        // Finishing happens in every case, after any restart, so back always closes the recorder.
        if (activity != null) {
            activity.finish();
        }
    }

    private void releaseRecorder(){
        if (recorder != null) recorder.release();
        recorder = null;
    }

    private void handleBackPress() {
        logInfo("doHandleBackPressedNew -GrabadoraActivity");
        returnToCaller();
    }

    private void createRecorder() {
        // A fresh controller replaces any earlier one; it is stopped, then recording is enabled.
        if (recorder != null) recorder = null;
        recorder = new RecorderPlayerController(
                activity,
                appContext,
                resources,
                prefs,
                mPermissionHelper,
                this
        );
        recorder.stopRecording();
        startRecorder();
    }

    private void startRecorder() {
        if (recorder != null) recorder.enableRecording();
    }

    /**
     * Private; used only by onNewFile to reopen this screen.
     */
    private static void start(Activity activity) {
        IntentUtils.startActivityNewTask(activity, GrabadoraActivity.class);
    }

    public static void startWithSource(Activity activity, String className) {
        // A null activity returns without launching. FLAG_ACTIVITY_CLEAR_TOP brings forward an
        // instance already in the task and closes activities above it. The caller's simple name
        // travels in the PARAM_CLASS_FROM_MAIN extra.
        if (activity == null) return;
        Intent intent = new Intent(activity, GrabadoraActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("PARAM_CLASS_FROM_MAIN", className);
        IntentUtils.sendIntent(activity, intent);
    }

    private void goToExplorer() {
        // Recording and playback are stopped before leaving. This screen's simple name and the
        // value 3 are passed to the explorer as given.
        onExitMain();
        if (activity != null) {
            String className = activity.getClass().getSimpleName();
            ExplorerActivity.startExplorer(activity, className, 3);
            activity.finish();
        }
    }

    public static void launch(Activity activity) {
        // Launches through startPrefsActivity, unlike start, which uses startActivityNewTask.
        IntentUtils.startPrefsActivity(activity, GrabadoraActivity.class);
    }


    private void registerBackCallback() {
        // Passing true enables the callback at once. Registering it with this activity as
        // lifecycle owner removes it when the activity is destroyed.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                handleBackPress();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);
    }

    // RecorderPlayerController ActionListener ++
    @Override
    public void onExitMain() {
        if (recorder != null) recorder.stopAll();
    }

    @Override
    public void onReset() {
        // Nothing
    }

    @Override
    public void onDeleteSuccess(boolean audioDeleted) {
        // The base handling runs first; the player is paused only when audio was actually deleted.
        super.onDeleteSuccess(audioDeleted);
        if (audioDeleted && recorder != null) recorder.pausePlayer();
    }

    @Override
    public void onRecordingStarted() {
        // Nothing
    }

    @Override
    public void onRecordingStopped() {
        // Nothing
    }

    @Override
    public void onPlaybackStarted() {
        // Nothing
    }

    @Override
    public void onPlaybackStopped2() {
        // Without a storage object an empty path is passed. The folders are created before
        // switching to the explorer.
        FileUtils.createAppFolders(mFileStorage != null ? mFileStorage.getBaseFolderPath() : "");
        goToExplorer();
    }

    @Override
    public void onPlayEnded() {
        // Nothing
    }

    @Override
    public void onPlayStateChanged(boolean isPlaying) {
        // Nothing
    }

    @Override
    public void setAudioFile(File audioFile) {
        if (recorder != null) recorder.playFile(audioFile);
    }

    @Override
    public void onTextReady(String textResult) {
        // Nothing
    }

    @Override
    public void setAudioDeleted(boolean deleted) {
        // The pause happens before the base call here, the reverse of onDeleteSuccess.
        if (deleted && recorder != null) recorder.pausePlayer();
        super.setAudioDeleted(deleted);

    }

    @Override
    public void setCurrentFile(File audioFile) {
        if (recorder != null) recorder.playFile(audioFile);
    }
    // RecorderPlayerController ActionListener --


    // BaseActivity ++
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerBackCallback();
    }

    @Override
    protected void onDestroy() {
        // The controller is released before the base teardown and cleared so later callbacks skip
        // it.
        releaseRecorder();
        super.onDestroy();
    }

    @Override
    protected void onResumeHook() {
        // Each resume hides the keyboard and refreshes the storage view.
        AppUtils.hideKeyboard(activity);
        if (mFileStorage != null) mFileStorage.refreshView();
    }

    @Override
    protected void onInitialize(Bundle savedInstanceState) {
        super.onInitialize(savedInstanceState);
        createRecorder();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_grabadora;
    }

    @Override
    protected int getTitleRes() {
        return R.string.recorder;
    }
    // BaseActivity --


    // BaseFileActivity ++
    @Override
    protected boolean showHomeButton() {
        return true;
    }

    @Override
    protected void onAutoSave() {
        // An auto-save pauses playback so the player is not running while saving.
        if (recorder != null) recorder.pausePlayback();
    }

    @Override
    protected void onNewFile(Activity activity) {
        // Stops everything, opens a new instance of this screen as a new task, and finishes this
        // one.
        onExitMain();
        start(activity);
        finish();
    }
    // BaseFileActivity --
}
