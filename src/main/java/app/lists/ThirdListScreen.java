/*
 * Shows a menu fragment built by buildEditorMenu and opened through attachTo; each selection is
 * reported to the listener, and most selections then close the fragment.
 */
package app.lists;

import androidx.appcompat.app.AppCompatActivity;

import app.dialog.BaseDialogFragment;
import app.menu.MenuFragment;
import app.menu.MenuItem2;

import java.util.List;

public class ThirdListScreen extends MenuFragment {

    private static ThirdListScreen newInstance() {
        return new ThirdListScreen();
    }

    @Override
    protected List<MenuItem2> getMenuItems() {
        return buildEditorMenu();
    }

    @Override
    protected void onItemSelected(int position, MenuItem2 item) {
        if (menuListener != null) {
            menuListener.onMenuItemAction(item, position);
        }
        // Position 3 keeps the menu open after notifying the listener; every other position
        // dismisses it, and an exception while dismissing is only printed.
        if (position == 3) {
            //noop
        }else{
            try {
                dismiss();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public static void attachTo(AppCompatActivity activity) {
        BaseDialogFragment.showFragment(activity, newInstance());
    }
}
