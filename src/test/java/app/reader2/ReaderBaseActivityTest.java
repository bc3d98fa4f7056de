/*
 * Exercises the navigation drawer and toolbar menu of VttvActivity. start builds the activity and
 * fills the editor with the cursor at the end. drawer fires a navigation item by id and drains the
 * main looper. next pops the next intent the activity started, so each check consumes one start.
 * Tests cover the screen each drawer item opens, the question asked before settings open when the
 * text is too long, the share, calendar, print, voice share and exit items, two toolbar check
 * items tied to PrefsStore, and search highlighting.
 */
package app.reader2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.text.Editable;
import android.text.Selection;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.navigation.NavigationView;
import com.valrelin.voztextotextovoz.R;
import com.valrelin.voztextotextovoz.gral.ui_gral.AboutActivity;
import com.valrelin.voztextotextovoz.gral.ui_gral.GrabadoraActivity;
import com.valrelin.voztextotextovoz.gral.ui_gral.PrivacyPolicyActivity;
import com.valrelin.voztextotextovoz.gral.ui_gral.tabs.info_tabs.InfoTabsActivity;
import com.valrelin.voztextotextovoz.gral.ui_gral.tabs.prefs_tabs.PrefsTabsActivity;
import com.valrelin.voztextotextovoz.vttv.ui.GrabVttvActivity;
import com.valrelin.voztextotextovoz.vttv.ui.TvPlusActivity;
import com.valrelin.voztextotextovoz.vttv.ui.VttvActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.ui3.PrefsStore;

/**
 * The drawer and toolbar menus of the reader screens, through the launcher screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderBaseActivityTest {

    private VttvActivity activity;

    /**
     * Each test calls this first and gets a newly built activity, so tests share no screen state.
     */
    private void start(String text) {
        activity = Robolectric.buildActivity(VttvActivity.class).setup().get();
        EditText editor = activity.findViewById(R.id.et_main);
        editor.setText(text);
        editor.setSelection(text.length());
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void drawer(int itemId) {
        NavigationView nav = activity.findViewById(R.id.navigation_view);
        // performIdentifierAction runs the item's handler as if it were chosen, without opening
        // the drawer.
        nav.getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    private Intent next() {
        // Returns and removes the next intent in Robolectric's queue of started activities, or
        // null when none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void drawerItemsStartTheirScreens() {
        start("");
        // Pairs of a drawer item id and the activity class its click must start; nav_item_vttv
        // starts the very screen under test.
        Object[][] items = {
                {R.id.nav_item_preferences, PrefsTabsActivity.class},
                {R.id.nav_item_info, InfoTabsActivity.class},
                {R.id.nav_item_privacy_policy, PrivacyPolicyActivity.class},
                {R.id.nav_item_about, AboutActivity.class},
                {R.id.nav_item_tv_plus, TvPlusActivity.class},
                {R.id.nav_item_vttv_grabadora, GrabVttvActivity.class},
                {R.id.nav_item_grabadora, GrabadoraActivity.class},
                {R.id.nav_item_vttv, VttvActivity.class}};
        // Because next() consumes the intent, each pass sees only the start caused by its own
        // item.
        for (Object[] item : items) {
            drawer((Integer) item[0]);
            Intent started = next();
            assertNotNull("item " + item[1], started);
            assertEquals(((Class<?>) item[1]).getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void aTextOverTheLimitIsEmptiedOnlyAfterAskingBeforeSettingsOpen() {
        // new char[100_001] is filled with '\0', which replace turns into 100,001 'a' characters.
        start(new String(new char[100_001]).replace('\0', 'a'));
        drawer(R.id.nav_item_preferences);
        // No intent yet: opening settings waits until the dialog is answered.
        assertNull(next());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Confirming empties the editor, and only then is PrefsTabsActivity started.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, ((EditText) activity.findViewById(R.id.et_main)).length());
        assertEquals(PrefsTabsActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void drawerShareTextSendsTheText() {
        start("hola mundo");
        // Registers a made-up activity for text/plain ACTION_SEND so that the package manager can
        // resolve the share intent.
        ResolveInfo sharer = new ResolveInfo();
        sharer.activityInfo = new ActivityInfo();
        sharer.activityInfo.packageName = "other.app";
        sharer.activityInfo.name = "other.app.Share";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), sharer);
        drawer(R.id.nav_item_share_text);
        Intent chooser = next();
        // The send intent may arrive wrapped in a chooser, whose EXTRA_INTENT holds it; otherwise
        // the started intent is the send intent itself.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Intent shared = send != null ? send : chooser;
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals("hola mundo", shared.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void drawerAddToCalendarOpensTheEventWithTheText() {
        start("cita");
        drawer(R.id.nav_item_add_to_calendar);
        Intent event = next();
        assertEquals(Intent.ACTION_EDIT, event.getAction());
        // "title" is the key of CalendarContract.Events.TITLE, which the event editor reads for
        // the event title.
        assertEquals("cita", event.getStringExtra("title"));
    }

    @Test
    public void drawerPrintAndShareVoiceAskFirst() {
        start("hola");
        drawer(R.id.nav_item_print);
        // Print and voice share both show a dialog rather than acting at once; dismissing the
        // first makes the second check see a newly shown dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        drawer(R.id.nav_item_share_voice);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void drawerExitFinishesTheScreen() {
        start("");
        drawer(R.id.nav_item_exit);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void toolbarSaveInSameFileAndJoinLinesFollowThePrefs() {
        start("");
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        PrefsStore prefs = new PrefsStore(activity, activity.getResources());
        // The current values are read first so the test holds whatever the defaults are; each
        // toolbar selection must flip its pref, and the save item's check mark must follow.
        boolean same = prefs.isSaveInSameFile();
        boolean join = prefs.isJuntandoLineas();
        assertEquals(same, menu.findItem(R.id.menu_item_save_in_same_file).isChecked());
        activity.onOptionsItemSelected(menu.findItem(R.id.menu_item_save_in_same_file));
        activity.onOptionsItemSelected(menu.findItem(R.id.menu_item_juntando_lineas_txt));
        assertEquals(!same, prefs.isSaveInSameFile());
        assertEquals(!join, prefs.isJuntandoLineas());
        assertEquals(!same, menu.findItem(R.id.menu_item_save_in_same_file).isChecked());
    }


    @Test
    public void searchMarksTheMatch() throws Exception {
        start("Uno. Dos. Tres.");
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        SearchView search = (SearchView) menu.findItem(R.id.menu_item_search).getActionView();
        search.setQuery("Tres", true);
        // Sleeping 50 ms and draining the looper 20 times gives about one second of real time for
        // work that finishes off the main thread and posts its result.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            idle();
        }
        Editable text = ((EditText) activity.findViewById(R.id.et_main)).getText();
        ForegroundColorSpan[] marks = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        boolean matchMarked = false;
        for (ForegroundColorSpan mark : marks) {
            // A match counts when some ForegroundColorSpan covers exactly "Tres".
            matchMarked |= "Tres".equals(text.subSequence(text.getSpanStart(mark), text.getSpanEnd(mark)).toString());
        }
        assertTrue(matchMarked);
        // In "Uno. Dos. Tres." the word "Tres" spans 10 to 14, so the cursor is left at the end of
        // the match, before the final period.
        assertEquals(14, Selection.getSelectionStart(text));
    }
}
