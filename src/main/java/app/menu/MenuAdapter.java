/*
 * Fills each menu row with the item's string resource and shows its icon resource as a left
 * drawable, clearing the other three sides by passing zero.
 */
package app.menu;

import android.app.Activity;
import android.widget.TextView;

import java.util.List;

public class MenuAdapter
        extends BaseMenuAdapter {

    MenuAdapter(Activity activity, List<MenuItem2> items) {
        super(activity, items);
    }

    @Override
    protected void bindItem(final TextView textView, MenuItem2 item) {
        textView.setText(item.getTextRes());
        textView.setCompoundDrawablesWithIntrinsicBounds(item.getIconRes(), 0, 0, 0);
    }
}
