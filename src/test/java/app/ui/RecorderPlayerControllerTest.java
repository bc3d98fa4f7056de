package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.valrelin.voztextotextovoz.R;
import com.valrelin.voztextotextovoz.gral.services.grabadora.GrabadoraService;
import com.valrelin.voztextotextovoz.gral.services.mp.MPService;

import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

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
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import app.ui3.MicPermissionHelper;
import app.ui3.PrefsStore;

@RunWith(RobolectricTestRunner.class)
public class RecorderPlayerControllerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> calls = new ArrayList<>();
    private ServiceController<GrabadoraService> recorderService;
    private ServiceController<MPService> playerService;
    private RecorderPlayerController controller;
    private AppCompatActivity activity;
    private PrefsStore prefs;
    private File newFile;

    @Before
    public void setUpTheRecorderScreen() throws Exception {
        recorderService = Robolectric.buildService(GrabadoraService.class).create();
        bind(GrabadoraService.class, recorderService.get().onBind(null));
        playerService = Robolectric.buildService(MPService.class).create();
        bind(MPService.class, playerService.get().onBind(null));

        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setContentView(R.layout.activity_grabadora);
        prefs = new PrefsStore(activity, activity.getResources());
        newFile = audio("rec.m4a");
        RecorderPlayerController.ActionListener listener = (RecorderPlayerController.ActionListener)
                Proxy.newProxyInstance(getClass().getClassLoader(),
                        new Class<?>[]{RecorderPlayerController.ActionListener.class},
                        (proxy, method, args) -> {
                            calls.add(method.getName() + (args != null && args[0] instanceof File
                                    ? " " + ((File) args[0]).getName() : ""));
                            return method.getName().equals("getCurrentFile") ? newFile : null;
                        });
        controller = new RecorderPlayerController(activity, activity,
                activity.getResources(), prefs, new MicPermissionHelper(activity, activity.getResources()), listener);
        controller.stopRecording();
        controller.enableRecording();
    }

    private void bind(Class<?> service, IBinder binder) {
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(app, service), new ComponentName(app, service), binder);
    }

    private File audio(String name) throws Exception {
        File file = new File(app.getExternalFilesDir(null), name);
        assertTrue(file.createNewFile());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(file.getAbsolutePath())),
                new ShadowMediaPlayer.MediaInfo(20000, 0));
        return file;
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle(0);
    }

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void recordsWithThePrefsTypeAndBitRateAndStopPlaysTheSavedFile() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        prefs.setAudioFormat(4);
        prefs.setAudioEncodingBitRate(4);

        click(R.id.btn_grabar_micro);

        Object wrapper = ReflectionHelpers.getField(recorderService.get(), "recorder");
        ShadowMediaRecorder recorder = shadowOf((MediaRecorder) ReflectionHelpers.getField(wrapper, "mediaRecorder"));
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        assertEquals(MediaRecorder.AudioEncoder.AAC, recorder.getAudioEncoder());
        assertEquals(64000, recorder.getAudioEncodingBitRate());
        assertEquals(newFile.getAbsolutePath(), recorder.getOutputPath());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.chronometer).getVisibility());
        assertEquals(activity.getString(R.string.pause), text(R.id.btn_grabar_micro));

        click(R.id.btn_grabar_micro);

        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        assertEquals(activity.getString(R.string.record), text(R.id.btn_grabar_micro));
        assertEquals("rec.m4a", text(R.id.tv_filename));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linear_container_mp).getVisibility());
    }

    @Test
    public void theNotificationStopActionEndsTheRecordingOnTheScreen() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        click(R.id.btn_grabar_micro);
        assertTrue(recorderService.get().isRecording());
        assertEquals(1, shadowOf(recorderService.get()).getLastForegroundNotificationId());
        PendingIntent stop = PendingIntent.getService(app, 51, new Intent(app, GrabadoraService.class)
                        .setAction("com.valrelin.voztextotextovoz.ACTION_PLAY_STOP_GRABADORA"),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);

        recorderService.withIntent(shadowOf(stop).getSavedIntent()).startCommand(0, 1);
        idle(0);

        assertFalse(recorderService.get().isRecording());
        assertTrue(shadowOf(recorderService.get()).isStoppedBySelf());
        assertEquals(activity.getString(R.string.record), text(R.id.btn_grabar_micro));
        assertEquals("rec.m4a", text(R.id.tv_filename));
    }

    private void choose(int item) {
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(list.getAdapter().getView(item, null, list), item, item);
        idle(0);
    }

    private void ok() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    @Test
    public void theSettingsDialogChangesFileTypeAndBitRate() {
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
    public void withoutTheMicPermissionItAsksForItAndDoesNotRecord() {
        click(R.id.btn_grabar_micro);

        assertEquals(125, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertFalse(recorderService.get().isRecording());
        assertEquals(activity.getString(R.string.record), text(R.id.btn_grabar_micro));
    }

    @Test
    public void playsPausesSeeksNextAndPreviousWithTicksAndTheNotificationAction() throws Exception {
        controller.onAudioReady(audio("a.m4a"));
        idle(0);
        click(R.id.iv_play_pause_mp);
        assertTrue(playerService.get().isPlaying());
        assertEquals("00:20", text(R.id.tv_duration_mp));

        idle(1000);
        assertEquals("00:01", text(R.id.tv_current_pos_mp));
        assertEquals(1, ((SeekBar) activity.findViewById(R.id.seek_bar_mp)).getProgress() / 1000);

        click(R.id.iv_play_next_5_seconds);
        idle(1000);
        assertEquals("00:09", text(R.id.tv_current_pos_mp));

        click(R.id.iv_play_last_5_seconds);
        idle(1000);
        assertEquals("00:03", text(R.id.tv_current_pos_mp));

        click(R.id.iv_play_pause_mp);
        assertFalse(playerService.get().isPlaying());

        playerService.withIntent(new Intent(app, MPService.class)
                .setAction("com.example.voztextotextovoz.ACTION_PLAY_PAUSE_MP")).startCommand(0, 1);
        idle(0);
        assertTrue(playerService.get().isPlaying());
    }

    @Test
    public void theRewindForwardSecondsPickedInTheDialogAreTheSecondsSkipped() throws Exception {
        controller.onAudioReady(audio("a.m4a"));
        idle(0);
        click(R.id.iv_info_mp);
        ok();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        int tenSeconds = 0;
        while (!"10 s".equals(list.getAdapter().getItem(tenSeconds))) tenSeconds++;
        choose(tenSeconds);
        ok();

        click(R.id.iv_play_pause_mp);
        click(R.id.iv_play_next_5_seconds);
        idle(1000);

        assertEquals("00:11", text(R.id.tv_current_pos_mp));
    }

    @Test
    public void shareRenameAndDeleteHandTheShownFileToTheScreen() throws Exception {
        controller.onAudioReady(audio("a.m4a"));
        idle(0);

        click(R.id.iv_share_mp);
        click(R.id.iv_rename_mp);
        click(R.id.iv_delete_mp);

        assertTrue(calls.contains("onShare a.m4a"));
        assertTrue(calls.contains("onRename a.m4a"));
        assertTrue(calls.contains("onDelete a.m4a"));
    }

    @Test
    public void autoModePlaysForTheSetSecondsThenPausesAndResumes() throws Exception {
        controller.onAudioReady(audio("a.m4a"));
        idle(0);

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
}
