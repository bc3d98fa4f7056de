package app.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.valrelin.voztextotextovoz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.FragmentHostActivity;

@RunWith(RobolectricTestRunner.class)
public class KeyboardOrderFragmentTest {

    private static FragmentHostActivity swap(String typed) {
        FragmentHostActivity activity = Robolectric.buildActivity(FragmentHostActivity.class).setup().get();
        KeyboardOrderFragment.showDialog(activity, "COMA", "3", ",", "", 0);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(",", ((TextView) dialog.findViewById(R.id.tv_order_text)).getText().toString());
        ((EditText) dialog.findViewById(R.id.et_order_position)).setText(typed);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void movesTheKeyToTheTypedPosition() {
        assertEquals("onSwap COMA 13", swap("13").calls.get(0));
    }

    @Test
    public void refusesPositionsOutsideOneToTwentyNine() {
        FragmentHostActivity activity = swap("30");
        assertTrue(activity.calls.get(0).startsWith(
                "onPathChosen " + activity.getString(R.string.error_position_out_of_range)));
        FragmentHostActivity empty = swap("");
        assertEquals("onItemClicked " + R.string.text_box_is_empty, empty.calls.get(0));
    }
}
