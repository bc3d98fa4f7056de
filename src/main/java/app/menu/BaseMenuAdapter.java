/*
 * Adapts a list of MenuItem2 entries to a RecyclerView: each row is inflated from a one-TextView
 * layout, filled by the subclass's bindItem, and given the click listener held at that moment. A
 * null list behaves as empty, so nothing is bound and the count is zero.
 */
package app.menu;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrelin.voztextotextovoz.R;

import java.util.List;

public abstract class BaseMenuAdapter
        extends RecyclerView.Adapter<BaseMenuAdapter.ItemViewHolder>
        implements View.OnClickListener {

    private final Activity activity;
    private final List<MenuItem2> items;
    /**
     * Copied onto each row view only when that row is created, so it must be set before the
     * RecyclerView creates rows; rows made earlier keep the old listener.
     */
    private View.OnClickListener clickListener;

    protected BaseMenuAdapter(Activity activity, List<MenuItem2> items) {
        this.activity = activity;
        this.items = items;
    }

    protected abstract void bindItem(TextView textView, MenuItem2 item);

    public MenuItem2 getItem(int position) {
        // Returns null only when the list itself is null; an out-of-range position still reaches
        // List.get.
        return items != null ? items.get(position) : null;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        if (items == null) return;
        MenuItem2 item = items.get(position);
        // A null entry is skipped, so a recycled row keeps whatever text it showed before.
        if (item != null) {
            bindItem(holder.textView, item);
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.item_text_view_layout, parent, false);
        view.setOnClickListener(clickListener);
        return new ItemViewHolder(view);
    }

    public void setItemClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) clickListener.onClick(v);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public long getItemId(int position) { return position; }

    static class ItemViewHolder
            extends RecyclerView.ViewHolder {
        final TextView textView;

        ItemViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_alone);
        }
    }
}
