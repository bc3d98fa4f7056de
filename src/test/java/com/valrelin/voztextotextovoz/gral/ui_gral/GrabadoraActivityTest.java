/*
 * Drives the recorder screen against real recorder and player services created by Robolectric,
 * whose binders are registered so the screen's bind requests reach them. Setup makes every audio
 * source a 20 s fake track and then opens the screen. Helpers click views and let posted work run,
 * answer the latest dialog, and reach the service's MediaRecorder through private fields.
 * recordAndStop grants the mic permission and taps record twice, leaving a saved file and the
 * player strip, which most tests start from.
 */
package com.valrelin.voztextotextovoz.gral.ui_gral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaRecorder;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.valrelin.voztextotextovoz.R;
import com.valrelin.voztextotextovoz.explorer.ui.ExplorerActivity;
import com.valrelin.voztextotextovoz.gral.services.grabadora.GrabadoraService;
import com.valrelin.voztextotextovoz.gral.services.mp.MPService;
import com.valrelin.voztextotextovoz.vttv.ui.GrabVttvActivity;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.ui3.PrefsStore;

@RunWith(RobolectricTestRunner.class)
public class GrabadoraActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Uses the same stored preferences as the screen, so tests can preset values or check what a
     * dialog saved.
     */
    private final PrefsStore prefs = new PrefsStore(app, app.getResources());
    private ServiceController<GrabadoraService> recorderService;
    private ServiceController<MPService> playerService;
    private GrabadoraActivity activity;

    /**
     * Registers binder for an explicit intent to the service class, so a bindService call with
     * such an intent gets the instance already created in setup.
     */
    private void bind(Class<?> service, IBinder binder) {
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(app, service), new ComponentName(app, service), binder);
    }

    @Before
    public void startTheScreen() {
        recorderService = Robolectric.buildService(GrabadoraService.class).create();
        bind(GrabadoraService.class, recorderService.get().onBind(null));
        playerService = Robolectric.buildService(MPService.class).create();
        bind(MPService.class, playerService.get().onBind(null));
        // Every data source the player opens becomes a 20000 ms track with no preparation delay;
        // tests that need a failing or erroring file replace this provider.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(20000, 0));
        activity = Robolectric.buildActivity(GrabadoraActivity.class).setup().get();
    }

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Clicks, then idles with zero time, so work posted by the click and the services' callbacks
     * have run before the test asserts.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        idle(0);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Clicks entry item of the latest dialog's list through the list's own item-click path, using
     * the view the adapter builds for that position, then lets posted work run.
     */
    private void choose(int item) {
        ListView list = dialog().getListView();
        list.performItemClick(list.getAdapter().getView(item, null, list), item, item);
        idle(0);
    }

    private void ok() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    /**
     * Reaches the recorder by reflection: the service field recorder holds a wrapper whose
     * mediaRecorder field is the Android MediaRecorder. Its shadow exposes the output path,
     * format, encoder, bit rate and state.
     */
    private ShadowMediaRecorder recorder() {
        Object wrapper = ReflectionHelpers.getField(recorderService.get(), "recorder");
        return shadowOf((MediaRecorder) ReflectionHelpers.getField(wrapper, "mediaRecorder"));
    }

    /**
     * The first click starts recording and the second stops and saves it; the returned file is the
     * first entry listed in the recordings folder.
     */
    private File recordAndStop() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        click(R.id.btn_grabar_micro);
        click(R.id.btn_grabar_micro);
        return new File(app.getExternalFilesDir(null), "VozTextoTextoVoz/recorderAudio").listFiles()[0];
    }

    @Test
    public void recordsANewFileWithThePrefsTypeAndBitRateAndStopSavesAndShowsIt() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Format preference 4 and bit-rate preference 4 are expected to give an .m4a file written
        // as MPEG-4 with AAC at 64000 bit/s.
        prefs.setAudioFormat(4);
        prefs.setAudioEncodingBitRate(4);

        click(R.id.btn_grabar_micro);

        ShadowMediaRecorder recorder = recorder();
        File file = new File(recorder.getOutputPath());
        assertTrue(file.exists());
        assertEquals("recorderAudio", file.getParentFile().getName());
        assertTrue(file.getName().endsWith(".m4a"));
        assertEquals(MediaRecorder.OutputFormat.MPEG_4, recorder.getOutputFormat());
        assertEquals(MediaRecorder.AudioEncoder.AAC, recorder.getAudioEncoder());
        assertEquals(64000, recorder.getAudioEncodingBitRate());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.chronometer).getVisibility());
        assertEquals(activity.getString(R.string.pause), text(R.id.btn_grabar_micro));

        // The second click stops recording: the recorder is released, the button returns to record
        // and the saved file's name appears in the player strip.
        click(R.id.btn_grabar_micro);

        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        assertEquals(activity.getString(R.string.record), text(R.id.btn_grabar_micro));
        assertEquals(file.getName(), text(R.id.tv_filename));
    }

    @Test
    public void otherFileTypesRecordAmrIn3gpWithoutTheBitRate() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // With no format preference set, the recording is expected as .mp3, written as 3GPP with
        // AMR-NB; the stored bit rate is not applied, so the shadow keeps 0.
        prefs.setAudioEncodingBitRate(4);

        click(R.id.btn_grabar_micro);

        assertTrue(recorder().getOutputPath().endsWith(".mp3"));
        assertEquals(MediaRecorder.OutputFormat.THREE_GPP, recorder().getOutputFormat());
        assertEquals(MediaRecorder.AudioEncoder.AMR_NB, recorder().getAudioEncoder());
        assertEquals(0, recorder().getAudioEncodingBitRate());
    }

    @Test
    public void aFileThePlayerCannotOpenShowsTheErrorAndClosesTheStrip() {
        // The provider returns no media info for any source, so the player cannot load the
        // recorded file.
        ShadowMediaPlayer.setMediaInfoProvider(source -> null);
        recordAndStop();

        click(R.id.iv_play_pause_mp);

        assertFalse(playerService.get().isPlaying());
        assertEquals(activity.getString(R.string.error_media_player_can_not_find_mp), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.linear_container_mp).getVisibility());
    }

    @Test
    public void withoutTheMicPermissionItAsksForItAndDoesNotRecord() {
        // No permission is granted in this test, so the click must ask for it with request code
        // 125 and leave the service idle.
        click(R.id.btn_grabar_micro);

        assertEquals(125, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertFalse(recorderService.get().isRecording());
        assertEquals(activity.getString(R.string.record), text(R.id.btn_grabar_micro));
    }

    @Test
    public void theNotificationStopActionEndsTheRecording() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        click(R.id.btn_grabar_micro);
        assertEquals(1, shadowOf(recorderService.get()).getLastForegroundNotificationId());
        // The recorder posts foreground notification id 1. FLAG_NO_CREATE returns only a pending
        // intent that already exists, so this fetches the stop action registered with request code
        // 51 instead of creating one; its saved intent is then delivered as a start command.
        PendingIntent stop = PendingIntent.getService(app, 51, new Intent(app, GrabadoraService.class)
                        .setAction("com.valrelin.voztextotextovoz.ACTION_PLAY_STOP_GRABADORA"),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);

        recorderService.withIntent(shadowOf(stop).getSavedIntent()).startCommand(0, 1);
        idle(0);

        assertFalse(recorderService.get().isRecording());
        assertTrue(shadowOf(recorderService.get()).isStoppedBySelf());
        assertEquals(activity.getString(R.string.record), text(R.id.btn_grabar_micro));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linear_container_mp).getVisibility());
    }

    @Test
    public void theSettingsDialogChangesFileTypeAndBitRate() {
        // Each settings tap opens a chooser where item 0 leads to the file-type list and item 1 to
        // the bit-rate list. The second choose picks within that list, and OK saves it. Per the
        // final assertions, file type 5 is .mp4 and bit rate 6 is 128000.
        click(R.id.ib_settings_grabadora);
        choose(0);
        choose(5);
        ok();
        click(R.id.ib_settings_grabadora);
        choose(1);
        choose(6);
        ok();

        assertEquals(".mp4", prefs.getAudioExtension());
        assertEquals(128000, prefs.getAudioBitRateValue());
    }

    @Test
    public void okInTheSettingsDialogsWithoutAPickKeepsTheStoredFileTypeAndBitRate() {
        // These stored values match the picks in the previous test, so OK with no pick must leave
        // .mp4 and 128000 unchanged.
        prefs.setAudioFormat(5);
        prefs.setAudioEncodingBitRate(6);

        click(R.id.ib_settings_grabadora);
        choose(0);
        ok();
        click(R.id.ib_settings_grabadora);
        choose(1);
        ok();

        assertEquals(".mp4", prefs.getAudioExtension());
        assertEquals(128000, prefs.getAudioBitRateValue());
    }

    @Test
    public void aRecordClickThatGetsNoFileLeavesTheNextClickStartingARecording() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // A plain file is made at the recordings folder's path, so no recording can be written
        // inside it and the first click must not start recording.
        File folder = new File(app.getExternalFilesDir(null), "VozTextoTextoVoz/recorderAudio");
        folder.getParentFile().mkdirs();
        folder.delete();
        assertTrue(folder.createNewFile());

        click(R.id.btn_grabar_micro);
        assertFalse(recorderService.get().isRecording());

        // Removing that file lets the next click record, showing that the failed click did not
        // leave the screen in its recording state.
        assertTrue(folder.delete());
        click(R.id.btn_grabar_micro);

        assertTrue(recorderService.get().isRecording());
    }

    @Test
    public void aPlaybackErrorIsShown() {
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(20000, 0);
        // The fake track raises a player error with what 1 and extra -1004 one second into
        // playback, and the toast must show both codes.
        info.scheduleErrorAtOffset(1000, 1, -1004);
        ShadowMediaPlayer.setMediaInfoProvider(source -> info);
        recordAndStop();

        click(R.id.iv_play_pause_mp);
        idle(2000);

        assertEquals("Error MediaPlayer 1 -1004", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playsPausesSeeksNextAndPreviousWithTicksAndTheNotificationAction() {
        recordAndStop();
        click(R.id.iv_play_pause_mp);
        assertTrue(playerService.get().isPlaying());
        assertEquals("00:20", text(R.id.tv_duration_mp));

        // One second of ticks moves the position label to 00:01 and the seek bar, which counts
        // milliseconds, into the 1000 range.
        idle(1000);
        assertEquals("00:01", text(R.id.tv_current_pos_mp));
        assertEquals(1, ((SeekBar) activity.findViewById(R.id.seek_bar_mp)).getProgress() / 1000);

        // The expected labels imply a default skip of 7 s: 1 + 7 + 1 = 9 s after the forward tap,
        // then 9 − 7 + 1 = 3 s after the back tap.
        click(R.id.iv_play_next_5_seconds);
        idle(1000);
        assertEquals("00:09", text(R.id.tv_current_pos_mp));

        click(R.id.iv_play_last_5_seconds);
        idle(1000);
        assertEquals("00:03", text(R.id.tv_current_pos_mp));

        SeekBar seekBar = activity.findViewById(R.id.seek_bar_mp);
        // The drag is simulated by calling the screen's own listener in touch order; the player
        // seeks to 15000 ms, and one more second gives 00:16.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seekBar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(seekBar);
        seekBar.setProgress(15000);
        drag.onProgressChanged(seekBar, 15000, true);
        drag.onStopTrackingTouch(seekBar);
        idle(1000);
        assertEquals("00:16", text(R.id.tv_current_pos_mp));

        click(R.id.iv_play_pause_mp);
        assertFalse(playerService.get().isPlaying());

        // The player posts foreground notification id 2. Its play/pause action is fetched the same
        // way as the recorder's stop action, and delivering it while paused resumes playback.
        assertEquals(2, shadowOf(playerService.get()).getLastForegroundNotificationId());
        PendingIntent button = PendingIntent.getService(app, 51, new Intent(app, MPService.class)
                        .setAction("com.example.voztextotextovoz.ACTION_PLAY_PAUSE_MP"),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        playerService.withIntent(shadowOf(button).getSavedIntent()).startCommand(0, 1);
        idle(0);
        assertTrue(playerService.get().isPlaying());
    }

    /**
     * Rebuilds the player notification's custom view from its RemoteViews and returns the label on
     * its play/stop button.
     */
    private String playerNotificationButton() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        View views = shadowOf(manager).getNotification(2).contentView.apply(app, new FrameLayout(app));
        return ((TextView) views.findViewById(R.id.tv_play_stop_notification)).getText().toString();
    }

    @Test
    public void thePlayerNotificationButtonNamesWhatATapDoes() {
        recordAndStop();

        click(R.id.iv_play_pause_mp);
        assertEquals(activity.getString(R.string.pause), playerNotificationButton());

        click(R.id.iv_play_pause_mp);
        assertEquals(activity.getString(R.string.play), playerNotificationButton());
    }

    @Test
    public void theRewindForwardSecondsPickedInTheDialogAreTheSecondsSkipped() {
        recordAndStop();
        // The info tap opens a dialog whose OK leads to the seconds list; the loop scans adapter
        // items from 0 until it finds the row labelled "10 s".
        click(R.id.iv_info_mp);
        ok();
        ListView list = dialog().getListView();
        int tenSeconds = 0;
        while (!"10 s".equals(list.getAdapter().getItem(tenSeconds))) tenSeconds++;
        choose(tenSeconds);
        ok();

        click(R.id.iv_play_pause_mp);
        click(R.id.iv_play_next_5_seconds);
        idle(1000);

        // Playback starts at 0, the forward tap skips 10 s, and one more second of play gives
        // 00:11.
        assertEquals("00:11", text(R.id.tv_current_pos_mp));
    }

    @Test
    public void okInTheSecondsDialogWithoutAPickKeepsTheStoredSeconds() {
        // Seconds index 5 is expected to mean 10000 ms; pressing OK through both dialogs without a
        // pick must keep it.
        prefs.setSecondsToStopIndex(5);
        recordAndStop();

        click(R.id.iv_info_mp);
        ok();
        ok();

        assertEquals(10000, prefs.getSecondsToStop());
    }

    @Test
    public void closingThePlayerByLongPressEndsAutoMode() {
        recordAndStop();
        // Auto mode starts, then a long press on the more label closes the player. A new recording
        // followed by 11 s must not restart playback, so auto mode ended when the strip closed.
        click(R.id.iv_mp_play_pause_automatic);
        activity.findViewById(R.id.tv_mp_more).performLongClick();
        idle(0);

        recordAndStop();
        idle(11000);

        assertFalse(playerService.get().isPlaying());
    }

    @Test
    public void autoModePlaysForTheSetSecondsThenPausesAndResumes() {
        recordAndStop();

        // Auto mode stops by 7 s, matching the default skip seconds, and is playing again within 3
        // s; after a manual pause it stays stopped for 10 s.
        click(R.id.iv_mp_play_pause_automatic);
        assertTrue(playerService.get().isPlaying());
        idle(7000);
        assertFalse(playerService.get().isPlaying());
        idle(3000);
        assertTrue(playerService.get().isPlaying());

        click(R.id.iv_play_pause_mp);
        idle(10000);
        assertFalse(playerService.get().isPlaying());
    }

    @Test
    public void sharesRenamesAndDeletesTheShownAudioFile() {
        File file = recordAndStop();
        ComponentName sharer = new ComponentName("other.app", "other.app.Share");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(sharer);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("audio/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(sharer, filter);

        click(R.id.iv_share_mp);
        // The started activity is the chooser; the share intent itself sits inside it under
        // EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/*", send.getType());

        click(R.id.iv_rename_mp);
        ((EditText) dialog().findViewById(R.id.et_alert)).setText("renamed");
        ok();
        String[] names = file.getParentFile().list();
        assertEquals(1, names.length);
        assertTrue(names[0].endsWith("renamed.mp3"));
        assertEquals("renamed.mp3", text(R.id.tv_filename));

        // Delete asks for confirmation; after OK the folder is empty and the strip is hidden.
        click(R.id.iv_delete_mp);
        ok();
        assertEquals(0, file.getParentFile().list().length);
        assertEquals(View.GONE, activity.findViewById(R.id.linear_container_mp).getVisibility());
    }

    @Test
    public void backRestartsTheCallerScreenNamedInPrefsAndCloses() {
        // The stored caller name selects the screen that back starts; here it is GrabVttvActivity,
        // and the recorder finishes afterwards.
        prefs.setClassFromInitGrabadora("GrabVttvActivity");

        activity.getOnBackPressedDispatcher().onBackPressed();

        assertEquals(GrabVttvActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theListButtonOpensTheExplorerOnTheRecordingsTab() {
        click(R.id.btn_list_audios_grabadora);

        Intent explorer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExplorerActivity.class.getName(), explorer.getComponent().getClassName());
        assertEquals(3, explorer.getIntExtra("PARAM_TAB_INDEX", -1));
        assertTrue(activity.isFinishing());
    }
}
