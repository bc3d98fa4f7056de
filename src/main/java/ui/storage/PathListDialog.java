/*
 * Menu dialog with no arguments whose entries come from the inherited buildFullFileMenu; show
 * creates a new instance and passes it to BaseDialogFragment.showFragment.
 */
package ui.storage;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import app.dialog.BaseDialogFragment;
import app.menu.MenuFragment;
import app.menu.MenuItem2;

public class PathListDialog extends MenuFragment {

    private static PathListDialog newDialog() {
        return new PathListDialog();
    }

    public static void show(final AppCompatActivity activity) {
        BaseDialogFragment.showFragment(activity, newDialog());
    }

    @Override
    protected List<MenuItem2> getMenuItems() {
        return buildFullFileMenu();
    }
}
