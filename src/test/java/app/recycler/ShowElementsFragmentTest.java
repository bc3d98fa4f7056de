package app.recycler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.valrelin.voztextotextovoz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import app.FragmentHostActivity;
import app.ui3.PrefsStore;

@RunWith(RobolectricTestRunner.class)
public class ShowElementsFragmentTest {

    private static CheckBox clickRow(AlertDialog dialog, int row) {
        RecyclerView list = dialog.findViewById(R.id.recycler_view_alone);
        list.scrollToPosition(row);
        shadowOf(Looper.getMainLooper()).idle();
        CheckBox box = list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.cb_show_elements);
        box.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return box;
    }

    private static AlertDialog show(FragmentHostActivity activity) {
        ShowElementsFragment.attachTo(activity);
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void hidingTheCopyButtonIsKeptAndAppliedOnOk() {
        FragmentHostActivity activity = Robolectric.buildActivity(FragmentHostActivity.class).setup().get();
        AlertDialog dialog = show(activity);
        assertFalse(clickRow(dialog, 8).isChecked());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(new PrefsStore(activity, activity.getResources()).isButtonCopyTextVisible());
        assertEquals(Arrays.asList("setCopyVisible false"), activity.calls);
    }

    @Test
    public void keyboardRowIsRefusedWhileOpenKeyboardClickIsOff() {
        FragmentHostActivity activity = Robolectric.buildActivity(FragmentHostActivity.class).setup().get();
        android.preference.PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putBoolean(activity.getString(R.string.open_keyboard_click_key), false).commit();
        AlertDialog dialog = show(activity);
        clickRow(dialog, 0);
        RecyclerView list = dialog.findViewById(R.id.recycler_view_alone);
        assertTrue(((CheckBox) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.cb_show_elements)).isChecked());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertEquals(Arrays.asList("refreshKeyboardLayout"), activity.calls);
    }
}
