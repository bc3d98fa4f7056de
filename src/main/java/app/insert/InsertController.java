/*
 * Drives a screen that browses an insert folder under a base path: it lists folder contents, shows
 * descriptions of .txt files, saves new text files, creates subfolders and deletes entries. Each
 * operation starts a background task with this object as its listener. The task then calls back
 * into onListLoaded, onLoadComplete, onReadComplete, onWriteComplete, onPairsWritten or onError,
 * which pass results on to the InsertView. currentFile holds the folder on screen and is reloaded
 * after each successful write, folder creation or delete. When the root comes back empty, a set of
 * default files is written once, and that write's completion triggers another reload. release
 * cancels every task and drops the view, resources and settings.
 */
package app.insert;

import android.content.res.Resources;
import android.os.AsyncTask;

import com.valrelin.voztextotextovoz.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.files.DeleteFilesTask;
import app.files.FileListTask;
import app.filelist.FileItem;
import app.filetask.FileTask;
import app.filetask.LoadFileTask;
import app.filetask.ReadFileTask;
import app.filetask.WriteFileTask;
import app.filetask.WriteMappedFilesTask;
import app.storage2.FileInfo;
import app.storage2.FileUtils;
import app.task.RecordTask;
import app.ui3.AppUtils;
import app.ui3.FileNameUtils;
import app.ui3.PrefsStore;
import book.FileEntry;

public class InsertController
        implements RecordTask.Callback, FileListTask.ListListener, FileTask.FileTaskListener {

    /**
     * Screen-side contract; each controller call to it is skipped once release has set view to
     * null.
     */
    interface InsertView {
        void setLoading(boolean isLoading);

        void setAtInsertRoot(boolean isAtRoot);

        void showMessage(String message);

        void showMessageRes(int resId);

        void showText(String text);

        void showDescription(String description);

        void showItems(List<FileItem> items);

        void showEditDescription(FileEntry data);

        void openFolder(File folder);

        void openFile(File file);

        void displayFileDetails(File file);
    }

    /**
     * basePath is the directory that contains the insert folder, joined in getInsertPath.
     */
    private final String logTag = getClass().getSimpleName(), basePath;
    /**
     * Last list delivered by the list task; it stays null until the first load completes and again
     * after release, and ensureLoaded relies on that.
     */
    private List<FileItem> items;

    /**
     * Folder whose contents are currently shown; refreshes after a save, delete or folder creation
     * reload this folder.
     */
    private File currentFile;
    private PrefsStore settings;
    private final boolean optionEnabled;
    private Resources resources;
    private InsertView view;

    private FileListTask loadItemsTask;
    private WriteMappedFilesTask createDefaultTask;
    private WriteFileTask saveTask;
    private LoadFileTask descriptionTask;
    private ReadFileTask editDescriptionTask;

    private final String sortType;

    /**
     * Limits default-file creation to one attempt per controller, even if the root is listed empty
     * again.
     */
    private boolean insertCreated;

    private DeleteFilesTask deleteTask;

    /**
     * settings must be assigned before getSortType and isOptionEnabled run, since both read it;
     * the sort options are then fixed for the controller's lifetime.
     */
    InsertController(String basePath, PrefsStore settings,
                     Resources resources, InsertView view) {
        this.basePath = basePath;
        this.settings = settings;
        this.resources = resources;
        this.sortType = getSortType();
        this.optionEnabled = isOptionEnabled();
        this.view = view;
    }

    private void loadFolder(File folder) {
        if (folder != null) {
            this.currentFile = folder;

            // The listing request carries the sort type and the ascending flag read at
            // construction.
            FileEntry td = new FileEntry(folder);
            td.setSortType(sortType);
            td.setSelected(optionEnabled);
            loadItems(td);
        } else {
            logInfo("folder null");
            showMessageRes(R.string.error_file_is_null);
        }
    }

    private void loadDescriptionForEdit(File file) {
        logInfo("initGetDescriptionForEditTask");
        FileEntry td = new FileEntry(file);
        editDescriptionTask = new ReadFileTask(td, this, this);
        editDescriptionTask.execute();
    }

    private void loadDescription(File file) {
        logInfo("initGetDescriptionTask");
        FileEntry td = new FileEntry(file);
        descriptionTask = new LoadFileTask(td, this, this);
        descriptionTask.execute();
    }

    private void loadItems(FileEntry td) {
        loadItemsTask = new FileListTask(td, this);
        loadItemsTask.execute();
    }

    private void saveInsertFile(String unitName, String absPathToSave) {
        logInfo("initSaveInsertFileTask");
        FileEntry td = new FileEntry(new File(absPathToSave), unitName);
        saveTask = new WriteFileTask(td, this, this);
        saveTask.execute();
    }

    /**
     * Returns true when the text is null or empty and shows a message in that case, so callers
     * return early on true.
     */
    private boolean validateText(String str) {
        final boolean isEmpty = str == null || str.length() <= 0;
        if (isEmpty) showMessageRes(R.string.text_box_is_empty);
        return isEmpty;
    }

    private void showMessageRes(int resId) {
        if (view != null) {
            view.showMessageRes(resId);
        }
    }

    private void showMessage(String message) {
        if (view != null) {
            view.showMessage(message);
        }
    }

    private void showTxtOnlyWarning() {
        final String message = resources != null
                ? resources.getString(R.string.only_for) + " "
                + resources.getString(R.string.file) + " "
                + resources.getString(R.string.txt)
                : "only .txt files";
        showMessage(message);
    }

    /**
     * Names longer than 23 characters keep their first 23 plus an ellipsis, so a 30-character name
     * becomes 24 characters; shorter names come back unchanged.
     */
    private String shortenName(String originalName) {
        String name = originalName;
        final int length = name.length();
        final int maxLength = 23;
        if (length > maxLength) {
            try {
                final String part1 = name.substring(0, maxLength);
                name = part1 + "\u2026";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return name;
    }

    /**
     * True only when the file's absolute path equals the insert folder path; the list callback
     * uses this to tell the view it is at the root.
     */
    private boolean isCurrentFile(File file) {
        if (file != null) {
            String absPath = file.getAbsolutePath();
            String bookPath = getInsertPath();
            if (absPath != null) {
                return absPath.equals(bookPath);
            }
        }
        return false;
    }

    /**
     * Each task is cancelled and detached from its listener so a task finishing late cannot call
     * back into a released controller; the fields are nulled afterwards.
     */
    private void cancelTasks() {
        if (loadItemsTask != null) {
            loadItemsTask.cancel(true);
            loadItemsTask.clearListener();
        }
        loadItemsTask = null;

        if (createDefaultTask != null) {
            createDefaultTask.cancel(true);
            createDefaultTask.detach();
        }
        createDefaultTask = null;

        if (descriptionTask != null) {
            descriptionTask.cancel(true);
            descriptionTask.detach();
        }
        descriptionTask = null;

        if (editDescriptionTask != null) {
            editDescriptionTask.cancel(true);
            editDescriptionTask.detach();
        }
        editDescriptionTask = null;

        if (saveTask != null) {
            saveTask.cancel(true);
            saveTask.detach();
        }
        saveTask = null;

        if (deleteTask != null) deleteTask.stop();
        deleteTask = null;
    }

    /**
     * Joins basePath, a separator, the app folder name and the suffix insert.
     */
    private String getInsertPath() {
        String name = FileUtils.getAppFolderName() + "insert";
        return basePath + File.separator + name;
    }

    private String[] getInsertFileNames() {
        return new String[]{"email", "tlf", "address"};
    }

    private File getInsertDir() {
        String path = getInsertPath();
        if (path != null && path.length() > 0) {
            return new File(path);
        } else {
            logError("absPathInsertDir null");
            showMessage("Opps! absPathInsertDir null (contact developer)");
        }
        return null;
    }

    /**
     * Builds one path per default name, all sharing a single timestamp, giving three paths of the
     * form insertPath/timestamp_email.txt, and so on for tlf and address.
     */
    private List<String> buildInsertFilePaths() {
        List<String> list = new ArrayList<>();
        long timestamp = System.currentTimeMillis();
        final String insertPath = getInsertPath();
        String text = insertPath + File.separator + AppUtils.formatFileTimestamp(timestamp) + "_";

        for (String fileName : getInsertFileNames()) {
            String absPathFile = text + fileName + ".txt";
            list.add(absPathFile);
            logInfo("absPathFile " + absPathFile);
        }
        return list;
    }

    /**
     * Turns user text into a file name: it shortens it, turns line breaks and path separators into
     * spaces, and falls back to a timestamp plus _default if nothing is left.
     */
    private String sanitizeName(String str) {
        str = shortenName(str);
        try {
            str = str.replaceAll("\\r\\n|\\r|\\n", " ");
        } catch (Exception e) {
            logError("ko " + e);
        }
        try {
            // replaceAll reads the separator string as a regular expression.
            str = str.replaceAll(File.separator, " ");
        } catch (Exception e) {
            logError("ko " + e);
        }
        if (str == null || str.length() <= 0) {
            str = AppUtils.formatFileTimestamp(System.currentTimeMillis()) + "_default";
        }
        return str;
    }

    private boolean isOptionEnabled() {
        return settings != null && settings.isSortAscending();
    }

    private String getSortType() {
        return settings != null ? settings.getSortType() : "sort_value_last_modified_type";
    }

    /**
     * Turns the loading indicator on for an empty or null list; only at the insert root, and only
     * the first time, does it start writing the default files.
     */
    private void handleEmptyList(boolean isAtRoot, int messageResId) {
        if (view != null) {
            view.setLoading(true);
            if (isAtRoot && !insertCreated) {
                insertCreated = true;
                createDefaultInsert();
            }
        }
    }

    private void createDefaultInsert() {
        logInfo("initCreateDefaultInsertTask");
        FileEntry td = new FileEntry(buildInsertFilePaths(), getInsertFileNames());
        createDefaultTask = new WriteMappedFilesTask(td, this, this);
        createDefaultTask.execute();
    }

    /**
     * The directory is removed by DeleteFilesTask, which counts as success when the result's
     * modified time is above zero. The current folder is reloaded after completion whatever the
     * outcome, but not after a cancel.
     */
    private void deleteFiles(File f) {
        final String absPathCurrentDir = getInsertPath();
        List<File> list = new ArrayList<>();
        list.add(f);
        FileEntry td = new FileEntry(list, absPathCurrentDir);
        if (deleteTask != null) deleteTask = null;
        deleteTask = new DeleteFilesTask(td, new DeleteFilesTask.DeleteListener() {
            @Override
            public void onDeleteStart() {
            }

            @Override
            public void onDeleteDone(FileEntry result) {
                logInfo("onPostExecute DeleteFilesTask");

                if (result != null) {
                    final int resId = result.getModifiedTime() > 0
                            ? R.string.ok_delete
                            : R.string.error_deleting_file_list;

                    showMessageRes(resId);
                }
                loadFolder(currentFile);
            }

            @Override
            public void onDeleteCancel() {
                showMessageRes(R.string.cancelled);
            }
        });
        deleteTask.execute();
    }

    /**
     * Falls back to the insert folder when no folder has been shown yet.
     */
    void reload() {
        if (currentFile == null) {
            currentFile = getInsertDir();
        }
        loadFolder(currentFile);
    }

    /**
     * Reloads only when no list has arrived and a list task exists but is no longer running;
     * before the first reload loadItemsTask is null, so this does nothing.
     */
    void ensureLoaded() {
        if (items == null && loadItemsTask != null
                && loadItemsTask.getStatus() != AsyncTask.Status.RUNNING) {
            reload();
        }
    }

    protected void logInfo(String message) {
        AppUtils.logInfo(logTag, message);
    }

    protected void logError(String message) {
        AppUtils.logError(logTag, message);
    }

    /**
     * The sanitized text becomes the file name, and description is passed with the target path to
     * the write task, whose completion reloads the folder on success.
     */
    void saveNewFile(String text, String description) {
        if (validateText(text)) return;

        String newName = sanitizeName(text);

        if (currentFile != null) {
            final String insertBasePath = getInsertPath();
            String absPathToSave = FileNameUtils.buildTxtPath(insertBasePath, currentFile, newName);
            logInfo("absPathToSave " + absPathToSave);
            if (absPathToSave != null && absPathToSave.length() > 0) {
                saveInsertFile(description, absPathToSave);
            } else showMessageRes(R.string.error_path_is_empty);
        } else showMessageRes(R.string.error_file_is_null);
    }

    /**
     * Creates a folder named after the sanitized text, at currentFile's position relative to the
     * insert root, then reloads the listing; no file content is written.
     */
    void updateFile(String text) {
        if (validateText(text)) return;

        String newName = sanitizeName(text);
        if (currentFile != null) {
            final String insertBasePath = getInsertPath();
            String parentFolderRelativePath = FileNameUtils.relativeFolders(currentFile, insertBasePath);
            String absPathToSave = getInsertPath()
                    + parentFolderRelativePath + File.separator
                    + newName;
            logInfo("absPathToSave " + absPathToSave);
            if (absPathToSave != null && absPathToSave.length() > 0) {
                FileUtils.createFolder(absPathToSave);
                loadFolder(currentFile);
            } else showMessageRes(R.string.error_path_is_empty);
        } else showMessageRes(R.string.error_file_is_null);
    }

    void createNewFile(String text, String description) {
        saveNewFile(text, description);
    }

    void showFileDetails(File file) {
        if (view != null) {
            view.displayFileDetails(file);
        }
    }

    void editDescription(File file) {
        loadDescriptionForEdit(file);
    }

    void showFileContent(File file) {
        String displayText = FileInfo.buildFileInfo(file, resources);
        if (view != null) {
            view.showText(displayText);
        }
    }

    /**
     * Clicking a folder opens it in place. A file is accepted only when its extension equals txt
     * exactly, and its description is then loaded.
     */
    void onFileClicked(File file) {
        if (file != null) {
            if (file.isDirectory()) {
                loadFolder(file);
            } else {
                String extension = FileUtils.getExtension(file.getAbsolutePath());
                if (extension != null && extension.equals("txt")) {
                    loadDescription(file);
                } else {
                    showTxtOnlyWarning();
                }
            }
        } else showMessageRes(R.string.error_file_is_null);
    }

    /**
     * Only a directory can move up. The parent loads if it exists, with no stop at the insert
     * root.
     */
    void navigateToParent() {
        if (currentFile != null) {
            // Only folders can be navigated up from
            if (!currentFile.isDirectory()) return;
            File parent = currentFile.getParentFile();
            if (FileUtils.fileExists(parent)) {
                loadFolder(parent);
            } else showMessageRes(R.string.error_file_not_exits);
        } else showMessageRes(R.string.error_file_is_null);
    }

    void openItem(File file) {
        if (file != null) {
            if (file.isDirectory()) {
                if (view != null) {
                    view.openFolder(file);
                }
            } else {
                if (view != null) {
                    view.openFile(file);
                }
            }
        } else showMessageRes(R.string.error_file_is_null);
    }

    /**
     * Result callback that only shows a cancelled message.
     */
    @Override
    public void onResult(FileEntry td) {
        showMessageRes(R.string.cancelled);
    }

    /**
     * The task returns the description in the entry's name; an empty one shows an empty-state
     * message.
     */
    @Override
    public void onLoadComplete(FileEntry td) {
        logInfo("onPostExecuteGetDescriptionTask");
        if (td != null) {
            String description = td.getName();
            if (description != null && description.length() > 0) {
                if (view != null) {
                    view.showDescription(description);
                }
            } else {
                showMessageRes(R.string.empty);
            }
        } else showMessage("Error get description (td null)");
    }

    @Override
    public void onReadComplete(FileEntry td) {
        if (td != null) {
            if (view != null) {
                view.showEditDescription(td);
            }
        } else showMessage("Error edit (td null)");
    }

    /**
     * isMarked signals a successful write, which refreshes the current folder; otherwise the
     * entry's display name is shown as the message.
     */
    @Override
    public void onWriteComplete(FileEntry td) {
        logInfo("onPostExecuteSaveInsertFileTask");
        if (td != null) {
            if (td.isMarked()) {
                loadFolder(currentFile);
                return;
            } else showMessage(td.getDisplayName());
        } else showMessage("Error saving (td null)");
    }

    /**
     * The view gets the list and the root flag before the emptiness check, so it is updated even
     * for a null list; only a non-empty list turns loading off.
     */
    @Override
    public void onListLoaded(List<FileItem> loadedItems) {
        logInfo("onPostExecuteGetListMyItemTask");
        items = loadedItems;
        boolean isAtRoot = isCurrentFile(currentFile);
        if (view != null) {
            view.showItems(items);
            view.setAtInsertRoot(isAtRoot);
        }
        if (loadedItems != null) {
            if (loadedItems.size() > 0) {
                if (view != null) {
                    view.setLoading(false);
                }
                return;
            } else {
                logInfo("list empty");
                handleEmptyList(isAtRoot, R.string.list_is_empty);
            }
        } else {
            logInfo("list null");
            handleEmptyList(isAtRoot, R.string.empty);
        }
    }

    @Override
    public void onFilteredLoaded(List<FileItem> loadedItems) {
    }

    @Override
    public void onError(FileEntry td) {
        logError("onErrorInsertFilesBaseTask");
        if (td != null) showMessage(td.getDisplayName());
        else showMessageRes(R.string.error);
    }

    /**
     * insertCreated is set here as well, so a failed default write is not retried; on success,
     * reload shows the new files.
     */
    @Override
    public void onPairsWritten(FileEntry td) {
        logInfo("onPostExecuteCreateDefaultInsertTask");
        insertCreated = true;
        String message = "Error create insert dir";
        if (td != null) {
            if (td.isMarked()) {
                reload();
                return;
            } else message += ", isWrittenData false";
        } else message += ", td null";
        showMessage(message);
    }

    /**
     * Creates the insert folder only if it is missing; an error appears only when it is missing
     * and creation fails.
     */
    void createInsertFolder() {
        File folder = new File(getInsertPath());
        if (!FileUtils.fileExists(folder)
                && !FileUtils.ensureFolder(folder.getAbsolutePath())) {
            String message = "Error creating insert folder";
            showMessage(message);
            logError(message);
        }
    }

    /**
     * Plain files are deleted on the calling thread, and the folder is reloaded on success;
     * directories go through the background delete task. A null file is ignored.
     */
    void deleteFile(File file) {
        if (file != null) {
            if (file.isDirectory()) {
                deleteFiles(file);
            } else {
                final boolean isDeleted = FileUtils.deleteFile(file);
                if (isDeleted) {
                    showMessageRes(R.string.ok_delete);
                    loadFolder(currentFile);
                } else {
                    showMessageRes(R.string.error_delete);
                }
            }
        }
    }

    /**
     * Tasks are cancelled first so no callback arrives after the view and resources are dropped.
     */
    void release() {
        cancelTasks();
        items = null;
        resources = null;
        settings = null;
        view = null;
    }
}
