package app.lists;

import app.dialog.BaseDialogFragment;
import app.menu.MenuFragment;
import app.menu.MenuItem2;

import java.util.List;

public class SecondListScreen extends MenuFragment {

    private static SecondListScreen newInstance() {
        return new SecondListScreen();
    }

    @Override
    protected List<MenuItem2> getMenuItems() {
        return buildDefaultMenu();
    }

    public static void attachTo(androidx.appcompat.app.d_2 activity) {
        BaseDialogFragment.showFragment(activity, newInstance());
    }
}
