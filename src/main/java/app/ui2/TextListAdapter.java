/*
 * Binds a list of strings into rows inflated from one layout, all with the same text size, and
 * forwards the position of a clicked row from TextViewHolder to an ItemClickListener.
 */
package app.ui2;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.valrelin.voztextotextovoz.R;

import java.util.List;

class TextListAdapter extends RecyclerView.Adapter<TextViewHolder>
        implements TextViewHolder.ClickListener {

    interface ItemClickListener {
        void onItemClick(int position);
    }

    private final Activity activity;
    private final List<String> items;
    private final ItemClickListener listener;
    private final int textSize;

    TextListAdapter(Activity activity, List<String> items, int textSizeRoot, ItemClickListener listener) {
        this.activity = activity;
        this.items = items;
        this.textSize = textSizeRoot;
        this.listener = listener;
    }

    @Override
    public TextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each holder gets this adapter as its click listener, so a click travels from holder to
        // adapter to ItemClickListener.
        View view = activity.getLayoutInflater().inflate(R.layout.item_text_view_layout, parent, false);
        return new TextViewHolder(view, activity, textSize, this);
    }

    @Override
    public void onBindViewHolder(TextViewHolder holder, int position) {
        // The holder receives the whole list and looks up the position itself.
        if (holder != null) holder.bindText(items, position);
    }

    @Override
    public void onItemClick(int position) {
        if (listener != null) listener.onItemClick(position);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return items != null ? items.size() : 0;
    }
}
