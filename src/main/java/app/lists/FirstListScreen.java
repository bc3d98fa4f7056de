/*
 * Shows a menu fragment whose items come from the inherited buildInfoMenu; attachTo creates a
 * fresh instance and hands it with the activity to BaseDialogFragment.showFragment.
 */
package app.lists;

import androidx.appcompat.app.AppCompatActivity;

import app.dialog.BaseDialogFragment;
import app.menu.MenuFragment;
import app.menu.MenuItem2;

import java.util.List;

public class FirstListScreen extends MenuFragment {

    private static FirstListScreen newInstance() {
        return new FirstListScreen();
    }

    @Override
    protected List<MenuItem2> getMenuItems() {
        return buildInfoMenu();
    }
    public static void attachTo(AppCompatActivity activity){
        BaseDialogFragment.showFragment(activity, newInstance());
    }
}
