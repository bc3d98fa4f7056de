/*
 * Opens the file menu dialogs that FirstListScreen and ThirdListScreen attach to the main screen,
 * then clicks rows of their recycler list. shown drains the looper and takes the latest dialog.
 * row casts the item view at a position to a TextView, so that row must already be laid out. The
 * main screen row must start VttvActivity again, finish the current one and close its dialog,
 * while the editor menu's info row leaves its dialog open.
 */
package app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.valrelin.voztextotextovoz.R;
import com.valrelin.voztextotextovoz.vttv.ui.VttvActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.lists.FirstListScreen;
import app.lists.ThirdListScreen;

/** The file menu dialogs over the main screen, which dispatches their items. */
@RunWith(RobolectricTestRunner.class)
public class MenuFragmentTest {

    private final VttvActivity activity = Robolectric.buildActivity(VttvActivity.class).setup().get();

    private static TextView row(AlertDialog dialog, int position) {
        RecyclerView list = dialog.findViewById(R.id.recycler_view_alone);
        // findViewHolderForAdapterPosition returns null for a position with no laid-out view, so
        // this only reaches rows visible after idling.
        return (TextView) list.findViewHolderForAdapterPosition(position).itemView;
    }

    private AlertDialog shown() {
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void mainScreenItemRestartsTheMainScreenAndCloses() {
        FirstListScreen.attachTo(activity);
        AlertDialog dialog = shown();
        // The label is checked first so that the click below hits the intended row, index 1.
        assertEquals(activity.getString(R.string.main_screen), row(dialog, 1).getText().toString());

        row(dialog, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A started intent for VttvActivity while the current activity is finishing means the main
        // screen is replaced by a new instance.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VttvActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void editorMenuStaysOpenOnItsInfoItem() {
        ThirdListScreen.attachTo(activity);
        AlertDialog dialog = shown();
        assertEquals(activity.getString(R.string.info), row(dialog, 3).getText().toString());

        row(dialog, 3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
    }
}
