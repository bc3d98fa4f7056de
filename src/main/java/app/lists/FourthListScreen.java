/*
 * Shows a menu fragment whose items come from the inherited buildTextEditMenu; attachTo creates a
 * fresh instance and hands it with the activity to BaseDialogFragment.showFragment.
 */
package app.lists;

import androidx.appcompat.app.AppCompatActivity;

import app.dialog.BaseDialogFragment;
import app.menu.MenuFragment;
import app.menu.MenuItem2;

import java.util.List;

public class FourthListScreen extends MenuFragment {

    private static FourthListScreen newInstance() {
        return new FourthListScreen();
    }

    @Override
    protected List<MenuItem2> getMenuItems() {
        return buildTextEditMenu();
    }

    public static void attachTo(AppCompatActivity activity) {
        BaseDialogFragment.showFragment(activity, newInstance());
    }
}
