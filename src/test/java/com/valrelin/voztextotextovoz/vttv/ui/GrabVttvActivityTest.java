/*
 * Robolectric tests for the recording screen. The @Before method creates the recorder and player
 * services, keeps their controllers so state such as isRecording can be queried, registers their
 * binders for bindService, and grants RECORD_AUDIO. audio() creates an empty file and registers
 * 20000 ms media info for it with ShadowMediaPlayer, so the player can prepare it. start, click
 * and idle build the activity, tap views and advance the looper by 100 ms, so short delayed tasks
 * run before asserting. The tests cover recording, loading an audio file passed in, reopening from
 * the notification, and removing bracketed positions from the editor text.
 */
package com.valrelin.voztextotextovoz.vttv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import com.valrelin.voztextotextovoz.R;
import com.valrelin.voztextotextovoz.gral.services.grabadora.GrabadoraService;
import com.valrelin.voztextotextovoz.gral.services.mp.MPService;

import java.io.File;
import java.time.Duration;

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
public class GrabVttvActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<GrabadoraService> recorderService;
    private ServiceController<MPService> playerService;
    private GrabVttvActivity activity;

    @Before
    public void bindTheRecorderAndPlayerServices() {
        recorderService = Robolectric.buildService(GrabadoraService.class).create();
        bind(GrabadoraService.class, recorderService.get().onBind(null));
        playerService = Robolectric.buildService(MPService.class).create();
        bind(MPService.class, playerService.get().onBind(null));
        // Granting the permission in advance lets the record button start recording with no
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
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

    private void start(Intent intent) {
        activity = Robolectric.buildActivity(GrabVttvActivity.class, intent).setup().get();
        idle();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void recordingGivesAnAudioFileWhosePositionIsAppendedInBracketsAndRemovedAgain() {
        start(new Intent(app, GrabVttvActivity.class));
        ((EditText) activity.findViewById(R.id.et_main)).setText("hola");

        // The first tap starts recording and the second tap stops it. After the stop, the screen
        // shows a file name ending in .mp3.
        click(R.id.btn_grabar_micro);
        assertTrue(recorderService.get().isRecording());
        click(R.id.btn_grabar_micro);

        assertTrue(text(R.id.tv_filename).endsWith(".mp3"));
        // Tapping the position view appends the player position in brackets. This test expects
        // [00:00] after a space.
        click(R.id.tv_current_pos_mp);
        assertEquals("hola [00:00]", text(R.id.et_main));

        // The remove-brackets menu item takes back out what the position tap added, leaving the
        // original "hola".
        shadowOf(activity).clickMenuItem(R.id.menu_item_remove_brackets);
        assertEquals("hola", text(R.id.et_main));
    }

    @Test
    public void anAudioFilePassedInLoadsIntoThePlayer() throws Exception {
        File file = audio("a.m4a");

        // The PARAM_ABSOLUTE_PATH_SELECTED_AUDIO extra makes the screen load that file, so its
        // name shows in the file name view.
        start(new Intent(app, GrabVttvActivity.class)
                .putExtra("PARAM_ABSOLUTE_PATH_SELECTED_AUDIO", file.getAbsolutePath()));

        assertEquals("a.m4a", text(R.id.tv_filename));
    }

    @Test
    public void theNotificationIconReopensTheLastAudioFile() throws Exception {
        File file = audio("b.m4a");
        // commit stores the last-audio path synchronously, so the path is there when the activity
        // reads it during creation.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.last_file_audio_opened_key), file.getAbsolutePath()).commit();

        // PARAM_FROM_NOTIFICATION makes the screen reopen the last audio path from preferences
        // rather than an extra.
        start(new Intent(app, GrabVttvActivity.class).putExtra("PARAM_FROM_NOTIFICATION", true));

        assertEquals("b.m4a", text(R.id.tv_filename));
    }

    @Test
    public void everyBracketPieceGoesWithItsSpaceButOneOpeningTheTextStays() {
        start(new Intent(app, GrabVttvActivity.class));
        EditText editText = activity.findViewById(R.id.et_main);

        // In "a [1] b [2]", each bracketed piece is removed together with the space before it,
        // giving "a b".
        editText.setText("a [1] b [2]");
        shadowOf(activity).clickMenuItem(R.id.menu_item_remove_brackets);
        assertEquals("a b", text(R.id.et_main));

        // "[1] a" has no space before its bracket, so the text stays unchanged.
        editText.setText("[1] a");
        shadowOf(activity).clickMenuItem(R.id.menu_item_remove_brackets);
        assertEquals("[1] a", text(R.id.et_main));
    }
}
