/*
 * Grid adapter that shows each menu item as a text cell. The item's name is the text, the value
 * from getIconRes() is used directly as the background color int, and every cell shares one text
 * color.
 */
package app.grid;

import android.app.Activity;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.valrelin.voztextotextovoz.R;

import java.util.List;

import app.menu.BaseMenuAdapter;
import app.menu.MenuItem2;

class ColorTextAdapter extends BaseMenuAdapter {

    private final int primaryTextColor;

    ColorTextAdapter(@NonNull final Activity activity,
                        @NonNull final List<MenuItem2> items) {
        super(activity, items);
        // The color is read once here and reused for every cell that is bound.
        primaryTextColor = activity.getResources().getColor(R.color.colorTVPrimary);//deprecated
    }

    @Override
    protected void bindItem(@NonNull final TextView view,
                     @NonNull final MenuItem2 item) {
        view.setText(item.getName());
        view.setBackgroundColor(item.getIconRes());
        view.setTextColor(primaryTextColor);
    }
}
