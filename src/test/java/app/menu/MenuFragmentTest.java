package app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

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
import app.grid.GridDemoFragment;
import app.lists.FirstListScreen;
import app.lists.ThirdListScreen;

@RunWith(RobolectricTestRunner.class)
public class MenuFragmentTest {

    private static TextView row(AlertDialog dialog, int position) {
        RecyclerView list = dialog.findViewById(R.id.recycler_view_alone);
        return (TextView) list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void pickingAnItemTellsTheHostAndCloses() {
        FragmentHostActivity activity = Robolectric.buildActivity(FragmentHostActivity.class).setup().get();
        FirstListScreen.attachTo(activity);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.main_screen), row(dialog, 1).getText().toString());

        row(dialog, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("onMenuItemAction 1"), activity.calls);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void colourGridShowsTheColourNamesAndReportsThePick() {
        FragmentHostActivity activity = Robolectric.buildActivity(FragmentHostActivity.class).setup().get();
        GridDemoFragment.showInDialog(activity);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String[] names = activity.getResources().getStringArray(R.array.arr_color_primary_pref_ui);
        assertEquals(names[2], row(dialog, 2).getText().toString());

        row(dialog, 2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("onMenuItemAction 2"), activity.calls);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void editorMenuStaysOpenOnItemThree() {
        FragmentHostActivity activity = Robolectric.buildActivity(FragmentHostActivity.class).setup().get();
        ThirdListScreen.attachTo(activity);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();

        row(dialog, 3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("onMenuItemAction 3"), activity.calls);
        assertTrue(dialog.isShowing());
    }
}
