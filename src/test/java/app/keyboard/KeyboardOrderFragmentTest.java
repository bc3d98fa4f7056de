/*
 * Drives the dialog that a long click on the comma key opens over the real main screen, through
 * moveCommaTo, which checks that the dialog names the comma, types a position and confirms. One
 * test checks the comma's new child index in the keyboard container and the order kept in
 * ViewPositionPrefs. The other checks that 30 is refused with a toast and that the layout is left
 * unchanged.
 */
package app.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.valrelin.voztextotextovoz.R;
import com.valrelin.voztextotextovoz.vttv.ui.VttvActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The key order dialog a long click on a small-keyboard key opens. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardOrderFragmentTest {

    private final VttvActivity activity = Robolectric.buildActivity(VttvActivity.class).setup().get();

    /**
     * Long click, then idle so the dialog is showing; confirming through the positive button and
     * idling again applies the move before any assertion.
     */
    private void moveCommaTo(String typed) {
        View comma = activity.findViewById(R.id.tv_keyboard_coma);
        comma.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(",", ((TextView) dialog.findViewById(R.id.tv_order_text)).getText().toString());
        ((EditText) dialog.findViewById(R.id.et_order_position)).setText(typed);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void movesTheKeyToTheTypedPositionAndKeepsIt() {
        moveCommaTo("13");
        LinearLayout keyboard = activity.findViewById(R.id.linear_keyboard_container);
        // positions count from 1
        assertEquals(12, keyboard.indexOfChild(activity.findViewById(R.id.tv_keyboard_coma)));
        // A fresh ViewPositionPrefs that reads "COMA" at position 13 shows the order was stored,
        // not only applied to the layout.
        assertEquals("COMA", new ViewPositionPrefs(activity, activity.getResources()).getNameAtPosition(13));
    }

    @Test
    public void refusesAPositionOutsideOneToTwentyNine() {
        LinearLayout keyboard = activity.findViewById(R.id.linear_keyboard_container);
        // The index is taken before the dialog, so the test compares against where the comma
        // already sat rather than against a fixed value.
        int before = keyboard.indexOfChild(activity.findViewById(R.id.tv_keyboard_coma));
        moveCommaTo("30");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(activity.getString(R.string.error_position_out_of_range)));
        assertEquals(before, keyboard.indexOfChild(activity.findViewById(R.id.tv_keyboard_coma)));
    }
}
