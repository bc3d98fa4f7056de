/*
 * Feeds a list of ShowElementItem rows into ElementViewHolder instances for a RecyclerView. The
 * list is kept by reference, so replacements made through updateItem land in the same list the
 * holders bind from and that the caller passed in. Every holder shares the one click listener and
 * takes Resources from the activity.
 */
package app.recycler;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.valrelin.voztextotextovoz.R;

import java.util.ArrayList;
import java.util.List;

import app.ui3.AppUtils;

class ElementsAdapter extends RecyclerView.Adapter<ElementViewHolder> {

    private final String tag = this.getClass().getSimpleName();
    private final Activity activity;

    private final List<ShowElementItem> items;
    private final ElementViewHolder.ClickListener listener;

    ElementsAdapter(Activity activity, List<ShowElementItem> items, ElementViewHolder.ClickListener listener) {
        this.activity = activity;
        this.items = items;
        this.listener = listener;
    }

    /**
     * Returns null for a null list or for any index that makes get throw, logging the exception
     * instead of passing it up.
     */
    ShowElementItem getItem(int position) {
        if (items == null) return null;
        try {
            return items.get(position);
        } catch (Exception e) {
            AppUtils.logError(tag, "ko " + e);
        }
        return null;
    }

    public List<ShowElementItem> getItems() {
        if (items != null) return items;
        // A fresh empty list is returned when none was given, so adding to it changes nothing in
        // the adapter.
        return (new ArrayList<>());
    }

    @Override
    public void onBindViewHolder(ElementViewHolder holder, int position) {
        if (holder != null) {
            holder.bind(items, position);
        }
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so an item moved to another index gets a different id.
        return i;
    }

    @Override
    public int getItemCount() {
        return (items != null) ? items.size() : 0;
    }

    @Override
    public ElementViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself; parent is still
        // passed so the row's layout params resolve.
        View view = activity.getLayoutInflater().inflate(R.layout.item_show_elements_layout, parent, false);
        Resources resources = (activity != null) ? activity.getResources() : null;
        return new ElementViewHolder(view, resources, listener);
    }

    void updateItem(int position, ShowElementItem item) {
        if (items == null || item == null) return;
        try {
            // If set fails, for example on an out-of-range index, the method returns before
            // notifyItemChanged, so no row is redrawn.
            items.set(position, item);
        } catch (Exception e) {
            AppUtils.logError(tag, "ko " + e);
            return;
        }
        notifyItemChanged(position);
    }
}
