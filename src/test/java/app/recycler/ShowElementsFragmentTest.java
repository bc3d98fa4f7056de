/*
 * Opens the screen-elements dialog that ShowElementsFragment attaches to an activity, clicks one
 * row's checkbox, then checks the layout and PrefsStore. showAndClick attaches the dialog, idles,
 * takes the latest dialog and clicks through box. box scrolls the row into view first, since its
 * view holder exists only once the row is laid out. Tests cover hiding the copy button, a keyboard
 * row that stays checked while the open-keyboard-click pref is off, and a microphone row refused
 * on TvPlusActivity with a toast.
 */
package app.recycler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.valrelin.voztextotextovoz.R;
import com.valrelin.voztextotextovoz.vttv.ui.TvPlusActivity;
import com.valrelin.voztextotextovoz.vttv.ui.VttvActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.ui3.PrefsStore;

/** The screen elements dialog over the main screen. */
@RunWith(RobolectricTestRunner.class)
public class ShowElementsFragmentTest {

    private final VttvActivity activity = Robolectric.buildActivity(VttvActivity.class).setup().get();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static CheckBox box(AlertDialog dialog, int row) {
        RecyclerView list = dialog.findViewById(R.id.recycler_view_alone);
        // Scrolling and idling lets findViewHolderForAdapterPosition find the row; for an
        // off-screen row it would return null.
        list.scrollToPosition(row);
        idle();
        return list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.cb_show_elements);
    }

    private AlertDialog showAndClick(int row) {
        return showAndClick(activity, row);
    }

    /**
     * Static with an activity argument, so a test can open the dialog over a screen other than the
     * field's.
     */
    private static AlertDialog showAndClick(AppCompatActivity activity, int row) {
        ShowElementsFragment.attachTo(activity);
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        box(dialog, row).performClick();
        idle();
        return dialog;
    }

    @Test
    public void hidingTheCopyButtonHidesItAndIsKept() {
        // Row 8 controls the copy text button, as the asserts below show.
        AlertDialog dialog = showAndClick(8);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // Both the view and a fresh PrefsStore are checked, so the choice applies now and is also
        // stored.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_copy_text).getVisibility());
        assertFalse(new PrefsStore(activity, activity.getResources()).isButtonCopyTextVisible());
    }

    @Test
    public void keyboardRowIsRefusedWhileOpenKeyboardClickIsOff() {
        // commit writes synchronously, so the pref is in place before the dialog reads it.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putBoolean(activity.getString(R.string.open_keyboard_click_key), false).commit();
        AlertDialog dialog = showAndClick(0);
        // The box is still checked after the click, so the click was refused; confirming then
        // leaves isShowKeyboardMenuTopRight true.
        assertTrue(box(dialog, 0).isChecked());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertTrue(new PrefsStore(activity, activity.getResources()).isShowKeyboardMenuTopRight());
    }

    @Test
    public void microphoneRowIsRefusedOnTheBookScreen() {
        TvPlusActivity book = Robolectric.buildActivity(TvPlusActivity.class).setup().get();
        AlertDialog dialog = showAndClick(book, 2);

        assertTrue(box(dialog, 2).isChecked());
        // The toast is the only_for string, a space and the main_screen name.
        assertEquals(book.getString(R.string.only_for) + " " + book.getString(R.string.main_screen),
                ShadowToast.getTextOfLatestToast());
    }
}
