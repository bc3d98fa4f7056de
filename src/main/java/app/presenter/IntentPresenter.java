/*
 * Decides what the hosting screen should do when it is created or receives a new intent, and
 * reports each decision through ViewCallback instead of acting itself. onCreate either restores
 * its routing flags from a saved Bundle or reads them from the intent's action and extras, then
 * dispatchStart checks them in a fixed priority order and picks one route: the main screen, the
 * first-launch action, shared text, a file to view and copy, an audio or absolute path, or
 * nothing. Shared and viewed files go through prepareFile, which resolves the uri and display name
 * and stops on a missing mime type or uri. MainScreenRedirector calls back into the
 * NavigationCallback methods, and onDestroy drops the loader, callback, messages, activity and
 * context.
 */
package app.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.valrelin.voztextotextovoz.R;
import com.valrelin.voztextotextovoz.explorer.ui.ExplorerActivity;

import app.intent.IntentFileUtils;
import app.intent.MainScreenRedirector;
import app.ui.MessageTexts;
import app.ui3.AppUtils;
import app.ui3.FileNameUtils;

public class IntentPresenter implements MainScreenRedirector.NavigationCallback {

    /**
     * Every outcome is reported through these methods, and each call site checks the callback for
     * null first because onDestroy clears it; onPathChosen also carries plain error and notice
     * text.
     */
    public interface ViewCallback {
        void onShowLastFile();
        void onUriCopy(Uri uri, String path, String extension);
        void onOpenLastFileOnCreate();
        void onShowMainScreen();
        void onOpenAbsolutePath(String absolutePath);
        void onOpenAudioPath(String audioAbsolutePath);
        void onNotificationAudio();
        void onShareText(String text);
        void onPathChosen(String path);
        void onItemClicked(int resId);
        void onAvoidSaveOnPause();
        void onShowOfflineAlert();
    }

    private final String tag = getClass().getSimpleName();

    private Context context;
    private Activity activity;
    private ViewCallback callback;

    private Intent intent;
    private String intentAction;
    private String mimeType;

    /**
     * isMainLauncher, isJumpPrefs, isFromNotification and isOnCreateWithoutIntent come from one
     * else-if chain in readIntent, so a fresh intent sets at most one of them; isLastFile is read
     * regardless of the action.
     */
    private boolean isMainLauncher;
    private boolean isLastFile;
    private boolean isJumpPrefs;
    private boolean isFromNotification;
    private boolean isOnCreateWithoutIntent;

    /**
     * Filled by resolveUriAndPath just before a file is handed to onUriCopy.
     */
    private Uri uri;
    private String filePath;

    private String classFromMain;
    private String classFromRecycler;

    private String absolutePathSelected;
    private String absolutePathSelectedAudio;

    private MessageTexts messages;

    private MainScreenRedirector loader;
    /**
     * Set from the onCreate argument on every creation and never saved in the Bundle;
     * onFirstAction reads it.
     */
    private boolean isPrefOpenLastFileOnCreate;

    public IntentPresenter(Activity activity, Context context, MessageTexts messages,
            String mainScreenClass, ViewCallback callback) {
        this.activity = activity;
        // The application context is kept instead of the passed one, while the activity itself is
        // held until onDestroy.
        this.context = context.getApplicationContext();
        this.messages = messages;
        this.callback = callback;
        this.loader = new MainScreenRedirector(activity, mainScreenClass, this);
    }

    /* logs */

    protected void logDebug(String logMe) {
        AppUtils.logInfo(tag, logMe);
    }

    protected void logHeader(String value) {
    }

    private void logIntent() {
        logHeader("INTENT***************************");
        logDebug("ACTION_MAIN mIsMainLauncher " + isMainLauncher);
        logDebug("mIntentAction " + intentAction);
        logDebug("mMimeType " + mimeType);
        logDebug("mIsLastFile " + isLastFile);
        logDebug("mClassFromMain " + classFromMain + ", mClassFromRecycler " + classFromRecycler);
        logDebug("mIsJumpPrefs " + isJumpPrefs);
        logDebug("mIsFromNotification " + isFromNotification);
        logDebug("mAbsolutePathSelected " + absolutePathSelected);
        logDebug("mAbsolutePathSelectedAudio " + absolutePathSelectedAudio);
        logDebug("mIsOnCreateWithoutIntent " + isOnCreateWithoutIntent);
        logHeader("end INTENT**************************");
    }

    /**
     * Reads back exactly the keys written by onSaveState. The intent, uri and file path are not
     * saved, so a restored ACTION_SEND or ACTION_VIEW state re-prepares the file from the intent
     * given to onCreate.
     */
    private void restoreState(Bundle saved) {
        if (saved != null) {
            isMainLauncher = saved.getBoolean("PARAM_BUNDLE_IS_MAIN_LAUNCHER");
            isLastFile = saved.getBoolean("PARAM_BUNDLE_IS_LAST_FILE");
            isJumpPrefs = saved.getBoolean("PARAM_BUNDLE_IS_JUMP_PREFS");
            classFromMain = saved.getString("PARAM_BUNDLE_CLASS_FROM_MAIN");
            classFromRecycler = saved.getString("PARAM_BUNDLE_CLASS_FROM_RECYCLER");
            absolutePathSelected = saved.getString("PARAM_BUNDLE_ABS_PATH_SELECTED");
            absolutePathSelectedAudio = saved.getString("PARAM_BUNDLE_ABS_PATH_SELECTED_AUDIO");
            isFromNotification = saved.getBoolean("PARAM_BUNDLE_FROM_NOTIFICATION");
            isOnCreateWithoutIntent = saved.getBoolean("PARAM_BUNDLE_ON_CREATE_WITHOUT_INTENT");
            intentAction = saved.getString("PARAM_BUNDLE_INTENT_ACTION");
            mimeType = saved.getString("PARAM_BUNDLE_INTENT_TYPE");
        }
    }

    private void showError(String message) {
        if (callback != null) {
            callback.onPathChosen(message);
        }
    }

    /**
     * Passes a string resource id through onItemClicked, not a text.
     */
    private void showFileNotAllowed() {
        if (callback != null) {
            callback.onItemClicked(R.string.file_not_allow_title);
        }
    }

    /**
     * The first matching condition wins and returns, so an ACTION_SEND intent goes to handleSend
     * even if isLastFile is set. Only the final fall-through can fire several callbacks: with
     * isLastFile true and absolutePathSelected "/a.txt", it calls onShowLastFile and then
     * onOpenAbsolutePath.
     */
    private void dispatchStart() {
        logDebug("startCheckingVariables");

        if (isMainLauncher) {
            if (callback != null) {
                callback.onShowMainScreen();
            }
            return;
        }
        if (isOnCreateWithoutIntent) {
            onFirstAction();
            return;
        }
        if (Intent.ACTION_SEND.equals(intentAction)) {
            handleSend();
            return;
        }
        if (Intent.ACTION_VIEW.equals(intentAction)) {
            handleViewAction();
            return;
        }

        // A jump-to-preferences intent needs nothing dispatched here.
        if (isJumpPrefs) {
            return;
        }

        if (isFromNotification) {
            handleAudioPath(absolutePathSelectedAudio);
            return;
        }

        if (isLastFile) {
            if (callback != null) {
                callback.onShowLastFile();
            }
        }

        // Each handler ignores an empty path, so only the non-empty ones produce a callback; the
        // notification branch has already returned, so an empty audio path does nothing here.
        handleAbsolutePath(absolutePathSelected);
        handleAudioPath(absolutePathSelectedAudio);
    }

    /**
     * A non-empty path opens the audio; an empty path only triggers onNotificationAudio when the
     * screen was started from the notification.
     */
    private void handleAudioPath(String audioPath) {

        if (!FileNameUtils.isEmpty(audioPath)) {

            if (callback != null) {
                callback.onOpenAudioPath(audioPath);
            }

        } else if (isFromNotification) {
            if (callback != null) {
                callback.onNotificationAudio();
            }
        }
    }

    private void handleAbsolutePath(String absolutePath) {
        if (!FileNameUtils.isEmpty(absolutePath)) {
            if (callback != null) {
                callback.onOpenAbsolutePath(absolutePath);
            }
        }
    }

    /**
     * Only reached after prepareFile has succeeded, so uri is non-null here.
     */
    private void copyUriData(String extension) {
        logDebug("copyUriData129 " + (uri != null ? uri.toString() : "mUri null"));
        if (callback != null) {
            callback.onUriCopy(uri, filePath, extension);
        }
    }

    private String getClassFromMain() {
        return classFromMain;
    }

    private String getClassFromRecycler() {
        return classFromRecycler;
    }

    /* receive data */

    private void handleSend() {
        // Plain text is shared as text; any other mime type is treated like an ACTION_VIEW file.
        if (activity != null && context != null && intent != null) {

            if ("text/plain".equals(mimeType)) {
                handleSendText();
            } else {
                fallbackToViewFile();
            }
        }
    }

    private void fallbackToViewFile() {
        boolean hasError = prepareFile();
        if (!hasError) {
            handleViewAction();
        }
    }

    private void handleSendText() {
        if (intent == null) {
            return;
        }
        String serverSharedText = "";
        if (intent.hasExtra(Intent.EXTRA_TEXT)) {
            serverSharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
            // The extra is removed after reading, so reprocessing the same Intent object does not
            // share the text again.
            intent.removeExtra(Intent.EXTRA_TEXT);
        }

        if (!FileNameUtils.isEmpty(serverSharedText)) {

            if (callback != null) {
                callback.onPathChosen(messages.shareTextAddedText());
                callback.onShareText(serverSharedText);
            }

        } else {
            // A text share without usable EXTRA_TEXT is still tried as a file.
            fallbackToViewFile();
        }
    }

    private void handleViewAction() {
        logDebug("getIntentActionViewOK");
        boolean hasError = prepareFile();
        if (hasError) {
            return;
        }

        // The extension handed to the view is derived from the resolved mime type, not from the
        // file name.
        String fileExtension = IntentFileUtils.getExtensionForMime(mimeType);

        copyUriData(fileExtension);
    }

    /**
     * Each extra is removed from the intent once read, so the same Intent object is not acted on
     * twice. The last-file and class extras are read for any action; the routing extras are only
     * checked when the action is none of MAIN, SEND or VIEW, and the first one present wins.
     */
    private void readIntent() {
        if (intent == null) {
            return;
        }

        readLastFileExtra(intent);
        readClassExtras(intent);

        intentAction = intent.getAction();
        if (Intent.ACTION_MAIN.equals(intentAction)) {
            isMainLauncher = intent.hasCategory(Intent.CATEGORY_LAUNCHER);
        } else if (Intent.ACTION_SEND.equals(intentAction) || Intent.ACTION_VIEW.equals(intentAction)) {
            mimeType = IntentFileUtils.resolveMimeType(context, intent);
        } else if (intent.hasExtra("PARAM_IS_JUMP_PREFS")) {
            isJumpPrefs = intent.getBooleanExtra("PARAM_IS_JUMP_PREFS", false);
            intent.removeExtra("PARAM_IS_JUMP_PREFS");
        } else if (intent.hasExtra("PARAM_ABSOLUTE_PATH_SELECTED")) {
            absolutePathSelected = intent.getStringExtra("PARAM_ABSOLUTE_PATH_SELECTED");
            intent.removeExtra("PARAM_ABSOLUTE_PATH_SELECTED");
        } else if (intent.hasExtra("PARAM_ABSOLUTE_PATH_SELECTED_AUDIO")) {
            absolutePathSelectedAudio = intent.getStringExtra("PARAM_ABSOLUTE_PATH_SELECTED_AUDIO");
            intent.removeExtra("PARAM_ABSOLUTE_PATH_SELECTED_AUDIO");
        } else if (intent.hasExtra("PARAM_FROM_NOTIFICATION")) {
            isFromNotification = intent.getBooleanExtra("PARAM_FROM_NOTIFICATION", false);
            intent.removeExtra("PARAM_FROM_NOTIFICATION");
        } else {
            // Reached for an unknown or null action with none of the four routing extras.
            isOnCreateWithoutIntent = true;
        }

        logIntent();
    }

    /**
     * These two values are only used by openExplorerAndFinish to decide where to return.
     */
    private void readClassExtras(Intent intent) {
        if (intent.hasExtra("PARAM_CLASS_FROM_MAIN")) {
            classFromMain = intent.getStringExtra("PARAM_CLASS_FROM_MAIN");
            intent.removeExtra("PARAM_CLASS_FROM_MAIN");
        }
        if (intent.hasExtra("PARAM_CLASS_FROM_RECYCLER")) {
            classFromRecycler = intent.getStringExtra("PARAM_CLASS_FROM_RECYCLER");
            intent.removeExtra("PARAM_CLASS_FROM_RECYCLER");
        }
    }

    private void readLastFileExtra(Intent intent) {
        if (intent.hasExtra("PARAM_IS_LAST_FILE")) {
            isLastFile = intent.getBooleanExtra("PARAM_IS_LAST_FILE", false);
            intent.removeExtra("PARAM_IS_LAST_FILE");
        }
    }

    /**
     * Returns true when processing must stop. Missing activity, context or intent stops silently;
     * a missing mime type or uri shows an error.
     */
    private boolean prepareFile() {
        if (activity == null || context == null || intent == null) {
            return true;
        }
        resolveUriAndPath();

        return hasInvalidFile();
    }

    private void resolveUriAndPath() {
        uri = IntentFileUtils.getIntentUri(intent);
        filePath = IntentFileUtils.getDisplayName(context, intent);
    }

    private boolean hasInvalidFile() {
        // The || short-circuits, so with both mime type and uri missing only the mime type error
        // is shown.
        return isMimeTypeMissing() || isUriMissing();
    }

    private boolean isMimeTypeMissing() {
        if (mimeType == null) {
            showError("ERROR getting file (mimeType null)");
            return true;
        }
        return false;
    }

    private boolean isUriMissing() {
        if (uri == null) {
            showError("ERROR getting file (uri null)");
            return true;
        }
        return false;
    }

    /**
     * Matches the type against IntentFileUtils.getTextMimeTypes; a null type never matches, so it
     * returns false.
     */
    private boolean isSupportedMime(String type) {
        for (String textMime : IntentFileUtils.getTextMimeTypes()) {
            if (textMime != null && textMime.equals(type)) {
                return true;
            }
        }
        return false;
    }

    /* REDIRECT */

    @Override
    public void onFirstAction() {
        // Does nothing unless the open-last-file preference was passed as true to onCreate;
        // dispatchStart also calls this for intents without a routing action.
        if (isPrefOpenLastFileOnCreate) {
            if (callback != null) {
                callback.onOpenLastFileOnCreate();
            }
        }
    }

    @Override
    public void onSecondAction() {
        // Falls back to an empty message once onDestroy has cleared messages.
        showError(messages != null ? messages.actualPreferenceText() : "");
    }

    @Override
    public void onRetry() {
        logDebug("avoidSavePositionsOnPause");
        if (callback != null) {
            callback.onAvoidSaveOnPause();
        }
    }

    @Override
    public void onThirdAction() {
        logDebug("doReallyFinishActivity");
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void onShowOffline() {
        if (callback != null) {
            callback.onShowOfflineAlert();
        }
    }

    /**
     * Starts ExplorerActivity only when the recycler class extra names it, passing the main-class
     * extra and the message id; the activity is finished in every case.
     */
    public void openExplorerAndFinish(int finishMessageId) {
        String classFromRecycler = getClassFromRecycler();
        String classFromMain = getClassFromMain();
        if (!FileNameUtils.isEmpty(classFromRecycler)) {
            if (classFromRecycler.equals(ExplorerActivity.class.getSimpleName())) {
                ExplorerActivity.startExplorer(activity, classFromMain, finishMessageId);
            }
        }

        if (activity != null) {
            activity.finish();
        }
    }

    public void cancelLoading() {
        if (loader != null) {
            loader.redirectOnCreate();
        }
    }

    /* Life cycle */

    public void onCreate(Bundle savedInstanceState, Intent passedIntent, boolean openLastFile) {

        logDebug("onCreate, isPrefOpenLastFileOnCreate " + openLastFile);
        this.isPrefOpenLastFileOnCreate = openLastFile;

        this.intent = passedIntent;

        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        } else {
            readIntent();
        }

        dispatchStart();
    }

    public void onResume() {
        if (loader == null) {
            return;
        }
        loader.redirectOnResume();
    }

    public void onDestroy() {

        if (loader != null) {
            loader.release();
            loader = null;
        }

        callback = null;
        messages = null;
        activity = null;
        context = null;
    }

    /**
     * Keys must match those read in restoreState.
     */
    public void onSaveState(Bundle bundle) {
        bundle.putBoolean("PARAM_BUNDLE_IS_MAIN_LAUNCHER", isMainLauncher);
        bundle.putBoolean("PARAM_BUNDLE_IS_LAST_FILE", isLastFile);
        bundle.putBoolean("PARAM_BUNDLE_IS_JUMP_PREFS", isJumpPrefs);
        bundle.putString("PARAM_BUNDLE_CLASS_FROM_MAIN", classFromMain);
        bundle.putString("PARAM_BUNDLE_CLASS_FROM_RECYCLER", classFromRecycler);

        bundle.putString("PARAM_BUNDLE_ABS_PATH_SELECTED", absolutePathSelected);
        bundle.putString("PARAM_BUNDLE_ABS_PATH_SELECTED_AUDIO", absolutePathSelectedAudio);
        bundle.putBoolean("PARAM_BUNDLE_FROM_NOTIFICATION", isFromNotification);
        bundle.putBoolean("PARAM_BUNDLE_ON_CREATE_WITHOUT_INTENT", isOnCreateWithoutIntent);

        bundle.putString("PARAM_BUNDLE_INTENT_ACTION", intentAction);
        bundle.putString("PARAM_BUNDLE_INTENT_TYPE", mimeType);
    }

    /**
     * Unlike onCreate, this reads no extras or routing flags: it resolves the mime type and either
     * opens the file or rejects it. A type from the text list leads to onUriCopy; any other type,
     * including null, leads to onItemClicked with the file-not-allowed title.
     */
    public void onNewIntent(Intent intent) {
        if (intent != null) {
            this.intent = intent;
            intentAction = this.intent.getAction();
            mimeType = IntentFileUtils.resolveMimeType(context, intent);
            logDebug("mMimeType " + mimeType);

            if (isSupportedMime(mimeType)) {
                handleViewAction();
            } else {
                showFileNotAllowed();
            }
        }
    }

    public boolean isFromNotificationFlag() {
        return isFromNotification;
    }

    public void handleNewIntent(Intent intent) {
        onNewIntent(intent);
    }
}
