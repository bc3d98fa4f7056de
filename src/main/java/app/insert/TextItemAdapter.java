/*
 * Feeds a list of FileItem entries into a RecyclerView, inflating one item layout per row and
 * binding each row through FileViewHolder. Click and long-click listeners are attached when each
 * row view is inflated. They must therefore be set before rows are created, because earlier rows
 * keep the old listeners. setItems replaces the whole list and redraws every row.
 */
package app.insert;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.valrelin.voztextotextovoz.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.filelist.FileItem;
import app.ui3.AppUtils;

class TextItemAdapter extends RecyclerView.Adapter<FileViewHolder> {

    private final String logTag = getClass().getSimpleName();
    private final Activity activity;

    private List<FileItem> items;

    /**
     * Holder most recently created or bound; each create or bind call overwrites it.
     */
    private FileViewHolder currentHolder;

    private View.OnClickListener clickListener;
    private View.OnLongClickListener longClickListener;

    TextItemAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns null instead of throwing when items is null or the position is out of range, so
     * getFile also returns null then.
     */
    private FileItem getItem(int position) {
        FileItem item = null;
        try {
            item = items.get(position);
        } catch (Exception e) {
            AppUtils.logError(logTag, "ko getItem" + e);
        }
        return item;
    }

    public File getFile(int position) {
        FileItem item = getItem(position);
        return item != null ? item.getFile() : null;
    }

    @Override
    public void onBindViewHolder(FileViewHolder viewHolder, int position) {
        currentHolder = viewHolder;

        if (items != null && !items.isEmpty()) {
            FileItem item = null;
            // A failed lookup is logged, and the holder is left unbound.
            try {
                item = items.get(position);
            } catch (Exception e) {
                AppUtils.logError(logTag, "ko onBindViewHolder" + e);
            }
            if (item != null && currentHolder != null) {
                currentHolder.bindItem(item);
            }
        }
    }

    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        final int layoutId = R.layout.item_text_view_layout;
        final View view = activity.getLayoutInflater().inflate(layoutId, viewGroup, false);

        view.setOnClickListener(clickListener);
        view.setOnLongClickListener(longClickListener);

        currentHolder = new FileViewHolder(view);
        return currentHolder;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setItems(List<FileItem> items) {
        AppUtils.logInfo(logTag, "setList");
        // A null list becomes an empty one, so getItemCount returns 0 and later lookups do not hit
        // null.
        this.items = items != null ? items : new ArrayList<FileItem>();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(View.OnClickListener l) {
        this.clickListener = l;
    }

    public void setOnItemLongClickListener(View.OnLongClickListener l) {
        this.longClickListener = l;
    }

    @Override
    public int getItemCount() {
        return items != null ? getItemCountSafe() : 0;
    }

    private int getItemCountSafe() {
        int size = 0;
        try {
            size = items.size();
        } catch (Exception e) {
            AppUtils.logError(logTag, "ko " + e);
        }
        return size;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
