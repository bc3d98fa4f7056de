/*
 * Opens the insert dialog from the main screen's insert button with "hola " in the editor and the
 * cursor after it, then checks the dialog's rows: inserting today's date, choosing its format, and
 * adding, inserting, deleting and opening saved entries. Rows are found by their visible text, and
 * each click idles the main looper before the dialog is read again. Fields and helpers are
 * package-visible so DayPickerFragmentTest can reuse them.
 */
package app.insert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.valrelin.voztextotextovoz.R;
import com.valrelin.voztextotextovoz.vttv.ui.VttvActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.ui3.PrefsStore;

/** The insert dialog as the main screen's insert button opens it. */
@RunWith(RobolectricTestRunner.class)
public class InsertFragmentTest {

    VttvActivity activity;
    EditText editor;
    AlertDialog dialog;

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void openInsert() {
        // Any AsyncTask the screen or dialog starts runs at once on execute.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Robolectric.buildActivity(VttvActivity.class).setup().get();
        editor = activity.findViewById(R.id.et_main);
        editor.setText("hola ");
        // Offset 5 is just after "hola ", where inserts are expected to land.
        editor.setSelection(5);
        activity.findViewById(R.id.btn_insert_in_et).performClick();
        idle();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Looks only at rows the RecyclerView has laid out; returns null when no row shows that text.
     */
    private View row(String name) {
        RecyclerView list = dialog.findViewById(R.id.recycler_view_insert);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView child = (TextView) list.getChildAt(i);
            if (child.getText().toString().equals(name)) return child;
        }
        return null;
    }

    void click(int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    /** Fills the add file/folder dialog and presses add. */
    private void add(int buttonId, String name, String text) {
        click(buttonId);
        AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.et_ins_name)).setText(name);
        ((EditText) form.findViewById(R.id.et_ins_description)).setText(text);
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void todayIsInsertedAtTheCursorInThePreferredFormat() {
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString(activity.getString(R.string.day_time_insert_pref_key), "3").commit();
        editor.append(" fin");
        // After appending " fin" the cursor goes back to 5, between "hola " and " fin".
        editor.setSelection(5);
        click(R.id.tv_info_insert);
        click(R.id.tv_today);

        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        assertEquals("hola " + today + " fin", editor.getText().toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void longClickOnTodayChoosesTheStoredFormat() {
        click(R.id.tv_info_insert);
        dialog.findViewById(R.id.tv_today).performLongClick();
        idle();
        AlertDialog formats = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks position 4, which is expected to be stored as "4" and shown as the pattern HH:mm
        // in a toast.
        formats.getListView().performItemClick(null, 4, 4);
        idle();

        assertEquals("4", new PrefsStore(activity, activity.getResources()).getDayTimeInsert());
        assertEquals("HH:mm", ShadowToast.getTextOfLatestToast());
        assertFalse(formats.isShowing());
    }

    @Test
    public void clickingASavedTextInsertsItAtTheCursor() {
        add(R.id.btn_add_file_insert, "note", "hello world");
        // The saved entry joins the default rows; email is still listed.
        assertNotNull(row("email"));
        row("note").performClick();
        idle();
        // The saved text, not the name, is inserted at offset 5.
        assertEquals("hola hello world", editor.getText().toString());
    }

    @Test
    public void emptyNameIsRefused() {
        add(R.id.btn_add_file_insert, "", "hello");
        assertEquals(activity.getString(R.string.text_box_is_empty), ShadowToast.getTextOfLatestToast());
        // The empty name is refused with a toast and the list keeps its 3 items.
        assertEquals(3, ((RecyclerView) dialog.findViewById(R.id.recycler_view_insert)).getAdapter().getItemCount());
    }

    @Test
    public void longClickDeletesAfterConfirming() {
        // A long click opens a menu whose delete view asks for confirmation; the positive button
        // then deletes the tlf row.
        row("tlf").performLongClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.view_delete).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(activity.getString(R.string.ok_delete), ShadowToast.getTextOfLatestToast());
        assertNull(row("tlf"));
    }

    @Test
    public void folderOpensAndUpGoesBack() {
        // A folder is added with an empty description; clicking it leaves the top-level rows such
        // as email and shows the up icon.
        add(R.id.btn_add_folder_insert, "work", "");
        row("work").performClick();
        idle();
        assertNull(row("email"));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.iv_up_insert).getVisibility());

        click(R.id.iv_up_insert);
        assertNotNull(row("email"));
        // Going up restores the top-level rows and hides the up icon again.
        assertEquals(View.GONE, dialog.findViewById(R.id.iv_up_insert).getVisibility());
    }
}
