/*
 * Base activity for screens that manage a storage folder of text and audio files. onInitialize
 * builds the message dialog, the microphone permission helper and the FileController, with this
 * activity as the controller's view callbacks, and then calls onSetupViews; onDestroy releases
 * them in reverse order. Menu choices arrive through onMenuItemAction and go either to the
 * controller or to empty protected hooks that subclasses fill in. Date, time-picker and query
 * results all end in onTextResult. An optional FocusHelper calls onAutoSave when focus is lost.
 * mFileStorage and mMenuDialog are null before onInitialize and after onDestroy, so most methods
 * check them first.
 */
package app.filebase;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import base.BaseActivity;
import app.insert.DayPickerFragment;
import app.insert.FeedbackLauncher;
import app.insert.InsertFragment;
import app.menu.MenuFragment;
import app.menu.MenuItem2;
import app.message.MessageDialog;
import app.storage2.FileController;
import app.storage2.FileUtils;
import app.storage2.StorageLocator;
import app.ui3.DialogWindowUtils;
import app.ui3.FocusHelper;
import app.ui3.MicPermissionHelper;

import com.valrelin.voztextotextovoz.R;
import com.valrelin.voztextotextovoz.vttv.ui.VttvActivity;

import java.io.File;

public abstract class BaseFileActivity extends BaseActivity implements
        FileController.ViewCallbacks, MenuFragment.OnMenuActionListener,
        InsertFragment.HostCallbacks, DayPickerFragment.DateSelectionListener, FeedbackLauncher.FeedbackListener {

    /**
     * Shows alerts, status, error and recording messages. It exists only between onInitialize and
     * onDestroy, and the show methods do nothing outside that window.
     */
    private MessageDialog mMenuDialog;

    protected MicPermissionHelper mPermissionHelper;
    /**
     * Built in initFileStorage with this activity as its view callbacks and set to null on
     * destroy, so every use checks it first.
     */
    protected FileController mFileStorage;
    /**
     * Base folder chosen from mPrefStorageMode, set once in initFileStorage.
     */
    protected File mStorageDir;

    /**
     * Last path passed to onFileSelected. It stays null until then, and the info option sends an
     * empty string in that case.
     */
    private String mCurrentPath;
    /**
     * loadPreferences overwrites both defaults: mPrefFlag takes the mute-sound preference and
     * mPrefAutoSave the speak-TTS-on-change-position preference.
     */
    protected boolean mPrefFlag, mPrefAutoSave = true;

    /**
     * Non-null only after startAutoSave. releaseAutoSave releases it only while mAutoSaveEnabled
     * is true, but sets it to null in every case.
     */
    private FocusHelper mAutoSaveTask = null;
    protected boolean mAutoSaveEnabled = false;

    /**
     * Storage mode key passed to setBaseFolder. It is "1" until loadPreferences replaces it with
     * the stored value.
     */
    protected String mPrefStorageMode = "1";

    /**
     * The base folder is chosen from mPrefStorageMode as it stands at this call, so preferences
     * must already be loaded for the stored mode to apply.
     */
    private void initFileStorage() {
        mFileStorage = new FileController(
                activity, resources, prefs,
                new StorageLocator(appContext),
                this);
        mFileStorage.setBaseFolder(mPrefStorageMode);
        mStorageDir = mFileStorage.getBaseFolder();
        checkFileStorage();
    }

    /** Checks the storage folder, logging its path or reporting that it is missing. */
    private void checkFileStorage() {
        // An unwritable folder is reported three ways: a log line, the dialog's error text and a
        // message. The controller is kept in either case.
        if (FileUtils.isFileWritable(mStorageDir)) {
            logInfo("mFileStorageAndroid: " + mStorageDir.getAbsolutePath());
        } else {
            logInfo("mFileStorageAndroid: NULL, not founded");
            onSpokenText("Ops! file storage not founded");
            showMessage("Ops! file storage not founded");
        }
    }

    /**
     * Replaces any earlier helper, so repeated initialization still leaves exactly one helper.
     */
    private void initFileManager() {
        if(mPermissionHelper != null) {
            mPermissionHelper = null;
        }
        mPermissionHelper = new MicPermissionHelper(activity, resources);
    }

    private void releaseFileStorage() {
        if (mFileStorage != null) {
            mFileStorage.releaseResources();
        }
        mFileStorage = null;
    }

    private void clearFileManager() {
        mPermissionHelper = null;
    }

    private void initDialog() {
        mMenuDialog = new MessageDialog(activity);
    }

    private void releaseDialog() {
        if(mMenuDialog != null) {
            mMenuDialog.dismiss();
        }
        mMenuDialog = null;
    }

    /**
     * An exception from dismiss is logged rather than thrown, so it does not escape the click
     * listener that called this.
     */
    private void dismissDialog(DialogInterface dialogInterface) {
        if (dialogInterface != null) {
            try {
                dialogInterface.dismiss();
            } catch (Exception ex) {
                logError("ko " + ex);
            }
        }
    }


    @Override
    public void onMenuItemAction(MenuItem2 menuItem, int position) {
        onMenuItemSelected(menuItem.getTextRes());
    }

    /**
     * Dispatches on the menu item's text resource id. Open, new, share, move, save-and-exit and
     * main-screen hide the menu first. Delete, rename, info, play, convert, save-as and the path
     * options leave it showing. Any other id shows the generic error message.
     */
    private void onMenuItemSelected(int optionId) {
        if (optionId == R.string.open) {
            // Opening hides the menu and then plays, like the play option
            onHideMenu();
            onPlayAudio();
        } else if (optionId == R.string.new_file) {
            onHideMenu();
            //usamos for crear un nuevo file
            onNewFile(activity);
        } else if (optionId == R.string.share_file_text) {
            onHideMenu();
            if (mFileStorage != null) {
                mFileStorage.shareFileText();
            }
        } else if (optionId == R.string.share_file_audio) {
            onHideMenu();
            showShareDialog("");
        } else if (optionId == R.string.delete) {
            if (mFileStorage != null) {
                // Delete asks the controller for options on the index from getPendingFileIndex,
                // which is 0 unless a subclass overrides it.
                mFileStorage.showFileOptions(getPendingFileIndex());
            }
        } else if (optionId == R.string.rename) {
            if (mFileStorage != null) {
                mFileStorage.openCurrentFile();
            }
        } else if (optionId == R.string.move) {
            onHideMenu();
            onMovePath();
        } else if (optionId == R.string.info) {
            if (mFileStorage != null) {
                // When no file has been selected yet, editFile receives an empty string instead of
                // null.
                if (getCurrentPath() != null) {
                    String path = getCurrentPath();
                    mFileStorage.editFile(path);
                } else {
                    mFileStorage.editFile("");
                }
            }
        } else if (optionId == R.string.play) {
            onPlayAudio();
        } else if (optionId == R.string.convert_to_text) {
            onConvertToText();
        } else if (optionId == R.string.save_text_as_) {
            if (mFileStorage != null) {
                mFileStorage.saveFileAs();
            }
        } else if (optionId == R.string.save_and_exit) {
            onHideMenu();
            onSaveAndExit();
        } else if (optionId == R.string.main_screen) {
            onHideMenu();
            exitToMain();
        } else if (optionId == R.string.path_android ||
                optionId == R.string.path_favorite ||
                optionId == R.string.list_texts ||
                optionId == R.string.list_voices ||
                optionId == R.string.list_voices_shared) {
            // All five path and list ids share one hook, which receives the id so it can tell them
            // apart.
            onPathSelected(optionId);
        } else {
            showMessageResource(R.string.error);
        }
    }

    /**
     * Empty hooks from here on: each menu action does nothing until a subclass overrides it.
     */
    protected void onNewFile(Activity activity) {
    }

    protected void onHideMenu() {}

    protected void onPathSelected(int retId) {}

    protected void onSaveAndExit() {}

    protected void onConvertToText() {}

    protected void onPlayAudio() {}

    protected void onMovePath() {}

    /**
     * The default ignores audioFilePath and shares the controller's current audio, so a subclass
     * must override this to use the path.
     */
    protected void onShareConfirmed(String audioFilePath) {
        if (mFileStorage != null) {
            mFileStorage.shareCurrentAudio();
        }
    }

    /**
     * Runs the exit hook, restarts the main activity and then finishes this one, in that order.
     */
    protected void exitToMain() {
        onExitMain();
        VttvActivity.restartActivity(activity);
        finish();
    }

    @Override
    public void onExitMain() {
        super.onExitMain();
    }


    public void onRename(File audioFile) {
        if (mFileStorage != null) {
            mFileStorage.setCurrentAudio(audioFile);
        }
    }

    public void onSave2() {
    }

    public void onFileSelected(String path) {
        mCurrentPath = path;
    }

    /**
     * A successful delete first resets the session, which reapplies orientation and clears the
     * controller's current file, and then shows the result. A failed delete only shows the error.
     */
    @Override
    public void onDeleteSuccess(boolean b) {
        if(b) {
            onResumeSession();
        }
        showDeleteResult(b);
    }

    @Override
    public void setAudioFile(File currentFile) {
    }

    @Override
    public void onRenamed(boolean b) {
        showMessageResource(b ? R.string.ok_folder_renamed : R.string.error_renaming_file);
    }

    @Override
    public void setCurrentFile(File mCurrentFile) {
    }

    /**
     * Each call asks the controller to create a new recording file rather than returning a stored
     * one. Returns null once the controller is gone.
     */
    public File getCurrentFile(){
        if (mFileStorage != null) {
            return mFileStorage.createNewRecordingFile();
        }
        return null;
    }

    @Override
    public void onComplete() {
        onCleanup();
    }

    protected void onCleanup() {}

    @Override
    public void onSavePage() {
    }

    @Override
    public void onDateInserted(String date) {
        onTextResult(date);
    }

    @Override
    public void onDatePickerRequested() {
        // Without preferences the display mode falls back to "0". The cast requires the host
        // activity to be an AppCompatActivity.
        String displayPref = prefs != null ? prefs.getDatePickerDisplay() : "0";
        DayPickerFragment.show((AppCompatActivity) activity, displayPref);
    }

    @Override
    public void onTimePickerRequested() {
        String displayPref = prefs != null ? prefs.getTimePickerDisplay() : "0";
        // A time-picker request opens FeedbackLauncher with the time display preference and the
        // same fallback and cast as the date picker.
        FeedbackLauncher.show((AppCompatActivity) activity, displayPref);
    }

    @Override
    public void onDateSelected(String formattedText) {
        onTextResult(formattedText);
    }

    @Override
    public void onQueryText(String text) {
        onTextResult(text);
    }

    /**
     * Common sink for inserted dates, picked dates and query text. It does nothing here.
     */
    protected void onTextResult(String text){}
    @Override
    public void showSaveMessage(String message) {
        showMessage(message);
    }
    /**
     * No text input here; screens with an editor return its text.
     */
    @Override
    public String getTextInput() {
        return "";
    }
    @Override
    public void showFileName(String name) {}
    @Override
    public void onDeleteFinished(){}
    @Override
    public void onFolderCreated(){}

    public void showAlert(int resMessageId) {
        if(mMenuDialog != null) {
            mMenuDialog.showAlertRes(resMessageId);
        }
    }

    public void showStatus(int resMessageId, boolean error) {
        if(mMenuDialog != null) {
            mMenuDialog.showStatus(resMessageId, error);
        }
    }

    /**
     * Spoken text is shown through the dialog's error view.
     */
    public void onSpokenText(String text) {
        if (mMenuDialog != null) {
            mMenuDialog.showError(text);
        }
    }

    @Override
    public void onRecordingResult(String result, boolean isNew) {
        if (mMenuDialog != null) {
            mMenuDialog.showRecordingResult(result, isNew);
        }
    }

    public void onDelete(File audioFile) {
        if (mFileStorage != null) {
            mFileStorage.setAudioFileAndShow(audioFile);
        }
    }

    @Override
    public void setAudioDeleted(boolean okDelete) {
        showDeleteResult(okDelete);
    }

    /**
     * Shared by onDeleteSuccess and setAudioDeleted, so both report a delete with the same two
     * messages.
     */
    private void showDeleteResult(boolean okDelete) {
        showMessageResource(okDelete ? R.string.ok_delete : R.string.error_delete);
    }

    public void onShare(File file) {
        if (mFileStorage != null) {
            mFileStorage.shareFileAudio2(file);
        }
    }

    protected void onSetupViews() {
        // To Override
    }

    @Override
    public void shareFile(File fileToShare, String text) {
    }

    /**
     * Unlike most methods here, this reads prefs without a null check.
     */
    @Override
    protected void loadPreferences() {
        super.loadPreferences();
        mPrefStorageMode = prefs.getFileStorage();
        logInfo("initVariablesPrefsHelp, mPrefFileStorageIntern " + mPrefStorageMode);
        mPrefFlag = prefs.isMuteSound();
        mPrefAutoSave = prefs.isSpeakTtsOnChangePosition();
    }

    /**
     * The dialog is built before initFileStorage so that checkFileStorage can report a missing
     * folder through it. Views are set up last, once the controller and storage folder exist.
     */
    @Override
    protected void onInitialize(Bundle savedInstanceState) {
        super.onInitialize(savedInstanceState);
        initDialog();
        initFileManager();
        initFileStorage();
        onSetupViews();
    }

    /**
     * Releases in the reverse of setup order, focus helper first, and only then calls the
     * superclass.
     */
    @Override
    protected void onDestroy() {
        releaseAutoSave();
        releaseFileStorage();
        clearFileManager();
        releaseDialog();
        super.onDestroy();
    }

    protected void releaseAutoSave() {
        if (mAutoSaveEnabled) {
            try {
                if (mAutoSaveTask != null) {
                    mAutoSaveTask.releaseFocus();
                }
            } catch (Exception ex) {
                logError("ko " + ex);
            }
        }
        mAutoSaveTask = null;
    }

    public String getCurrentPath() {
        return mCurrentPath;
    }

    /**
     * Takes the auto-save switch from the audio-manager preference; if prefs is null, the earlier
     * value is kept. A helper is started only when the switch is on.
     */
    protected void loadAutoSaveSettings() {
        if (prefs != null) {
            mAutoSaveEnabled = prefs.isAudioManagerHelp();
        }
        if (mAutoSaveEnabled) {
            startAutoSave();
        }
    }

    private void startAutoSave() {
        // Losing focus triggers the onAutoSave hook, which does nothing unless a subclass
        // overrides it.
        mAutoSaveTask = new FocusHelper(appContext, new FocusHelper.FocusLossListener() {
            @Override
            public void onFocusLost() {
                onAutoSave();
            }
        });
        mAutoSaveTask.requestFocus();
    }

    protected void onAutoSave() {}

    /**
     * Resets the three saved-folder preferences to empty strings.
     */
    protected void resetFileFields() {
        if (prefs != null) {
            prefs.setFolderToSaveTexts("");
            prefs.setFolderToSaveVoices("");
            prefs.setFolderToSaveGrabAudios("");
        }
    }

    /**
     * Falls back to an empty title or message when resources or message texts are unavailable.
     */
    protected void onDone() {
        String title = resources != null ? resources.getString(R.string.file_not_allow_title) : "";
        String message = messageTexts != null ? messageTexts.cannotOpenFileMessage() : "";
        showInfoDialog(title, message);
    }

    protected int getPendingFileIndex() {
        return 0;
    }

    protected MessageDialog getMenuDialog() {
        return mMenuDialog;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A configuration change shows the restart prompt only while configState is 0. A failure
        // to show it is logged instead of thrown.
        if (configState == 0) {
            try {
                showAlert(R.string.exit_app_and_enter_again);
            } catch (Exception e) {
                logError("KO e " + e.toString());
            }
        }
    }

    @Override
    protected void onResumeSession() {
        // Reads prefs without a null check, then clears the controller's current file so that the
        // next action starts with no file selected.
        prefs.applyOrientation(activity);
        if (mFileStorage != null) {
            mFileStorage.setCurrentFile(null);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (mPermissionHelper != null) {
            mPermissionHelper.onPermissionResult(requestCode, grantResults);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    protected void showShareDialog(final String audioFilePath) {
        // A null or empty path gives the confirm button the share_file_audio label, and any other
        // path gives share_voice. The title is always share. For example, the menu calls
        // showShareDialog(""), which yields share_file_audio.
        final int titleResId = audioFilePath != null && audioFilePath.length() > 0 ?
                R.string.share_voice : R.string.share_file_audio;
        if (activity != null) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
            // Setting Icon to Dialog
            alertDialog.setIcon(android.R.drawable.ic_menu_share);
            // Setting Dialog Title
            alertDialog.setTitle(R.string.share);
            // Setting Dialog Message
            alertDialog.setMessage(R.string.message_alert_audio_file_share_can_be_cut);
            // cancel Button
            alertDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dismissDialog(dialog);
                }
            });
            // ok Button
            alertDialog.setPositiveButton(titleResId, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The hook runs before the dialog is dismissed and receives the path captured
                    // when the dialog was built.
                    onShareConfirmed(audioFilePath);
                    dismissDialog(dialog);
                }
            });
            // Showing Alert Dialog
            AlertDialog dialog = alertDialog.create();
            if (dialog != null) {
                dialog.show();
                DialogWindowUtils.setDialogFullWidth(dialog);
            }
        }
    }
}
