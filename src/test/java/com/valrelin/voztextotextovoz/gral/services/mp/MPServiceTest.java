/*
 * Exercises the media player service's playlist handling through its real binder. Setup creates
 * the service and registers its binder so the connection object's bind request receives it. It
 * also attaches a listener that records each callback as a text event. The test queues two
 * ten-second fake audio files and advances the main looper clock to see the second track start and
 * the whole list complete.
 */
package com.valrelin.voztextotextovoz.gral.services.mp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MPServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Callbacks in arrival order, as "kind value" strings, so assertions can look for one event by
     * its text.
     */
    private final List<String> events = new ArrayList<>();
    private ServiceController<MPService> controller;
    private MPServiceConnection connection;

    /**
     * Creates an empty file in the app's external files folder and tells the player shadow it is a
     * 10000 ms track with no preparation delay; if the file already exists, the assertion fails.
     */
    private File audio(String name) throws Exception {
        File file = new File(app.getExternalFilesDir(null), name);
        assertTrue(file.createNewFile());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(file.getAbsolutePath())),
                new ShadowMediaPlayer.MediaInfo(10000, 0));
        return file;
    }

    /**
     * Advances the main looper's clock by ms and runs every player callback that falls due in that
     * span.
     */
    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Before
    public void bindTheRealService() {
        controller = Robolectric.buildService(MPService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MPService.class), controller.get().onBind(new Intent()));
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        connection = new MPServiceConnection(activity, new PlaybackListener() {
            @Override public void onError(String message) { events.add("error " + message); }
            @Override public void onStart(int duration) { events.add("start " + duration); }
            @Override public void onTrackChanged(File file) { events.add("track " + file.getName()); }
            @Override public void onDuration(int duration) { }
            @Override public void onCompletion() { events.add("completion"); }
            @Override public void onPlayerUnavailable() { events.add("unavailable"); }
            @Override public void onPause() { events.add("pause"); }
            @Override public void onPosition(int position) { events.add("position " + position); }
            @Override public void onProgress(int position) { }
            @Override public void onStopFromNotification() { events.add("notification"); }
            @Override public void onDestroyRequested() { }
        });
    }

    @Test
    public void aListPlaysTheNextTrackWhenOneEnds() throws Exception {
        List<File> files = new ArrayList<>();
        files.add(audio("one.m4a"));
        files.add(audio("two.m4a"));
        connection.playList(files);
        // idle(0) lets the queued prepare and start callbacks run before any time passes.
        idle(0);

        // At 10000 ms the first track ends, so the service must have moved on to two.m4a and still
        // be playing; another 10000 ms ends the list.
        idle(10000);

        assertTrue(events.contains("track two.m4a"));
        assertTrue(connection.isPlaying());
        idle(10000);
        assertTrue(events.contains("completion"));
    }
}
