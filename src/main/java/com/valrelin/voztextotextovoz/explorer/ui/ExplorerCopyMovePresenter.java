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
   * This starting value is replaced in bindViews.
   */
  private int highlightColor = -16711936;
  private boolean firstDisplay = true;
  private Context appContext;
  private Activity activity;
  private Resources resources;
  private ExplorerListener listener;

  ExplorerCopyMovePresenter(Activity paramActivity, Context paramContext, Resources paramResources, ExplorerListener paramExplorerListener)
  {
    this.activity = paramActivity;
    this.appContext = paramContext.getApplicationContext();
    this.resources = paramResources;
    this.listener = paramExplorerListener;

    bindViews();
  }

  /**
   * If exists() throws, the exception is logged and the file counts as existing. Only null or a
   * plain false counts as missing.
   */
  private boolean fileExists(File paramFile)
  {
    if (paramFile == null) {
      return false;
    }
    try
    {
      if (!paramFile.exists()) {
        return false;
      }
    }
    catch (Exception localException)
    {
      logError("ko " + localException);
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

  private void setButtonText(String paramString)
  {
    if (this.copyMoveButton != null) {
      this.copyMoveButton.setText(paramString);
    }
  }

  private void setContainerVisible(boolean paramBoolean)
  {
    if (this.containerLayout != null) {
      // 0 is View.VISIBLE and 8 is View.GONE.
      this.containerLayout.setVisibility(paramBoolean == true ? 0 : 8);
    }
  }

  private void setStatusText(String paramString)
  {
    if (this.statusTextView != null) {
      this.statusTextView.setText(paramString);
    }
  }

  private void showErrorMessage(String paramString)
  {
    if (this.statusTextView != null) {
      this.statusTextView.setText(paramString);
      this.statusTextView.setTextColor(this.highlightColor);
    }
  }

  private void showNormalMessage(String paramString)
  {
    if (this.statusTextView != null) {
      this.statusTextView.setText(paramString);
      this.statusTextView.setTextColor(this.textColor);
    }
  }

  private void showCopyPrompt(String paramString)
  {
    showPrompt(paramString, this.resources.getString(R.string.copy_file) + " " + this.resources.getString(R.string.here));
  }

  private void showMovePrompt(String paramString)
  {
    showPrompt(paramString, this.resources.getString(R.string.move) + " " + this.resources.getString(R.string.here));
  }

  private void showPrompt(String paramString1, String paramString2)
  {
    setButtonText(paramString2);
    AppUtils.animateButtonScale(this.copyMoveButton);
    showErrorMessage(paramString1);
  }

  private void cancelUriTaskIfRunning()
  {
    // cancel(true) is skipped for a task that is already cancelled. The task is still detached and
    // dropped afterwards.
    if ((this.copyUriTask != null) && (!this.copyUriTask.isCancelled())) {
      this.copyUriTask.cancel(true);
    }
  }

  private void copyContentUri(Uri paramUri, String paramString)
  {
    logDebug("copyContentUriToFile");
    File localFile;
    if (this.listener != null) {
      localFile = listener.getAppFolder();
    }else{
      localFile = null;
    }
    if (localFile != null)
    {
      String str1 = localFile.getAbsolutePath();
      // The copy goes into the app folder under a time-stamped name. If that name already exists,
      // the copy is abandoned, not overwritten.
      String tempFileName = FileNameUtils.addTimeToFileName(paramString);
      String str2 = str1 + File.separator + tempFileName;
      logError("absPath " + str2);

      File localFile2 = new File(str2);
      boolean fileExists = false;
      try
      {
        fileExists = localFile2.exists();
      }
      catch (Exception localException)
      {
        logError("ko " + localException);
      }
      if (fileExists)
      {
        if (this.listener != null) {
          this.listener.onPathChosen("File already exists");
        }
        return;
      }
      FileEntry fileEntry = new FileEntry(localFile2, paramUri);
      executeCopyTask(fileEntry);
    }
    else if (this.listener != null) {
      listener.onItemClicked(R.string.error_file_is_null);
    }
  }

  private void executeCopyTask(FileEntry paramFileEntry)
  {
    // The RecordTask callback only reports cancellation. Success and failure come back through
    // onSuccess and onError on this presenter.
    this.copyUriTask = new UriCopyTask(activity.getContentResolver(), paramFileEntry, new RecordTask.Callback()
    {
      @Override
      public void onResult(FileEntry paramAnonymousFileEntry)
      {
        if (listener != null) {
          listener.onItemClicked(R.string.cancelled);
        }
      }
    }, this);
    copyUriTask.execute(new Void[0]);
  }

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

  private void selectFile(File paramFile, int paramInt)
  {
    this.selectedFile = paramFile;
    this.position = paramInt;
    String str = paramFile.getName();
    // Outside copy and move mode, the file and position are recorded but no prompt is shown.
    if (this.copyMode)
    {
      showCopyPrompt(FileNameUtils.stripTimePrefix(str));
      if (this.listener != null) {
        this.listener.onSelectionReady();
      }
    }
    else if (this.moveMode)
    {
      showMovePrompt(FileNameUtils.stripTimePrefix(str));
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

  private void runPendingOperation()
  {
    File localFile;
    if (this.listener != null) {
      localFile = listener.getWorkingDestination();
    }else{
      localFile = null;
    }
    if (localFile != null)
    {
      logDebug("dst " + localFile.getAbsolutePath());
      resetStatus();
      // The mode flag is cleared before the task starts, so a second click does not start the
      // operation again. With neither mode set, the status is reset and nothing runs.
      if (this.copyMode)
      {
        this.copyMode = false;
        startCopyTask(localFile);
      }
      else if (this.moveMode)
      {
        this.moveMode = false;
        startMoveTask(localFile);
      }
    } else {
      // A null destination leaves the modes and selection in place, so the user can navigate and
      // click again.
      String p = resources.getString(R.string.copy_and_move)+" "+resources.getString(R.string.only_available_on_app_folder)+".\n"+resources.getString(R.string.press_raiz_to_go_to_app_folder);
      if (this.listener != null){
        listener.onPathChosen(p);
      }
    }
  }

  private void startCopyTask(File paramFile)
  {
    File srcFile = this.selectedFile;
    FileEntry fileEntry = new FileEntry(srcFile, paramFile);
    // Any earlier copy task is detached before being replaced, so its result no longer reaches
    // this presenter.
    cancelCopyTask();
    this.copyTask = new CopyFileTask(fileEntry, this);
    copyTask.execute(new Void[0]);
  }

  private void startMoveTask(File paramFile)
  {
    logDebug("initMoveTask");
    File srcFile = this.selectedFile;
    FileEntry fileEntry = new FileEntry(srcFile, paramFile);
    cancelMoveTask();
    this.moveTask = new MoveFileTask(fileEntry, this);
    moveTask.execute(new Void[0]);
  }

  private void bindViews()
  {
    this.containerLayout = ((RelativeLayout)this.activity.findViewById(R.id.relative_container_copy_move));
    this.copyMoveButton = ((Button)this.activity.findViewById(R.id.btn_copy_move_explorer));
    if (this.listener != null) {
      this.listener.decorateButton(this.copyMoveButton);
    }
    if (this.copyMoveButton != null)
    {
      this.copyMoveButton.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View paramAnonymousView)
        {
          onCopyMoveButtonClicked();
        }
      });
    }
    this.statusTextView = ((TextView)this.activity.findViewById(R.id.tv_copy_move_explorer));
    if (this.statusTextView != null) {
      // The original text color is kept so showNormalMessage can restore it after a highlighted
      // message.
      this.textColor = this.statusTextView.getCurrentTextColor();
    }
    this.highlightColor = AppUtils.getColorCompat(this.activity.getApplicationContext(), R.color.green700);
    Button localButton = (Button)this.activity.findViewById(R.id.btn_cancel_copy_move_explorer);
    if (this.listener != null) {
      this.listener.decorateButton(localButton);
    }
    if (localButton != null) {
      localButton.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View paramAnonymousView)
        {
          onCancelButtonClicked();
        }
      });
    }
  }

  private void showSelection(String paramString)
  {
    setContainerVisible(true);
    setButtonText(paramString);
    // The scale animation plays only on the first display.
    if (this.firstDisplay)
    {
      AppUtils.animateButtonScale(this.copyMoveButton);
      this.firstDisplay = false;
    }
    setStatusText(getSelectPrompt());
  }

  /**
   * Returns true when the file is missing, after reporting it, so callers stop on true.
   */
  private boolean validateSelectedFile(File paramFile)
  {
    if (fileExists(paramFile)) {
      return false;
    }
    if (this.listener != null) {
      listener.onItemClicked(R.string.error_file_not_exits);
    }
    return true;
  }

  protected void logDebug(String paramString)
  {
    AppUtils.logInfo(tag, paramString);
  }

  protected void logError(String paramString)
  {
    AppUtils.logError(tag, paramString);
  }

  void handleActivityResult(int paramInt1, int paramInt2, Intent paramIntent)
  {
    logDebug("onActivityResult");
    // Only request code 40 with RESULT_OK (-1) is handled. Other results are ignored.
    if ((paramInt1 == 40) && (paramInt2 == -1))
    {
      Uri localUri = IntentFileUtils.getIntentUri(paramIntent);
      String str = IntentFileUtils.getType(appContext, paramIntent);
      copyContentUri(localUri, str);
    }
  }

  void onRowClicked(File paramFile, int paramInt)
  {
    logDebug("onClickRow");
    if (validateSelectedFile(paramFile)) {
      return;
    }
    if (paramFile.isDirectory()) {
      if (this.listener != null) {
        this.listener.onOpenFolder(paramFile);
      }
    } else {
      selectFile(paramFile, paramInt);
    }
  }

  /**
   * The destination stored by a finished task is used once and then cleared, whether or not it was
   * acted on.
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
   * highlightRow is reached even when the entry is null, so a listener must be set here.
   */
  @Override
  public void onMoveFinished(FileEntry paramFileEntry)
  {
    logDebug("onPostExecuteMoveFileTaskListener");
    if (paramFileEntry != null)
    {
      if (this.listener != null) {
        this.listener.onItemClicked(paramFileEntry.getPosition());
      }
      this.pendingDestination = paramFileEntry.getBackupFile();
    }
    listener.highlightRow(this.position);
  }

  @Override
  public void onCopyFinished(FileEntry paramFileEntry)
  {
    logDebug("onPostExecuteCopyMyItemsListenerTask");
    // Success needs a non-null entry with isChecked set. pendingDestination is only stored when a
    // listener is present.
    if ((paramFileEntry != null) && (paramFileEntry.isChecked()))
    {
      if (this.listener != null)
      {
        this.listener.onItemClicked(R.string.ok_copy_file);
        this.pendingDestination = paramFileEntry.getBackupFile();
        listener.highlightRow(this.position);
      }
    }
    else if (this.listener != null) {
      this.listener.onItemClicked(R.string.error_copy_file);
    }
  }

  /**
   * pendingDestination is left as is, so a finished result can still be handled after a cancel.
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
      // The listener is called through runOnUiThread. Nothing happens once release has cleared the
      // activity.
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
  public void onSuccess(FileEntry paramFileEntry)
  {
    logDebug("onPostExecuteTaskCopyUriData");
    // Results that arrive after the activity is gone are dropped.
    if (AppUtils.isActivityDead(this.activity)) {
      return;
    }
    if (this.listener != null) {
      this.listener.onItemClicked(R.string.ok_copy_file);
    }
    if (paramFileEntry != null)
    {
      // The URI copy records the copied file itself, while the copy and move tasks record
      // getBackupFile.
      this.pendingDestination = paramFileEntry.getFile();
      if (this.listener != null) {
        this.listener.onUriCopyFinished();
      }
    }
  }

  /**
   * Tasks are detached before the references are dropped. After this, callbacks that check
   * listener or activity do nothing.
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
   * Copy mode waits for a row to be chosen, while startMove already has its file.
   */
  void startCopyMode(String paramString)
  {
    this.copyMode = true;
    this.moveMode = false;
    showSelection(paramString);
  }

  void startMove(File paramFile, int paramInt)
  {
    this.moveMode = true;
    this.copyMode = false;
    this.selectedFile = paramFile;
    this.position = paramInt;
    setContainerVisible(true);
    showMovePrompt(FileNameUtils.stripTimePrefix(paramFile.getName()));
  }

  public static abstract interface ExplorerListener
  {
    public abstract File getWorkingDestination();

    public abstract void onDestinationSelected(File paramFile);

    public abstract void onOpenFolder(File paramFile);

    public abstract void refreshList();

    public abstract void onSelectionCancelled();

    public abstract void onItemClicked(int paramInt);

    public abstract void onPathChosen(String paramString);

    public abstract void highlightRow(int paramInt);

    public abstract void decorateButton(Button paramButton);

    public abstract void onUriCopyFinished();

    public abstract void onSelectionReady();

    File getAppFolder();
  }
}
