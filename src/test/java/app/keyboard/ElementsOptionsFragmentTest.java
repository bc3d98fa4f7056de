/*
 * Shows the keyboard elements dialog over the main screen, toggles checkboxes by row and checks
 * both the comma key's visibility and the ViewPositionPrefs flag behind it. Positive keeps a
 * change, negative drops it, and the reset row opens a confirm dialog that restores the default
 * keys.
 */
package app.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.valrelin.voztextotextovoz.R;
import com.valrelin.voztextotextovoz.vttv.ui.VttvActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The keyboard elements dialog over the main screen: each key it hides or shows on the small keyboard. */
@RunWith(RobolectricTestRunner.class)
public class ElementsOptionsFragmentTest {

    private final VttvActivity activity = Robolectric.buildActivity(VttvActivity.class).setup().get();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Shows the dialog, clicks the checkbox of the given rows and presses the given button. */
    private AlertDialog showClickAndPress(int button, int... rows) {
        ElementsOptionsFragment.show(activity);
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.recycler_view_alone);
        for (int row : rows) {
            // Scrolling first makes the RecyclerView bind a holder for that row, so the lookup
            // below finds it.
            list.scrollToPosition(row);
            idle();
            list.findViewHolderForAdapterPosition(row).itemView
                    .findViewById(R.id.cb_show_elements).performClick();
            idle();
        }
        // Zero presses no button, leaving the dialog open for any confirm dialog a row opened.
        if (button != 0) dialog.getButton(button).performClick();
        idle();
        return dialog;
    }

    private int comma() {
        return activity.findViewById(R.id.tv_keyboard_coma).getVisibility();
    }

    @Test
    public void hidingTheCommaKeyHidesItAndIsKept() {
        // Row 2 holds the comma key's checkbox; unticking it and pressing positive hides
        // tv_keyboard_coma and saves false.
        AlertDialog dialog = showClickAndPress(DialogInterface.BUTTON_POSITIVE, 2);

        assertEquals(View.GONE, comma());
        assertFalse(new ViewPositionPrefs(activity, activity.getResources()).isViewComa());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cancelKeepsTheKeysAsTheyWere() {
        // Negative after the same toggle leaves both the key and the stored flag at visible.
        showClickAndPress(DialogInterface.BUTTON_NEGATIVE, 2);
        assertEquals(View.VISIBLE, comma());
        assertTrue(new ViewPositionPrefs(activity, activity.getResources()).isViewComa());
    }

    @Test
    public void resetRowAsksThenRestoresTheDefaultKeys() {
        showClickAndPress(DialogInterface.BUTTON_POSITIVE, 2);
        // The comma key is hidden first so the reset visibly restores it; row 29 is the reset row,
        // whose click opens the confirm dialog pressed below.
        showClickAndPress(0, 29);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(View.VISIBLE, comma());
        assertTrue(new ViewPositionPrefs(activity, activity.getResources()).isViewComa());
        // The toast names the reset action, so it is checked with contains rather than equals.
        assertTrue(ShadowToast.getTextOfLatestToast().contains(activity.getString(R.string.reset_positions_keyboard)));
    }

    @Test
    public void resetRowKeepsTheNewLineCheckBoxShown() {
        showClickAndPress(0, 29);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // After a reset the new-line checkbox on the keyboard must stay visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.checkbox_keyboard_saltar_linea).getVisibility());
    }
}
