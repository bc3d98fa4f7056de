/*
 * Runs the copy/move panel of a file explorer screen: a container, an action button, a cancel
 * button and a status line found in the activity. In copy mode a file is picked by clicking a row;
 * in move mode the file is given to startMove. The action button then runs a CopyFileTask or
 * MoveFileTask towards the listener's working destination. Content URIs returned to the activity
 * are copied into the listener's app folder with a UriCopyTask. The task callbacks store
 * pendingDestination, and handlePendingDestination later hands it to the listener and clears it.
 * release drops the tasks, the listener and the activity references.
 */
package com.valrelin.voztextotextovoz.explorer.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrelin.voztextotextovoz.R;

import java.io.File;

import book.FileEntry;
import app.filetask.CopyFileTask;
import app.filetask.MoveFileTask;
import app.intent.IntentFileUtils;
import app.task.RecordTask;
import app.task.UriCopyTask;
import app.ui3.AppUtils;
import app.ui3.FileNameUtils;

public class ExplorerCopyMovePresenter
  implements CopyFileTask.Listener, UriCopyTask.CopyCallback, MoveFileTask.Listener
{
  private final String tag = getClass().getSimpleName();
  private UriCopyTask copyUriTask;
  private File selectedFile;
  private File pendingDestination;
  private int position;
  private CopyFileTask copyTask;
  private MoveFileTask moveTask;
  private boolean copyMode;
  private boolean moveMode;
  private RelativeLayout containerLayout;
  private TextView statusTextView;
  private Button copyMoveButton;
  private int textColor;
  /**
   * Placeholder until bindViews replaces it with the green700 resource colour.
   */
  private int highlightColor = -16711936;
  /**
   * Makes the button's scale animation play only the first time showSelection runs.
   */
  private boolean firstDisplay = true;
  private Context appContext;
  private Activity activity;
  private Resources resources;
  private ExplorerListener listener;

  /**
   * Views are bound immediately, so the activity's layout must already be set.
   */
  ExplorerCopyMovePresenter(Activity activity, Context context, Resources resources, ExplorerListener listener)
  {
    this.activity = activity;
    this.appContext = context.getApplicationContext();
    this.resources = resources;
    this.listener = listener;

    bindViews();
  }

  /**
   * A failure inside exists() is logged and the file is treated as existing.
   */
  private boolean fileExists(File file)
  {
    if (file == null) {
      return false;
    }
    try
    {
      if (!file.exists()) {
        return false;
      }
    }
    catch (Exception e)
    {
      logError("ko " + e);
    }
    return true;
  }

  private void onCancelButtonClicked()
  {
    logDebug("onClickBtnCancelCopyMoveStaff");
    cancelCopyMove();
    if (this.listener != null) {
      this.listener.onSelectionCancelled();
    }
  }

  /**
   * No selection gives a "select file" message and a directory gives a "folder" message; only a
   * regular file starts the operation.
   */
  private void onCopyMoveButtonClicked()
  {
    logDebug("onClickBtnCopyMove");
    if (this.selectedFile == null) {
      if (this.listener != null) {
        listener.onItemClicked(R.string.please_select_file);
      }
    }
    else if (this.selectedFile.isDirectory()) {
      if (this.listener != null) {
        listener.onItemClicked(R.string.folder);
      }
    }
    else {
      runPendingOperation();
    }
  }

  private void setButtonText(String text)
  {
    if (this.copyMoveButton != null) {
      this.copyMoveButton.setText(text);
    }
  }

  private void setContainerVisible(boolean visible)
  {
    if (this.containerLayout != null) {
      this.containerLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
  }

  private void setStatusText(String text)
  {
    if (this.statusTextView != null) {
      this.statusTextView.setText(text);
    }
  }

  /**
   * Messages shown this way use the highlight colour; showNormalMessage restores the colour
   * captured from the view.
   */
  private void showErrorMessage(String message)
  {
    if (this.statusTextView != null) {
      this.statusTextView.setText(message);
      this.statusTextView.setTextColor(this.highlightColor);
    }
  }

  private void showNormalMessage(String message)
  {
    if (this.statusTextView != null) {
      this.statusTextView.setText(message);
      this.statusTextView.setTextColor(this.textColor);
    }
  }

  private void showCopyPrompt(String fileName)
  {
    showPrompt(fileName, this.resources.getString(R.string.copy_file) + " " + this.resources.getString(R.string.here));
  }

  private void showMovePrompt(String fileName)
  {
    showPrompt(fileName, this.resources.getString(R.string.move) + " " + this.resources.getString(R.string.here));
  }

  private void showPrompt(String message, String buttonText)
  {
    setButtonText(buttonText);
    AppUtils.animateButtonScale(this.copyMoveButton);
    showErrorMessage(message);
  }

  private void cancelUriTaskIfRunning()
  {
    if ((this.copyUriTask != null) && (!this.copyUriTask.isCancelled())) {
      this.copyUriTask.cancel(true);
    }
  }

  /**
   * The target name gets a time stamp added and sits directly inside the app folder. Unlike
   * fileExists, a failing exists() here counts as "not present" and the copy goes ahead.
   */
  private void copyContentUri(Uri uri, String name)
  {
    logDebug("copyContentUriToFile");
    File appFolder;
    if (this.listener != null) {
      appFolder = listener.getAppFolder();
    }else{
      appFolder = null;
    }
    if (appFolder != null)
    {
      String appFolderPath = appFolder.getAbsolutePath();
      String tempFileName = FileNameUtils.addTimeToFileName(name);
      String copyPath = appFolderPath + File.separator + tempFileName;
      logError("absPath " + copyPath);

      File copyFile = new File(copyPath);
      boolean fileExists = false;
      try
      {
        fileExists = copyFile.exists();
      }
      catch (Exception e)
      {
        logError("ko " + e);
      }
      if (fileExists)
      {
        if (this.listener != null) {
          this.listener.onPathChosen("File already exists");
        }
        return;
      }
      FileEntry fileEntry = new FileEntry(copyFile, uri);
      executeCopyTask(fileEntry);
    }
    else if (this.listener != null) {
      listener.onItemClicked(R.string.error_file_is_null);
    }
  }

  private void executeCopyTask(FileEntry entry)
  {
    // The RecordTask callback only reports "cancelled"; success and failure come back through this
    // presenter as onSuccess and onError.
    this.copyUriTask = new UriCopyTask(activity.getContentResolver(), entry, new RecordTask.Callback()
    {
      @Override
      public void onResult(FileEntry result)
      {
        if (listener != null) {
          listener.onItemClicked(R.string.cancelled);
        }
      }
    }, this);
    copyUriTask.execute();
  }

  /**
   * Detaches the old task and drops the reference, so a new task can replace it.
   */
  private void cancelCopyTask()
  {
    if (copyTask != null)
    {
      copyTask.detach();
      copyTask = null;
    }
  }

  private void cancelMoveTask()
  {
    if (this.moveTask != null)
    {
      this.moveTask.detach();
      this.moveTask = null;
    }
  }

  /**
   * Cancels the running URI task before detaching it. The field is always cleared, even when there
   * was no task.
   */
  private void cancelUriTask()
  {
    cancelUriTaskIfRunning();
    if (this.copyUriTask != null) {
      this.copyUriTask.detach();
    }
    this.copyUriTask = null;
  }

  private String getSelectPrompt()
  {
    return new StringBuilder(resources.getString(R.string.select)).append(" ")
            .append(resources.getString(R.string.file)).toString();
  }

  /**
   * If neither mode is active, the selection is stored but no prompt is shown. Displayed names
   * have their time prefix stripped.
   */
  private void selectFile(File file, int position)
  {
    this.selectedFile = file;
    this.position = position;
    String name = file.getName();
    if (this.copyMode)
    {
      showCopyPrompt(FileNameUtils.stripTimePrefix(name));
      if (this.listener != null) {
        this.listener.onSelectionReady();
      }
    }
    else if (this.moveMode)
    {
      showMovePrompt(FileNameUtils.stripTimePrefix(name));
      if (this.listener != null) {
        this.listener.onSelectionReady();
      }
    }
  }

  private void resetStatus()
  {
    showNormalMessage("");
    setContainerVisible(false);
  }

  /**
   * The mode flag is cleared before the task starts. A second button press with the same selection
   * then only resets the status and starts nothing.
   */
  private void runPendingOperation()
  {
    File destination;
    if (this.listener != null) {
      destination = listener.getWorkingDestination();
    }else{
      destination = null;
    }
    if (destination != null)
    {
      logDebug("dst " + destination.getAbsolutePath());
      resetStatus();
      if (this.copyMode)
      {
        this.copyMode = false;
        startCopyTask(destination);
      }
      else if (this.moveMode)
      {
        this.moveMode = false;
        startMoveTask(destination);
      }
    } else {
      // No working destination means the listener is outside the app folder, so the user is told
      // to go there instead.
      String p = resources.getString(R.string.copy_and_move)+" "+resources.getString(R.string.only_available_on_app_folder)+".\n"+resources.getString(R.string.press_raiz_to_go_to_app_folder);
      if (this.listener != null){
        listener.onPathChosen(p);
      }
    }
  }

  private void startCopyTask(File destination)
  {
    // The source is the current selection; FileEntry pairs it with the destination folder.
    File srcFile = this.selectedFile;
    FileEntry fileEntry = new FileEntry(srcFile, destination);
    cancelCopyTask();
    this.copyTask = new CopyFileTask(fileEntry, this);
    copyTask.execute();
  }

  private void startMoveTask(File destination)
  {
    logDebug("initMoveTask");
    File srcFile = this.selectedFile;
    FileEntry fileEntry = new FileEntry(srcFile, destination);
    cancelMoveTask();
    this.moveTask = new MoveFileTask(fileEntry, this);
    moveTask.execute();
  }

  /**
   * Any of the views may be missing, and every use checks for null. textColor keeps the status
   * line's original colour so showNormalMessage can restore it.
   */
  private void bindViews()
  {
    this.containerLayout = this.activity.findViewById(R.id.relative_container_copy_move);
    this.copyMoveButton = this.activity.findViewById(R.id.btn_copy_move_explorer);
    if (this.listener != null) {
      this.listener.decorateButton(this.copyMoveButton);
    }
    if (this.copyMoveButton != null)
    {
      this.copyMoveButton.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          onCopyMoveButtonClicked();
        }
      });
    }
    this.statusTextView = this.activity.findViewById(R.id.tv_copy_move_explorer);
    if (this.statusTextView != null) {
      this.textColor = this.statusTextView.getCurrentTextColor();
    }
    this.highlightColor = AppUtils.getColorCompat(this.activity.getApplicationContext(), R.color.green700);
    Button cancelButton = this.activity.findViewById(R.id.btn_cancel_copy_move_explorer);
    if (this.listener != null) {
      this.listener.decorateButton(cancelButton);
    }
    if (cancelButton != null) {
      cancelButton.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          onCancelButtonClicked();
        }
      });
    }
  }

  /**
   * Makes the panel visible and asks the user to select a file. Used when copy mode starts, before
   * any file is chosen.
   */
  private void showSelection(String text)
  {
    setContainerVisible(true);
    setButtonText(text);
    if (this.firstDisplay)
    {
      AppUtils.animateButtonScale(this.copyMoveButton);
      this.firstDisplay = false;
    }
    setStatusText(getSelectPrompt());
  }

  /**
   * Inverted result: true means the file is missing (after reporting it), and false means it can
   * be used.
   */
  private boolean validateSelectedFile(File file)
  {
    if (fileExists(file)) {
      return false;
    }
    if (this.listener != null) {
      listener.onItemClicked(R.string.error_file_not_exits);
    }
    return true;
  }

  protected void logDebug(String message)
  {
    AppUtils.logInfo(tag, message);
  }

  protected void logError(String message)
  {
    AppUtils.logError(tag, message);
  }

  void handleActivityResult(int requestCode, int resultCode, Intent data)
  {
    logDebug("onActivityResult");
    // Only request code 40 with RESULT_OK is handled. Other results are ignored.
    if ((requestCode == 40) && (resultCode == Activity.RESULT_OK))
    {
      Uri uri = IntentFileUtils.getIntentUri(data);
      String name = IntentFileUtils.getDisplayName(appContext, data);
      copyContentUri(uri, name);
    }
  }

  /**
   * A missing file stops here. A folder is opened through the listener, and a regular file becomes
   * the selection.
   */
  void onRowClicked(File file, int position)
  {
    logDebug("onClickRow");
    if (validateSelectedFile(file)) {
      return;
    }
    if (file.isDirectory()) {
      if (this.listener != null) {
        this.listener.onOpenFolder(file);
      }
    } else {
      selectFile(file, position);
    }
  }

  /**
   * Hands over the stored destination once: it resets the panel, tells the listener and refreshes
   * the list. pendingDestination is cleared whether or not it was set.
   */
  void handlePendingDestination()
  {
    logDebug("onHandleList");
    if (pendingDestination != null)
    {
      cancelCopyMove();
      if (this.listener != null)
      {
        this.listener.onDestinationSelected(pendingDestination);
        this.listener.refreshList();
      }
    }
    pendingDestination = null;
  }

  /**
   * The entry's position goes to onItemClicked, and its backup file becomes the pending
   * destination. The row stored at selection time is highlighted even when entry is null.
   */
  @Override
  public void onMoveFinished(FileEntry entry)
  {
    logDebug("onPostExecuteMoveFileTaskListener");
    if (entry != null)
    {
      if (this.listener != null) {
        this.listener.onItemClicked(entry.getPosition());
      }
      this.pendingDestination = entry.getBackupFile();
    }
    listener.highlightRow(this.position);
  }

  /**
   * Counts as success only when the entry is non-null and isChecked(). Only then are the pending
   * destination and highlight set.
   */
  @Override
  public void onCopyFinished(FileEntry entry)
  {
    logDebug("onPostExecuteCopyMyItemsListenerTask");
    if ((entry != null) && (entry.isChecked()))
    {
      if (this.listener != null)
      {
        this.listener.onItemClicked(R.string.ok_copy_file);
        this.pendingDestination = entry.getBackupFile();
        listener.highlightRow(this.position);
      }
    }
    else if (this.listener != null) {
      this.listener.onItemClicked(R.string.error_copy_file);
    }
  }

  /**
   * Returns the presenter to idle: both modes off, no selection, all three tasks detached and the
   * panel hidden.
   */
  void cancelCopyMove()
  {
    logDebug("cancelCopyMove");
    this.copyMode = false;
    this.moveMode = false;
    this.selectedFile = null;
    cancelUriTask();
    cancelCopyTask();
    cancelMoveTask();
    resetStatus();
  }

  @Override
  public void onError()
  {
    if (this.activity != null) {
      // Posted with runOnUiThread so the listener is reached on the UI thread whatever thread
      // reports the error. Nothing happens once release has cleared the activity.
      this.activity.runOnUiThread(new Runnable()
      {
        public void run()
        {
          if (listener != null) {
            listener.onItemClicked(R.string.error_copy_file);
          }
        }
      });
    }
  }

  @Override
  public void onSuccess(FileEntry entry)
  {
    logDebug("onPostExecuteTaskCopyUriData");
    // Stops if the activity is finishing or destroyed. After a successful copy the copied file
    // becomes the pending destination.
    if (AppUtils.isActivityDead(this.activity)) {
      return;
    }
    if (this.listener != null) {
      this.listener.onItemClicked(R.string.ok_copy_file);
    }
    if (entry != null)
    {
      this.pendingDestination = entry.getFile();
      if (this.listener != null) {
        this.listener.onUriCopyFinished();
      }
    }
  }

  /**
   * Detaches the tasks and drops the listener, resources and context references. Later callbacks
   * that check for null then do nothing.
   */
  void release()
  {
    cancelUriTask();
    cancelCopyTask();
    cancelMoveTask();
    this.listener = null;
    this.resources = null;
    this.appContext = null;
    this.activity = null;
  }

  /**
   * Only enters the mode and shows the panel; the file comes later from onRowClicked.
   */
  void startCopyMode(String buttonText)
  {
    this.copyMode = true;
    this.moveMode = false;
    showSelection(buttonText);
  }

  /**
   * The file is known at once, so the move prompt appears without a row click. The action button
   * then runs the move.
   */
  void startMove(File file, int position)
  {
    this.moveMode = true;
    this.copyMode = false;
    this.selectedFile = file;
    this.position = position;
    setContainerVisible(true);
    showMovePrompt(FileNameUtils.stripTimePrefix(file.getName()));
  }

  /**
   * Host callbacks. onItemClicked receives string resource IDs and, after a move, an entry
   * position. getWorkingDestination and getAppFolder may return null to block copying.
   */
  public interface ExplorerListener
  {
    File getWorkingDestination();

    void onDestinationSelected(File file);

    void onOpenFolder(File file);

    void refreshList();

    void onSelectionCancelled();

    void onItemClicked(int value);

    void onPathChosen(String text);

    void highlightRow(int position);

    void decorateButton(Button button);

    void onUriCopyFinished();

    void onSelectionReady();

    File getAppFolder();
  }
}
