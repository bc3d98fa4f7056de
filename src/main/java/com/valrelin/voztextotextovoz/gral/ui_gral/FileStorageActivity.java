/*
 * Builds a file storage screen from the inherited storage object. On initialization it copies the
 * storage's file list and hands that copy, with the base folder path, to a FileStorageHelper that
 * reports back to this class. The helper is created once here and released in onDestroy before the
 * base teardown runs.
 */
package com.valrelin.voztextotextovoz.gral.ui_gral;

import android.app.Activity;
import android.os.Bundle;

import com.valrelin.voztextotextovoz.R;

import java.util.ArrayList;
import java.util.List;

import app.filebase.BaseFileActivity;

import ui.storage.FileStorageHelper;

import app.ui3.IntentUtils;

public class FileStorageActivity extends BaseFileActivity implements FileStorageHelper.FileStorageCallbacks {

    /**
     * Null before initialization, when storage or its file list is missing, and after releaseTask.
     */
    private FileStorageHelper fileTask;

    private void releaseTask() {
        if (fileTask != null) fileTask.release();
        // Cleared after release so a repeated call, or one with no helper, does nothing.
        fileTask = null;
    }

    private void startTask(String folderPath, ArrayList<String> filesList) {
        // Storage data is set before the helper is bound to the activity.
        fileTask = new FileStorageHelper(activity, resources, prefs, this);
        fileTask.setStorageData(folderPath, filesList);
        fileTask.bindToActivity(activity);
    }

    private void loadFileList() {
        // With no storage object or a null list, no helper is created and the screen shows only
        // the layout.
        if (mFileStorage == null) return;
        String folderPath = mFileStorage.getBaseFolderPath();
        List<String> filesList = mFileStorage.getFileList();
        if (filesList != null) {
            // The helper gets its own copy, so later changes to the storage's list do not reach
            // it.
            ArrayList<String> filesCopy = new ArrayList<>(filesList.size());
            filesCopy.addAll(filesList);
            startTask(folderPath, filesCopy);
        }
    }

    public static void start(Activity activity) {
        IntentUtils.startActivityNewTask(activity, FileStorageActivity.class);
    }

    @Override
    protected void onDestroy() {
        // The helper is released before the base class tears the activity down.
        releaseTask();
        super.onDestroy();
    }

    @Override
    protected void onInitialize(Bundle savedInstanceState) {
        super.onInitialize(savedInstanceState);
        loadFileList();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_file_storage;
    }

    @Override
    protected int getTitleRes() {
        return R.string.file_storage_title;
    }

    @Override
    protected boolean showHomeButton() {
        return true;
    }
}
