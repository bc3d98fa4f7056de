package app.lists;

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

    public static void attachTo(androidx.appcompat.app.d_2 activity) {
        BaseDialogFragment.showFragment(activity, newInstance());
    }
}
