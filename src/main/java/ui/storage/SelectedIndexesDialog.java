/*
 * Menu dialog whose entries are built from the resource ids passed to show. newDialog stores the
 * array through MenuFragment.createArgs, and getMenuItems reads the inherited pathResIds field
 * rather than the show parameter, so the ids reach it only through those arguments.
 */
package ui.storage;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import app.dialog.BaseDialogFragment;
import app.menu.MenuFragment;
import app.menu.MenuItem2;

public class SelectedIndexesDialog extends MenuFragment {

    private static SelectedIndexesDialog newDialog(final int[] pathResIds) {
        final SelectedIndexesDialog dialog = new SelectedIndexesDialog();
        dialog.setArguments(MenuFragment.createArgs(pathResIds));
        return dialog;
    }

    public static void show(final AppCompatActivity activity, final int[] pathResIds) {
        BaseDialogFragment.showFragment(activity, newDialog(pathResIds));
    }

    @Override
    protected List<MenuItem2> getMenuItems() {
        return buildItemsFromIds(pathResIds);
    }
}
