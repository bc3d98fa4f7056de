/*
 * Runs four file lists in a ViewPager2, one FileExplorerFragment per tab, and routes events
 * between the views and two presenters. Fragments, the tab bar, the path bar, the menu and the
 * dialogs report user actions here, and the activity hands them to FileBrowserPresenter or
 * ExplorerCopyMovePresenter. The presenters answer through ViewCallback and ExplorerListener, and
 * those answers are pushed into the fragment for the presenter's tab index, into the path bar or
 * into the menu. The presenter's tab index and the selectingForDelete flag are the shared state
 * that decides which fragment is affected and how back and long click behave.
 */
package com.valrelin.voztextotextovoz.explorer.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.valrelin.voztextotextovoz.R;
import com.valrelin.voztextotextovoz.vttv.ui.GrabVttvActivity;
import com.valrelin.voztextotextovoz.vttv.ui.VttvActivity;

import java.io.File;
import java.util.List;

import app.dialog2.SortFragment;
import app.explorer.FileExplorerFragment;
import app.filebase.BaseFileActivity;
import app.filelist.FileItem;
import app.storage.FileBrowserPresenter;
import app.storage2.FileUtils;
import app.tabs.TabsPagerAdapter;
import app.ui3.AppUtils;
import app.ui3.IntentUtils;
import ui.storage.FavoriteFolderDialog;
import ui.storage.FileStorageDialog;
import ui.storage.SelectedIndexesDialog;

/**
 * File explorer: one tab per app folder (0 texts, 1 voices, 2 shared, 3 recordings), a path bar,
 * the copy/move strip and the options menu. The presenters do the work; this screen hands their
 * calls on to the views. A chosen text or audio file goes back to the main screen.
 */
public class ExplorerActivity extends BaseFileActivity implements
        FileExplorerFragment.ExplorerListener,
        FileBrowserPresenter.ViewCallback,
        MenuController.MenuActions,
        PathBarView.PathBarListener,
        ExplorerCopyMovePresenter.ExplorerListener,
        SortFragment.SortListener,
        FavoriteFolderDialog.FavoriteFolderListener,
        FileStorageDialog.FileStorageListener,
        TabLayout.OnTabSelectedListener {

    private FileBrowserPresenter presenter;
    private MenuController menuController;
    private PathBarView pathBar;
    private ExplorerCopyMovePresenter copyMovePresenter;
    private ViewPager2 viewPager;
    /**
     * Indexed by tab position 0 to 3, the same index that presenter.getTabIndex() returns;
     * currentFragment() needs that index to stay in this range.
     */
    private final FileExplorerFragment[] fragments = new FileExplorerFragment[4];
    /**
     * Read from the PARAM_CLASS_FROM_MAIN extra, possibly null, and passed on unchanged to
     * launchExperimental in onConvertToText.
     */
    private String classFromMain;
    /**
     * True from checkItems until finishDeleteSelection; while set, back and long click serve the
     * delete selection instead of leaving or opening a file.
     */
    private boolean selectingForDelete;

    public static void startExplorer(Activity activity, String classFromMain, int tabIndex) {
        IntentUtils.startActivityWithTab(activity, classFromMain, tabIndex, ExplorerActivity.class);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_explorer;
    }

    @Override
    protected int getTitleRes() {
        return R.string.list_files;
    }

    @Override
    protected void onSetupViews() {
        // The presenters are built before setupTabs because onTabSelected and onTabViewCreated
        // call presenter as soon as the tabs exist.
        classFromMain = launchIntent.getStringExtra("PARAM_CLASS_FROM_MAIN");
        presenter = new FileBrowserPresenter(activity, resources, prefs, mFileStorage, this);
        menuController = new MenuController(activity, resources, prefs, this);
        TextView homeView = findViewById(R.id.tv_home_explorer);
        // The path bar gets two colours: the home label's current text colour and green700.
        pathBar = new PathBarView(activity, homeView.getCurrentTextColor(),
                AppUtils.getColorCompat(appContext, R.color.green700), this);
        copyMovePresenter = new ExplorerCopyMovePresenter(activity, appContext, resources, this);
        // The start tab comes from the PARAM_TAB_INDEX extra and is 0 when the extra is missing.
        setupTabs(launchIntent.getIntExtra("PARAM_TAB_INDEX", 0));
        // The callback is always enabled, so back never falls through to the default handling:
        // during delete selection it only ends the selection, and otherwise it returns to the main
        // screen.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (selectingForDelete) {
                    finishDeleteSelection();
                } else {
                    exitToMain();
                }
            }
        });
    }

    /**
     * The mediator takes each tab's text from the adapter's page titles, and the jump to startTab
     * runs without animation after the listener is attached.
     */
    private void setupTabs(int startTab) {
        final TabsPagerAdapter adapter = new TabsPagerAdapter(this);
        // The order here fixes the tab indexes used elsewhere, for example the setCurrentItem
        // calls in onPathSelected.
        int[] titles = {R.string.texts, R.string.voices, R.string.shared, R.string.recordings};
        for (int i = 0; i < fragments.length; i++) {
            fragments[i] = FileExplorerFragment.newInstance(i);
            adapter.addFragment(fragments[i], resources.getString(titles[i]));
        }
        viewPager = findViewById(R.id.viewpager_tabs);
        viewPager.setAdapter(adapter);
        TabLayout tabLayout = findViewById(R.id.tab_layout_gral);
        new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                tab.setText(adapter.getPageTitle(position));
            }
        }).attach();
        tabLayout.addOnTabSelectedListener(this);
        viewPager.setCurrentItem(startTab, false);
    }

    /**
     * Uses the presenter's tab index rather than viewPager.getCurrentItem(); onTabSelected keeps
     * the two in step.
     */
    private FileExplorerFragment currentFragment() {
        return fragments[presenter.getTabIndex()];
    }

    /**
     * Called from back and from onDeleteFinished; it clears the flag and then takes both the
     * presenter and the shown list out of delete mode.
     */
    private void finishDeleteSelection() {
        selectingForDelete = false;
        presenter.finishDelete();
        currentFragment().exitSelectionMode();
    }

    @Override
    protected void onDestroy() {
        // The fields are null if onSetupViews never ran, so each release is guarded.
        if (presenter != null) presenter.release();
        if (menuController != null) menuController.releaseReferences();
        if (pathBar != null) pathBar.releaseReferences();
        if (copyMovePresenter != null) copyMovePresenter.release();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result reaches the copy/move presenter after the base class has seen it.
        if (copyMovePresenter != null) copyMovePresenter.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_explorer, menu);
        // The menu items depend on the presenter's current tab and menu mode.
        menuController.setupMenu(menu, presenter.getTabIndex(), presenter.getMenuMode());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items the menu controller does not handle go to the base class.
        return menuController.handleMenuItem(item) || super.onOptionsItemSelected(item);
    }

    // tabs

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Moves the presenter to the new tab; this index is what currentFragment() and
        // getStorageType() read.
        presenter.onSelectTab(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    // FileExplorerFragment.ExplorerListener

    @Override
    public void onFileClick(int position) {
        // Position is an index into the list of the current tab's fragment.
        presenter.onClickRow(currentFragment().getFile(position));
    }

    /**
     * While files are checked for delete, a long click asks to delete the checked ones.
     */
    @Override
    public void onFileLongClick(int position) {
        if (selectingForDelete) {
            currentFragment().onDeleteClicked(presenter.getTabIndex());
        } else {
            presenter.onFileOpenRequest(currentFragment().getFile(position));
        }
    }

    @Override
    public void onTabViewCreated(int position) {
        // Tabs build their views lazily, so the shown tab loads once its list exists.
        if (position == viewPager.getCurrentItem()) presenter.onSelectTab(position);
    }

    @Override
    public void onFileSelectionModeChanged() {
        onItemClicked(R.string.please_select_file);
    }

    @Override
    public void onFilesAction(String searchQuery, List<File> fileList, int tabIndex) {
        mFileStorage.exportFiles(searchQuery, fileList, tabIndex);
    }

    // FileBrowserPresenter.ViewCallback

    @Override
    public void showList(List<FileItem> list) {
        // Results always land in the fragment for the presenter's tab; the list is set even when
        // it is null, and a null or empty list shows the empty view.
        FileExplorerFragment fragment = currentFragment();
        fragment.setFiles(list);
        if (list == null || list.isEmpty()) fragment.showEmptyView();
        else fragment.hideEmptyView();
    }

    @Override
    public void setMenuVisibility(int tabIndex, int menuState, boolean historyIsEmpty, boolean allowEdit) {
        menuController.showMenuWithOperation(tabIndex, menuState, historyIsEmpty, allowEdit);
    }

    @Override
    public void setMenuVisibility(int tabIndex, int menuState, boolean historyIsEmpty) {
        menuController.showMenu(tabIndex, menuState, historyIsEmpty);
    }

    @Override
    public void clearPathViews() {
        pathBar.removeAllPathViews();
    }

    @Override
    public void showTaskError(String text) {
        showMessage(text);
    }

    @Override
    public void addPathView(String text, int id) {
        pathBar.addPathView(text, id);
    }

    /**
     * From the menu, and again after each reload while files are checked for delete.
     */
    @Override
    public void checkItems() {
        // Sets the flag first, so back and long click switch to delete handling, and then puts
        // both the presenter and the shown list into delete mode.
        selectingForDelete = true;
        presenter.setForDelete(true);
        currentFragment().setSelectionMode(true);
    }

    @Override
    public void refreshList2() {
        copyMovePresenter.handlePendingDestination();
    }

    @Override
    public void onSelectFileForCopy(File file, int position) {
        copyMovePresenter.onRowClicked(file, position);
    }

    /**
     * The main screen gets the path under extraKey.
     */
    private void openOnMainScreen(String extraKey, String path) {
        // With CLEAR_TOP, a main screen already in the task receives this intent and activities
        // above it are removed; this screen then finishes.
        Intent intent = new Intent(activity, VttvActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(extraKey, path);
        IntentUtils.sendIntent(activity, intent);
        finish();
    }

    /**
     * A text file opens on the main screen.
     */
    @Override
    public void openWithApp(String absPath) {
        openOnMainScreen("PARAM_ABSOLUTE_PATH_SELECTED", absPath);
    }

    /**
     * An audio file opens in GrabVttvActivity's player.
     */
    @Override
    public void openFileView(File file) {
        GrabVttvActivity.startGrabWithAudio(activity, file.getAbsolutePath());
        // Finishing means back from the player does not return to the explorer.
        finish();
    }

    @Override
    public void onDone() {
        super.onDone();
    }

    @Override
    public void onHomeReached() {
        pathBar.setHomeSelected();
    }

    @Override
    public void onBackToRoot() {
        pathBar.setHomeSelected();
    }

    @Override
    public void removePathView(int id) {
        pathBar.removePathViewAt(id);
    }

    @Override
    public void showSubMenu() {
        pathBar.setHomeUnselected();
    }

    @Override
    public void setTitle(String title) {
        super.setTitle(title);
    }

    @Override
    public void showError(String errorMessage) {
        onError(errorMessage);
    }

    @Override
    public void hideLoading() {
    }

    // MenuController.MenuActions

    @Override
    public int getStorageType() {
        // The storage type is simply the tab index.
        return presenter.getTabIndex();
    }

    /**
     * The submitted search text.
     */
    @Override
    public void setCurrentPath(String path) {
        presenter.startSearchText(path);
    }

    @Override
    public void goBack() {
        presenter.onClickBack();
    }

    @Override
    public void goUp() {
        presenter.onClickUp();
    }

    @Override
    public void copyFile() {
        // Copy mode hides every menu item; it ends through refreshList or onSelectionCancelled,
        // which both call finishCopyMove.
        presenter.setCopyMove(true);
        menuController.hideAllMenuItems();
        copyMovePresenter.startCopyMode(resources.getString(R.string.copy_file));
    }

    @Override
    public void copyFileContent() {
        presenter.openAppSettings();
    }

    @Override
    public void openFileStorage() {
        mFileStorage.showFileListDialog();
    }

    @Override
    public void createFolder() {
        // The current directory is handed to the file storage, and onFolderCreated reloads every
        // list afterwards.
        mFileStorage.onFileSelected(presenter.getCurrentDir());
    }

    @Override
    public void openFavoriteFolders() {
        // The dialog's choices come back through onSelectFavorite, onSetToRoot and onSetAllToRoot.
        FavoriteFolderDialog.show(this, presenter.getTabDisplayPath(),
                FileUtils.describeStorageFolders(prefs, resources));
    }

    @Override
    public void openPathDialog() {
        // onPathSelected compares the returned id against these same five ids.
        SelectedIndexesDialog.show(this, new int[]{R.string.path_android, R.string.path_favorite,
                R.string.list_texts, R.string.list_voices, R.string.list_voices_shared});
    }

    @Override
    public void setPlayContinuous(boolean value) {
        prefs.setPlayContinuousMp(value);
    }

    @Override
    public void openInfo() {
        showInfoDialog(presenter.getTabLabel(), presenter.getTabPath());
    }

    // PathBarView.PathBarListener

    @Override
    public void onPathClicked(int position) {
        // The position is that of the clicked segment in the path bar.
        presenter.onClickTVFile(position);
    }

    @Override
    public void onHomeClicked() {
        presenter.onClickHome();
    }

    @Override
    public void onHomeLongClicked() {
        openFavoriteFolders();
    }

    // ExplorerCopyMovePresenter.ExplorerListener

    @Override
    public File getWorkingDestination() {
        return presenter.getDirIfAllowed();
    }

    @Override
    public void onDestinationSelected(File file) {
        currentFragment().openFile(file);
    }

    @Override
    public void onOpenFolder(File file) {
        presenter.onFileSelected(file);
    }

    @Override
    public void refreshList() {
        presenter.finishCopyMove();
    }

    @Override
    public void onSelectionCancelled() {
        // Finishing and cancelling end copy/move mode in the same way.
        presenter.finishCopyMove();
    }

    /**
     * A finished copy or move changes folder contents, so every list is read again.
     */
    @Override
    public void highlightRow(int position) {
        presenter.reloadAll();
    }

    @Override
    public void onUriCopyFinished() {
        // The copy-URI flag is set before the reload so that the reload runs with it.
        presenter.setCopyUri(true);
        presenter.reloadAll();
    }

    @Override
    public void onSelectionReady() {
    }

    @Override
    public File getAppFolder() {
        return presenter.getDirIfAllowed();
    }

    // SortFragment.SortListener

    @Override
    public void onSortChanged() {
        presenter.startCopyTask(currentFragment().getFiles());
    }

    // FavoriteFolderDialog.FavoriteFolderListener

    @Override
    public void onSelectFavorite() {
        presenter.onClickSetFavorite();
    }

    @Override
    public void onSetToRoot() {
        // Only the current tab's selection is cleared before going home, whereas onSetAllToRoot
        // resets every file field first.
        presenter.clearTabSelection();
        presenter.onClickHome();
    }

    @Override
    public void onSetAllToRoot() {
        resetFileFields();
        presenter.onClickHome();
    }

    // BaseFileActivity hooks

    @Override
    protected void onPathSelected(int retId) {
        // Tabs are changed through the pager, which fires onTabSelected and so moves the
        // presenter; the recordings tab is not offered, and an id that matches nothing is ignored.
        if (retId == R.string.path_android) {
            presenter.onClickRoot();
        } else if (retId == R.string.path_favorite) {
            presenter.onClickAppFolder();
        } else if (retId == R.string.list_texts) {
            viewPager.setCurrentItem(0);
        } else if (retId == R.string.list_voices) {
            viewPager.setCurrentItem(1);
        } else if (retId == R.string.list_voices_shared) {
            viewPager.setCurrentItem(2);
        }
    }

    /**
     * Open and play: a text opens, and an audio plays, on the main screen.
     */
    @Override
    protected void onPlayAudio() {
        presenter.onClickSubMenuOpenFile();
    }

    @Override
    protected void onConvertToText() {
        presenter.launchExperimental(classFromMain);
        // This screen closes once the launch is handed to the presenter.
        finish();
    }

    @Override
    protected void onMovePath() {
        // Same order as copyFile, but the move starts with the presenter's selected file and the
        // current tab index.
        presenter.setCopyMove(true);
        menuController.hideAllMenuItems();
        copyMovePresenter.startMove(presenter.getSelectedFile(), presenter.getTabIndex());
    }

    @Override
    protected int getPendingFileIndex() {
        // The pending file index is the current tab.
        return presenter.getTabIndex();
    }

    /**
     * Told after a file is renamed.
     */
    @Override
    public void setCurrentFile(File file) {
        presenter.reloadAll();
    }

    @Override
    public void onFolderCreated() {
        presenter.reloadAll();
    }

    @Override
    public void onRenamed(boolean b) {
        super.onRenamed(b);
        presenter.reloadAll();
    }

    @Override
    public void onDeleteSuccess(boolean b) {
        // Goes through onDeleteFinished, so both delete paths share the same cleanup.
        super.onDeleteSuccess(b);
        onDeleteFinished();
    }

    @Override
    public void onDeleteFinished() {
        // Delete selection ends before the reload, so the new lists come back in normal mode.
        if (selectingForDelete) finishDeleteSelection();
        presenter.reloadAll();
    }
}
