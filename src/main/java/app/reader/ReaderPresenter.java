/*
 * Connects a reader screen to background file tasks and to a text-to-speech book player, and turns
 * their results into calls on a ReaderView. Load requests pass through LoadTaskManager. Save,
 * search and URI-copy requests pass through SaveTaskManager. Their callbacks come back to this
 * object because it implements each listener interface. Shared state is the current file held by
 * the FileController, the hasFilePath, clicked and saveInSameFile flags, and the last-opened path,
 * page and position kept in PrefsStore. A URI load copies the content to a temp file, then
 * onSuccess calls loadPath, which calls the subclass's openBookFile. Chunk callbacks then feed
 * pages to the player until onComplete. Callbacks that touch the view are posted with
 * runOnUiThread, and releaseTasks nulls the managers and the player, so later calls that depend on
 * them do nothing.
 */
package app.reader;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.valrelin.voztextotextovoz.R;

import java.io.File;
import java.util.Calendar;

import app.chunkreader.ChunkReaderTask;
import app.model.FileType;
import app.presenter.IntentPresenter;
import app.storage2.FileController;
import app.storage2.FileInfo;
import app.storage2.FileUtils;
import app.task.FileWriteTask;
import app.task.SearchTask;
import app.task.UriCopyTask;
import app.taskmanager.LoadTaskManager;
import app.taskmanager.SaveTaskManager;
import app.ui3.AppUtils;
import app.ui3.DialogWindowUtils;
import app.ui3.FileNameUtils;
import app.ui3.PrefsStore;
import book.Book;
import book.FileEntry;
import book.Page;
import reader.tts.TtsBookPlayer;

/**
 * Subclasses supply the UI-specific steps: options, help, menus, opening a book file or a book by
 * query, searching and starting to read. This class owns the flow between them.
 */
public abstract class ReaderPresenter
        implements LoadTaskManager.LoadListener, ChunkReaderTask.ChunkListener,
        FileWriteTask.WriteCallback, SaveTaskManager.SaveListener, UriCopyTask.CopyCallback {

    /**
     * Contract with the screen. Call sites in this class check view for null before every call, so
     * a missing view only drops the UI update.
     */
    public interface ReaderView {
        boolean isSaveInSameOn();

        void resetLayout();

        void clearText();

        void showHome();

        void refreshMenu();

        void onDone();

        void openFile(File file);

        void showMenu();

        void setLoading(boolean loading);

        void onItemClicked(int resourceId);

        void showStatus(int stringResId, boolean loading);

        void showProgress();

        void onPathChosen(String path);

        void clearView();

        void hideBar();

        void showFileName(String fileName);

        void onError(String message);

        void onRecordingResult(String recognizedText, boolean success);

        void setProgress2(int progress);

        void hideLoading();

        void setSaving(boolean saving);

        void restoreView();

        void refreshView();

        void showTitle(String title);

        void showText(String text);

        void resetView();

        void showSearchStatus(String status, boolean enabled);

        boolean isSearchActive();

        boolean isBusy();
    }

    /**
     * Used to build dialogs, to post callbacks with runOnUiThread, to start the calendar intent
     * and to check whether the screen is finishing or destroyed.
     */
    final Activity activity;
    /**
     * Holds the application context rather than the one passed in, so the load manager and the
     * content resolver lookup get a context that is not tied to the activity.
     */
    private final Context appContext;
    private final Resources resources;
    private final PrefsStore prefs;
    protected final FileController fileManager;
    /**
     * Set from the view when saveText or saveTextEdited starts. onWritten reads it to add the
     * "save in same file" note and then resets it to false.
     */
    private boolean saveInSameFile;

    /**
     * saveTask and loadTask are created once in the constructor. releaseTasks sets both to null,
     * after which every method that uses them skips its task call.
     */
    SaveTaskManager saveTask;
    protected LoadTaskManager loadTask;
    /**
     * One-shot flag. setTextSize, toggleReading and toggleSpeech consume it: when it is set they
     * update the view and clear it, instead of forwarding to bookLogic.
     */
    boolean clicked;
    /**
     * Starts as an empty string, so handleNoBook never passes null to runSearch even before any
     * query is submitted.
     */
    String query = "";

    /**
     * Cleared when a URL load starts and set again in onComplete. onSaveClick uses it to choose
     * between the overwrite dialog and the book-not-loaded dialog.
     */
    private boolean hasFilePath;
    /**
     * When true, onSaveClick for non-txt files and isEditBlocked show the change-preference dialog
     * instead of saving or allowing edits.
     */
    boolean fileOpenPref;

    /**
     * May be null from the start or after releaseTasks. Every use in this class checks it first.
     */
    protected TtsBookPlayer bookLogic;
    protected final ReaderView view;

    /**
     * The task managers are built last, because both receive this object as their listener and
     * loadTask also needs the narrowed application context.
     */
    protected ReaderPresenter(Activity activity,
                    Context appContext,
                    Resources resources,
                    PrefsStore preferences,
                    FileController fileManager,
                    TtsBookPlayer bookLogic,
                    ReaderView view) {
        this.activity = activity;
        this.appContext = appContext.getApplicationContext();
        this.resources = resources;
        this.prefs = preferences;
        this.fileManager = fileManager;
        this.bookLogic = bookLogic;
        this.view = view;
        this.saveTask = new SaveTaskManager(this);
        this.loadTask = new LoadTaskManager(this.appContext, this, this);
    }

    /**
     * The stored page and line indexes are pushed into the player by applyPrefs before loadPath
     * opens the file, so reading can resume at the saved spot.
     */
    public void checkLastFileOpened() {
        String path = getLastPath();
        logEvent("checkPrefLastFileOpened, path: " + path);
        if (!FileNameUtils.isEmpty(path)) {
            applyPrefs();
            loadPath(path);
        } else {
            showErrorRes(R.string.error_not_found_last_file_opened);
        }
    }

    public abstract void showOptions();

    public abstract void showHelp();

    public abstract void onPathSelected(String path);

    public abstract void openSelectedPath(String path);

    /**
     * Empty hook that subclasses may override.
     */
    public void onPageSelected(int page) {
    }

    public abstract void searchInBook(String query);

    /**
     * The returned preference value becomes the page size of the FileEntry built in loadUrl. 25 is
     * used only when no PrefsStore was given.
     */
    protected int getPrefPageSize() {
        if (prefs != null) {
            return prefs.getPosIncreaseLinesIndex();
        }
        return 25;
    }

    /**
     * Only a non-empty current path is stored, so a missing controller or an unset path never
     * overwrites the last remembered path.
     */
    void saveLastPath() {
        String path = fileManager != null ? fileManager.getCurrentFilePath() : "";
        if (isNotEmpty(path)) {
            setPrefPath(path);
        }
    }

    protected abstract void startReading();

    /**
     * Synchronous save on the calling thread. Null or empty text shows the "text box is empty"
     * error and writes nothing.
     */
    public void saveTextNoTask(String fileName, String text) {
        logEvent("saveTextNoTask");
        if (checkEmptyText(text)) {
            return;
        }
        saveTextNoTaskWithPref(fileName, text);
    }

    /**
     * A null file means the save failed. On success, if the player is in open-last-file mode, the
     * stored path becomes the new file and the page and position restart at 0. The message is the
     * "file saved" text plus the original file name, with the same-file note appended when that
     * option was on.
     */
    private void onSaveTextResult(File file, boolean saveOnSameFile) {
        logEvent("onSaveTextNoTask");
        if (activity != null && resources != null) {
            String message;
            if (file != null) {
                String filePath = file.getAbsolutePath();
                if (bookLogic != null && bookLogic.isOpenLastFile()) {
                    resetPrefPath(filePath);
                }
                message = resources.getString(R.string.ok_file_saved)
                        + ":\n"
                        + FileNameUtils.getOriginalName(file.getName());
            } else {
                message = resources.getString(R.string.error_file_save);
            }
            message = appendSameFileNote(saveOnSameFile, message);
            showViewMessage(message);
        }
    }

    /**
     * Logging hooks logEvent, logError and logFlow are empty here and are meant to be overridden.
     */
    protected void logEvent(String eventData) {
    }

    private boolean isPrefOpenFile() {
        return prefs != null
                && prefs.isOpenLastFileOnCreate();
    }

    /**
     * The open-last-file preference is read once, and that same value goes both to the player and
     * to the intent presenter, so they cannot disagree.
     */
    public void onCreateStart(IntentPresenter intentPres, Bundle saveInstanceState, Intent intent) {
        boolean isPrefOpenLastFile = isPrefOpenFile();
        logFlow("onCreateStartIntentPresenter " + isPrefOpenLastFile);
        if (isPrefOpenLastFile && bookLogic != null) {
            bookLogic.setOpenLastFileOnCreate();
        }
        if (intentPres != null) {
            intentPres.onCreate(saveInstanceState, intent, isPrefOpenLastFile);
        }
    }

    /**
     * Order matters here: the stored page and position are reset and the book cleared before the
     * URL entry is built and loaded, so old paging is not applied to the new content. hasFilePath
     * stays false until onComplete.
     */
    public void loadUrl(final String url) {
        if (view != null) {
            view.showStatus(R.string.loading_, true);
        }
        resetPaging();
        if (bookLogic != null) {
            bookLogic.resetBook();
        }
        FileEntry fileData = new FileEntry(url, FileType.URL, getPrefPageSize());
        if (view != null) {
            view.showProgress();
        }
        setHasFilePath(false);

        if (loadTask != null) {
            loadTask.load(fileData);
        }
    }

    /**
     * The display title is stored before the copy starts. uriPath is only used to create the temp
     * file that receives the copied content.
     */
    public void loadUri(final Uri uri, final String fileName, final String uriPath) {
        if (uri != null) {
            setPrefTitle(fileName);
            saveUriToFile(uri, uriPath);
        } else {
            showError("ERROR getting file (uri null)");
        }
    }

    /**
     * Unlike releaseTasks, this cancels and releases the load task and shuts down the save task,
     * but keeps the references and the player.
     */
    public void destroyTasks() {
        logEvent("destroyTasksAndThread");
        if (loadTask != null) {
            loadTask.cancel();
            loadTask.release();
        }
        if (saveTask != null) {
            saveTask.shutdown();
        }
    }

    /**
     * Errors go to view.onItemClicked with a resource id. showErrorResId below sends the id to
     * showStatus instead, marked as not loading.
     */
    public void showErrorRes(int stringResId) {
        if (view != null) {
            view.onItemClicked(stringResId);
        }
    }

    void showErrorResId(int stringResId) {
        if (view != null) {
            view.showStatus(stringResId, false);
        }
    }

    /**
     * Opens the file stored as the last audio path. An empty path is ignored without a message,
     * while a path to a missing file shows the not-exists error.
     */
    public void onCreateIntentPathAudio() {
        logEvent("onCreateIntentPathAudioFromNotification");
        String path = getPrefPath();
        if (!FileNameUtils.isEmpty(path)) {
            File file = new File(path);
            if (FileUtils.fileExists(file)) {
                if (view != null) {
                    view.openFile(file);
                }
            } else {
                showErrorRes(R.string.error_file_not_exits);
            }
        }
    }

    public boolean isClicked() {
        return clicked;
    }

    public void setClicked(boolean isClicked) {
        logFlow("setIsClickedEt " + isClicked);
        this.clicked = isClicked;
    }

    public void refreshBook() {
        if (bookLogic != null) {
            bookLogic.savePosition();
        }
    }

    /**
     * Only txt paths are opened through openBookFile. Other non-empty paths just run
     * onOperationFinished, which clears the search view and tells the view the work is done. An
     * empty or null path shows the path-empty status.
     */
    public void loadPath(String filePath) {
        if (isNotEmpty(filePath)) {
            boolean isTxtFile = FileNameUtils.isTxt(filePath);
            if (isTxtFile) {
                openBookFile(filePath);
            } else {
                onOperationFinished();
            }
        } else {
            showErrorResId(R.string.error_path_is_empty);
        }
    }

    protected abstract void openBookFile(String filePath);

    /**
     * The new query is stored and passed to the player first. With a book loaded, the search is
     * skipped when the player reports another match on the current line. Otherwise the search runs
     * over the range from getSearchRange. Without a book, the raw query text is used to open a
     * book instead.
     */
    public void handleQuerySubmitted(String newQuery, String rawQuery) {
        query = newQuery;
        if (bookLogic != null) {
            bookLogic.setQuery(query);
            boolean isBookOK = bookLogic.hasBook();
            if (isBookOK) {
                logEvent("handleQuerySubmitted isBookOK TRUE");
                if (bookLogic.hasOtherQueryInThisLine()) {
                    return;
                }
                runSearch(query, getSearchRange());
            } else {
                logEvent("handleQuerySubmitted isBookOK FALSE");
                openBookByQuery(rawQuery);
            }
        } else {
            logError("ko mBookLogic null 1");
            showErrorRes(R.string.error);
        }
    }

    /**
     * With a book present, searches the stored query starting from {0, 0}. Otherwise the raw query
     * text is used to open a book.
     */
    public void handleNoBook(String rawQuery) {
        if (bookLogic != null) {
            boolean hasBook = bookLogic.hasBook();
            if (hasBook) {
                runSearch(query, new int[]{0, 0});
            } else {
                openBookByQuery(rawQuery);
            }
        } else {
            logError("ko mBookLogic null 2");
            showErrorRes(R.string.error);
        }
    }

    protected abstract void openBookByQuery(String filePath);

    /**
     * checkSearchEnd may end the call before any task starts. The result callback is dropped if
     * the activity has died in the meantime. Otherwise the view's search result is cleared and the
     * found indexes go to the player.
     */
    void runSearch(final String query, int[] startEndArray) {
        logEvent("createExecuteTaskSearchQuery");
        if (checkSearchEnd(startEndArray)) {
            return;
        }
        if (saveTask != null && bookLogic != null) {
            saveTask.search(bookLogic.getBook(), query, startEndArray,
                    new SearchTask.SearchCallback() {
                        @Override
                        public void onFound(int[] result) {
                            // Prevent operation if activity is dead / closing
                            if (AppUtils.isActivityDead(activity)) {
                                return;
                            }
                            if (view != null) {
                                view.onRecordingResult("", false);
                            }
                            applySearchResult(result);
                        }
                    });
        }
    }

    void clearSearchView() {
        if (view != null) {
            view.onRecordingResult("", false);
        }
    }

    private void applySearchResult(int[] result) {
        if (bookLogic != null) {
            bookLogic.handlePostExecuteSearchQuery(result);
        }
    }

    /**
     * A -1 in the first slot marks the end of the search. For example, {-1, -1} starts reading,
     * {-1, 5} shows the "search finished" message, and {3, 7} or null returns false so the search
     * goes on.
     */
    private boolean checkSearchEnd(int[] startEndArray) {
        boolean isSearchEnd = false;
        if (startEndArray != null && startEndArray[0] == -1) {
            isSearchEnd = true;
            if (startEndArray[1] == -1) {
                startReading();
            } else {
                showError("Search in document finished.\nPlease, start from line zero");
            }
        }
        return isSearchEnd;
    }

    /**
     * After this call, every method that relies on saveTask, loadTask or bookLogic does nothing,
     * and nothing in this class creates them again.
     */
    public void releaseTasks() {
        if (saveTask != null) {
            saveTask.cancel();
        }
        saveTask = null;

        if (loadTask != null) {
            loadTask.shutdown();
        }
        loadTask = null;

        if (bookLogic != null) {
            bookLogic.release();
        }
        bookLogic = null;
    }

    public void pauseBook() {
        if (bookLogic != null) {
            bookLogic.clearBook();
        }
    }

    public void resumeBook() {
        if (bookLogic != null) {
            bookLogic.onResume();
        }
    }

    public void onBookUpdated() {
    }

    /**
     * Reports true when there is no player at all, and asks the player only when one exists.
     */
    public boolean isBookLoaded() {
        boolean hasBook = true;
        if (bookLogic != null) {
            hasBook = bookLogic.hasBook();
        }
        return hasBook;
    }

    public boolean isBookReady() {
        return bookLogic != null && bookLogic.isRendered();
    }

    protected void logError(String error) {
    }

    public Book getBook() {
        if (bookLogic != null) {
            Book book = bookLogic.getBook();
            return book;
        }
        return null;
    }

    /**
     * Shows the original name of the current file, or clears the view when there is no controller
     * or no current file.
     */
    public void updateFileName() {
        File file = fileManager != null ? fileManager.getCurrentFile() : null;
        if (file != null) {
            String fileName = FileNameUtils.getOriginalName(file.getName());
            if (view != null) {
                view.showFileName(fileName);
            }
        } else {
            if (view != null) {
                view.clearView();
            }
        }
    }

    /**
     * The view's busy state makes isPendingDialog show the join-lines dialog instead of saving.
     */
    boolean isViewBusy() {
        return view != null && view.isBusy();
    }

    protected void logFlow(String message) {
    }

    /**
     * Each navigation wrapper from here on calls exactly the player method in its body, and does
     * nothing once bookLogic is null.
     */
    public void goFirstPage() {
        if (bookLogic != null) {
            bookLogic.onClickLineNext();
        }
    }

    public void goLastPage() {
        if (bookLogic != null) {
            bookLogic.onLineNext();
        }
    }

    public void setPageIndex(int index) {
        if (bookLogic != null) {
            bookLogic.playFromPage(index);
        }
    }

    public void goNextPage() {
        if (bookLogic != null) {
            bookLogic.onClickLinePrevious();
        }
    }

    public void goPrevPage() {
        if (bookLogic != null) {
            bookLogic.onLinePrevious();
        }
    }

    /**
     * A null controller counts as a txt file. For txt: a busy view shows the join-lines dialog, a
     * loaded path asks before saving, and otherwise an explanation dialog is shown. For other
     * types: fileOpenPref shows the change-preference dialog, and otherwise the book is saved as
     * text or the explanation dialog appears. textToSave reaches saveBookAs as its fileName
     * argument.
     */
    public void onSaveClick(String textToSave) {
        boolean isTxtFile = fileManager != null ? fileManager.isTxtFile() : true;
        if (isTxtFile) {
            if (isPendingDialog(R.string.save)) {
                return;
            }
            if (hasFilePath) {
                showFileExistsDialog(textToSave);
            } else {
                showBookNotLoadedDialog(textToSave);
            }
        } else {
            if (fileOpenPref) {
                showChangePrefDialog(R.string.save_as_txt);
            } else {
                if (hasFilePath) {
                    saveBookAs(textToSave);
                } else {
                    showBookNotLoadedDialog(textToSave);
                }
            }
        }
    }

    /**
     * Returns true, after showing the dialog, when editing must be refused because of
     * fileOpenPref.
     */
    public boolean isEditBlocked() {
        if (fileOpenPref) {
            showChangePrefDialog(R.string.edit);
            return true;
        }
        return false;
    }

    /**
     * Needs both a book from the player and a txt file from the controller. The app folders are
     * created before the whole book is handed to the load manager's saveBook. A missing book and a
     * missing file show different errors.
     */
    public void saveBookAs(String fileName) {
        Book book = null;
        if (bookLogic != null) {
            book = bookLogic.getBook();
        }
        if (book != null) {
            File fileToSave = null;
            if (fileManager != null) {
                fileToSave = fileManager.createTxtFile(fileName);
            }
            if (fileToSave != null) {
                prepareFileFolder();
                runSaveBookTask(fileToSave, book);
            } else {
                showErrorRes(R.string.error_file_not_exits);
            }
        } else {
            showErrorRes(R.string.book_is_empty);
        }
    }

    /**
     * When the view is busy, shows a dialog titled with actionResId and returns true so the caller
     * stops.
     */
    public boolean isPendingDialog(int actionResId) {
        if (isViewBusy()) {
            showJoinLinesDialog(actionResId);
            return true;
        }
        return false;
    }

    /**
     * Any exception from dismiss is printed and swallowed, so a failed dismiss does not end the
     * click handler with a crash.
     */
    void dismissDialog(DialogInterface dialog) {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The full-width adjustment runs after show. A null dialog from the builder is skipped.
     */
    private void showDialog(AlertDialog.Builder builder) {
        AlertDialog dialog = builder.create();
        if (dialog != null) {
            dialog.show();
            DialogWindowUtils.setDialogFullWidth(dialog);
        }
    }

    /**
     * Confirms saving the book as txt. The positive button saves with the given name and then
     * dismisses the dialog.
     */
    private void showFileExistsDialog(final String fileName) {
        String lastFileSaved2 = "";
        if (resources != null) {
            lastFileSaved2 = resources.getString(R.string.file_is_already) + " " + resources.getString(R.string.txt);
        }
        AlertDialog.Builder materialDialog = new AlertDialog.Builder(activity);
        materialDialog.setIcon(R.drawable.ic_file_document_outline_grey600_36dp);
        materialDialog.setTitle(R.string.save_as_txt);
        materialDialog.setMessage(lastFileSaved2);
        setCancelButton(materialDialog);
        materialDialog.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                saveBookAs(fileName);
                dismissDialog(dialog);
            }
        });
        showDialog(materialDialog);
    }

    /**
     * The cancel button only dismisses the dialog, through the exception-swallowing helper.
     */
    private void setCancelButton(AlertDialog.Builder materialDialog) {
        materialDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismissDialog(dialog);
            }
        });
    }

    /**
     * Shown when no file path is loaded. Its positive button still calls saveBookAs, which reports
     * its own errors if no book exists.
     */
    private void showBookNotLoadedDialog(final String fileName) {
        if (activity != null) {
            String bookNotLoaded = "";
            if (resources != null) {
                bookNotLoaded = resources.getString(R.string.book_not_loaded_explanation);
            }
            AlertDialog.Builder mDialog = new AlertDialog.Builder(activity);
            mDialog.setTitle(R.string.info);
            mDialog.setMessage(bookNotLoaded);
            setCancelButton(mDialog);
            mDialog.setPositiveButton(R.string.save_as_txt, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    saveBookAs(fileName);
                }
            });
            showDialog(mDialog);
        }
    }

    /**
     * Passes an empty folder path when there is no controller.
     */
    private void prepareFileFolder() {
        String appFolderPath = fileManager != null ?
                fileManager.getBaseFolderPath() : "";
        FileUtils.createAppFolders(appFolderPath);
    }

    /**
     * Unlike saveTextNoTask, empty text is skipped silently with no error, and the same
     * synchronous save path is used.
     */
    public void onPauseSaveText(String fileName, String textToSave) {
        logEvent("saveTextOnPauseNoTaskPresenter");
        if (isNotEmpty(textToSave)) {
            saveTextNoTaskWithPref(fileName, textToSave);
            logEvent("saveTextNoTaskOnPause DONE");
        }
    }

    /**
     * The controller decides, from the same-file flag, whether to reuse the current file or create
     * a new one. A null result shows the save error with the requested name and starts no task.
     */
    public void saveText(final String fileName, final String text) {
        logEvent("saveTextWithTask");
        prepareFileFolder();
        File file = null;
        saveInSameFile = isSaveInSameEnabled();
        if (fileManager != null) {
            file = fileManager.saveTextOrNew(fileName, text, saveInSameFile);
        }
        if (file != null) {
            runSaveTask(file, text);
        } else {
            showSaveError(fileName);
        }
    }

    /**
     * Always builds a new txt file and ignores the same-file option, but otherwise runs the same
     * background save as saveText.
     */
    public void saveTextAs(final String fileName, final String text) {
        logEvent("saveTextWithTaskAs CREATE FILE, NOT USED PREF");
        prepareFileFolder();
        File file = null;
        if (fileManager != null) {
            file = fileManager.buildTxtFile(fileName, text);
        }
        if (file != null) {
            runSaveTask(file, text);
        } else {
            showSaveError(fileName);
        }
    }

    private void runSaveTask(final File file, final String text) {
        FileEntry fileData = new FileEntry(file, text);
        if (saveTask != null) {
            saveTask.save(fileData, this);
        }
    }

    /**
     * The edited text goes into the book first, and then the book's full text is written, not just
     * the edited piece, through the load manager. If the player is missing or its text is empty,
     * the error is shown instead. A null file from the controller reports a save error.
     */
    public void saveTextEdited(String fileName, String text) {
        logEvent("saveTextEdited, fileNameToSave " + fileName);
        if (fileManager != null) {
            saveInSameFile = isSaveInSameEnabled();
            File file = fileManager.saveTextEdited(fileName, text, saveInSameFile);
            if (file != null) {
                String textToSave = "";
                if (bookLogic != null) {
                    bookLogic.saveTextEditedInBook(text);
                    textToSave = bookLogic.getBookText();
                }
                onBookUpdated();
                if (isNotEmpty(textToSave)) {
                    runSaveEditedTask(file, textToSave);
                } else {
                    showErrorRes(R.string.book_is_empty);
                }
            } else if (view != null) {
                view.onItemClicked(R.string.error_file_save);
            }
        }
    }

    /**
     * The FileEntry pairs the target file with the full book text.
     */
    private void runSaveEditedTask(final File file, final String text) {
        FileEntry fileData = new FileEntry(file, text);
        if (loadTask != null) {
            loadTask.saveEdited(fileData);
        }
    }

    public void clearBookCache() {
        if (bookLogic != null) {
            bookLogic.refreshListener();
        }
    }

    public void showError(String message) {
        if (view != null) {
            view.onPathChosen(message);
        }
    }

    public void openFilePath(String path) {
        if (!FileNameUtils.isEmpty(path)) {
            File file = new File(path);
            if (FileUtils.fileExists(file)) {
                if (view != null) {
                    view.openFile(file);
                }
            } else {
                showErrorRes(R.string.error_file_not_exits);
            }
        }
    }

    /**
     * The settings wrappers from here to setRate forward the value to the player method named in
     * each body, and do nothing when bookLogic is null.
     */
    public void setPlayFlags(boolean play, boolean saveOnChange) {
        if (bookLogic != null) {
            bookLogic.setPlaybackOptions(play, saveOnChange);
        }
    }

    public void setVolume(int volume) {
        if (bookLogic != null) {
            bookLogic.onPageSelectedInViewPager(volume);
        }
    }

    public void setSpeedIndex(int index) {
        if (bookLogic != null) {
            bookLogic.onSeekBarStop(index);
        }
    }

    public void setPitch(final int pitch) {
        if (bookLogic != null) {
            bookLogic.handlePageSelectedInViewPagerEditing(pitch);
        }
    }

    public void setLanguage(int index) {
        if (bookLogic != null) {
            bookLogic.onSeekBarLineEditing(index);
        }
    }

    public void setRate(final int position) {
        if (bookLogic != null) {
            bookLogic.startPlayingInSelection(position);
        }
    }

    /**
     * For example, with clicked true, a value of 12 goes to view.setProgress2(12) and clears the
     * flag. With clicked false, it calls bookLogic.seekToPage(12).
     */
    public void setTextSize(int textSize) {
        if (clicked) {
            if (view != null) {
                view.setProgress2(textSize);
            }
            clicked = false;
        } else {
            if (bookLogic != null) {
                bookLogic.seekToPage(textSize);
            }
        }
    }

    public void repeatPage() {
        if (bookLogic != null) {
            bookLogic.onClickPagePrevious();
        }
    }

    public void nextSentence() {
        if (bookLogic != null) {
            bookLogic.onClickPageNext();
        }
    }

    public void stopReading() {
        if (bookLogic != null) {
            bookLogic.reloadPreferences();
        }
    }

    public void prevSentence() {
        if (bookLogic != null) {
            bookLogic.clearQuerySpan();
        }
    }

    public void reloadBook() {
        if (bookLogic != null) {
            bookLogic.restartFromBeginning();
        }
    }

    public void updateBook() {
        if (bookLogic != null) {
            bookLogic.displayCurrentBook();
        }
    }

    public void setBookText(String text) {
        if (bookLogic != null) {
            bookLogic.saveTextEditedInBook(text);
        }
    }

    /**
     * Differs from onStopSpeech only in clearing the view's saving flag instead of its loading
     * flag. Both then show the current file path.
     */
    private void onStopSpeechClicked() {
        if (view != null) {
            view.setSaving(false);
        }
        openCurrentFile();
    }

    /**
     * The event starts now and lasts one hour: 3,600,000 ms is 60 × 60 × 1000.
     */
    public void addCalendarEvent(String event) {
        Calendar calendar = Calendar.getInstance();
        long startMillis = calendar.getTimeInMillis();
        long endMillis = startMillis + 3600000L;
        openCalendarEvent(event, startMillis, endMillis);
    }

    public void pauseSpeech() {
        if (bookLogic != null) {
            bookLogic.onInstantiatedItem();
        }
    }

    public void resumeSpeech() {
        if (bookLogic != null) {
            bookLogic.syncAndFocus();
        }
    }

    /**
     * Same pattern as setTextSize: a pending click resets the view and is consumed, and otherwise
     * the player moves without speaking.
     */
    public void toggleReading() {
        if (clicked) {
            if (view != null) {
                view.resetView();
            }
            clicked = false;
        } else {
            if (bookLogic != null) {
                bookLogic.onPageNextNoSpeak();
            }
        }
    }

    /**
     * A pending click restores the view and is consumed, and otherwise the player moves back
     * without speaking.
     */
    public void toggleSpeech() {
        if (clicked) {
            if (view != null) {
                view.restoreView();
            }
            clicked = false;
        } else {
            if (bookLogic != null) {
                bookLogic.onPreviousPageNoSpeak();
            }
        }
    }

    /**
     * Passes the text-to-speech utterance id to the player.
     */
    public void onUtteranceDone(String utteranceId) {
        if (bookLogic != null) {
            bookLogic.onUtteranceDone(utteranceId);
        }
    }

    public void restartSearch() {
        if (bookLogic != null) {
            bookLogic.playCurrentLine();
        }
    }

    boolean isSearchMode() {
        return view != null && view.isSearchActive();
    }

    protected void setHasFilePath(boolean hasFilePath) {
        this.hasFilePath = hasFilePath;
    }

    /**
     * A null file is ignored, so the controller and the player keep their previous file.
     */
    private void setCurrentFile(File file) {
        if (file != null) {
            if (fileManager != null) {
                fileManager.setCurrentFile(file);
            }
            setBookFile(file);
        }
    }

    private void onStopSpeech() {
        if (view != null) {
            view.setLoading(false);
        }
        openCurrentFile();
    }

    /**
     * Only a null path reaches the error branch. With no controller, the empty string is passed on
     * to showFileContent.
     */
    private void openCurrentFile() {
        String currentFilePath = fileManager != null ? fileManager.getCurrentFilePath() : "";
        if (currentFilePath != null) {
            showFileContent(currentFilePath);
        } else {
            showErrorRes(R.string.error_path_is_empty);
        }
    }

    private void showFileContent(String filePath) {
        if (view != null) {
            view.showText(filePath);
        }
    }

    /**
     * Falls back to TXT when there is no controller.
     */
    protected FileType getFileType(File file) {
        FileType fileType = FileType.TXT;
        if (fileManager != null) {
            fileType = fileManager.getFileType(file);
        }
        return fileType;
    }

    /**
     * Uses ACTION_EDIT with the calendar event item type and the beginTime, endTime and title
     * extras of the Android calendar provider. If starting the activity throws, for example when
     * no app handles the intent, a message is shown instead.
     */
    private void openCalendarEvent(String desc, long startMillis, long endMillis) {
        Intent intent = new Intent(Intent.ACTION_EDIT);
        intent.setType("vnd.android.cursor.item/event");
        intent.putExtra("beginTime", startMillis);
        intent.putExtra("endTime", endMillis);
        intent.putExtra("title", desc);
        try {
            if (activity != null) {
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            showError("Error opening Calendar");
        }
    }

    /**
     * Callback from a task listener that only resets the view layout.
     */
    @Override
    public void onViewReset() {
        if (view != null) {
            view.resetLayout();
        }
    }

    private void hideProgress() {
        if (view != null) {
            view.hideLoading();
        }
    }

    public void setBookFile(File file) {
        if (bookLogic != null) {
            bookLogic.setFile(file);
        }
    }

    private void showMessage(final String message) {
        if (view != null) {
            view.onRecordingResult(message, false);
        }
    }

    private void showViewMessage(String message) {
        if (view != null) {
            view.onError(message);
        }
    }

    void showTitle(String title) {
        if (view != null) {
            view.showTitle(title);
        }
    }

    /**
     * Returns true, after showing the error, for null or zero-length text.
     */
    private boolean checkEmptyText(String text) {
        if (text != null && text.length() != 0) {
            return false;
        }
        showErrorRes(R.string.text_box_is_empty);
        return true;
    }

    private void setPrefTitle(String newPrefTitle) {
        if (prefs != null) {
            prefs.setRealFileNameWithExtensionViewTemporal(newPrefTitle);
        }
    }

    /**
     * Reads the audio-path preference, not the last-opened-file path used by getLastPath. It
     * returns "" when no PrefsStore exists.
     */
    private String getPrefPath() {
        String prefPath = "";
        if (prefs != null) {
            prefPath = prefs.getLastFileAudioOpened();
        }
        return prefPath;
    }

    private void setPrefPath(String path) {
        if (prefs != null) {
            prefs.setLastFileOpenedPath(path);
        }
    }

    /**
     * Unlike setPrefPath, also restarts the saved page and position at 0 for the new path.
     */
    private void resetPrefPath(String path) {
        if (prefs != null) {
            prefs.setLastFileOpenedPath(path);
            prefs.setLastFileOpenedPage(0);
            prefs.setLastFileOpenedPosition(0);
        }
    }

    protected void resetPaging() {
        if (prefs != null) {
            prefs.setLastFileOpenedPage(0);
            prefs.setLastFileOpenedPosition(0);
        }
    }

    private String getLastPath() {
        String lastPath = "";
        if (prefs != null) {
            lastPath = prefs.getLastFileOpenedPath();
        }
        return lastPath;
    }

    /**
     * Does nothing if the activity is gone. A marked entry means success: the saved file becomes
     * current, the path is stored and the paging reset in open-last-file mode, and the same-file
     * note is added once before the flag is cleared. An unmarked entry shows the save error with
     * its name, and a null entry shows it with an empty name.
     */
    @Override
    public void onWritten(FileEntry fileData) {
        logEvent("onPostExecuteTaskSaveBook");
        if (isActivityGone(activity)) {
            return;
        }
        String message;
        if (fileData != null) {
            message = getResultMessage(fileData);
            if (fileData.isMarked()) {
                File fileSaved = fileData.getFile();
                setCurrentFile(fileSaved);
                if (bookLogic != null && bookLogic.isOpenLastFile()) {
                    saveLastPath();
                    resetPaging();
                }
                String savedMessage = appendSameFileNote(saveInSameFile, message);
                saveInSameFile = false;
                showFileSavedMessage(savedMessage);
                if (view != null) {
                    view.showFileName(message);
                }
                return;
            }
            showSaveError(message);
            return;
        } else {
            message = "";
        }
        showSaveError(message);
    }

    /**
     * A null activity also counts as gone, so callbacks skip all UI work.
     */
    boolean isActivityGone(Activity activity) {
        if (activity != null) {
            if (activity.isDestroyed()) {
                return true;
            }
            if (activity.isFinishing()) {
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * The book is written by the load manager, not the save manager.
     */
    private void runSaveBookTask(File file, Book bookCopy) {
        FileEntry fileData = new FileEntry(file, bookCopy);
        if (loadTask != null) {
            loadTask.saveBook(fileData);
        }
    }

    /**
     * The neutral button closes speech handling through onStopSpeech and shows the current file
     * path. Both this dialog and the join-lines dialog build their message with buildPrefHint and
     * differ only in the title string passed to it.
     */
    private void showChangePrefDialog(int actionResId) {
        if (activity != null) {
            AlertDialog.Builder mDialog = new AlertDialog.Builder(activity);
            mDialog.setTitle(actionResId);

            String lastSaveHint = buildPrefHint(resources.getString(R.string.juntando_lineas_pdf_html_epub_title));
            mDialog.setMessage(lastSaveHint);
            setCancelButton(mDialog);
            mDialog.setNeutralButton(getPrefHint(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onStopSpeech();
                }
            });
            showDialog(mDialog);
        }
    }

    /**
     * Returns the encoding preference, or "" when there is no PrefsStore.
     */
    protected String getPrefText() {
        String prefText = "";
        if (prefs != null) {
            prefText = prefs.getEncoding();
        }
        return prefText;
    }

    /**
     * Clears the view and then shows the "error saving" text followed by the given name.
     */
    private void showSaveError(final String text) {
        if (view != null) {
            view.clearView();
            String message = resources.getString(R.string.error_file_save)
                    + " "
                    + text;
            view.onRecordingResult(message, false);
        }
    }

    private void showJoinLinesDialog(int actionResId) {
        if (activity != null) {
            AlertDialog.Builder mDialog = new AlertDialog.Builder(activity);
            mDialog.setIcon(R.drawable.ic_file_document_outline_grey600_36dp);
            mDialog.setTitle(actionResId);
            String lastSaveHint = buildPrefHint(resources.getString(R.string.juntando_lineas_title));
            mDialog.setMessage(lastSaveHint);
            setCancelButton(mDialog);
            mDialog.setNeutralButton(getPrefHint(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onStopSpeechClicked();
                }
            });
            showDialog(mDialog);
        }
    }

    /**
     * Button label built as the change-preference text, " & ", and the open-file text.
     */
    private String getPrefHint() {
        return resources.getString(R.string.change_pref)
                + " & "
                + resources.getString(R.string.open_file);
    }

    /**
     * Uses the activity's resources, and an empty prefix when there is no activity. The result is
     * sent through showError, which is view.onPathChosen.
     */
    private void showFileSavedMessage(String fileNameSaved) {
        String ok = activity != null ?
                activity.getResources().getString(R.string.ok_file_saved) : "";
        String message = ok
                + "\n"
                + fileNameSaved;
        showError(message);
    }

    /**
     * Synchronous: the file is written and the result shown before this returns. Nothing happens
     * without a controller.
     */
    private void saveTextNoTaskWithPref(String fileName, String text) {
        logEvent("saveTextNoTaskWithPrefSaveInSame");
        if (fileManager != null) {
            boolean saveOnSameFile = isSaveInSameEnabled();
            File file = fileManager.saveTextNoTaskWithPrefSaveInSame(fileName, text, saveOnSameFile);
            onSaveTextResult(file, saveOnSameFile);
        }
    }

    /**
     * False when there is no view, so saves then never reuse the current file.
     */
    private boolean isSaveInSameEnabled() {
        return view != null && view.isSaveInSameOn();
    }

    /**
     * For example, with the flag on, "saved" becomes "saved\n(" + save_in_same_file + " " +
     * activated + ")". With it off, the message is returned unchanged.
     */
    private String appendSameFileNote(boolean saveOnSameFile, String message) {
        return saveOnSameFile
                ? message + "\n(" + resources.getString(R.string.save_in_same_file) + " "
                + resources.getString(R.string.activated) + ")"
                : message;
    }

    /**
     * Joins the huge-file alert with the size information of the file. A fixed English text is the
     * fallback when no resources are available.
     */
    String buildHugeFileMessage(File file) {
        if (resources != null) {
            String msgFileBiggie = resources.getString(R.string.msg_alert_huge_file);
            String fileInfoStr = FileInfo.buildSizeInfo(file, resources);
            return msgFileBiggie
                    + "\n"
                    + fileInfoStr;
        } else {
            return "File size bigger than 100 MB";
        }
    }

    /**
     * Player hooks for screen pause and for disabling the save of position.
     */
    public void stopBookPlayback() {
        if (bookLogic != null) {
            bookLogic.onPauseScreen();
        }
    }

    public void stopBookTasks() {
        if (bookLogic != null) {
            bookLogic.disableSavePosition();
        }
    }

    /**
     * Marks the book as the last-opened file and passes in the stored page and position. Both are
     * 0 when no PrefsStore exists.
     */
    public void applyPrefs() {
        if (bookLogic != null) {
            bookLogic.setIsLastFile(true);
            bookLogic.setSavedPageIndex(getPrefCount());
            bookLogic.setSavedLineIndex(getPrefNumber());
        }
    }

    private int getPrefCount() {
        int prefCount = 0;
        if (prefs != null) {
            prefCount = prefs.getLastFileOpenedPage();
        }
        return prefCount;
    }

    private int getPrefNumber() {
        int prefCount = 0;
        if (prefs != null) {
            prefCount = prefs.getLastFileOpenedPosition();
        }
        return prefCount;
    }

    /**
     * Message layout: the "must open file" line, then the given title followed by "off
     * (deactivate)", then the menu-location hint. Each line ends in a period and a newline.
     */
    private String buildPrefHint(String titleET) {
        return resources.getString(R.string.you_must_open_file_with_pref)
                + "\n"
                + titleET
                + " "
                + resources.getString(R.string.off)
                + " (" + resources.getString(R.string.deactivate) + ").\n"
                + resources.getString(R.string.it_is_on_menu_top_right)
                + ".\n";
    }

    private boolean isNotEmpty(String str) {
        return str != null && str.length() > 0;
    }

    /**
     * {-1, -1} when there is no player. checkSearchEnd reads that as the end of the search and
     * calls startReading.
     */
    int[] getSearchRange() {
        int[] startEndArray = new int[]{-1, -1};
        if (bookLogic != null) {
            startEndArray = bookLogic.getPageAndLineIndexesForQuery();
        }
        return startEndArray;
    }

    public abstract void showMenu();

    /**
     * The temp file is created before the copy task starts. A missing context, resolver or save
     * task skips the copy without a message. Only a null temp file reports an error.
     */
    private void saveUriToFile(final Uri uri, final String filePath) {
        File file = null;
        if (fileManager != null) {
            file = fileManager.createTempFile(filePath);
        }
        if (file != null) {
            final FileEntry fileData = new FileEntry(file, uri);
            if (appContext != null) {
                final ContentResolver resolver = appContext.getContentResolver();
                if (resolver != null) {
                    if (saveTask != null) {
                        saveTask.saveUri(resolver, fileData, this);
                    }
                }
            }
        } else {
            showErrorRes(R.string.error_file_is_null);
        }
    }

    /**
     * The enabled flag reports whether the copy finished. On success, the copied file becomes
     * current, the paging and the book are reset, and then loadPath opens it. The order keeps old
     * paging from being applied. Failure or a null entry shows the copy error.
     */
    @Override
    public void onSuccess(FileEntry fileData) {
        logEvent("onPostExecuteCopyUriDataTask");
        if (isActivityGone(activity)) {
            return;
        }
        if (fileData != null) {
            boolean doneCopyUriData = fileData.isEnabled();
            if (doneCopyUriData) {
                File file = fileData.getFile();
                onFileLoaded(file);
                resetPaging();
                if (bookLogic != null) {
                    bookLogic.resetBook();
                }
                String filePath = fileData.getAbsolutePath();
                loadPath(filePath);
            } else {
                showErrorRes(R.string.error_copy_file);
            }
            logEvent("onPostExecuteCopyUriDataTask, doneCopyUriData " + doneCopyUriData);
        } else {
            showErrorRes(R.string.error_copy_file);
        }
    }

    /**
     * Shows the loading status, makes the file current in both the controller and the player, then
     * shows its name. A null file is ignored.
     */
    @Override
    public void onFileLoaded(File file) {
        if (file != null) {
            if (view != null) {
                view.showStatus(R.string.loading_, true);
            }
            setCurrentFile(file);
            updateFileName();
        }
    }

    /**
     * Builds "cancelled" plus the entry's path on a new line when present. The same text is sent
     * both to onPathChosen and to onRecordingResult.
     */
    @Override
    public void onTaskCancelled(FileEntry fileData) {
        String message = "";
        if (resources != null) {
            message += resources.getString(R.string.cancelled);
        }
        if (fileData != null) {
            message += "\n" + fileData.getAbsolutePath();
        }
        showError(message);
        showMessage(message);
    }

    /**
     * Any exception while clearing the search view is ignored, so view.onDone still runs.
     */
    @Override
    public void onOperationFinished() {
        try {
            clearSearchView();
        } catch (Exception ignored) {
        }

        if (view != null) {
            view.onDone();
        }
    }

    /**
     * Posted to the UI thread. The progress is hidden even when fileData is null and no message is
     * shown.
     */
    @Override
    public void onSaveFailed(final FileEntry fileData) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (fileData != null) {
                        String fileSaved = getResultMessage(fileData);
                        if (view != null) {
                            String message = resources.getString(R.string.error_file_save)
                                    + " "
                                    + fileSaved;
                            view.onRecordingResult(message, false);
                        }
                    }
                    hideProgress();
                }
            });
        }
    }

    @Override
    public void onSaveSucceeded(final FileEntry fileData) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (fileData != null) {
                        String fileSaved = getResultMessage(fileData);
                        showFileSavedMessage(fileSaved);
                    }
                    hideProgress();
                }
            });
        }
    }

    /**
     * fileData must not be null. Every caller in this class checks it first.
     */
    private String getResultMessage(FileEntry fileData) {
        String fileName = fileData.getFileName();
        String nameSaved = FileNameUtils.getOriginalName(fileName);
        return nameSaved;
    }

    /**
     * taskType is not used. Every load error is handled the same way on the UI thread.
     */
    @Override
    public void onError(int taskType, final String message) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onFileLoadedError(message);
                }
            });
        }
    }

    /**
     * Clears the current file in the controller and in the player, clears the view and the
     * progress, and stores an empty last path with page and position 0, so nothing of the failed
     * file is kept for the next start.
     */
    private void onFileLoadedError(String message) {
        showTitle(message);
        if (fileManager != null) {
            fileManager.setCurrentFile(null);
        }
        setBookFile(null);
        if (view != null) {
            view.clearView();
        }
        hideProgress();
        resetPrefPath("");
    }

    /**
     * Posted to the UI thread. Clears the view and shows the copy error.
     */
    @Override
    public void onError() {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (view != null) {
                        view.clearView();
                    }
                    showErrorRes(R.string.error_copy_file);
                }
            });
        }
    }


    /**
     * Runs after the last chunk, on the UI thread. The player finishes the book, the path is
     * stored, and then hasFilePath becomes true, so later save clicks ask before saving instead of
     * explaining that no book is loaded.
     */
    @Override
    public void onComplete() {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (bookLogic != null) {
                        bookLogic.onBookLoaded();
                    }
                    saveLastPath();
                    hideProgress();
                    setHasFilePath(true);
                }
            });
        }
    }

    /**
     * Each page is posted to the UI thread and handed to the player in the order the callbacks
     * arrive.
     */
    @Override
    public void onChunk(final Page page) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (bookLogic != null) {
                        bookLogic.onPageLoaded(page);
                    }
                }
            });
        }
    }

    /**
     * Goes through the same path as a load error, with task type 0 and an empty message. The title
     * is set to "" and the file state is cleared.
     */
    @Override
    public void onEmptyError() {
        onError(0, "");
    }

}
