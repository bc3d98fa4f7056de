/*
 * Robolectric tests for the experimental screen when it is opened from the file explorer. The
 * @Before method creates the recorder and player services and registers their binders, so the
 * activity's bindService calls connect to them; the player's controller is kept so a test can ask
 * whether it is playing. startFromTheExplorerTab creates an empty audio file, gives
 * ShadowMediaPlayer media info for it, and starts the screen through startWithParams from a bare
 * activity, building the screen from the captured intent. The tests cover playback with mute on,
 * reopening the last text file, the back path with and without written text, and a last file that
 * is not a text file.
 */
package com.valrelin.voztextotextovoz.vttv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.valrelin.voztextotextovoz.R;
import com.valrelin.voztextotextovoz.explorer.ui.ExplorerActivity;
import com.valrelin.voztextotextovoz.gral.services.grabadora.GrabadoraService;
import com.valrelin.voztextotextovoz.gral.services.mp.MPService;

import java.io.File;
import java.io.FileWriter;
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
import org.robolectric.shadows.util.DataSource;

import app.ui3.PrefsStore;

@RunWith(RobolectricTestRunner.class)
public class ExperimentalActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<MPService> playerService;
    private PrefsStore prefs;
    private ExperimentalActivity activity;

    @Before
    public void bindTheRecorderAndPlayerServices() {
        bind(GrabadoraService.class,
                Robolectric.buildService(GrabadoraService.class).create().get().onBind(null));
        playerService = Robolectric.buildService(MPService.class).create();
        bind(MPService.class, playerService.get().onBind(null));
        // The PrefsStore sets up state before launch and reads back what the screen changed.
        prefs = new PrefsStore(app, app.getResources());
    }

    private void bind(Class<?> service, IBinder binder) {
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(app, service), new ComponentName(app, service), binder);
    }

    private void startFromTheExplorerTab(int tabIndex) throws Exception {
        File file = new File(app.getExternalFilesDir(null), "a.m4a");
        // createNewFile returns false when the file already exists, so the assertion also requires
        // a fresh files directory for each test.
        assertTrue(file.createNewFile());
        // ShadowMediaPlayer only prepares data sources that have registered media info.
        // MediaInfo(20000, 0) sets a 20000 ms duration with no preparation delay, registered under
        // the same Uri-based data source that the player is expected to use.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(file.getAbsolutePath())),
                new ShadowMediaPlayer.MediaInfo(20000, 0));
        Activity explorer = Robolectric.buildActivity(Activity.class).setup().get();
        // The last argument is the explorer tab index that the screen hands back when it is left,
        // as the back tests check.
        ExperimentalActivity.startWithParams(explorer, "AUDIO", "ExplorerActivity",
                file.getAbsolutePath(), tabIndex);
        Intent intent = shadowOf(explorer).getNextStartedActivity();
        activity = Robolectric.buildActivity(ExperimentalActivity.class, intent).setup().get();
        idle();
    }

    private void idle() {
        // idleFor advances simulated time by 100 ms, so tasks posted with short delays run as
        // well, not only those due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theChosenAudioPlaysWithMuteSwitchedOff() throws Exception {
        // Mute is switched on before launch; the test then expects starting playback to switch it
        // off.
        prefs.setMuteSound(true);

        startFromTheExplorerTab(1);

        assertEquals("a.m4a", text(R.id.tv_filename));
        activity.findViewById(R.id.iv_play_pause_mp).performClick();
        assertTrue(playerService.get().isPlaying());
        assertFalse(prefs.isMuteSound());
    }

    @Test
    public void theLastTxtReopensWhenItsPrefIsOn() throws Exception {
        File txt = new File(app.getExternalFilesDir(null), "last.txt");
        try (FileWriter w = new FileWriter(txt)) {
            w.write("hola");
        }
        prefs.setLastFileOpenedPath(txt.getAbsolutePath());
        // commit writes the open-last-file flag synchronously, so the flag is stored before the
        // activity reads it in onCreate.
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.open_last_file_on_create_key), true).commit();

        startFromTheExplorerTab(1);

        // trim removes any whitespace around the file text in the editor.
        assertEquals("hola", text(R.id.et_main).trim());
    }

    @Test
    public void leavingReturnsToTheExplorerTabItCameFrom() throws Exception {
        startFromTheExplorerTab(2);

        // With an empty editor, back leaves at once: the next started activity is the explorer,
        // carrying PARAM_TAB_INDEX 2. The default of -1 shows when the extra is missing.
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExplorerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("PARAM_TAB_INDEX", -1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingWithTextWrittenAsksThenExitReturnsToTheExplorerTab() throws Exception {
        startFromTheExplorerTab(2);
        ((EditText) activity.findViewById(R.id.et_main)).setText("hola");

        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExplorerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("PARAM_TAB_INDEX", -1));
    }

    @Test
    public void aLastFileThatIsNotTxtIsNotOpenedButExplained() throws Exception {
        // The .pdf path is never created. The test expects the editor to stay empty and a dialog
        // message that contains the file-not-allowed title.
        prefs.setLastFileOpenedPath(new File(app.getExternalFilesDir(null), "last.pdf").getAbsolutePath());
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.open_last_file_on_create_key), true).commit();

        startFromTheExplorerTab(1);

        assertEquals("", text(R.id.et_main));
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains(app.getString(R.string.file_not_allow_title)));
    }
}
