/*
 * Drives a tabbed file browser: it tracks the current folder of the selected tab, runs background
 * tasks to list, sort or search folders, and passes their results to a view through ViewCallback.
 * Navigation actions (row click, breadcrumb click, up, back, home, root, app folder) change
 * currentDir through setCurrentFile, which also records it per tab in FolderManager. They then
 * start a load and call showFolder, which rebuilds the breadcrumb PathStack and recomputes
 * menuMode. dirHistory is the back stack of folders left by navigation, and PathStack reports its
 * breadcrumb changes back through the Listener methods, which add, remove or clear path views.
 * Load, sort and search results all end in handleListResult, which stores the list per tab and
 * then applies the copy/move, delete or copy-URI mode. release() stops the tasks and drops every
 * collaborator and the view.
 */
package app.storage;

import android.app.Activity;
import android.content.res.Resources;

import androidx.appcompat.app.AppCompatActivity;

import com.valrelin.voztextotextovoz.R;
import com.valrelin.voztextotextovoz.vttv.ui.ExperimentalActivity;

import app.filelist.FileItem;
import app.files.FileListTask;
import app.files.SearchFileListTask;
import app.files.SortTask;
import app.storage2.FileController;
import app.storage2.FileUtils;
import app.ui3.AppUtils;
import app.ui3.FileNameUtils;
import app.ui3.IntentUtils;
import app.ui3.PrefsStore;
import book.FileEntry;
import java.io.File;
import java.util.List;
import ui.storage.MountedVolumesDialog;
import ui.storage.PathListDialog;
import ui.storage.UsbVolumesDialog;

/**
 * Acts as the listener for list and search tasks, sort tasks and the breadcrumb stack, so every
 * result and breadcrumb change comes back through this one object.
 */
public class FileBrowserPresenter implements FileListTask.ListListener, PathStack.Listener,
        SortTask.SortListener {

    /**
     * Implemented by the view; the presenter null-checks viewCallback before each call because
     * release() sets it to null.
     */
    public interface ViewCallback {
        void showList(List<FileItem> list);
        void onPathChosen(String path);
        void onItemClicked(int sourceResId);
        /**
         * Four-argument form, used by showMenu, also says whether delete or copy/move editing is
         * active.
         */
        void setMenuVisibility(int tabIndex, int menuState,
                               boolean historyIsEmpty, boolean allowEdit);
        /**
         * Three-argument form, used by finishCopyMove and finishDelete once an edit mode has just
         * been switched off.
         */
        void setMenuVisibility(int tabIndex, int menuState,
                               boolean historyIsEmpty);
        void clearPathViews();
        void showTaskError(String text);
        void addPathView (String text, int id);
        void checkItems();
        void refreshList2();
        void onSelectFileForCopy (File file, int position);
        void openWithApp (String absPath);
        void openFileView (File file);
        void onDone ();
        void onHomeReached();
        void onBackToRoot();
        void removePathView (int id);
        void showSubMenu();
        void setTitle(String title);
        void showError (String errorMessage);
        void hideLoading();
    }

    /**
     * Taken from the runtime class, so a subclass logs under its own name.
     */
    private final String TAG = getClass().getSimpleName();

    private ViewCallback viewCallback;
    private Activity activity;
    private Resources resources;
    private PrefsStore settings;

    private FileController storage;

    /**
     * Task references are kept only so release() can stop them and detach this listener.
     */
    private FileListTask loadTask;
    /**
     * Despite its name this holds a SortTask, started by startCopyTask, whose result arrives in
     * onSortDone.
     */
    private SortTask copyTask;
    private FileListTask searchTask;

    /**
     * Per-tab store of the current directory, cached item lists, saved favourite preferences, and
     * the home, insert and app folder paths.
     */
    private FolderManager fileStore;
    /**
     * Breadcrumb entries for the current folder; its Listener callbacks are implemented further
     * down.
     */
    private PathStack tabNavigator;
    /**
     * Back stack of folders left by navigation; onClickBack pops it from the end.
     */
    private FileHistory dirHistory;
    /**
     * Set by handleOpenFeatureForTab and read by launchExperimental and onClickSubMenuOpenFile.
     */
    private File selectedFile; // for openFile from list
    /**
     * Items last shown for the current tab; null makes loadOrHandleList read the folder from disk
     * instead of reusing them.
     */
    private List<FileItem> tabList;
    private File currentDir;

    /**
     * Defaults that apply when settings is null; they feed only startLoadTask, while startCopyTask
     * and startSearchText read settings directly.
     */
    private String sortKey = "sort_value_last_modified_type";
    private boolean sortAscending = false;

    /**
     * Set only by showFolder and onClickHome, and passed on to the view's setMenuVisibility.
     */
    private int menuMode = 0; // 0 = home, -1 = below home, 1 = above app folder, 2 = insert folders, 3 = app folder

    /**
     * Used for every per-tab lookup in fileStore; openFileScreen and openAppSettings branch on the
     * values 0 to 3.
     */
    private int tabIndex;
    private boolean copyUri;
    private boolean copyOrMove;
    private boolean selectForDelete;

    /**
     * storage must not be null because its base folder is read at once; settings may be null. No
     * folder is loaded here, so reloadTab or selectTab has to be called first.
     */
    public FileBrowserPresenter(Activity activity, Resources resources,
                                PrefsStore settings,
                                FileController storage,
                                ViewCallback viewCallback) {

        this.activity = activity;
        this.resources = resources;
        this.settings = settings;
        this.storage = storage;
        this.viewCallback = viewCallback;
        if (settings != null) {
            sortKey = settings.getSortType();
            sortAscending = settings.isSortAscending();
        }
        // FolderManager gets the storage base folder and works out the per-tab paths from it.
        File baseFolder = this.storage.getBaseFolder();
        fileStore = new FolderManager(this.settings, baseFolder);
        tabNavigator = new PathStack(this);
        dirHistory = new FileHistory();
    }

    // init
    public void reloadTab() {
        initTab(tabIndex);
    }

    private void initTab(int index) {
        logDebug("initWithTask");
        tabIndex = index;
        tabList = null;
        // If the stored tab folder is missing, the view gets the not-found message and currentDir
        // stays as it was.
        loadTabFile(index);
    }

    private void loadTabFile(int index) {
        File file = getTabFile(index);
        if (isMissingFile(file)) return;
        applyFileForTab(index, file);
    }

    /**
     * The FileEntry carries the folder and the sort options, with setSelected receiving the
     * ascending flag. The result comes back through this presenter's list listener methods.
     */
    private void startLoadTask(File file) {
        FileEntry data = new FileEntry(file);
        data.setSortType(sortKey);
        data.setSelected(sortAscending);
        loadTask = new FileListTask(data, this);
        loadTask.execute();
    }

    private void loadCurrentFolder() {
        AppUtils.logInfo(TAG, "initTaskFileIn");
        if (isMissingFile(currentDir)) return;
        startLoadTask(currentDir);
    }

    protected void logDebug(String message) {
        AppUtils.logInfo(TAG, message);
    }

    protected void logError(String message) {
        AppUtils.logError(TAG, message);
    }

    // a file whose existence cannot be checked counts as existing
    private boolean fileExists(final File file) {
        if (file == null) return false;
        try {
            if (!file.exists()) {
                return false;
            }
        } catch (Exception e) {
            logError("ko " + e);
        }
        return true;
    }

    /**
     * Returns true after showing the not-found message, so callers can return at once and leave
     * their state unchanged.
     */
    private boolean isMissingFile(File file) {
        if (fileExists(file)) return false;
        if (viewCallback != null) {
            viewCallback.onItemClicked(R.string.error_file_not_exits);
        }
        return true;
    }

    /**
     * True when path is folder or lies below it. The separators keep a sibling such as "savedOld"
     * from counting as inside "saved".
     */
    private static boolean isInFolder(String path, String folder) {
        // contains is used rather than startsWith, so the folder may appear anywhere in the path.
        // Example: "/a/saved/x" becomes "/a/saved/x/", which contains "/a/saved/", while
        // "/a/savedOld/" does not.
        return (path + File.separator).contains(folder + File.separator);
    }

    /**
     * Keeps currentDir and the FolderManager entry for the tab in step; tabIndex must already name
     * the target tab.
     */
    private void setCurrentFile(File file) {
        currentDir = file;
        if (fileStore != null) {
            fileStore.setDirectory(tabIndex, file);
        }
    }

    /**
     * Does not touch the breadcrumbs or menuMode, so callers follow it with showFolder.
     */
    private void setCurrentFileAndLoad(File file) {
        setCurrentFile(file);
        loadCurrentFolder();
    }

    private File getTabFile(int index) {
        if (fileStore == null) return null;
        return fileStore.getDirectory(index);
    }

    /**
     * A tab switch or reload starts with an empty back stack, so history is cleared after the
     * folder is set, listed, titled and shown.
     */
    private void applyFileForTab(int index, File file) {
        setCurrentFile(file);
        loadOrHandleList();
        showTabTitle(index);
        showFolder(file, index);
        clearHistory();
    }

    /**
     * selectTab fills tabList from the tab's cached items, so a tab visited before is shown again
     * without reading the disk.
     */
    private void loadOrHandleList() {
        if (tabList == null) {
            loadCurrentFolder();
        } else {
            handleListResult(tabList);
        }
    }

    /**
     * Returns currentDir only when it lies in the tab's home folder or the insert folder, and null
     * otherwise. Both currentDir and fileStore must be set.
     */
    public File getDirIfAllowed() {
        logDebug("getDirInIfAllow");
        String inPath = currentDir.getAbsolutePath();
        logDebug("inPath " + inPath);
        String homePathNow = fileStore.getSubPath(tabIndex);
        logDebug("homePath " + homePathNow);
        if (isInFolder(inPath, homePathNow)) {
            return currentDir;
        } else {
            String homePathInsert = fileStore.getInsertPath();
            if (isInFolder(inPath, homePathInsert)) {
                return currentDir;
            }
        }
        return null;
    }

    public void setCopyMove(boolean copyMoveValue) {
        logDebug("setCopyMove " + copyMoveValue);
        copyOrMove = copyMoveValue;
    }

    public void setCopyUri(boolean copyUriValue) {
        logDebug("setCopyUri " + copyUriValue);
        copyUri = copyUriValue;
    }

    public File getCurrentDir() {
        return currentDir;
    }

    /**
     * Example: home "/s/h" and current "/s/h/a" give the root label followed by "/a". An empty
     * string is returned when no folder is set.
     */
    public String getCurrentPath() {
        if (currentDir != null) {
            String absPathNow = currentDir.getAbsolutePath();
            String absPathHome = "";
            if (fileStore != null) {
                absPathHome = fileStore.getSubPath(tabIndex);
            }
            return toDisplayPath(absPathNow, absPathHome);
        }
        return "";
    }

    public File getSelectedFile() {
        return selectedFile;
    }

    public String getTabPath() {
        String item = "";
        if (fileStore != null) {
            item = fileStore.getListDescription(tabIndex, resources);
        }
        return item;
    }

    public void setForDelete(boolean valueForDelete) {
        logDebug("setForDelete " + valueForDelete);
        selectForDelete = valueForDelete;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    /**
     * Clears only the list cached in FolderManager for the given tab; the tabList field is left as
     * it is.
     */
    public void clearTabList(int tabIndex) {
        logDebug("setListFileItemsNull tabIndex " + tabIndex);
        if (fileStore != null) {
            fileStore.clearList(tabIndex);
        }
    }

    /**
     * Built from the folder path stored for the tab rather than from currentDir.
     */
    public String getTabDisplayPath() {
        String lastPathNow = "", homePathNow = "";
        if (fileStore != null) {
            lastPathNow = fileStore.getFolderPath(tabIndex);
            homePathNow = fileStore.getSubPath(tabIndex);
        }
        return toDisplayPath(lastPathNow, homePathNow);
    }

    public String getTabLabel() {
        String item = "";
        if (fileStore != null) {
            item = fileStore.getInfoTitle(tabIndex, resources);
        }
        return item;
    }

    public void clearTabSelection() {
        if (fileStore != null) {
            fileStore.resetPreference(getTabIndex());
        }
    }

    public int getMenuMode() {
        return menuMode;
    }

    /**
     * Returns null once release() has dropped fileStore.
     */
    public List<FileItem> getTabItems(int index) {
        if (fileStore != null) {
            return fileStore.getCurrentItems(index);
        }
        return null;
    }

    private void addToHistory(File currentFile) {
        if (dirHistory != null) {
            dirHistory.addFile(currentFile);
        }
    }

    private void clearHistory() {
        if (dirHistory != null) {
            dirHistory.clear();
        }
    }

    private void showTabTitle(int titleNumber) {
        if (fileStore == null) return;
        String title = fileStore.getTypeLabel(titleNumber, resources);
        if (viewCallback != null) {
            viewCallback.setTitle(title);
        }
    }

    // root of the titles "levels" on the interface
    private void showFolder(File startFile, int folderRootNumber) {
        logDebug("initTVsAndMenu");
        if (tabNavigator != null) {
            tabNavigator.notifyCleared();
        }

        String inPath = startFile.getAbsolutePath();
        logDebug("inPath " + inPath);
        String homePath = fileStore.getSubPath(folderRootNumber);
        logDebug("homePath " + homePath);

        // Location is tested with isInFolder. The tests run home, then insert, then app folder, and
        // the first match sets menuMode.
        if (isInFolder(inPath, homePath)) { // in or below home
            // Exact equality means the folder is home itself: menuMode 0 and no breadcrumb entries
            // are added.
            if (homePath.equals(inPath)) {
                logDebug("in home");
                menuMode = 0;
                if (viewCallback != null) {
                    viewCallback.onHomeReached();
                }
            } else {
                logDebug("down home");
                menuMode = -1;
                if (viewCallback != null) {
                    viewCallback.showSubMenu();
                }
                if (tabNavigator != null) {
                    // Builds breadcrumb entries for startFile, using the home path as the limit.
                    tabNavigator.setRootUntil(startFile, homePath);
                }
            }
        } else { // up home or insert/child folders
            String homePathInsert = fileStore.getInsertPath();
            logDebug("homePathInsert " + homePathInsert);
            if (isInFolder(inPath, homePathInsert)) {
                logDebug("in insert or insert/child folders");
                menuMode = 2;
                if (viewCallback != null) {
                    viewCallback.showSubMenu();
                }
                if (tabNavigator != null) {
                    tabNavigator.setRootUntil(startFile, homePath);
                }
            } else {
                logDebug("up home...");
                String appFolder = fileStore.getAppFolder();
                logDebug("appPath " + appFolder);
                // Plain contains without the separator guard used by isInFolder: 3 when the app
                // folder string appears in the path, 1 otherwise.
                if (inPath.contains(appFolder)) {
                    logDebug("in AppPath");
                    menuMode = 3;
                } else {
                    logDebug("up AppPath");
                    menuMode = 1;
                }
                if (viewCallback != null) {
                    viewCallback.showSubMenu();
                }
                if (tabNavigator != null) {
                    // Outside both home and insert, the breadcrumbs start from startFile itself.
                    tabNavigator.setRoot(startFile);
                }
            }
        }
        showMenu(folderRootNumber, menuMode, isHistoryEmpty());
    }

    /**
     * Equal paths give just the root label. Otherwise every occurrence of homePath is removed and
     * the root label is put in front. Example: "/s/h/a/b" with home "/s/h" gives label plus
     * "/a/b". An empty homePath leaves the full path after the label, and a null resources gives
     * an empty label.
     */
    private String toDisplayPath(String absolutePath, String homePath) {
        logDebug("filterWithHome\nabsPathInOrPref " + absolutePath +
                "\nabsPathHome " + homePath);
        String rootLabel = "";
        if (resources != null) {
            rootLabel = resources.getString(R.string.root);
        }
        String displayPath = "";
        if (absolutePath.equals(homePath)) {
            displayPath = rootLabel;
        } else {
            try {
                displayPath = absolutePath.replace(homePath, "");
                displayPath = rootLabel + displayPath;
            } catch (Exception e) {
                logError("ko " + e);
            }
        }
        return displayPath;
    }

    private boolean isHistoryEmpty() {
        return dirHistory == null || dirHistory.isEmpty();
    }

    /**
     * The parameters shadow the fields of the same names; edit actions are allowed while delete
     * selection or copy/move is active.
     */
    private void showMenu(int tabIndex, int menuMode, boolean historyIsEmpty) {
        logDebug("showMenuOrNot isSelectForDelete " + selectForDelete
                + " isCopyOrMove " + copyOrMove
                + " emptyTracker " + historyIsEmpty);

        boolean allowEdit = selectForDelete || copyOrMove;
        if (viewCallback != null) {
            viewCallback.setMenuVisibility(tabIndex, menuMode,
                    historyIsEmpty, allowEdit);
        }
    }

    /**
     * Saves the chosen folder relative to the tab's home as the tab preference. Home itself is
     * saved as "" and shown as the root label. Example: home "/s/h" and pick "/s/h/a/b" save
     * "a/b". A path outside home gets the not_allow message and saves nothing.
     */
    private void setPathAsFavorite(String pathToSet) {
        logDebug("setPathAsFavoriteNEW " + pathToSet);
        if (FileNameUtils.isEmpty(pathToSet)) return;
        if (fileStore == null) return;

        String absPathHome = fileStore.getSubPath(getTabIndex());

        if (pathToSet.equals(absPathHome)) {
            fileStore.savePreference(getTabIndex(), "");
            if (resources != null) {
                showFolderSelected(resources.getString(R.string.root));
            }
            return;
        }

        // Delete root
        String defHomeFolder = absPathHome + File.separator;
        // Matches with contains and removes every occurrence of the home prefix, not only the
        // leading one.
        if (pathToSet.contains(defHomeFolder)) {
            String newFolderToSave = "";
            try {
                newFolderToSave = pathToSet.replace(defHomeFolder, "");
            } catch (Exception ex) {
                logError("ko " + ex);
            }
            logDebug("newFolderToSave " + newFolderToSave);
            fileStore.savePreference(getTabIndex(), newFolderToSave);
            showFolderSelected(newFolderToSave);
        } else {
            if (viewCallback != null) {
                viewCallback.onItemClicked(R.string.not_allow);
            }
        }
    }

    private void setAsFavorite(String absPath) {
        setPathAsFavorite(absPath);
    }

    public void onClickSetFavorite() {
        // With no current folder it passes an empty string, which setPathAsFavorite checks first
        // with FileNameUtils.isEmpty.
        setAsFavorite(currentDir != null ? currentDir.getAbsolutePath() : "");
    }

    /**
     * Shown when the default folder is still missing after the app folders were created; the same
     * text goes to showError and onPathChosen.
     */
    private void showDeleteHint() {
        if (resources != null) {
            String message =
                    resources.getString(R.string.error_file_not_exits) + "\n" +
                            resources.getString(R.string.have_you_delete_any_folder) +
                            " " + resources.getString(R.string.root) + " " +
                            resources.getString(R.string.delete) + "\n" +
                            resources.getString(R.string.create_folder);

            if (viewCallback != null) {
                viewCallback.showError(message);
                viewCallback.onPathChosen(message);
            }
        }
    }

    /**
     * First message of the showFoldersNotFound fallback, shown before any recovery is tried.
     */
    private void showMissingFileError() {
        if (resources != null) {
            String message =
                    resources.getString(R.string.error_file_not_exits) + "\n" +
                            resources.getString(R.string.have_you_delete_any_folder) + "\n" +
                            resources.getString(R.string.root) + " " +
                            resources.getString(R.string.favorite_folder);

            if (viewCallback != null) {
                viewCallback.showError(message);
            }
        }
    }

    private void openDirectoryScreen() {
        // activity must be an AppCompatActivity, or this cast throws ClassCastException.
        PathListDialog.show((AppCompatActivity) activity);
    }

    /**
     * Reads resources without a null check, so resources must still be set; an empty folder name
     * is shown as the root label.
     */
    private void showFolderSelected(String homeFolder) {
        if (FileNameUtils.isEmpty(homeFolder)) {
            homeFolder = resources.getString(R.string.root);
        }

        String message =
                resources.getString(R.string.ok_folder_selected) + ":\n" + homeFolder;

        if (viewCallback != null) {
            viewCallback.onPathChosen(message);
        }
    }

    private void openFileScreen() {
        // Picks the dialog by tab; with a tab index outside 0 to 3 nothing opens.
        switch (tabIndex) {
            case 0:
                UsbVolumesDialog.show((AppCompatActivity) activity);
                break;
            case 1:
                PathListDialog.show((AppCompatActivity) activity);
                break;
            case 2:
                MountedVolumesDialog.show((AppCompatActivity) activity);
                break;
            case 3:
                PathListDialog.show((AppCompatActivity) activity);
                break;
            default:
                break;
        }
    }

    public void launchExperimental(String extension) {
        // selectedFile must be set, which handleOpenFeatureForTab does and clearSelectedFile
        // undoes; the caller's class name, the path and the tab index go along to the new screen.
        String initialPath = getSelectedFile().getAbsolutePath();
        ExperimentalActivity.startWithParams(activity, extension,
                activity.getClass().getSimpleName(),
                initialPath, tabIndex);
    }

    /**
     * Leaves copy/move mode and restores the title and menu; the list is not reloaded here.
     */
    public void finishCopyMove() {
        showTabTitle(tabIndex);
        setCopyMove(false);
        if (viewCallback != null) {
            viewCallback.setMenuVisibility(tabIndex, menuMode, isHistoryEmpty());
        }
    }

    /**
     * Clears every tab's cached list in FolderManager, so later tab switches read from disk; the
     * tabList field keeps the list on screen.
     */
    public void finishDelete() {
        setForDelete(false);
        if (fileStore != null) {
            fileStore.clearLists();
        }
        if (viewCallback != null) {
            viewCallback.setMenuVisibility(tabIndex, menuMode, isHistoryEmpty());
        }
    }

    private void openFileOfType(File file) {
        if (storage != null) {
            // Records the file as storage's current file before a dialog opens.
            storage.setCurrentFile(file);
        }
        // Folders always open the path list dialog; files get the dialog chosen by the tab.
        if (file.isDirectory()) {
            openDirectoryScreen();
        } else {
            openFileScreen();
        }
    }

    public void openAppSettings() {
        // Tabs 1 and 3 share the audio picker; tab 2 and any other index do nothing.
        switch (tabIndex) {
            case 0:
                IntentUtils.pickTextFileToCopy(activity);
                break;
            case 1:
            case 3:
                IntentUtils.openAudioPicker(activity);
                break;
            default:
                break;
        }
    }

    /**
     * Sets, loads and shows in one step, used by up and row navigation.
     */
    private void setCurrentFileAndLoadTab(File file) {
        setCurrentFile(file);
        loadCurrentFolder();
        showFolder(file, tabIndex);
    }

    /**
     * Only directories go on the back stack, so Back never tries to load a plain file as a folder.
     */
    private void addDirToHistory(File file) {
        if (file.isDirectory()) {
            addToHistory(file);
        }
    }

    /**
     * The folder being left must be pushed before setCurrentFile overwrites currentDir, or Back
     * would have nothing to return to.
     */
    private void handleRowDirectory(File file) {
        logDebug("handleOnClickRowDirectory");
        addToHistory(currentDir);
        // actualizamos antes de showFolder
        setCurrentFileAndLoadTab(file);
    }

    /**
     * An empty path gives an error. Tab 0 accepts only names FileNameUtils.isTxt accepts, and
     * anything else calls onDone. Accepted text files open with openWithApp, and other files on
     * other tabs go to openFileView. Example: "song.mp3" calls onDone on tab 0 but openFileView on
     * tab 1.
     */
    private void handleRowFile(File file) {
        logDebug("handleOnClickRowFile128, tabIndex " + tabIndex);
        String inPath = file.getAbsolutePath();
        logDebug("absPath " + inPath);
        String fileName = file.getName();
        logDebug("fileName " + fileName);

        if (FileNameUtils.isEmpty(inPath)) {
            if (viewCallback != null) {
                viewCallback.onItemClicked(R.string.error_path_is_empty);
            }
            return;
        }

        boolean textWithExtAllow = FileNameUtils.isTxt(fileName);
        logDebug("textWithExtAllow " + textWithExtAllow);
        if (tabIndex == 0 && !textWithExtAllow) {
            if (viewCallback != null) {
                viewCallback.onDone();
            }
            return;
        }
        if (textWithExtAllow) {
            if (viewCallback != null) {
                viewCallback.openWithApp(inPath);
            }
        } else {
            if (viewCallback != null) {
                viewCallback.openFileView(file);
            }
        }
    }

    public void onClickTVFile(int idInGrid) {
        logDebug("onClickTVFileInId " + idInGrid);
        File fileNow = null;
        if (tabNavigator != null) {
            // Breadcrumb entries above the clicked one are dropped before it is read, so the
            // clicked entry becomes the last.
            tabNavigator.trimAbove(idInGrid);
            fileNow = tabNavigator.getFile(idInGrid);
        }
        if (isMissingFile(fileNow)) return;
        // Like a row click, this pushes the folder being left, so Back returns to it.
        addToHistory(currentDir);
        setCurrentFileAndLoad(fileNow);
        // currentDir is now fileNow, so the breadcrumbs and menu are rebuilt for the clicked
        // folder.
        showFolder(currentDir, tabIndex);
    }

    public void onClickUp() {
        if (currentDir == null) return;
        // A filesystem root has no parent; getParentFile gives null, which isMissingFile reports
        // and stops on.
        File fileParent = currentDir.getParentFile();
        if (isMissingFile(fileParent)) return;
        addDirToHistory(currentDir);
        setCurrentFileAndLoadTab(fileParent);
    }

    /**
     * Example: history [A, B] has last index 1, so Back loads B and leaves [A]. The next Back
     * loads A at index 0, empties the stack and tells the view it is back at root. An empty stack
     * (index below 0) only sends that notice.
     */
    public void onClickBack() {
        logDebug("onClickBtnBackFile");
        if (dirHistory == null) return;
        int lastIndexIn = dirHistory.lastIndex();
        logDebug("onClickBtnBackFile " + lastIndexIn);
        if (lastIndexIn < 0) {
            clearHistory();
            if (viewCallback != null) {
                viewCallback.onBackToRoot();
            }
            return;
        }
        File lastFile = dirHistory.getFile(lastIndexIn);
        if (isMissingFile(lastFile)) return;
        // setCurrentFileAndLoad FIRST to show the file
        setCurrentFileAndLoad(lastFile);
        showFolder(lastFile, tabIndex);
        // The entry is removed only after the folder has been loaded and shown.
        dirHistory.removeAt(lastIndexIn);
        // show mensaje de clear back stack in root
        if (lastIndexIn == 0) {
            if (viewCallback != null) {
                viewCallback.onBackToRoot();
            }
        }
    }

    /**
     * Unlike the other moves it skips showFolder: it sets menuMode 0 and resets the breadcrumbs
     * itself. History is cleared before showMenu, so the menu sees an empty stack. fileStore must
     * be set.
     */
    public void onClickHome() {
        logDebug("onClickHome");
        File homeFile = new File(fileStore.getSubPath(tabIndex));
        if (isMissingFile(homeFile)) return;
        setCurrentFileAndLoad(homeFile);
        menuMode = 0;
        if (tabNavigator != null) {
            tabNavigator.reset();
        }
        if (viewCallback != null) {
            viewCallback.onHomeReached();
        }
        clearHistory();
        showMenu(tabIndex, menuMode, isHistoryEmpty());
    }

    public void onClickRoot() {
        // Goes to the storage base folder and clears the back stack after the breadcrumbs and menu
        // are rebuilt.
        File rootDir = storage != null ? storage.getBaseFolder() : null;
        if (isMissingFile(rootDir)) return;
        setCurrentFile(rootDir);
        loadCurrentFolder();
        showFolder(rootDir, tabIndex);
        clearHistory();
        if (viewCallback != null) {
            viewCallback.onBackToRoot();
        }
    }

    public void onClickAppFolder() {
        // Uses the folder path stored for the current tab in FolderManager.
        File appFolder = fileStore != null ? new File(fileStore.getFolderPath(tabIndex)) : null;
        if (isMissingFile(appFolder)) return;
        setCurrentFile(appFolder);
        loadCurrentFolder();
        showFolder(appFolder, tabIndex);
        clearHistory();
    }

    public void onClickRow(File file) {
        logDebug("onClickRow " + tabIndex);

        // In copy/move mode a click selects the item for the copy instead of opening it, and no
        // existence check is made.
        if (copyOrMove) {
            if (viewCallback != null) {
                viewCallback.onSelectFileForCopy(file, tabIndex);
            }
            return;
        }

        if (isMissingFile(file)) return;

        if (file.isDirectory()) {
            handleRowDirectory(file);
        } else {
            handleRowFile(file);
        }
    }

    /**
     * Sorts the given items with the sort settings from settings, which must not be null.
     * onSortDone then passes the result to handleListResult, which stores it as the current tab's
     * list.
     */
    public void startCopyTask(List<FileItem> selectedItems) {
        FileEntry data = new FileEntry(selectedItems);
        data.setSortType(settings.getSortType());
        data.setSelected(settings.isSortAscending());
        copyTask = new SortTask(data, this);
        copyTask.execute();
    }

    /**
     * Searches the current folder for the name s; results arrive in onFilteredLoaded. settings
     * must not be null.
     */
    public void startSearchText(String s) {
        FileEntry data = new FileEntry(getCurrentDir());
        data.setSortType(settings.getSortType());
        data.setSelected(settings.isSortAscending());
        data.setName(s);
        searchTask = new SearchFileListTask(data, this);
        searchTask.execute();
    }

    public void onSelectTab(int newTabIndex) {
        // While delete selection is active the loading indicator is left as it is.
        if (!selectForDelete) {
            if (viewCallback != null) {
                viewCallback.hideLoading();
            }
        }
        selectTab(newTabIndex);
    }

    /**
     * Fallback when the tab's folder is missing. It resets the tab preference and tries the
     * default sub path. If that is missing too, it creates the app folders under the base path and
     * reads the path again. If it is still missing it shows the delete hint and stops, with
     * tabIndex already changed and currentDir untouched.
     */
    private void showFoldersNotFound(int newTabIndex) {
        showMissingFileError();

        // fall back to the default path
        if (fileStore == null) return;
        fileStore.resetPreference(newTabIndex);

        // second try with default path
        String defFolderStr = fileStore.getSubPath(newTabIndex);
        File defFileView = new File(defFolderStr);
        if (!fileExists(defFileView)) {
            String basePathStr = storage != null ? storage.getBaseFolderPath() : "";
            FileUtils.createAppFolders(basePathStr);
            defFolderStr = fileStore.getSubPath(newTabIndex);
            defFileView = new File(defFolderStr);
            // alert error
            if (!fileExists(defFileView)) {
                showDeleteHint();
                return;
            }
        }
        // A null tabList makes applyFileForTab read the new folder from disk.
        tabList = null;
        applyFileForTab(newTabIndex, defFileView);
    }

    public void selectTab(int newTabIndex) {
        // tabIndex is set first because setCurrentFile and the FolderManager lookups all use it.
        tabIndex = newTabIndex;
        tabList = null;
        if (fileStore != null) {
            tabList = fileStore.getCurrentItems(newTabIndex);
        }

        // This local shadows the selectedFile field, which is not changed here.
        File selectedFile = getTabFile(newTabIndex);
        if (fileExists(selectedFile)) {
            // first try get selected Preference path
            applyFileForTab(newTabIndex, selectedFile);
        } else {
            showFoldersNotFound(newTabIndex);
        }
    }

    /**
     * Enters the given file as a folder through the directory path: the current folder goes on the
     * back stack and the file is loaded.
     */
    public void onFileSelected(File file) {
        if (isMissingFile(file)) return;
        handleRowDirectory(file);
    }

    public void refreshTabTitle() {
        showTabTitle(tabIndex);
    }

    @Override
    public void onSortDone(FileEntry task) {
        // A null task is reported as an error, and the list on screen stays as it was.
        if (task != null) {
            handleListResult(task.getItems());
        } else {
            if (viewCallback != null) {
                viewCallback.showTaskError("KO TaskData null SORTING");
            }
        }
    }

    @Override
    public void onItemAdded(String message, int tabItem) {
        if (viewCallback != null) {
            viewCallback.addPathView(message, tabItem);
        }
    }

    @Override
    public void onItemRemoved(int tabItem) {
        if (viewCallback != null) {
            viewCallback.removePathView(tabItem);
        }
    }

    @Override
    public void onCleared() {
        if (viewCallback != null) {
            viewCallback.clearPathViews();
        }
    }


    /**
     * On a long press, copy/move mode shows only the given message. Otherwise the file becomes
     * selectedFile, and a dialog opens only for items strictly below the home or insert folder.
     * Home, insert and outside paths get the long-click hint. Example: with home "/s/h", "/s/h/x"
     * opens and "/s/h" shows the hint.
     */
    private void handleOpenFeatureForTab(File file, int sourceResId) {
        if (copyOrMove) {
            if (viewCallback != null) {
                viewCallback.onItemClicked(sourceResId);
            }
            return;
        }
        if (isMissingFile(file)) return;
        selectedFile = file;

        String absPathOrPref = file.getAbsolutePath();
        String absPathHome = fileStore.getSubPath(tabIndex);
        boolean isNormalFolder = false;
        try {
            // Plain contains, without the separator guard used by isInFolder.
            isNormalFolder = absPathOrPref.contains(absPathHome);
        } catch (Exception e) {
            logError("ko " + e);
        }

        if (isNormalFolder) {
            // normal default folders
            if (!absPathOrPref.equals(absPathHome)) { // except home folder...
                openFileOfType(file);
                return;
            }
        } else {
            // insert folders (except insert home folder)
            String absPathHomeInsert = fileStore.getInsertPath();
            logDebug("absPathHome " + absPathHomeInsert);
            if (absPathOrPref.contains(absPathHomeInsert)
                    &&
                    !absPathOrPref.equals(absPathHomeInsert)) { // except home folder...
                openFileOfType(file);
                return;
            }
        }

        showLongClickHint();
    }

    public void onClickSubMenuOpenFile() {
        logDebug("onClickSubMenuOpenFile");
        // A folder only gets the folder message, and a file is handled as a short row click.
        if (isMissingFile(selectedFile)) return;
        if (selectedFile.isDirectory()) {
            if (viewCallback != null) {
                viewCallback.onItemClicked(R.string.folder);
            }
        } else {
            handleRowFile(selectedFile);
        }
    }

    /**
     * Reads resources without a null check, so resources must still be set.
     */
    private void showLongClickHint() {
        String messageLongClick =
                resources.getString(R.string.long_click) + " " +
                        resources.getString(R.string.only_available_on_app_folder) +
                        ".\n" +
                        resources.getString(R.string.press_raiz_to_go_to_app_folder);

        if (viewCallback != null) {
            viewCallback.onPathChosen(messageLongClick);
        }
    }

    public void onFileOpenRequest(File file) {
        // The given message is the one shown when the long press comes during copy/move mode.
        handleOpenFeatureForTab(file, R.string.make_short_click_to_select_a_file);
    }

    public void clearSelectedFile() {
        // Clears the long-press selection and reloads the current tab from disk.
        selectedFile = null;
        reloadTab();
    }

    public void reloadAll() {
        // Also clears the other tabs' cached lists, which reloadTab alone would keep.
        if (fileStore != null) {
            fileStore.clearLists();
        }
        reloadTab();
    }

    @Override
    public void onFilteredLoaded(List<FileItem> filteredItems) {
        logDebug("onPostExecuteSearchFilesTask");
        // An empty or null result gives the no_results message and keeps the current list;
        // otherwise it is handled as a full load.
        if (filteredItems == null || filteredItems.size() == 0) {
            if (viewCallback != null) {
                viewCallback.onItemClicked(R.string.no_results);
            }
            return;
        }
        onListLoaded(filteredItems);
    }

    @Override
    public void onListLoaded(List<FileItem> items) {
        logDebug("onPostExecuteGetListMyItemTask");
        handleListResult(items);
        if (fileStore != null) {
            // After showing the list, the current folder is stored as the tab's last path.
            fileStore.setLastPath(tabIndex, currentDir);
        }
    }

    // after load, sort or search
    private void handleListResult(List<FileItem> result) {
        logDebug("handleListOnPostExecuteTask");
        if (fileStore != null) {
            fileStore.setItems(tabIndex, result);
            tabList = fileStore.getCurrentItems(tabIndex);
        }
        if (viewCallback != null) {
            viewCallback.showList(tabList);
            // Copy/move wins over delete selection, which wins over copy-URI; copyUri is cleared
            // after its first refresh, so it acts once.
            if (copyOrMove) {
                viewCallback.refreshList2();
            } else if (selectForDelete) {
                viewCallback.checkItems();
            } else if (copyUri) {
                setCopyUri(false);
                viewCallback.refreshList2();
            }
        }
    }


    /**
     * Tasks are stopped and detached first, so a late result does not reach this presenter. The
     * stores, the view and the context references are dropped after that, and nothing should be
     * called once this has run.
     */
    public void release() {
        if (loadTask != null) {
            loadTask.stop();
            loadTask.clearListener();
        }

        if (copyTask != null) {
            copyTask.stop();
            copyTask.clearListener();
        }
        copyTask = null;

        if (searchTask != null) {
            searchTask.stop();
            searchTask.clearListener();
        }
        searchTask = null;

        if (fileStore != null) {
            fileStore.release();
        }
        fileStore = null;

        if (tabNavigator != null) {
            tabNavigator.release();
        }
        tabNavigator = null;
        if (dirHistory != null) {
            dirHistory.release();
        }
        dirHistory = null;

        viewCallback = null;
        storage = null;
        settings = null;
        resources = null;
        activity = null;
    }
}
