/*
 * Shows a dialog that lists ShowElementItems in a RecyclerView, where a row click or a checkbox
 * change toggles that row. A toggle marks the item through setInitialChecked, so only rows the
 * user actually touched are reported. When OK is pressed, notifySelectionChanges passes each
 * marked item's position and checked state to the subclass's setItemChecked. Subclasses supply the
 * items, apply the changes, and implement resetPositions, which is reached through a confirmation
 * dialog from showResetDialog.
 */
package app.recycler;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.dialog.BaseContextDialogFragment;
import app.ui3.AppUtils;
import com.valrelin.voztextotextovoz.R;

public abstract class BaseOptionsFragment extends BaseContextDialogFragment implements
        ElementViewHolder.ClickListener {

    private ElementsAdapter adapter;

    protected abstract List<ShowElementItem> getItems();

    protected abstract void setItemChecked(int position, boolean showElement);

    /**
     * The new checked value is the opposite of isSelected. The initial-checked flag is set so that
     * applySavedState will report this row when OK is pressed.
     */
    protected void toggleItem(int position) {
        if (adapter != null) {
            ShowElementItem item = adapter.getItem(position);
            if (item != null) {
                item.setInitialChecked(true);
                item.setChecked(!item.isSelected());
                adapter.updateItem(position, item);
            }
        }
    }

    protected abstract void resetPositions();

    /**
     * Row clicks and checkbox changes both just toggle, so the newState value is not used.
     */
    @Override
    public void onRowClick(int position) {
        toggleItem(position);
    }

    @Override
    public void onCheckChanged(int position, boolean newState) {
        toggleItem(position);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.recycler_alone_layout;
    }

    @Override
    protected void onBuildDialog(AlertDialog.Builder builder) {
        applyDialogArgs(builder);
        addContentView(builder);
        addOkButton(builder);
        if (builder != null) {
            // AlertDialog.Builder keeps a single positive button, so this one replaces any set
            // earlier, and OK always applies the changes before dismissing.
            builder.setPositiveButton(R.string.ok,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            notifySelectionChanges();
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }

                    });

        }
    }

    @Override
    protected void onContentViewCreated(View view) {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_alone);
        List<ShowElementItem> items = getItems();
        // The adapter is created before the RecyclerView lookup, so it exists for toggleItem and
        // updateItem even if the view is not found.
        adapter = new ElementsAdapter(activity, items, this);

        if (recyclerView != null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(true);
            if (adapter != null) {
                recyclerView.setAdapter(adapter);
            }
        }
    }

    private void notifySelectionChanges() {
        if (adapter != null) {
            List<ShowElementItem> itemsChanged = adapter.getItems();
            if (itemsChanged != null) {
                for (ShowElementItem item : itemsChanged) {
                    applySavedState(item);
                }
            }
        }
    }
    
    /**
     * Untouched rows are skipped, so setItemChecked is called only for rows toggled in this
     * dialog.
     */
    private void applySavedState(ShowElementItem item) {

        if (item != null) {

            int position = item.getPosition();
            boolean checked = item.isChecked();

            if (item.isInitialChecked()) {
                setItemChecked(position, checked);
            }

        }

    }

    /**
     * Sets the checked state without marking the row, so a change made here is not reported on OK
     * unless the row was also toggled.
     */
    void updateItem(int position, boolean checked) {
        if (adapter != null) {
            ShowElementItem item = adapter.getItem(position);
            if (item != null) {
                item.setChecked(checked);
                adapter.updateItem(position, item);
            }
        }
    }

    protected void showResetDialog() {
        Activity activity = this.activity;
        if (activity != null) {

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);

            builder.setMessage(R.string.reset_positions_keyboard);

            builder.setNegativeButton(R.string.cancel,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }

                    });

            builder.setPositiveButton(R.string.ok,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Reset runs only after confirmation, and the cancel button leaves
                            // everything as it was.
                            resetPositions();
                            dialog.dismiss();
                        }

                    });

            Dialog dialog = builder.create();
            if (dialog != null) {
                dialog.show();
            }

        }
    }

    /**
     * dismiss runs even when appResources is null. In that case the dialog closes without the
     * toast.
     */
    protected void showResetMessage() {

        if (appResources != null) {

            String message = appResources.getString(R.string.ok) + " "
                    + appResources.getString(R.string.reset_positions_keyboard);

            AppUtils.showToastMessage(activity, message);
        }

        dismiss();
    }

}
