/*
 * Menu fragment shown inside a dialog that lays its color items out in a two-column RecyclerView
 * grid. showInDialog creates the fragment and passes it to BaseDialogFragment.showFragment. The
 * dialog builder receives the content view and then a cancel button. Once the content view exists,
 * the items from loadColorItems fill a ColorTextAdapter. A click reports the item and its adapter
 * position to menuListener, when one is set, and then closes the dialog.
 */
package app.grid;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrelin.voztextotextovoz.R;

import java.util.List;

import app.dialog.BaseDialogFragment;
import app.menu.MenuFragment;
import app.menu.MenuItem2;

public class GridDemoFragment extends MenuFragment {

    private static GridDemoFragment newInstance() {
        return new GridDemoFragment();
    }

    public static void showInDialog(@NonNull final AppCompatActivity activity) {
        final GridDemoFragment fragment = newInstance();
        BaseDialogFragment.showFragment(activity, fragment);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.recycler_alone_layout;
    }

    @Override
    protected void onBuildDialog(@NonNull final AlertDialog.Builder alertDialogBuilder) {
        // The content view is added before the cancel button.
        addContentView(alertDialogBuilder);
        addCancelButton(alertDialogBuilder);
    }

    @Override
    protected void onContentViewCreated(@Nullable final View contentView) {
        List<MenuItem2> list = getMenuItems();
        final ColorTextAdapter adapter =
                new ColorTextAdapter(activity, list);

        // With a null content view the adapter is built but never attached, so no clicks arrive.
        if (contentView != null) {
            final RecyclerView recyclerView = contentView.findViewById(R.id.recycler_view_alone);
            recyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
            // Tells RecyclerView that changes to the items do not change its own size.
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(adapter);

            adapter.setItemClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // This returns RecyclerView.NO_POSITION (-1) when the clicked view has no
                    // adapter position, and that value is passed on unchanged.
                    final int position = recyclerView.getChildAdapterPosition(v);
                    final MenuItem2 item = adapter != null ? adapter.getItem(position) : null;
                    // The listener is optional; dismiss() runs after every click either way.
                    if (menuListener != null) {
                        menuListener.onMenuItemAction(item, position);
                    }
                    dismiss();
                }
            });
        }
    }

    /**
     * Supplies the color list used by onContentViewCreated.
     */
    @Override
    protected List<MenuItem2> getMenuItems() {
        return loadColorItems(activity);
    }

}
