/*
 * Shows a list of menu actions inside a dialog and reports the tapped one to the hosting activity.
 * A subclass supplies the rows through getMenuItems, and the build methods here assemble MenuItem2
 * objects from fixed string and icon resources. The host must implement OnMenuActionListener or
 * attaching fails, and optional path resource ids travel in the fragment arguments from createArgs
 * to onCreate. When a row is tapped, its RecyclerView position and item go to onItemSelected,
 * which notifies the host and then dismisses the dialog.
 */
package app.menu;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrelin.voztextotextovoz.R;

import java.util.ArrayList;
import java.util.List;

import app.dialog.BaseDialogFragment;
import app.ui3.AppUtils;

public abstract class MenuFragment extends BaseDialogFragment {

    /**
     * Implemented by the host context; receives the selected item and its adapter position, in
     * that order.
     */
    public interface OnMenuActionListener {
        void onMenuItemAction(MenuItem2 item, int pos);
    }

    protected OnMenuActionListener menuListener;

    /**
     * Filled in onCreate from the arguments and left null when there are none; buildItemsFromIds
     * turns a null array into an empty list.
     */
    protected int[] pathResIds;

    /**
     * A null array is stored as is, so onCreate then leaves pathResIds null.
     */
    protected static Bundle createArgs(int[] pathResIds) {
        Bundle bundle = new Bundle();
        // This key must match the one read back in onCreate.
        bundle.putIntArray("ARG_EXPLORER_ARRAY_PATHS_RES_ID", pathResIds);
        return bundle;
    }

    // FRAGMENT OVERRIDES

    @Override
    protected int getLayoutResId() {
        return R.layout.recycler_alone_layout;
    }

    @Override
    protected void onBuildDialog(AlertDialog.Builder builder) {
        addContentView(builder);
        addCancelButton(builder);
    }

    @Override
    protected void onContentViewCreated(final View rootView) {
        List<MenuItem2> items = getMenuItems();

        final MenuAdapter adapter = new MenuAdapter(activity, items);
        final RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view_alone);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        // This must happen before the adapter creates any row view, because onCreateViewHolder
        // copies the listener onto each row only at creation time.
        adapter.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tapped row view is turned back into its adapter position, which then picks
                // the item from the same list the adapter was built on.
                int adapterPos = recyclerView.getChildAdapterPosition(view);
                MenuItem2 item = adapter != null ? adapter.getItem(adapterPos) : null;
                onItemSelected(adapterPos, item);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throwing here means menuListener is set for the whole time the fragment is attached;
        // onDetach clears it again.
        if (context instanceof OnMenuActionListener) {
            menuListener = (OnMenuActionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement " + OnMenuActionListener.class.getSimpleName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            pathResIds = args.getIntArray("ARG_EXPLORER_ARRAY_PATHS_RES_ID");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        menuListener = null;
    }

    // END FRAGMENT OVERRIDES

    // MENUS

    protected abstract List<MenuItem2> getMenuItems();

    /**
     * The host is told first and the dialog dismissed afterwards; any exception from dismiss is
     * only printed, so a failed dismissal does not interrupt the host's handling.
     */
    protected void onItemSelected(int position, MenuItem2 item) {
        if (menuListener != null) menuListener.onMenuItemAction(item, position);
        try {
            dismiss();
        }catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Turns each string resource id into a folder row with the same folder icon, keeping the array
     * order; a null or empty array gives an empty list.
     */
    protected List<MenuItem2> buildItemsFromIds(int[] pathResIds) {
        List<MenuItem2> items = new ArrayList<>();
        if (pathResIds != null && pathResIds.length > 0) {
            for (int id : pathResIds) items.add(createFolderItem(id));
        }
        return items;
    }

    /**
     * Pairs the color-name array and the color resource array by index, so both resource arrays
     * must list their entries in the same order. Each item's icon field receives the resolved
     * color value rather than a drawable id, its name comes from the string array, and textRes
     * stays zero. The TypedArray is recycled once every index has been read.
     */
    protected List<MenuItem2> loadColorItems(Activity activity) {
        Resources resources = activity.getResources();
        String[] colorItemNames = resources.getStringArray(R.array.arr_color_primary_pref_ui);
        int size = colorItemNames.length;
        TypedArray colors = resources.obtainTypedArray(R.array.arr_colors_material);
        List<MenuItem2> items = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            MenuItem2 item = new MenuItem2();
            item.setName(colorItemNames[i]);
            item.setIconRes(AppUtils.getColorCompat(activity.getApplicationContext(), colors.getResourceId(i, 0)));
            items.add(item);
        }
        colors.recycle();
        return items;
    }

    /**
     * Same two rows, info then home, as buildInfoMenu.
     */
    protected List<MenuItem2> buildDefaultMenu() {
        List<MenuItem2> items = new ArrayList<>();
        items.add(createInfoItem());
        items.add(createHomeItem());
        return items;
    }

    /**
     * Row order is the position later handed to the host: open 0, share text 1, delete 2, rename
     * 3, move 4, info 5.
     */
    protected List<MenuItem2> buildViewerMenu() {
        List<MenuItem2> items = new ArrayList<>();
        items.add(createOpenItem());
        items.add(createShareTextItem());
        items.add(createDeleteItem());
        items.add(createRenameItem());
        items.add(createMoveItem());
        items.add(createInfoItem());
        return items;
    }

    /**
     * Positions: new file 0, share text 1, delete 2, info 3, save as 4, save and exit 5.
     */
    protected List<MenuItem2> buildEditorMenu() {
        List<MenuItem2> items = new ArrayList<>();
        items.add(createNewFileItem());
        items.add(createShareTextItem());
        items.add(createDeleteItem());
        items.add(createInfoItem());
        items.add(createSaveAsItem());
        items.add(createSaveAndExitItem());
        return items;
    }

    protected List<MenuItem2> buildTextEditMenu() {
        List<MenuItem2> items = new ArrayList<>();
        items.add(createNewFileItem());
        items.add(createSaveAsItem());
        items.add(createInfoItem());
        return items;
    }

    protected List<MenuItem2> buildInfoMenu() {
        List<MenuItem2> items = new ArrayList<>();
        items.add(createInfoItem());
        items.add(createHomeItem());
        return items;
    }

    protected List<MenuItem2> buildDeleteMenu() {
        List<MenuItem2> items = new ArrayList<>();
        items.add(createDeleteItem());
        items.add(createRenameItem());
        items.add(createInfoItem());
        return items;
    }

    /**
     * Index 4 is the move row of buildFullFileMenu, so the result is play, share audio, delete,
     * rename, info, convert; reordering the full menu would make this remove a different row.
     */
    protected List<MenuItem2> buildTrimmedFileMenu() {
        List<MenuItem2> items = buildFullFileMenu();
        items.remove(4); // remove moveItem()
        return items;
    }

    /**
     * Seven rows in a new ArrayList, so callers may change the list, as buildTrimmedFileMenu does.
     */
    protected List<MenuItem2> buildFullFileMenu() {
        List<MenuItem2> items = new ArrayList<>();
        items.add(createPlayItem());
        items.add(createShareAudioItem());
        items.add(createDeleteItem());
        items.add(createRenameItem());
        items.add(createMoveItem());
        items.add(createInfoItem());
        items.add(createConvertItem());

        return items;
    }

    // MENU ITEMS CREATORS

    private MenuItem2 createFolderItem(int pathNameResId) {
        // Each creator builds a fresh MenuItem2 from a string resource and an icon resource, so no
        // two menus share an item instance.
        MenuItem2 item = new MenuItem2();
        item.setTextRes(pathNameResId);
        item.setIconRes(R.drawable.ic_folder_open_black_36dp);
        return item;
    }

    private MenuItem2 createPlayItem() {
        MenuItem2 item = new MenuItem2();
        item.setTextRes(R.string.play);
        item.setIconRes(android.R.drawable.ic_media_play);
        return item;
    }

    private MenuItem2 createShareAudioItem() {
        MenuItem2 item = new MenuItem2();
        item.setTextRes(R.string.share_file_audio);
        item.setIconRes(android.R.drawable.ic_menu_share);
        return item;
    }

    private MenuItem2 createDeleteItem() {
        MenuItem2 item = new MenuItem2();
        item.setTextRes(R.string.delete);
        item.setIconRes(android.R.drawable.ic_menu_delete);
        return item;
    }

    private MenuItem2 createMoveItem() {
        MenuItem2 item = new MenuItem2();
        item.setTextRes(R.string.move);
        item.setIconRes(android.R.drawable.ic_menu_rotate);
        return item;
    }

    private MenuItem2 createConvertItem() {
        MenuItem2 item = new MenuItem2();
        item.setTextRes(R.string.convert_to_text);
        item.setIconRes(android.R.drawable.ic_btn_speak_now);
        return item;
    }

    private MenuItem2 createInfoItem() {
        MenuItem2 item = new MenuItem2();
        item.setTextRes(R.string.info);
        item.setIconRes(android.R.drawable.ic_menu_info_details);
        return item;
    }

    private MenuItem2 createHomeItem() {
        MenuItem2 item = new MenuItem2();
        item.setTextRes(R.string.main_screen);
        item.setIconRes(R.drawable.ic_notification);
        return item;
    }

    private MenuItem2 createOpenItem() {
        MenuItem2 item = new MenuItem2();
        item.setTextRes(R.string.open);
        item.setIconRes(android.R.drawable.ic_menu_view);
        return item;
    }

    private MenuItem2 createShareTextItem() {
        MenuItem2 item = new MenuItem2();
        item.setTextRes(R.string.share_file_text);
        item.setIconRes(android.R.drawable.ic_menu_share);
        return item;
    }

    private MenuItem2 createRenameItem() {
        MenuItem2 item = new MenuItem2();
        item.setTextRes(R.string.rename);
        item.setIconRes(android.R.drawable.ic_menu_edit);
        return item;
    }

    private MenuItem2 createNewFileItem() {
        MenuItem2 item = new MenuItem2();
        item.setTextRes(R.string.new_file);
        item.setIconRes(android.R.drawable.ic_input_add);
        return item;
    }

    private MenuItem2 createSaveAsItem() {
        MenuItem2 item = new MenuItem2();
        item.setTextRes(R.string.save_text_as_);
        item.setIconRes(android.R.drawable.ic_menu_save);
        return item;
    }

    private MenuItem2 createSaveAndExitItem() {
        MenuItem2 item = new MenuItem2();
        item.setTextRes(R.string.save_and_exit);
        item.setIconRes(android.R.drawable.ic_menu_save);
        return item;
    }

}
