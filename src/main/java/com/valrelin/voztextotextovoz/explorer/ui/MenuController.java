/*
 * Drives the visibility, titles and checked state of a file-explorer options menu, and forwards
 * item taps and search events to a MenuActions host. setupMenu must run first. It binds the
 * MenuItem fields from the inflated Menu, syncs checked state from PrefsStore, applies an initial
 * layout and creates a SearchMenuPresenter that calls back through SearchCallback. After that,
 * showMenu or showMenuWithOperation choose one preset layout from the content type (currentType)
 * and the location code (whereIsFileIn). Every preset null-checks each item, so items missing from
 * the menu are skipped.
 */
package com.valrelin.voztextotextovoz.explorer.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.valrelin.voztextotextovoz.R;

import app.dialog2.SortFragment;
import app.presenter.SearchMenuPresenter;
import app.ui3.AppUtils;
import app.ui3.PrefsStore;

class MenuController implements SearchMenuPresenter.SearchCallback {

    /**
     * Callbacks into the hosting screen. getStorageType decides whether Up is offered; the
     * remaining methods carry out the actions chosen from the menu or the search box.
     */
    public interface MenuActions {
        int getStorageType();
        String getCurrentPath();
        void setCurrentPath(String path);
        void goBack();
        void goUp();
        void checkItems();
        void copyFile();
        void copyFileContent();
        void openFileStorage();
        void createFolder();
        void openFavoriteFolders();
        void openPathDialog();
        void setPlayContinuous(boolean value);
        void openInfo();
        void onFileSelected(String path);
    }

    /**
     * Log tag used by showMenu and showMenuWithOperation.
     */
    private final String tag = getClass().getSimpleName();

    private Activity activity;
    private Resources resources;
    private PrefsStore settings;
    private MenuActions actions;
    private SearchMenuPresenter menuHelper;

    private MenuItem sortItem, backItem, upItem, checkItem, createFolderItem;
    private MenuItem copyWithSubMenuItem, copyFileItem, copyFileContentItem;
    private MenuItem infoItem, favoriteFolderItem, moreSubMenuItem, openLastPathItem, playContinuousItem;

    /**
     * Read from settings in the constructor, then replaced whenever the user toggles the matching
     * checkable item in handleMenuItem.
     */
    private boolean openLastPathOpened = false;
    private boolean playContinuousOn = false;
    /**
     * Set by showBackItemPending and cleared by hideBackItemPending and resetBackState, always
     * alongside a change to the Back item's visibility.
     */
    private boolean backPending = false;

    /**
     * When settings is null, both toggle flags keep their false defaults.
     */
    MenuController(Activity activity, Resources resources, PrefsStore settings, MenuActions actions) {
        this.activity = activity;
        this.resources = resources;
        this.settings = settings;
        this.actions = actions;
        if (settings != null) {
            openLastPathOpened = settings.isOpenLastFolderOpened();
            playContinuousOn = settings.isPlayContinuousMp();
        }
    }

    /**
     * Builds the toast text for the open-last-path toggle: the item title, a newline, then the on
     * or off string.
     */
    private String buildOpenLastPathTitle(boolean value) {
        String base = resources.getString(R.string.open_last_path_opened_recycler_title);
        return value ? base + "\n" + resources.getString(R.string.on) : base + "\n" + resources.getString(R.string.off);
    }

    private String buildCopyFileTitle(String baseTitle) {
        return resources.getString(R.string.copy_file) + " " + baseTitle;
    }

    private void setInfoTitle(String baseTitle) {
        String title = resources.getString(R.string.info) + " " + baseTitle;
        if (infoItem != null) {
            infoItem.setTitle(title);
        }
    }

    /**
     * The content-copy item gets the same title plus " Android". For type 1 that gives copy_file +
     * " " + audio for one item and the same text + " Android" for the other.
     */
    private void setCopyTitles(String baseTitle) {
        String title = buildCopyFileTitle(baseTitle);
        if (copyFileItem != null) {
            copyFileItem.setTitle(title);
        }
        if (copyFileContentItem != null) {
            copyFileContentItem.setTitle(title + " Android");
        }
    }

    /**
     * Type 0 is text, 1 is voices, 3 is recordings. Type 2 (shared) sets only the info title and
     * leaves the copy titles as they were. Any other value changes no titles.
     */
    private void applyTitles(int currentType) {
        switch (currentType) {
            case 0:
                setCopyTitles(resources.getString(R.string.text));
                setInfoTitle(resources.getString(R.string.texts));
                break;
            case 1:
                setCopyTitles(resources.getString(R.string.audio));
                setInfoTitle(resources.getString(R.string.voices));
                break;
            case 2:
                setInfoTitle(resources.getString(R.string.shared));
                break;
            case 3:
                setCopyTitles(resources.getString(R.string.audio));
                setInfoTitle(resources.getString(R.string.recordings));
                break;
        }
    }

    /**
     * With no host this returns -1, which updateUpItem treats like storage type 0 (Up shown).
     */
    private int getStorageType() {
        return actions != null ? actions.getStorageType() : -1;
    }

    private boolean isTextType(int currentType) {
        return currentType == 0;
    }

    private boolean isSharedType(int currentType) {
        return currentType == 2;
    }

    private void updateUpItem() {
        if (upItem == null) return;

        // Storage types outside -1..3 match neither branch, so Up keeps whatever visibility it
        // already had.
        int storageType = getStorageType();

        // Up is only offered for storage types -1 and 0
        if (storageType == -1 || storageType == 0) {
            upItem.setVisible(true);
        } else if (storageType == 1
                || storageType == 2
                || storageType == 3) {
            upItem.setVisible(false);
        }
    }

    /**
     * Baseline for the non-back presets: Back hidden, Up shown, pending flag cleared.
     */
    private void resetBackState() {
        backPending = false;
        if (backItem != null) backItem.setVisible(false);
        if (upItem != null) upItem.setVisible(true);
    }

    private void forwardPath(String path) {
        if (actions != null) actions.setCurrentPath(path);
    }

    private void setCopyItemsVisible(boolean visible) {
        if (copyWithSubMenuItem != null) copyWithSubMenuItem.setVisible(visible);
        if (copyFileItem != null) copyFileItem.setVisible(visible);
        if (copyFileContentItem != null) copyFileContentItem.setVisible(visible);
    }

    /**
     * Covers check, create folder, favorites, open-last-path, all copy items, info and the More
     * submenu. Sort, Up, Back and play-continuous are handled separately by each preset.
     */
    private void setMainItemsVisible(boolean visible) {
        if (checkItem != null) checkItem.setVisible(visible);
        if (createFolderItem != null) createFolderItem.setVisible(visible);
        if (favoriteFolderItem != null) favoriteFolderItem.setVisible(visible);
        if (openLastPathItem != null) openLastPathItem.setVisible(visible);
        setCopyItemsVisible(visible);
        if (infoItem != null) infoItem.setVisible(visible);

        setMoreVisible(visible);
    }

    private void setMoreVisible(boolean visible) {
        if (moreSubMenuItem != null) moreSubMenuItem.setVisible(visible);
    }

    private void showBackItem() {
        if (backItem != null) backItem.setVisible(true);
    }

    private void showBackItemPending() {
        if (!backPending) backPending = true;
        if (backItem != null) backItem.setVisible(true);
    }

    private void showSortIfRoom() {
        if (sortItem != null) {
            sortItem.setVisible(true);
            sortItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
    }

    /**
     * Keeps sort visible but moves it into the overflow menu (SHOW_AS_ACTION_NEVER), unlike
     * showSortIfRoom.
     */
    private void showSortAlways() {
        if (sortItem != null) {
            sortItem.setVisible(true);
            sortItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        }
    }

    private void showUpAlways() {
        if (upItem != null) upItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    /**
     * Moves Up into the overflow menu. showUpAlways pins it to the action bar instead.
     */
    private void showUpIfNeeded() {
        if (upItem != null) upItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
    }

    private void hideUpItem() {
        if (upItem != null) upItem.setVisible(false);
    }

    private void hidePlayContinuousItem() {
        if (playContinuousItem != null) playContinuousItem.setVisible(false);
    }

    private void showPlayContinuousItem() {
        if (playContinuousItem != null) playContinuousItem.setVisible(true);
    }

    // region acciones de menu

    private void applyCopyOrMoveMenu(int whereIsFileIn, boolean emptyTracker) {
        updateUpItem();
        setMainItemsVisible(false);
        if (sortItem != null) sortItem.setVisible(false);
        setMoreVisible(false);
        hidePlayContinuousItem();
        // Back is hidden first so that locations 0, 2 and -1, which skip the branch below, end
        // with Back hidden.
        if (backItem != null) backItem.setVisible(false);

        if (whereIsFileIn == 1 || whereIsFileIn == 3) {
            if (!emptyTracker) showBackItem();
            else hideBackItemPending();
        }
    }

    /**
     * Storage location presets. These two differ only in whether the play-continuous item is
     * shown; Up goes to the overflow menu.
     */
    private void applyStorageMenuWithTracker() {
        resetBackState();
        showUpIfNeeded();
        setMainItemsVisible(true);
        showSortIfRoom();
        setMoreVisible(true);
        showPlayContinuousItem();
    }

    private void applyStorageMenuWithoutTracker() {
        resetBackState();
        showUpIfNeeded();
        setMainItemsVisible(true);
        showSortIfRoom();
        setMoreVisible(true);
        hidePlayContinuousItem();
    }

    /**
     * The back presets hide Up and the main items and put sort in the overflow. This one shows
     * Back and play-continuous.
     */
    private void applyBackMenuWithSort() {
        hideUpItem();
        showBackItem();
        setMainItemsVisible(false);
        showSortAlways();
        setMoreVisible(true);
        showPlayContinuousItem();
    }

    /**
     * This preset and applyBackMenuNoTrackerWithSort leave Back untouched, so the caller (case 1
     * of applyMenuState) sets Back's visibility beforehand.
     */
    private void applyBackMenuNoTracker() {
        hideUpItem();
        setMainItemsVisible(false);
        showSortAlways();
        setMoreVisible(true);
        showPlayContinuousItem();
    }

    private void applyBackMenuNoTrackerWithSort() {
        hideUpItem();
        setMainItemsVisible(false);
        showSortAlways();
        setMoreVisible(true);
        hidePlayContinuousItem();
    }

    private void applyBackMenuWithSortNoPlayContinuous() {
        hideUpItem();
        showBackItem();
        setMainItemsVisible(false);
        showSortAlways();
        setMoreVisible(true);
        hidePlayContinuousItem();
    }
    /**
     * File location for text content: main items are shown except favorites and info, and Up is
     * visible.
     */
    private void applyFileMenu() {
        if (upItem != null) upItem.setVisible(true);
        setMainItemsVisible(true);
        if (favoriteFolderItem != null) favoriteFolderItem.setVisible(false);
        if (infoItem != null) infoItem.setVisible(false);
        showSortIfRoom();
        setMoreVisible(true);
        hidePlayContinuousItem();
    }

    /**
     * Selection layout. setMainItemsVisible(false) also hides the More submenu, so every bound
     * item ends up hidden.
     */
    private void applyCheckMenu() {
        if (upItem != null) upItem.setVisible(false);
        if (backItem != null) backItem.setVisible(false);
        setMainItemsVisible(false);
        if (sortItem != null) sortItem.setVisible(false);
        hidePlayContinuousItem();
    }

    /**
     * Default-location presets pin Up to the action bar and differ only in play-continuous
     * visibility.
     */
    private void applyDefaultMenuWithoutTracker() {
        resetBackState();
        showUpAlways();
        setMainItemsVisible(true);
        showSortIfRoom();
        setMoreVisible(true);
        hidePlayContinuousItem();
    }

    private void applyDefaultMenuWithTracker() {
        resetBackState();
        showUpAlways();
        setMainItemsVisible(true);
        showSortIfRoom();
        setMoreVisible(true);
        showPlayContinuousItem();
    }

    /**
     * Shared content shows only sort, check, info and play-continuous, whatever whereIsFileIn is.
     */
    private void applySharedMenu() {
        if (backItem != null) backItem.setVisible(false);
        if (upItem != null) upItem.setVisible(false);
        showSortIfRoom();
        if (checkItem != null) checkItem.setVisible(true);
        if (createFolderItem != null) createFolderItem.setVisible(false);
        if (favoriteFolderItem != null) favoriteFolderItem.setVisible(false);
        if (openLastPathItem != null) openLastPathItem.setVisible(false);
        setCopyItemsVisible(false);
        setMoreVisible(false);
        if (infoItem != null) infoItem.setVisible(true);
        if (playContinuousItem != null) playContinuousItem.setVisible(true);
    }

    // endregion acciones de menu

    // region opciones de menu para distintos tipos de fileIn

    private void applyMenuState(int whereIsFileIn, boolean isText, boolean emptyTracker) {
        switch (whereIsFileIn) {
            case 0:
                if (isText) applyStorageMenuWithoutTracker();
                else applyStorageMenuWithTracker();
                break;

            case 1:
                if (emptyTracker) hideBackItemPending();
                else showBackItemPending();

                if (isText) applyBackMenuNoTrackerWithSort();
                else applyBackMenuNoTracker();
                break;

            case 2:
                if (isText) applyFileMenu();
                break;

            case 3:
                if (isText) applyBackMenuWithSortNoPlayContinuous();
                else applyBackMenuWithSort();
                if (emptyTracker) hideBackItemPending();
                break;

            case -1:
                if (isText) applyDefaultMenuWithoutTracker();
                else applyDefaultMenuWithTracker();
                break;
        }
    }

    /**
     * Titles are applied first so they are correct even for the shared type, which ignores
     * location and returns early.
     */
    void showMenu(int currentType, int whereIsFileIn, boolean emptyTracker) {
        AppUtils.logInfo(tag, "showMenu " + currentType + " whereIsFileIn " + whereIsFileIn + " emptyTracker " + emptyTracker);
        applyTitles(currentType);

        if (isSharedType(currentType)) {
            applySharedMenu();
            return;
        }

        applyMenuState(whereIsFileIn, isTextType(currentType), emptyTracker);
    }

    /**
     * An active operation overrides both type and location, and titles are not refreshed on that
     * path.
     */
    void showMenuWithOperation(int currentType, int whereIsFileIn, boolean emptyTracker, boolean isCopyOrMoveOrDelete) {
        AppUtils.logInfo(tag, "showMenu " + currentType + " whereIsFileIn " + whereIsFileIn +
                " emptyTracker " + emptyTracker + " isCopyOrMoveOrDelete " + isCopyOrMoveOrDelete);
        if (isCopyOrMoveOrDelete) {
            applyCopyOrMoveMenu(whereIsFileIn, emptyTracker);
            return;
        }

        showMenu(currentType, whereIsFileIn, emptyTracker);
    }

    // endregion opciones de menu para distintos tipos de fileIn

    void hideAllMenuItems() {
        if (backItem != null) backItem.setVisible(false);
        updateUpItem();
        setMainItemsVisible(false);
        if (sortItem != null) sortItem.setVisible(false);
        setMoreVisible(false);
        hidePlayContinuousItem();
    }

    @Override
    public void onQuerySubmitted(String query) {
        forwardPath(query);
    }

    @Override
    public void onSearchCollapsedCallback() {
        // Asks the framework to recreate the options menu once search closes, so the item layout
        // is rebuilt.
        if (activity != null) activity.invalidateOptionsMenu();
    }

    @Override
    public void onSearchDismissed() {
        // no-op
    }

    /**
     * The search box is seeded with the host's current path, or null when no host is attached.
     */
    @Override
    public String getQuery() {
        return actions != null ? actions.getCurrentPath() : null;
    }

    @Override
    public void onQueryTextChanged(String newText) {
        // Each text change is forwarded as a file selection to the host.
        if (actions != null) actions.onFileSelected(newText);
    }

    /**
     * After this, handleMenuItem still returns true for known ids but no longer reaches the host,
     * and showSortDialog and createMenuHelper return early.
     */
    public void releaseReferences() {
        menuHelper = null;
        actions = null;
        settings = null;
        resources = null;
        activity = null;
    }

    void hideBackItemPending() {
        if (backPending) backPending = false;
        if (backItem != null) backItem.setVisible(false);
    }

    /**
     * Binding must come first because syncing and showMenu read the bound fields. Passing
     * emptyTracker true means Back starts hidden for locations 1 and 3. The search presenter is
     * created last.
     */
    void setupMenu(Menu menu, int currentType, int whereIsFileIn) {
        bindMenuItems(menu);
        syncCheckedState();
        showMenu(currentType, whereIsFileIn, true);
        createMenuHelper(menu);
    }

    /**
     * Returns true for every recognised id, even with no host attached, and false otherwise so the
     * caller can fall back to default handling.
     */
    boolean handleMenuItem(MenuItem item) {
        if (item == null) return false;

        int id = item.getItemId();

        if (id == R.id.menu_item_file_back) {
            if (actions != null) actions.goBack();
            return true;
        }
        if (id == R.id.menu_item_file_up) {
            if (actions != null) actions.goUp();
            return true;
        }
        if (id == R.id.menu_item_sort) {
            showSortDialog();
            return true;
        }
        if (id == R.id.menu_item_check) {
            // The selection layout is applied before the host is told to start checking items.
            applyCheckMenu();
            if (actions != null) actions.checkItems();
            return true;
        }
        if (id == R.id.menu_item_copy_file) {
            if (actions != null) actions.copyFile();
            return true;
        }
        if (id == R.id.menu_item_copy_file_get_content) {
            if (actions != null) actions.copyFileContent();
            return true;
        }
        if (id == R.id.menu_item_file_storage) {
            if (actions != null) actions.openFileStorage();
            return true;
        }
        if (id == R.id.menu_item_create_folder) {
            if (actions != null) actions.createFolder();
            return true;
        }
        if (id == R.id.menu_item_favorite_folder) {
            if (actions != null) actions.openFavoriteFolders();
            return true;
        }
        if (id == R.id.menu_item_dialog_paths) {
            if (actions != null) actions.openPathDialog();
            return true;
        }
        if (id == R.id.menu_item_pref_open_last_path_opened_recycler) {
            // The checked state is flipped here, persisted to settings, and reported in a toast
            // such as title + "\n" + the on string.
            item.setChecked(!item.isChecked());
            openLastPathOpened = item.isChecked();
            if (settings != null) settings.setOpenLastFolderOpened(openLastPathOpened);
            String msg = buildOpenLastPathTitle(openLastPathOpened);
            AppUtils.showToastMessage(activity, msg);
            return true;
        }
        if (id == R.id.menu_item_play_continuous_mp) {
            item.setChecked(!item.isChecked());
            playContinuousOn = item.isChecked();
            // The new play-continuous state goes only to the host; it is not written to settings
            // here.
            if (actions != null) actions.setPlayContinuous(playContinuousOn);
            return true;
        }
        if (id == R.id.menu_item_info_activity) {
            if (actions != null) actions.openInfo();
            return true;
        }

        return false;
    }

    // region menu

    private void createMenuHelper(Menu menu) {
        // Without an activity, no search presenter is created and menuHelper stays as it was.
        if (activity == null) return;
        menuHelper = new SearchMenuPresenter(activity, activity.getApplicationContext(), menu, this);
        menuHelper.initSearchMenu();
    }

    /**
     * findItem returns null for ids absent from this menu, and every later visibility call
     * tolerates that. More is made visible as soon as it is bound.
     */
    private void bindMenuItems(Menu menu) {
        backItem = menu.findItem(R.id.menu_item_file_back);
        upItem = menu.findItem(R.id.menu_item_file_up);
        sortItem = menu.findItem(R.id.menu_item_sort);
        createFolderItem = menu.findItem(R.id.menu_item_create_folder);
        favoriteFolderItem = menu.findItem(R.id.menu_item_favorite_folder);
        openLastPathItem = menu.findItem(R.id.menu_item_pref_open_last_path_opened_recycler);

        copyWithSubMenuItem = menu.findItem(R.id.menu_item_with_sub_menu_copiar);
        copyFileItem = menu.findItem(R.id.menu_item_copy_file);
        copyFileContentItem = menu.findItem(R.id.menu_item_copy_file_get_content);

        checkItem = menu.findItem(R.id.menu_item_check);

        moreSubMenuItem = menu.findItem(R.id.menu_item_with_sub_menu_more);
        setMoreVisible(true);

        playContinuousItem = menu.findItem(R.id.menu_item_play_continuous_mp);
        infoItem = menu.findItem(R.id.menu_item_info_activity);
    }

    /**
     * Checked state comes from settings, not from the cached flags, so it reflects any value
     * stored since construction.
     */
    private void syncCheckedState() {
        if (openLastPathItem != null && settings != null) {
            openLastPathItem.setChecked(settings.isOpenLastFolderOpened());
        }
        if (playContinuousItem != null && settings != null) {
            playContinuousItem.setChecked(settings.isPlayContinuousMp());
        }
    }

    private void showSortDialog() {
        if (activity == null || settings == null) return;
        String sortType = settings.getSortType();
        boolean isSortAscending = settings.isSortAscending();
        // The cast requires the activity to be an AppCompatActivity; a plain Activity would throw
        // ClassCastException here.
        AppCompatActivity act = (AppCompatActivity) activity;
        SortFragment.show(act, sortType, isSortAscending);
    }

    // endregion menu
}
