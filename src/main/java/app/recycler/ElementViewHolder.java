/*
 * Binds one settings row, made of an icon-and-title label and a checkbox, and turns taps into
 * callbacks keyed by position. The adapter creates each holder with shared Resources and one
 * ClickListener. bind fills the views from the item list, and onClick reports either a checkbox
 * change or a row click. Both the checkbox and the whole row send clicks to this same holder,
 * which tells them apart by view id.
 */
package app.recycler;

import android.content.res.Resources;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrelin.voztextotextovoz.R;

import java.util.List;

import app.ui3.AppUtils;

class ElementViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Callbacks carry the adapter position, not the item, so the receiver has to look the item up
     * itself.
     */
    public interface ClickListener {
        void onRowClick(int position);
        void onCheckChanged(int position, boolean checked);
    }

    private final String tag = this.getClass().getSimpleName();

    //UI :
    private TextView label;
    private CheckBox checkBox;

    private final Resources resources;
    private final ClickListener listener;

    ElementViewHolder(View itemView, Resources resources, ClickListener listener) {
        super(itemView);
        this.resources = resources;
        this.listener = listener;
        initUI(itemView);
    }

    /**
     * If itemView is null, no views are looked up and no click listener is set, so bind skips the
     * views and onClick is never reached.
     */
    private void initUI(View itemView) {
        if (itemView != null) {
            label = (TextView) itemView.findViewById(R.id.tv_show_elements);
            checkBox = (CheckBox) itemView.findViewById(R.id.cb_show_elements);
            checkBox.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }
    }

    void bind(List<ShowElementItem> items, int position) {
        if (items == null) return;
        final ShowElementItem item = items.get(position);
        if (item == null) return;

        final int iconResId = item.getIconResId();
        final String title = item.getTitle();
        final boolean checked = item.isChecked();

        if (label != null) {
            // An icon id of 0 leaves the label with no left drawable, which is how rows without an
            // icon appear.
            label.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
            label.setText(title);
        }

        if (checkBox != null) {
            checkBox.setChecked(checked);
            if (resources != null) {
                // Titles may carry tab characters used for indentation. For example, a title of a
                // space, two tabs, then text ends up as the select word followed by spaces and the
                // text once the tabs are removed below.
                String accesibilityLabel = resources.getString(R.string.select) + " " + title;
                try {
                    // Elimina la tabulación para mejorar la etiqueta de accesibilidad
                    accesibilityLabel = accesibilityLabel.replace("\t", "");
                } catch (Exception e) {
                    AppUtils.logError(tag, "ko " + e);
                }
                checkBox.setContentDescription(accesibilityLabel);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // getAdapterPosition can be RecyclerView.NO_POSITION while the row is being removed or
        // rebound; the value is passed on unchanged.
        int position = getAdapterPosition();

        if (viewId == checkBox.getId()) {
            // A CheckBox toggles itself before its click listener runs, so isChecked already holds
            // the new state.
            boolean isChecked = checkBox.isChecked();
            if (listener != null) {
                listener.onCheckChanged(position, isChecked);
            }
        } else {
            // Si se hizo clic en cualquier otro elemento
            if (listener != null) {
                listener.onRowClick(position);
            }
        }
    }
}
