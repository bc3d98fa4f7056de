package app.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.valrelin.voztextotextovoz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import app.FragmentHostActivity;

@RunWith(RobolectricTestRunner.class)
public class ElementsOptionsFragmentTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Shows the dialog and clicks the checkbox of the given rows. */
    static AlertDialog showAndClick(FragmentHostActivity activity, int... rows) {
        ElementsOptionsFragment.show(activity);
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.recycler_view_alone);
        for (int row : rows) {
            list.scrollToPosition(row);
            idle();
            list.findViewHolderForAdapterPosition(row).itemView
                    .findViewById(R.id.cb_show_elements).performClick();
            idle();
        }
        return dialog;
    }

    @Test
    public void hidingTheCommaKeyIsKeptAndReportedOnOk() {
        FragmentHostActivity activity = Robolectric.buildActivity(FragmentHostActivity.class).setup().get();
        AlertDialog dialog = showAndClick(activity, 2);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity)
                .getBoolean(activity.getString(R.string.is_view_coma_key), true));
        assertFalse(new ViewPositionPrefs(activity, activity.getResources()).isViewComa());
        assertEquals(Arrays.asList("onCommaShownChanged false"), activity.calls);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cancelKeepsTheKeysAsTheyWere() {
        FragmentHostActivity activity = Robolectric.buildActivity(FragmentHostActivity.class).setup().get();
        AlertDialog dialog = showAndClick(activity, 1, 28);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();

        assertTrue(new ViewPositionPrefs(activity, activity.getResources()).isViewPunto());
        assertTrue(activity.calls.isEmpty());
    }

    @Test
    public void resetRowAsksThenRestoresTheDefaultKeys() {
        FragmentHostActivity activity = Robolectric.buildActivity(FragmentHostActivity.class).setup().get();
        showAndClick(activity, 29);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(Arrays.asList("resetKeyboardPositions", "refreshKeyboard"), activity.calls);
        assertTrue(ShadowToast.getTextOfLatestToast().contains(activity.getString(R.string.reset_positions_keyboard)));
    }
}
