/*
 * Robolectric tests drive VttvActivity as a launcher or share intent starts it, and check the
 * editor's text and caret after its buttons and small-keyboard keys, plus where the screen sends
 * the user at startup. start builds and sets up the activity, fills the editor and places the
 * caret, then idles the main looper; click idles again after each tap so posted work is done
 * before an assertion. Each test sets the activity and editor fields anew, and some build the
 * activity themselves to pass another intent or preference.
 */
package com.valrelin.voztextotextovoz.vttv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.valrelin.voztextotextovoz.R;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.dialog2.UpdateFragment;
import app.dialog3.OfflineAlertDialog;

/**
 * The main screen as the launcher starts it: the editor's buttons and the small keyboard.
 */
@RunWith(RobolectricTestRunner.class)
public class VttvActivityTest {

    /**
     * Set by start, or directly by tests that need another intent; the helpers below read these
     * two fields.
     */
    private VttvActivity activity;
    private EditText editor;

    /**
     * setup() brings the activity to resumed and visible before the editor is filled, so text and
     * caret go into the live view; the caret must lie between 0 and the text length.
     */
    private void start(String text, int cursor) {
        activity = Robolectric.buildActivity(VttvActivity.class, launcher()).setup().get();
        editor = activity.findViewById(R.id.et_main);
        editor.setText(text);
        editor.setSelection(cursor);
        idle();
    }

    /**
     * The action and category a home launcher sends; the startup-routing tests expect their
     * redirects from this intent.
     */
    private static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    /**
     * Runs every task queued on the main looper, so work posted by a listener finishes before the
     * test reads the view.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The id must exist in the activity's layout, or findViewById gives null and the click throws.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private String text() {
        return editor.getText().toString();
    }

    @Test
    public void startShowsEditorToolbarAndDrawer() {
        start("", 0);
        assertNotNull(activity.getSupportActionBar());
        assertTrue(activity.findViewById(R.id.drawer_layout) instanceof DrawerLayout);
        NavigationView nav = activity.findViewById(R.id.navigation_view);
        assertNotNull(nav.getMenu().findItem(R.id.nav_item_share_text));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linear_keyboard_container).getVisibility());
        assertFalse(activity.isFinishing());
        // With default preferences, a launcher start opens no other screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void undoAndRedoTheLastEdit() {
        start("hola", 4);
        editor.getText().append(" mundo");
        // Idling after the append lets work posted by the edit finish; undo then returns to "hola"
        // and redo brings back " mundo".
        idle();
        click(R.id.btn_undo);
        assertEquals("hola", text());
        click(R.id.btn_redo);
        assertEquals("hola mundo", text());
    }

    @Test
    public void copyThenPaste() {
        start("hola", 4);
        click(R.id.btn_copy_text);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hola", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Paste inserts at the caret, still at 4, so the copied "hola" follows the text:
        // "holahola".
        click(R.id.btn_paste_text);
        assertEquals("holahola", text());
    }

    @Test
    public void deleteAllAsksFirstThenEmptiesTheEditor() {
        start("hola mundo", 10);
        click(R.id.btn_delete_all_text);
        // The first tap only opens a confirmation dialog; the text stays until its positive button
        // is pressed.
        assertEquals("hola mundo", text());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("", text());
    }

    @Test
    public void deleteWordAtCursor() {
        start("hola mundo", 10);
        // With the caret at 10, just after "mundo", that word goes and the space stays: "hola ".
        click(R.id.btn_delete_word_with_cursor);
        assertEquals("hola ", text());
    }

    @Test
    public void cursorToEndAndLeft() {
        start("hola", 0);
        // End moves the caret to the text length, 4; one step left gives 3.
        click(R.id.btn_cursor_to_end);
        assertEquals(4, editor.getSelectionStart());
        click(R.id.btn_et_cursor_to_left);
        assertEquals(3, editor.getSelectionStart());
    }

    @Test
    public void keyboardReturnInsertsNewLine() {
        start("hola", 4);
        click(R.id.btn_et_keyboard_return);
        assertEquals("hola\n", text());
    }

    @Test
    public void smallKeyboardKeysInsertTheirCharacters() {
        start("", 0);
        int[] keys = {R.id.tv_keyboard_punto, R.id.tv_keyboard_coma, R.id.tv_keyboard_punto_y_coma,
                R.id.tv_keyboard_dos_puntos, R.id.tv_keyboard_exclamacion, R.id.tv_keyboard_interrogacion,
                R.id.tv_keyboard_arroba, R.id.tv_keyboard_guion, R.id.tv_keyboard_dolar,
                R.id.tv_keyboard_porcentaje, R.id.tv_keyboard_parentesis_abrir,
                R.id.tv_keyboard_parentesis_cerrar, R.id.tv_keyboard_exclamacion_inicio,
                R.id.tv_keyboard_interrogacion_inicio, R.id.tv_keyboard_space};
        // Each key inserts at the caret and the caret moves past it, so the characters appear in
        // array order, ending with the space.
        for (int key : keys) click(key);
        assertEquals(".,;:!?@-$%()¡¿ ", text());
    }

    @Test
    public void smallKeyboardEditsAroundTheCursor() {
        // Trace: "ab" caret 2; return gives "ab\n" caret 3; backward delete gives "ab" caret 2;
        // left gives caret 1; forward delete removes "b" leaving "a"; right stays at 1, the end.
        start("ab", 2);
        click(R.id.iv_keyboard_return);
        assertEquals("ab\n", text());
        click(R.id.iv_keyboard_backward_delete);
        assertEquals("ab", text());
        click(R.id.iv_cursor_to_left);
        click(R.id.iv_keyboard_forward_delete);
        assertEquals("a", text());
        click(R.id.iv_cursor_to_right);
        assertEquals(1, editor.getSelectionStart());
    }

    @Test
    public void smallKeyboardChangesTheCase() {
        // With no selection the case keys act on the word before the caret, "mundo", and leave
        // "hola" alone.
        start("hola mundo", 10);
        click(R.id.tv_uppercase);
        assertEquals("hola MUNDO", text());
        click(R.id.tv_lowercase);
        assertEquals("hola mundo", text());
        click(R.id.tv_capitalize);
        assertEquals("hola Mundo", text());

        editor.setText("uno dos tres");
        // The selection 4 to 12 covers "dos tres", so both words change and "uno" does not.
        editor.setSelection(4, 12);
        click(R.id.tv_uppercase);
        assertEquals("uno DOS TRES", text());
    }

    @Test
    public void backLeavesTheMainScreen() {
        start("hola", 4);
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sharedTextLandsInTheEditor() {
        // A plain-text share carries its text in EXTRA_TEXT, which ends up in the editor after
        // setup.
        Intent shared = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "texto compartido");
        activity = Robolectric.buildActivity(VttvActivity.class, shared).setup().get();
        idle();
        editor = activity.findViewById(R.id.et_main);
        assertEquals("texto compartido", text());
    }

    @Test
    public void largeTxtFileGoesToTvPlus() throws Exception {
        File big = new File(RuntimeEnvironment.getApplication().getFilesDir(), "big.txt");
        // A file of 100,001 characters is the large case the activity is expected to hand on
        // instead of loading.
        char[] content = new char[100_001];
        Arrays.fill(content, 'a');
        try (FileWriter writer = new FileWriter(big)) {
            writer.write(content);
        }
        Intent open = new Intent().putExtra("PARAM_ABSOLUTE_PATH_SELECTED", big.getAbsolutePath());
        // Only create() runs: during creation the activity should start TvPlusActivity with the
        // same path extra and finish.
        activity = Robolectric.buildActivity(VttvActivity.class, open).create().get();
        assertTrue(activity.isFinishing());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TvPlusActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(big.getAbsolutePath(), started.getStringExtra("PARAM_ABSOLUTE_PATH_SELECTED"));
    }

    @Test
    public void mainScreenPrefSendsTheLauncherToTvPlusOrTheRecorderAndCloses() {
        Context app = RuntimeEnvironment.getApplication();
        String[][] choices = {{"MAIN_SCREEN_PREF_TV_PLUS", TvPlusActivity.class.getName()},
                {"MAIN_SCREEN_PREF_VTTV_GRABADORA", GrabVttvActivity.class.getName()}};
        // Preferences persist across passes, so each pass overwrites the main-screen key before a
        // fresh launcher start.
        for (String[] choice : choices) {
            PreferenceManager.getDefaultSharedPreferences(app).edit()
                    .putString(app.getString(R.string.main_screen113_key), choice[0]).commit();
            activity = Robolectric.buildActivity(VttvActivity.class, launcher()).setup().get();
            idle();
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertNotNull(started);
            assertEquals(choice[1], started.getComponent().getClassName());
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void newVersionNoticeShowsOnceAfterAnUpdate() {
        Context app = RuntimeEnvironment.getApplication();
        // With the update alert on and a stored lastUpdate value, the first launch should show the
        // update notice.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.alert_update_version_preference_app_user_key), true)
                .putInt("lastUpdate", 171).commit();
        activity = Robolectric.buildActivity(VttvActivity.class, launcher()).setup().get();
        idle();
        assertTrue(hasUpdateNotice());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Accepting the notice closes it without finishing the main screen.
        assertFalse(activity.isFinishing());
        // A second launch with the same stored state shows no notice, so accepting it once is
        // remembered.
        activity = Robolectric.buildActivity(VttvActivity.class, launcher()).setup().get();
        idle();
        assertFalse(hasUpdateNotice());
    }

    private boolean hasUpdateNotice() {
        // The notice is an UpdateFragment, so it is found among the support fragment manager's
        // fragments.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof UpdateFragment) return true;
        }
        return false;
    }

    @Test
    public void offlineAlertShowsWithoutNetwork() {
        Context app = RuntimeEnvironment.getApplication();
        // No active network info makes the device look offline before the activity starts.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        start("", 0);
        boolean shown = false;
        // The offline alert is a fragment, so it is searched for in the fragment manager.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            shown |= fragment instanceof OfflineAlertDialog;
        }
        assertTrue(shown);
    }
}
