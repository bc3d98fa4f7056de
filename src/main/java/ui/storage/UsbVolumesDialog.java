/*
 * Menu dialog with no arguments whose entries come from the inherited buildViewerMenu; show
 * creates a new instance and passes it to BaseDialogFragment.showFragment.
 */
package ui.storage;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import app.dialog.BaseDialogFragment;
import app.menu.MenuFragment;
import app.menu.MenuItem2;

public class UsbVolumesDialog extends MenuFragment {

    private static UsbVolumesDialog newDialog() {
        return new UsbVolumesDialog();
    }

    public static void show(final AppCompatActivity activity) {
        BaseDialogFragment.showFragment(activity, newDialog());
    }

    @Override
    protected List<MenuItem2> getMenuItems() {
        return buildViewerMenu();
    }
}
