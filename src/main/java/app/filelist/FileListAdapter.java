/*
 * Backs a RecyclerView of FileItem rows and turns row gestures into calls on a FileListListener.
 * FileViewHolder reports clicks, long clicks and checkbox taps back through ItemListener. The
 * adapter then updates the shared item flags, tracks a current and a previous position, and asks
 * RecyclerView to rebind, and each bind reads those flags to draw the row. Selection mode is
 * switched on or off for the whole list at once. Deletion only gathers the checked files and hands
 * them to the listener. The list can be replaced at any time through setItems, and lookups guard
 * against a null list or an out-of-range index.
 */
package app.filelist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.valrelin.voztextotextovoz.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.ui3.AppUtils;

@SuppressLint("NotifyDataSetChanged")
public class FileListAdapter extends RecyclerView.Adapter<FileViewHolder> implements FileViewHolder.ItemListener {

    private final String tag = getClass().getSimpleName();

    /**
     * Callbacks to the hosting screen; the adapter only reports positions and, for deletion, the
     * checked files with a summary message, and leaves any action on them to the listener.
     */
    public interface FileListListener {
        void onItemSelected(final int position);

        void onSelectionCleared();

        void onItemOpened(final int position);

        void onItemChanged(final int position);

        void onDeleteRequested(final String msg, final List<File> files, final int position);

        void onNothingToDelete();
    }

    private final Activity activity;
    private final Resources resources;
    private List<FileItem> items;
    /**
     * Holder most recently created or bound, not a fixed row; a checkbox change on it shows at
     * once, and the notifyDataSetChanged that follows rebinds every row from the item flags.
     */
    private FileViewHolder currentHolder;
    /**
     * Index of the row last long-clicked or clicked, moved on by selectNext; it is never checked
     * against the list size, so lookups at it go through getItem, which yields null when out of
     * range.
     */
    private int currentPosition;
    private final FileListListener listener;
    /**
     * Position that was current before the latest click, kept so clearPreviousSelectable can
     * remove the highlight from the row the user moved away from.
     */
    private int previousPosition;

    public FileListAdapter(final Activity activity,
                           final Resources resources,
                           final List<FileItem> items,
                           final FileListListener listener) {
        this.activity = activity;
        this.resources = resources;
        this.items = items;
        this.listener = listener;
    }

    /**
     * Highlights the row by setting its selectable flag and rebinding that row; an index outside
     * the list does nothing, because getItem returns null there.
     */
    public void selectItem(final int position) {
        final FileItem item;
        try {
            item = getItem(position);
        } catch (Exception e) {
            AppUtils.logError(tag, "ko " + e);
            return;
        }

        if (item != null) {
            item.setSelectable(true);
            notifyItemChanged(position);
        }
    }

    /**
     * Highlights the row at currentPosition, then tells the listener that row changed.
     */
    private void selectCurrent() {
        selectItem(currentPosition);
        if (listener != null) {
            listener.onItemChanged(currentPosition);
        }
    }

    /**
     * Bounds-safe lookup: any failure of items.get, such as a negative index, an index past the
     * end or a null list, is logged and turned into null, so callers only need a null check.
     */
    private FileItem getItem(final int position) {
        FileItem item = null;
        try {
            item = items.get(position);
        } catch (Exception e) {
            AppUtils.logError(tag, "ko getItem" + e);
        }
        return item;
    }

    /**
     * Builds the deletion prompt from the count, a space and the R.string.file_s_directory_s text;
     * for example, 3 of 3 checked adds a new line with the R.string.all_the_list text, while 2 of
     * 3 leaves that line out.
     */
    private String buildSelectionSummary(final int checkedCount, final int totalCount) {
        String msg = checkedCount + " " + resources.getString(R.string.file_s_directory_s);
        if (checkedCount == totalCount) {
            msg = msg + "\n" + resources.getString(R.string.all_the_list);
        }
        return msg;
    }

    private boolean hasItems() {
        return items != null && !items.isEmpty();
    }

    /**
     * Inverse of selectItem: clears the highlight at position and rebinds that row, ignoring
     * out-of-range indexes.
     */
    private void clearSelectable(final int position) {
        final FileItem item;
        try {
            item = getItem(position);
        } catch (Exception e) {
            AppUtils.logError(tag, "ko " + e);
            return;
        }

        if (item != null) {
            item.setSelectable(false);
            notifyItemChanged(position);
        }
    }

    /**
     * Highlights every row whose file has the same absolute path as fileNew and tells the listener
     * about each match; nothing happens without a listener or a list. Every row is rebound whether
     * it matched or not, and a failing get stops the scan at that index.
     */
    public void markCopiedFile(final File fileNew) {
        AppUtils.logError(tag, "checkFileCopyMove");
        if (listener == null || items == null) {
            return;
        }
        for (int i = 0, j = items.size(); i < j; i++) {
            final FileItem item;
            try {
                item = items.get(i);
            } catch (Exception e) {
                AppUtils.logError(tag, "ko " + e);
                return;
            }
            if (item == null) {
                continue;
            }
            final File fileOld = item.getFile();
            if (fileOld == null) {
                continue;
            }
            final String pathOld = fileOld.getAbsolutePath();
            // Comparison is by absolute path string, so a different File object for the same path
            // still matches; a null fileNew never matches.
            if (pathOld != null && fileNew != null && pathOld.equals(fileNew.getAbsolutePath())) {
                AppUtils.logError(tag, "checkCopiedFile BINGO");
                item.setSelectable(true);
                if (listener != null) {
                    listener.onItemChanged(i);
                }
            }
            notifyItemChanged(i);
        }
    }

    public File getFileAt(final int position) {
        final FileItem item;
        try {
            item = getItem(position);
        } catch (Exception e) {
            AppUtils.logError(tag, "ko " + e);
            return null;
        }
        return item != null ? item.getFile() : null;
    }

    public List<FileItem> getItems() {
        return items;
    }

    /**
     * Returns the files from currentPosition to the end of the list, in order; for example, with
     * five items and currentPosition 2 it gives positions 2, 3 and 4. A row that throws, such as a
     * null item, is logged and skipped, and a position at or past the end gives an empty list.
     */
    public List<File> getFilesFromPosition() {
        AppUtils.logInfo(tag, "getListFrom " + currentPosition);
        final List<File> list = new ArrayList<>();
        for (int i = currentPosition; i < getItemCount(); i++) {
            final File file;
            try {
                file = items.get(i).getFile();
                list.add(file);
            } catch (Exception e) {
                AppUtils.logError(tag, "ko " + e);
            }
        }
        return list;
    }


    /**
     * Leaves selection mode: unticks every item, clears its selectionMode flag and rebinds all
     * rows so each checkbox hides; an empty list skips the rebind, so only the last holder's
     * checkbox is hidden.
     */
    public void exitSelectionMode() {
        if (currentHolder != null) {
            currentHolder.setCheckboxVisible(false);
        }
        if (hasItems()) {
            for (final FileItem item : items) {
                if (item != null) {
                    item.setChecked(false);
                    item.setSelectionMode(false);
                }
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(final FileViewHolder holder, final int position) {
        // Recorded before the empty-list check, so currentHolder tracks the holder RecyclerView
        // most recently bound.
        currentHolder = holder;
        FileItem item = null;
        if (items == null || items.isEmpty()) {
            return;
        }
        try {
            item = items.get(position);
        } catch (Exception e) {
            AppUtils.logError(tag, "ko onBindViewHolder" + e);
        }
        // A null item, from a null entry or a failed get, leaves the recycled holder showing
        // whatever row it drew before.
        if (item == null || currentHolder == null) {
            return;
        }
        currentHolder.bind(item, position);
    }

    /**
     * Gathers the files of every checked item in list order and passes them, with a summary and
     * the caller's position, to onDeleteRequested. With no checked items or an empty list the
     * listener gets onNothingToDelete instead, and without a listener nothing is reported.
     */
    public void onDeleteClicked(final int position) {
        AppUtils.logError(tag, "onClickMenuDelete");
        if (hasItems()) {
            AppUtils.logError(tag, "onClickMenuDelete list ok");
            final List<File> files = new ArrayList<>();
            // The total includes null entries, so the whole-list line in the summary appears only
            // when no entry is null and every item is checked.
            final int totalCount = getItemCount();
            int checkedCount = 0;
            for (final FileItem item : items) {
                if (item != null && item.isChecked()) {
                    files.add(item.getFile());
                    checkedCount++;
                }
            }
            if (checkedCount > 0) {
                final String msg = buildSelectionSummary(checkedCount, totalCount);
                if (listener != null) {
                    listener.onDeleteRequested(msg, files, position);
                }
                return;
            }
            if (listener == null) {
                return;
            }
            listener.onNothingToDelete();
        } else {
            AppUtils.logError(tag, "onClickMenuDelete list null");
            if (listener == null) {
                return;
            }
            listener.onNothingToDelete();
        }
    }

    /**
     * Moves the highlight one row down: clears the current row, advances currentPosition without a
     * bounds check, then highlights the new row. The listener hears onItemChanged for the new
     * position twice, once here and once from selectCurrent. From the last of five rows (index 4)
     * it moves to 5, where nothing gets highlighted.
     */
    public void selectNext() {
        clearCurrentSelectable();
        currentPosition++;
        if (listener != null) {
            listener.onItemChanged(currentPosition);
        }
        selectCurrent();
    }

    /**
     * Each new holder is inflated from item_fileitem_layout with this adapter as its ItemListener,
     * so row gestures come back to the onCheckboxClicked, onItemClicked and onItemLongClicked
     * methods below.
     */
    @Override
    public FileViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final LayoutInflater inflater = activity.getLayoutInflater();
        final View v = inflater.inflate(R.layout.item_fileitem_layout, parent, false);
        currentHolder = new FileViewHolder(v, activity, this);
        return currentHolder;
    }

    public void clearCurrentSelectable() {
        clearSelectable(currentPosition);
    }

    /**
     * Flips the checked flag of the tapped row and rebinds it, so the checkbox and the name colour
     * follow the new state.
     */
    @Override
    public void onCheckboxClicked(final int position) {
        if (hasItems()) {
            final FileItem item = getItem(position);
            if (item != null) {
                final boolean checked = item.isChecked();
                AppUtils.logInfo(tag, "setChecked " + !checked);
                item.setChecked(!checked);
            }
            notifyItemChanged(position);
        }
    }

    public void clearPreviousSelectable() {
        clearSelectable(previousPosition);
    }

    /**
     * Used after a click: removes the highlight left on the row clicked before, then highlights
     * the row that is now current.
     */
    public void clearPreviousAndSelectCurrent() {
        clearSelectable(previousPosition);
        selectCurrent();
    }

    /**
     * Sets or clears every tick at once; selectionMode flags are left as they are, so the
     * checkboxes only show if selection mode is already on.
     */
    public void setAllChecked(boolean checked) {
        if (hasItems()) {
            for (final FileItem item : items) {
                if (item != null) {
                    item.setChecked(checked);
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * A null list is replaced by a new empty one, so later calls see an empty list rather than
     * null; the given list is kept by reference, not copied, and every row is rebound.
     */
    public void setItems(List<FileItem> files) {
        if (files != null) {
            AppUtils.logVerbose(tag, "setList not null");
        } else {
            files = new ArrayList<>();
        }
        items = files;
        notifyDataSetChanged();
    }

    /**
     * Enters selection mode with nothing ticked: every item gets selectionMode on and checked off,
     * the last holder shows its checkbox at once, and a full rebind shows the rest.
     */
    public void enterSelectionMode() {
        if (hasItems()) {
            for (final FileItem item : items) {
                if (item != null) {
                    item.setChecked(false);
                    item.setSelectionMode(true);
                }
            }
            if (currentHolder != null) {
                currentHolder.setCheckboxVisible(true);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * A long click only makes the row current and reports it; entering selection mode is left to
     * the listener.
     */
    @Override
    public void onItemLongClicked(int position) {
        currentPosition = position;
        if (listener != null) {
            listener.onItemSelected(position);
        }
    }

    /**
     * A plain click first tells the listener to drop any selection, then moves currentPosition
     * into previousPosition before reporting the opened row, so clearPreviousAndSelectCurrent can
     * move the highlight afterwards.
     */
    @Override
    public void onItemClicked(final int position) {
        if (listener != null) {
            listener.onSelectionCleared();
        }
        previousPosition = currentPosition;
        currentPosition = position;
        if (listener != null) {
            listener.onItemOpened(position);
        }
    }

    /**
     * Zero for a null list; the try only guards against a list whose size call throws.
     */
    @Override
    public int getItemCount() {
        if (items != null) {
            try {
                return items.size();
            } catch (Exception e) {
                AppUtils.logError(tag, "ko " + e);
            }
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
