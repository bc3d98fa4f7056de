package app.storage2;

import android.app.Activity;
import android.content.res.Resources;

import androidx.appcompat.app.AppCompatActivity;

import com.valrelin.voztextotextovoz.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.files.DeleteFilesTask;
import app.lists.FirstListScreen;
import app.lists.FourthListScreen;
import app.lists.SecondListScreen;
import app.lists.ThirdListScreen;
import app.print.PrintHelper;
import app.model.FileType;
import app.ui3.AppUtils;
import app.ui3.FileNameUtils;
import app.ui3.IntentUtils;
import app.ui3.PrefsStore;
import book.FileEntry;
import ui.storage.FileStorageDialog;

/**
 * Manages various file operations within the application, including handling of audio and text files,
 * file deletion, renaming, and more. This class acts as a controller for file-related interactions,
 * utilizing a listener to communicate results or status updates back to the UI.
 */
public class FileController implements  FileDialogs.FileActionListener {

    private final String tag = getClass().getSimpleName();
    /**
     * Base name of the temp file, without extension. getSavedText() treats a current file with
     * this name as having no name of its own.
     */
    private static final String vttv_view_temporal = "vttv_view_temporal";

    private Resources resources;
    private PrefsStore settings;
    private StorageLocator storageLocator;
    private DeleteFilesTask deleteTask;
    private FileDialogs fileActions;
    private Activity activity;
    private PrintHelper player;
    private ViewCallbacks listener;
    private File audioFile;
    private File currentFile;
    private File baseFolder;


    /**
     * Callback interface for communicating various events and status updates to the UI or other components.
     */
    public interface ViewCallbacks {
        /**
         * Called when exactly one file has been deleted.
         */
         void onDeleteSuccess(boolean b);

        /**
         * Notifies that the deletion process has finished without the single-file success case.
         */
        void onDeleteFinished();
        /**
         * Called when a new file is requested.
         */
        void onComplete();

        /**
         * Receives the created shared file and the text with blank lines appended.
         */
        void shareFile(File fileAudio, String text);

        /**
         * Shows the given message.
         */
        void onPathChosen(String absolutePath);

        /**
         * Shows the given message; the flag marks a running operation.
         */
        void onRecordingResult(String fileName, boolean success);

        /**
         * Indicates that a folder has been successfully created.
         */
        void onFolderCreated();

        /**
         * Called when the edited text has been saved.
         */
        void onSavePage();

        /**
         * Provides a save message to be displayed.
         * @param message The message to display.
         */
        void showSaveMessage(String message);

        /**
         * Shows the string resource with the given id.
         */
        void onItemClicked(int resourceId);

        /**
         * Requests the current text input from the UI, used as a fallback file name.
         */
        String getTextInput();

        /**
         * Informs the UI about the need to set or update the current file.
         */
        void setCurrentFile(File file);

        /**
         * Updates the UI with the current file's name.
         */
        void showFileName(String name);

        /**
         * Notifies that an audio file operation (deletion) has been completed.
         */
        void setAudioDeleted(boolean isAudioDeletedNow);

        /**
         * Sets or updates the current audio file.
         */
        void setAudioFile(File currentAudioFile);

        /**
         * Communicates the result of a renaming operation.
         */
        void onRenamed(boolean resultRename);
    }

    public FileController(Activity activity, Resources resources, PrefsStore settings,
                          StorageLocator storageLocator, ViewCallbacks listener) {
        this.activity = activity;
        this.resources = resources;
        this.settings = settings;
        this.storageLocator = storageLocator;
        this.listener = listener;
        // The dialogs report back through this controller. baseFolder stays null until
        // setBaseFolder is called, so the derived paths start with the separator until then.
        this.fileActions = new FileDialogs(activity, resources, this);
    }

    private void showMessage(String message) {
        if(listener!=null) listener.onPathChosen(message);
    }

    // Audio extension from the settings, ".mp3" when there are none
    private String getFileExtension() {
        // After releaseResources clears the settings, ".mp3" is used.
        return settings != null ? settings.getAudioExtension() : ".mp3";
    }

    /**
     * Starts a background task that deletes the given files.
     */
    private void deleteFiles(List<File> listToDelete, int typeFolderPref) {
        logInfo("initAndStartDeleteFilesTask");
        String absPath = fullRootFavoritePath(typeFolderPref);
        FileEntry entry = new FileEntry(listToDelete, absPath);
        //drop the previous task reference
        if (deleteTask != null) deleteTask = null;

        //create new task
        deleteTask = new DeleteFilesTask(entry, new DeleteFilesTask.DeleteListener() {
            @Override public void onDeleteStart() {
                if (resources != null) {
                    final String deletingMsg = resources.getString(R.string.deleting);
                    showMessageOrToast(deletingMsg, true);
                }
            }

            @Override public void onDeleteDone(FileEntry entry) {
                logInfo("onPostExecute DeleteFilesTask");
                // The task can finish after the activity is gone. In that case nothing is reported
                // and no preference is reset.
                if (AppUtils.isActivityDead(activity)) return;
                if(listener==null) return;

                // Clears the "deleting" message shown by onDeleteStart, with the running flag off,
                // before any result is reported.
                listener.onRecordingResult("", false);

                if (entry != null) {
                    // This value is treated as the number of deleted items: it is shown after the
                    // ok_delete text, and any value of zero or less is reported as a deletion
                    // error.
                    long deleted = entry.getModifiedTime();
                    if (deleted > 0) {
                        String message = "";
                        // A visible entry means the favorite folder itself was removed. Its
                        // saved-folder preference is cleared so later saves do not point at a
                        // missing folder.
                        if (entry.isVisible()) {
                            //resetting the pref of the folder the user wants to delete
                            applyPrefOption(typeFolderPref);

                            if (resources != null) {
                                logInfo("Favorite folder deleted");
                                final String favoriteFolder = resources.getString(R.string.favorite_folder);
                                final String deleteMessage = resources.getString(R.string.delete);
                                message = "\n" + favoriteFolder + " " + deleteMessage;

                            }
                        }

                        if (resources != null) {
                            final String okDelete = resources.getString(R.string.ok_delete);
                            String st = okDelete + " " + deleted + message;
                            showMessage(st);
                        }

                        // Exactly one deleted item reports onDeleteSuccess and returns early, so
                        // onDeleteFinished is not called in that case. Every other outcome,
                        // including a null entry or a count of zero, ends in onDeleteFinished.
                        if(deleted==1) {
                            listener.onDeleteSuccess(true);
                            return;
                        }

                    } else {
                        listener.onRecordingResult(resources.getString(R.string.error_deleting_file_list), false);
                    }
                }
                listener.onDeleteFinished();
            }

            @Override public void onDeleteCancel() {
                showMessageOrToast(resources.getString(R.string.cancelled), false);
            }
        });

        deleteTask.execute();
    }



    /**
     * Checks if a given file represents a folder. Handles potential security exceptions.
     */
    private boolean isFolder(File fileToBeDeleted) {
        boolean folder = false;
        if (fileToBeDeleted != null) {
            try {
                // isDirectory can throw a SecurityException. Any exception here counts as "not a
                // folder".
                folder = fileToBeDeleted.isDirectory();
            } catch (Exception e) {
                logError("ko "+e);
            }
        }
        return folder;
    }

    /**
     * Checks if the current file is a folder. Used internally for decision making based on the type
     * of file (file vs. folder) being operated on.
     */
    private boolean isCurrentFolder() {
        boolean folder = false;
        if (currentFile != null) {
            try {
                folder = currentFile.isDirectory();
            } catch (Exception e) {
                logError("ko "+e);
            }
        }
        return folder;
    }

    /** If the current file is a folder, shows a message and returns true. */
    private boolean rejectIfFolder() {
        if (isCurrentFolder()) {
            onMessage(R.string.folder);
            return true;
        }
        return false;
    }

    /**
     * Determines if a given file is located within a specific "saved" subfolder of the app's
     * designated folder. This check is based on the file's absolute path.
     */
    private boolean isFileInSavedFolder(File file) {
        logInfo("isFileInAppFolderSavedText");
        String absPath = file.getAbsolutePath();
        logInfo("absPath " +absPath);
        if(isNotEmpty(absPath)) {
            // Use the application folder path and append the "saved" folder name
            String absPathAppFolder = getBaseFolderPath();
            String filesAppFolder = FileUtils.getAppFolderName();
            // With base "/b" and an app folder name "A/", this gives "/b/A/saved". The contains()
            // test below needs a separator after this text, so only paths inside the folder match.
            String appPathSaved = absPathAppFolder + File.separator +
                    filesAppFolder + "saved";
            logInfo("appPathSaved " +appPathSaved);
            if(isNotEmpty(appPathSaved) &&
                    absPath.contains(appPathSaved + File.separator)) return true;
        }
        return false;
    }


    private boolean isNotEmpty(String s) { return s != null && s.length()>0; }

    private void showMessageOrToast(String message, boolean b) {
        if(listener!=null) listener.onRecordingResult(message, b);
    }

    /**
     * Checks if a file exists.
     * @return true if the file exists, false otherwise or if a SecurityException occurs.
     */
    private boolean fileExists(File file) {
        boolean exists = false;
        if (file != null) {
            try {
                // A SecurityException counts as "does not exist", so callers cannot tell a missing
                // file from an unreadable one.
                exists = file.exists();
            } catch (SecurityException e) {
                //not permission
                logError("ko "+e);
            }
        }
        return exists;
    }

    /**
     * Checks if the current file exists and handles the result accordingly.
     * This is typically used to validate the state of a file before performing operations on it.
     *
     * @return true if the current file exists, false otherwise.
     */
    private boolean checkCurrentFileExists() {
        if (fileExists(currentFile)) return true;
        //not exist
        onMessage(R.string.error_file_not_exits);
        return false;
    }
    /**
     * Builds the absolute path of the folder for the given type, adding the folder preference if set.
     */
    private String fullRootFavoritePath(int position) {
        String absPathBase = getBaseFolderPath();
        String subPathFolderBase = FileUtils.getAppFolderName();
        String subpathType = FileUtils.getFolderNameByType(position);
        // The app folder name and the type folder name are joined without a separator between
        // them. For example, base "/b", app folder "A/" and type "texts" give "/b/A/texts". If the
        // base folder is not set yet, the path starts with the separator.
        String absPathWithPref =  absPathBase + File.separator + subPathFolderBase + subpathType;
        logInfo("absPathWithPref1 " +absPathWithPref);

        //get the folder preference
        String folderPref = "";
        if (settings != null) {
            switch (position) {
                case 0: folderPref = settings.getFolderToSaveTexts(); break;
                case 1: folderPref = settings.getFolderToSaveVoices(); break;
                // shared (2) has no folder preference
                case 3: folderPref = settings.getFolderToSaveGrabAudios(); break;
            }
        }
        if(!FileNameUtils.isEmpty(folderPref)) {
            absPathWithPref = absPathWithPref + File.separator + folderPref;
            logInfo("absPathWithPref2 " +absPathWithPref);
        }
        return absPathWithPref;
    }

    /**
     * Builds a .txt file name from the current file name, or from the given text if there is none.
     */
    private String prepareTxtName(String text) {
        String name = "";
        // The current file's name takes priority over the given text, so the text is used only
        // when getSavedText() yields nothing.
        String fileName = getSavedText();
        if (isNotEmpty(fileName)) {
            name = FileUtils.buildFileName(fileName, ".txt");
        } else {
            name= FileUtils.buildFileName(text, ".txt");
        }
        logInfo("prepareFromCurrentFileOrText END: "+ name);
        return name;
    }

    /**
     * Prepares the file name for saving a text file.
     * If a name is provided and it's not empty, it uses this name; otherwise, it generates a name
     * from the current file or the text. This method ensures that saved text files have a consistent naming convention.
     *
     * @param name The initial name provided for the file, which can be empty.
     * @param text The text content to be saved, used for generating a name if `name` is empty.
     * @return A string representing the file name to be used for saving the text.
     */
    private String prepareTxtFileName(String name, String text) {
        logInfo("prepareFileNameToSaveTxt START: "+ name);
        // EMPTY
        if(isNotEmpty(name)) {
            // a) NO EMPTY
            // a.a) CLEAR OLD extension (.mp3/.wav) IF EXISTS & clear beep TIME
            String tempName = FileNameUtils.stripExtension(name);
            // An extension and a time prefix are stripped first. If nothing is left, the name is
            // derived like an empty one would be.
            tempName = FileNameUtils.stripTimePrefix(tempName);
            // a.b) IS EMPTY
            if(isNotEmpty(tempName)) {
                // a.b.a) USE IT AND ADD .txt
                name= FileUtils.buildFileName(tempName, ".txt");
            } else {
                // a.b.b) USE EDIT TEXT AND ADD .txt
                name= prepareTxtName(text);
            }
        } else {
            //b) TEXT ONLY
            name= prepareTxtName(text);
        }
        logInfo("prepareFileNameToSaveTxt END: "+ name);
        return name;
    }

    private File createSaveFile(String fileName, String message) {
        return FileUtils.saveTextToNewFile(
                getBaseFolder(),
                FolderPaths.getSavedFolder(settings),
                message,
                fileName);
    }

    /**
     * Retrieves the extension of a file, converting it to lowercase.
     * This method is used to determine the type of file (e.g., .txt, .mp3).
     *
     * @param file The file whose extension is to be retrieved.
     * @return The file extension in lowercase, or an empty string if no extension is found.
     */
    private String getExtension(File file) {
        String extension = "";
        if (file != null) {
            String fileName = file.getName();
            extension = extensionOf(fileName);
        }
        return extension;
    }

    private String extensionOf(String fileName){
        String extension = "";
        if (fileName == null) return "";
        try {
            // With no dot, lastIndexOf gives -1 and the whole name is kept. So "README" gives
            // "readme", "Notes.TXT" gives "txt" and "a.tar.gz" gives "gz".
            extension = fileName.substring(fileName.lastIndexOf(".") + 1);
        } catch (Exception e) {
            logError("ko "+e);
        }
        try {
            extension =  extension.toLowerCase();
        } catch (Exception e) {
            logError("ko "+e);
        }
        return extension;
    }

    /**
     * Adjusts user preferences based on the type of file deleted.
     * Resets the corresponding folder preference to empty when a folder is deleted.
     *
     * @param typePref Preference indicating the type of folder that was deleted.
     */
    private void applyPrefOption(int typePref) {
        // Only types 0, 1 and 3 have a preference to clear. Any other type leaves the settings
        // unchanged.
        switch (typePref) {
            // TEXTS
            case 0:
                settings.setFolderToSaveTexts("");
                break;
            // VOICES
            case 1:
                settings.setFolderToSaveVoices("");
                break;
            // RECORDER
            case 3:
                settings.setFolderToSaveGrabAudios("");
                break;
        }
    }

    /**
     * Determines the type of the current file by its extension.
     * This method is used to identify if the file is a text, EPUB, or other supported format,
     * facilitating type-specific operations.
     *
     * @return The file type based on its extension, TXT if there is no current file.
     */
    private FileType getCurrentFileType() {
        // With no current file the type defaults to TXT, so isTxtFile() returns true when nothing
        // is open.
        FileType fileType = FileType.TXT;
        if (currentFile != null) {
            fileType =  getFileType(currentFile);
        }
        return fileType;
    }

    /**
     * Retrieves the name of the current file.
     *
     * @return The current file's name, or an empty string if there's no current file set.
     */
    private String getCurrentFileName() {
        String name = "";
        if (currentFile != null) {
            name = currentFile.getName();
        }
        return name;
    }

    /**
     * Retrieves the current folder from the `StorageLocator` instance.
     * If the storage locator is not set, it returns null.
     */
    private File getAudioFolder() {
        File folder = null;
        if (storageLocator != null) {folder = this.storageLocator.getCurrentDir(); }
        return folder;
    }

    /**
     * Shows the new-file dialog.
     *
     * @see FileDialogs#showNewFileDialog()
     */
    private void refreshAdapter() {
        if(fileActions!=null)
            fileActions.showNewFileDialog();
    }

    /**
     * Builds the text file to save in the "saved" folder, with a path built by hand
     * when the file could not be created.
     *
     * @param fileName The name of the file to be created. If empty or null, a name is taken from the current file or the text.
     * @param message The text content to be saved in the file.
     */
    // 1) CREATE TXT FILE
    private File createTextFile(String fileName, String message) {
        File baseFolder = getBaseFolder();
        String folder = FolderPaths.getSavedFolder(settings);
        // The message only feeds the file name. Nothing in this method writes it to the file.
        String text;
        text =  prepareTxtFileName(fileName,  message);
        File file = FileUtils.createFileInFolder(baseFolder, folder, text);
        // The fallback File is built by hand and may not exist on disk. If the base folder is
        // null, getAbsolutePath throws, the exception is caught, and null is returned.
        if(file == null) {
            try {
                String absPath = baseFolder.getAbsolutePath() +
                        File.separator + FileUtils.getAppFolderName() +
                        folder +
                        File.separator + text;
                logError("absPath " +absPath);
                file = new File(absPath);
            } catch (Exception e) {
                logError("ko "+e);
            }
        }
        return file;
    }

    public File saveTextEdited(String fileName, String message, boolean sameFilename){
        File fileToSave = null;
        if(sameFilename) {
            //get file
            File file = getCurrentFile();
            // The current file is reused only if it exists and lies under the "saved" folder;
            // otherwise a new file is made. The text is not written here in either case.
            if(fileExists(file) && isFileInSavedFolder(file)) {
                logInfo("saveTextEdited, SAME FILE");
                return getCurrentFile();
            }
        }
        //if not same file
        logInfo("saveTextEdited, NOT SAME FILE");
        fileToSave =  createTextFile( fileName, message);
        return fileToSave;
    }

    /** Shows the create-folder dialog for the given item. */
    public void onFileSelected(File item) {
        if (fileActions != null) fileActions.showCreateFolderDialog(item);
    }

    public File buildTxtFile(String textFileName, String textToSave) {
        return FileUtils.createFileInFolder(
                getBaseFolder(),     FolderPaths.getSavedFolder(settings),
                prepareTxtFileName(textFileName, textToSave));
    }

    /**
     * Shows the rename dialog for the current folder or, otherwise, for the current file.
     */
    public void openCurrentFile() {
        if (isCurrentFolder()) {
            if(fileActions!=null) fileActions.showRenameFolderDialog(currentFile);
        } else {
            if(fileActions!=null) fileActions.showRenameFileDialog(currentFile);
        }
    }

    public File saveTextOrNew(String textFileName, String message, boolean sameFile) {
        File fileToSave = null;
        if(sameFile) {
            //get file
            File file = getCurrentFile();
            // Same reuse rule as saveTextEdited. On the new-file path the message only feeds the
            // name, and buildTxtFile has no hand-built fallback, so it may return null.
            if(fileExists(file) && isFileInSavedFolder(file))  {
                logInfo("save in SAME FILE ");
                return file;
            }
        }
        logInfo("save NOT SAME FILE");
        fileToSave = buildTxtFile( textFileName,  message);

        return fileToSave;
     }

    /** Sets the current audio file and shows a folder or file dialog depending on whether it is a folder. */
    public void setCurrentAudio(File file) {
        this.audioFile = file;
        if (isFolder(audioFile)) {
            if (fileActions != null) {
                fileActions.showRenameFolderLabeledDialog(audioFile);
            }
        } else {
            if (fileActions != null) {
                fileActions.showRenameFileNameDialog(audioFile);
            }
        }
    }

    /** Creates the file in the "shared" folder used for export. */
    public File createSharedFile(String fileName, String textToSave) {
        // The folder is always the literal "shared", not a preference. The extension is the audio
        // extension from the settings.
        return FileUtils.createFile(
                getBaseFolder(),
                "shared", textToSave, fileName
                , getFileExtension());
    }

    /** Shows the save-text-as dialog. */
    public void saveFileAs() {
        if(fileActions!=null) fileActions.showSaveTextAsDialog();
    }

    /** Creates a new recording file in the recorder folder using the current timestamp or user-supplied name. */
    public File createNewRecordingFile() {
        File file;
        String fileName = AppUtils.formatFileTimestamp(System.currentTimeMillis());
        // Whenever a listener is set, the timestamp is replaced by the listener's text input, so
        // the timestamp name is used only when there is no listener. The same value is then passed
        // both as the text and as the name to FileUtils.createFile.
        if(listener!=null) fileName = listener.getTextInput();
        File base = getBaseFolder();
        String ext = getFileExtension();
        logInfo("getNewFileForGrabadora, filename " +fileName);
        file =  FileUtils.createFile(base,
                FolderPaths.getRecorderFolder(settings)
                        , fileName, fileName, ext);
        return file;
    }

    /** Creates a new file in the TTS voices folder, with the audio extension from the settings. */
    public File createTtsRecordingFile(String outputFilename, String message) {
        logInfo("getNewFileForRecordingTTS, fileName " + outputFilename);
        File base = getBaseFolder();
        String ext = getFileExtension();

        return FileUtils.createFile(base,
                FolderPaths.getVoicesFolder(settings),
                message, outputFilename, ext);
    }

    public void setBaseFolder(String mainFolder) {
        // Must be called before any method that builds paths from the base folder.
        baseFolder = storageLocator.initStorage(mainFolder);
    }

    public boolean checkFileExists(File fileCurrent, boolean showError) {
        boolean exists = fileExists(fileCurrent);
        logInfo("isFileNotNullAndExitsWithToastOrNot, exits: " +exists );
        if (showError && !exists) onMessage(R.string.error_file_not_exits);
        return exists;
    }

    public boolean isTxtFile() {
        return FileType.TXT == getCurrentFileType();
    }

    protected void logInfo(String msg) {AppUtils.logInfo(tag, msg); }
    protected void logError(String msg) {AppUtils.logError(tag, msg); }

    @Override public void onNewFileRequested() { if(listener!=null) listener.onComplete(); }

    /**
     * The chosen file name is passed on as the save message.
     */
    @Override public void onSaveText(String fileName) {if (listener!=null) listener.showSaveMessage(fileName);}

    @Override public void onRenameFolder(String messageToSpeek) {
        //  Renaming folder
        boolean resultRename = false;
        if (checkFileExists(currentFile, true)) { //check if the file exits
            String absPathFolderBase = getBaseFolderPath();
            /************** REST SETTINGS PATH *******************/
            FileUtils.resetPrefOnRenameDir(settings, absPathFolderBase, currentFile);
            resultRename = FileUtils.renameFileInPlace(currentFile, messageToSpeek);
        }
        if(listener!=null) listener.onRenamed(resultRename);
    }

    @Override public String getSavedText() {
        String fileNameWithoutFullPath = getCurrentFileName();
        String predictableName = FileNameUtils.getOriginalName(fileNameWithoutFullPath);
        // The current file's original name wins. The temp file's name, or no name at all, falls
        // back to the listener's text input. Without a listener the temp name or "" is returned
        // unchanged.
        if (isNotEmpty(predictableName)) {
            // Special-case: name of the temp file
            if (vttv_view_temporal.equals(predictableName)) {
                predictableName = (listener!=null) ? listener.getTextInput() : predictableName;
            }
        } else {
            // CURRENT FILE NOT EXIST
            predictableName =  (listener!=null) ? listener.getTextInput() : predictableName;
        }
        return predictableName;
    }

    @Override public void onSaveTextAs(String textToSave) {
        // The text is passed on as the file name to show.
        if(listener!=null) listener.showFileName(textToSave);
    }

    @Override public void onCreateFolder(File file, String messageToSpeek) {
        if (checkFileExists(file, true)) {
            String st = "";
            String absPath = file.getAbsolutePath() + File.separator + messageToSpeek;
            File fileToCreate = new File(absPath);
            //verify if the file already exists
            boolean fileExitsAlready = fileExists(fileToCreate);
            // Any existing entry with that name, file or folder, is reported as a folder that
            // already exists, and no folder is created.
            if(fileExitsAlready) {
                //show Folder already exists
                if (resources != null) { st = st + resources.getString(R.string.folder_already_exits); }
            } else {
                boolean resultMkDir = FileUtils.createFolder(absPath);
                if (resultMkDir) {
                    //create success
                    if (resources != null) {
                        String okFolder = resources.getString(R.string.ok_folder_created);
                        st = st + okFolder;
                    }
                    // Without resources the prefix is empty, so the message is just ":\n" followed
                    // by the name.
                    String messageToShow = st + ":\n" + messageToSpeek;
                    showMessage(messageToShow);
                    if(listener!=null) listener.onFolderCreated();
                    return;
                } else {
                    //show error creating folder
                    if (resources != null) {
                        String errorCreatingFolder = resources.getString(R.string.error_creating_folder);
                        st = st + errorCreatingFolder;
                    }
                }
            }
            String messageToShow = st + ":\n" + messageToSpeek;
            showMessage(messageToShow);
        }
    }

    @Override public void onDeleteAll(List<File> listToDelete, int typePref) {
        logInfo("deleteAllFileChecked2");
        //start a new deleteFilesTask
        if (listToDelete != null && !listToDelete.isEmpty()) {
            deleteFiles(listToDelete, typePref);
        } else {
            onMessage(R.string.list_is_empty);
            logInfo("Error listToDelete null");
        }
    }

    @Override public void onRenameFile(String newName) {
        logInfo("renameFile");
        File fileRenamed = null;
        //  Renaming file
        if (checkFileExists(currentFile, true)) {//check if the file exits
            fileRenamed = FileUtils.renameFile(currentFile, newName);
        }
        //check
        if (fileExists(fileRenamed)) {
            // A failed rename drops the current file entirely, and the listener then receives null
            // through setCurrentFile.
            currentFile = fileRenamed;
        } else {
            currentFile = null;
        }
        // Guard before using currentFile
        String messageToSpeek = "";
        if (currentFile != null) {
            messageToSpeek = FileNameUtils.getFileNameWithoutExtension(currentFile);
            if(listener!=null) listener.showFileName(messageToSpeek);

            String st = "";
            if (resources != null) {
                String okRename = resources.getString(R.string.ok_rename);  st += okRename;
            }
            st = st + ":\n" + messageToSpeek;
            showMessage(st);
        } else {
            onMessage(R.string.error_renaming_file);
        }
        if(listener!=null) listener.setCurrentFile(currentFile);
    }

    @Override public void onMessage(int stringId) { if(listener!=null) listener.onItemClicked(stringId); }

    @Override public void onDeleteFileAt(int typePref) {
        logInfo("deleteFile");
        if (checkFileExists(currentFile, true)) { //check if the file exits
            // A single file goes through the batch deletion path, so its success arrives as
            // onDeleteSuccess.
            List<File> listToDelete = new ArrayList<>();
            listToDelete.add(currentFile);
            deleteFiles(listToDelete, typePref);
        }
    }

    /**
     * Deletes the current audio file and reports the result when the file exists.
     */
    @Override
    public void onDeleteFile() {
        logInfo("deleteFileAudio");
        // The result is reported only when the file exists. A missing file shows the not-exists
        // message and sends no setAudioDeleted.
        boolean deleted = true;
        if (checkFileExists(audioFile, true)) { //check if the file exits
            deleted = FileUtils.deleteFile(audioFile);
            // clear after delete
            if(deleted) audioFile = null;
            if(listener!=null) listener.setAudioDeleted(deleted);
        }
    }
    /**
     * Renames the current audio folder and reports the result to the listener.
     */
    @Override public void onRenameFolderTo(String messageToSpeek) {
        boolean resultRename = false;
        // Renaming folder
        if (checkFileExists(audioFile, true)) { //check if the file exits
            String absPathFolderBase = getBaseFolderPath();
            // RESTORE PREFERENCES after rename folder
            FileUtils.resetPrefOnRenameDir(settings, absPathFolderBase, audioFile);
            resultRename = FileUtils.renameFileInPlace(audioFile, messageToSpeek);
        }
        // The audio file is cleared whatever the rename result, so the next audio action needs a
        // new setCurrentAudio call.
        audioFile = null;
        if(listener!=null) listener.onRenamed(resultRename);
    }

    @Override public void onRenameItem(String newName) {
        logInfo("renameFileAudio");
        File fileAudioRenamed = null;
        // Renaming
        if (checkFileExists(audioFile, true)) { //check if the file exits
            fileAudioRenamed = FileUtils.renameFile(audioFile, newName);
        }

        // A failed rename clears audioFile, and the listener then receives null through
        // setAudioFile.
        if (fileExists(fileAudioRenamed)) audioFile = fileAudioRenamed;
        else audioFile = null;

        // Guard before using audioFile
        String messageToSpeek = "";
        if (audioFile != null) {
            messageToSpeek = FileNameUtils.getFileNameWithoutExtension(audioFile);
            String st = "";
            if (resources != null) { String okRename = resources.getString(R.string.ok_rename); st +=okRename; }
            st = st + ":\n" + messageToSpeek;
            showMessage(st);
        } else {
            onMessage(R.string.error_renaming_file);
        }
        if(listener!=null) listener.setAudioFile(audioFile);
    }

    public void refreshView() {
        if(fileActions!=null)
            fileActions.showCreateFileDialog();
    }

     public void openReader() {
         if (fileExists(currentFile)) {
             if (isFileInSavedFolder(currentFile)) {
                 // The activity must be an AppCompatActivity, or this cast throws.
                 FirstListScreen.attachTo((AppCompatActivity) activity);
             } else {
                 SecondListScreen.attachTo((AppCompatActivity) activity);
             }
         } else {
             onMessage(R.string.please_open_file);
         }
    }

     public void openEditor() {
         if (fileExists(currentFile)) {
             if (isFileInSavedFolder(currentFile)) {
                 ThirdListScreen.attachTo((AppCompatActivity) activity);
             } else {
                 FourthListScreen.attachTo((AppCompatActivity) activity);
             }
         } else {
             // With no existing current file, the editor opens the new-file dialog instead.
             refreshAdapter();
         }
     }

    /**
     * Releases the helpers, stops the delete task and drops all held references.
     */
    public void releaseResources() {
        if (player != null) { player.release();   }
        player=null;

        // The task is stopped before the listener is dropped, so it has no listener left to report
        // to. After release, most methods become no-ops through their null checks.
        if (deleteTask != null) { deleteTask.stop(); }    deleteTask = null;

        if (fileActions != null) { fileActions.release();} fileActions = null;
        listener = null;
        storageLocator = null;
        settings = null;
        resources = null;
        activity=null;
        // audioFile and baseFolder are left as they are.
        currentFile=null;
    }

    public List<String> getFileList() {
        if (storageLocator != null) {
            return storageLocator.getAvailableDirs();
        }
        return new ArrayList<>();
    }

    /**
     * Retrieves the current file being managed by the controller.
     *
     * @return The current file object, or null if no file is currently set.
     */
    public File getCurrentFile() {
        return this.currentFile;
    }

    /**
     * Creates the shared file and hands it, with the text, to the listener for sharing.
     */
    public void shareAudio(String fileName, String message) {
        File fileAudio = createSharedFile(fileName, message);
        if (fileAudio != null) {
            // Blank lines are appended to the shared text after the file has been created, so they
            // reach only the listener.
            message = message + "\n \n \n";

            if(listener!=null) listener.shareFile(fileAudio, message);
        } else {
            onMessage(R.string.error_sharing_file_audio);
        }
    }

    /**
     * Retrieves the absolute path of the current file.
     * This method provides a convenient way to access the file's location on the file system.
     *
     * @return A string representing the absolute path of the current file, or an empty string if no file is set.
     */
    public String getCurrentFilePath() {
        String path = "";
        if (currentFile != null) {
            path = currentFile.getAbsolutePath();
        }
        return path;
    }

    /** Saves the text directly to the existing "saved" file, or creates a new one. No background task. */
    // 3: SAVE TEXT SYNC
    public File saveTextNoTaskWithPrefSaveInSame(String fileName, String originText, boolean sameFile) {
        File fileToSave = null;
        if(sameFile) {
            //get file
            File file = getCurrentFile();
            // Unlike the other save methods, this path writes the text into the reused file
            // itself.
            if(fileExists(file) && isFileInSavedFolder(file)){
                // save in current file
                logInfo("saveTextNoTaskWithPrefSaveInSame, SAME FILE");
                fileToSave =  FileUtils.saveText(file, originText);
                return fileToSave;
            }
        }
        //if no same folder or file
        logInfo("saveTextNoTaskWithPrefSaveInSame, NOT SAME FILE");
        fileToSave = createSaveFile(fileName, originText);
        return fileToSave;
    }

    public void setCurrentFile(File file) {
        this.currentFile = file;
    }

    public FileType getFileType(File file) {
        String ext = getExtension(file);
        // ext is never null here, because extensionOf returns "" for a null name. Names with no
        // extension fall into NOT_ALLOW.
        switch (ext) {
            case "txt":   return FileType.TXT;
            case "doc":   return FileType.DOC;
            case "pdf":   return FileType.PDF;
            case "epub":  return FileType.EPUB;
            case "htm":
            case "html":  return FileType.HTML;
            default:      return FileType.NOT_ALLOW;
        }
    }

    public void shareCurrentAudio() {
        shareFileAudio2(currentFile);
    }

    public File getFileIfExists(String storagePath) {
        // storagePath must not be null, because the File(String) constructor throws on null.
        File file = new File(storagePath);
        if (fileExists(file)) {
            return file;
        } else {
            return null;
        }
    }

    public void shareFileAudio2(File file){
        logInfo("shareFileAudio(File file)");
        int resId;
        if (fileExists(file)) {
            // An existing but unreadable file is reported with the same message as a missing one.
            if (!file.canRead()) {
                onMessage(R.string.error_file_not_exits);
                return;
            }
            boolean shared = IntentUtils.shareAudioFile(activity, file);
            if (shared) {
                return;
            } else {
                resId = R.string.error_sharing_file_audio;
            }
        } else {
            resId = R.string.there_is_not_files_recorded;
        }
        onMessage(resId);
    }

    public void shareFileText() {
        logInfo("shareFileText");
        // Folders are rejected before the existence check, so a folder never reaches the share
        // intent.
        if (rejectIfFolder()) return;
        if (!checkCurrentFileExists()) return;
        // file is not a folder and exits
        IntentUtils.shareTextFile(activity, currentFile);
    }

    public File getBaseFolder() {
        return baseFolder;
    }

    /** Shows the delete dialog for the current file or folder. */
    public void showFileOptions(int typePref) {
        // A null current file counts as not a folder.
        if(fileActions!=null) fileActions.showDeleteItemDialog(isFolder(currentFile), currentFile, typePref);
    }

    public String getBaseFolderPath() {
        String path="";
        if(baseFolder!=null) path = baseFolder.getAbsolutePath();
        return path;
    }

    public void setAudioFileAndShow(File audioFile) {
        this.audioFile = audioFile;
        if(fileActions!=null) fileActions.showDeleteFileDialog(isFolder(audioFile), audioFile);
    }

    @Override public void onEditedTextSaved() {if(listener!=null) listener.onSavePage();}

    public void exportFiles(String typeFolder, List<File> files, int prefType) {
        if(fileActions!=null) fileActions.showDeleteAllDialog(typeFolder, files, prefType);
    }

    /** Creates the "saved" txt file for the given filename, with a prepared name. */
    public File createTxtFile(String newName) {
        // "AS_TXT" becomes the name only when newName strips to nothing and getSavedText() is also
        // empty.
        String textToSave = prepareTxtFileName(newName,  "AS_TXT");
        return FileUtils.createFileInFolder(getBaseFolder(),FolderPaths.getSavedFolder(settings)
                , textToSave);
    }

    public void saveEditedFile() {
        if(fileActions!=null) fileActions.showEditSaveDialog();
    }

    /**
     * Creates the temp file in the "temp" folder of the current storage folder.
     * File: {currentFolder}/temp/vttv_view_temporal.{fileType}
     */
    public File createTempFile(String fileType) {
        // The temp file goes under the storage locator's current folder, not the base folder. It
        // is null-based when there is no locator.
        File baseFolder = getAudioFolder();
        return FileUtils.createFileInFolder(baseFolder, "temp",
                vttv_view_temporal + "." + fileType);
    }

    /** Shows a file-list storage picker dialog listing all available storage folders. */
    public void showFileListDialog() {
        List<String> list = getFileList();
        if (list != null) {
            // The copy is needed because the dialog takes an ArrayList, while getFileList returns
            // a List.
            ArrayList<String> listFilesAndDirs = new ArrayList<>(list.size());
            listFilesAndDirs.addAll(list);
            String selectedFile = getBaseFolderPath();
            FileStorageDialog.show((AppCompatActivity) activity, selectedFile, listFilesAndDirs);
        }
    }

    public void editFile(String typeFile) {
        if (!checkFileExists(currentFile, true)) return;
        //if file exits
        if(fileActions!=null) fileActions.showInfoDialog(currentFile, typeFile);
    }
}
