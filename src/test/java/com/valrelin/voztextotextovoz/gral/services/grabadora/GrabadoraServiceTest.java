package com.valrelin.voztextotextovoz.gral.services.grabadora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GrabadoraServiceTest {

    private static final String ACTION = "com.valrelin.voztextotextovoz.ACTION_PLAY_STOP_GRABADORA";

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<GrabadoraService> controller;
    private GrabadoraServiceConnection connection;
    private boolean stopClicked;
    private File file;

    @Before
    public void startRecordingThroughTheConnection() throws Exception {
        controller = Robolectric.buildService(GrabadoraService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, GrabadoraService.class), controller.get().onBind(new Intent()));
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        connection = new GrabadoraServiceConnection(activity, new RecorderNotifier() {
            @Override public void onPlayStopClick() { stopClicked = true; }
            @Override public void showMessage(String msg) { }
        });
        file = new File(app.getExternalFilesDir(null), "rec.m4a");
        assertTrue(file.createNewFile());
        connection.startRecording(file, true, 64000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ShadowMediaRecorder recorder() {
        Object wrapper = ReflectionHelpers.getField(controller.get(), "recorder");
        return shadowOf((MediaRecorder) ReflectionHelpers.getField(wrapper, "mediaRecorder"));
    }

    @Test
    public void recordsTheFileWithTheChosenTypeAndBitRateAndStopSavesIt() {
        assertTrue(connection.isRecording());
        ShadowMediaRecorder recorder = recorder();
        assertEquals(MediaRecorder.AudioSource.MIC, recorder.getAudioSource());
        assertEquals(MediaRecorder.OutputFormat.MPEG_4, recorder.getOutputFormat());
        assertEquals(MediaRecorder.AudioEncoder.AAC, recorder.getAudioEncoder());
        assertEquals(64000, recorder.getAudioEncodingBitRate());
        assertEquals(file.getAbsolutePath(), recorder.getOutputPath());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        assertEquals(1, shadowOf(controller.get()).getLastForegroundNotificationId());

        connection.stopRecording();

        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        assertFalse(connection.isRecording());
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        assertTrue(file.exists());
    }

    @Test
    public void theNotificationStopActionStopsRecordingAndTellsTheScreen() {
        ShadowMediaRecorder recorder = recorder();
        PendingIntent stop = PendingIntent.getService(app, 51,
                new Intent(app, GrabadoraService.class).setAction(ACTION),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        assertNotNull(stop);

        controller.withIntent(shadowOf(stop).getSavedIntent()).startCommand(0, 1);

        assertTrue(stopClicked);
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        assertFalse(connection.isRecording());
    }
}
