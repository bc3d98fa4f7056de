package app.reader2;

import android.app.Activity;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.valrelin.voztextotextovoz.explorer.ui.ExplorerActivity;
import com.valrelin.voztextotextovoz.gral.ui_gral.GrabadoraActivity;
import com.valrelin.voztextotextovoz.gral.ui_gral.tabs.prefs_tabs.PrefsTabsActivity;

import app.ui3.PrefsStore;

/**
 * Navigation helper of the reader screens: it opens the other screens (preferences, recorder,
 * file explorer), shows the toolbar's status line and shows or hides the bars. The screen's own
 * actions come back through Callback.
 */
public class NavigationController {

    /**
     * Implemented by the reader screen.
     */
    public interface Callback {
        void onListenRequest();
        void onSpeakRequest();
        void onSpeakEnd();
        void onPlayRequest();
        void onReadAction();
        void onForwardNavigation();
        void onPreviousNavigation();
        void onBackNavigation();
        void onContentReset(int action);
        void onPrefsFinished();
        void closeActivity();
        void onShowToolbars();
        void onHideToolbars();
        void refreshNavigation();
        void onReleaseAudio();
        void makeTestIfWasNotInSearchMode();
    }

    private Activity activity;
    private Callback callback;

    public NavigationController(Activity activity) {
        this.activity = activity;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    private ActionBar getActionBar() {
        if (activity instanceof AppCompatActivity) {
            return ((AppCompatActivity) activity).getSupportActionBar();
        }
        return null;
    }

    private void setSubtitle(String text) {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setSubtitle(text);
        }
    }

    /**
     * Listening starts in the screen's own voice panel; the bars stay as they are in book mode and
     * are shown otherwise.
     */
    public void startListening(boolean bookMode) {
        if (!bookMode) showBars();
    }

    public void speak() {
        if (callback != null) callback.onReleaseAudio();
    }

    public void onSpeakEnd() {
        showBars();
    }

    public void openPreferences() {
        if (activity == null) return;
        PrefsTabsActivity.start(activity);
    }

    /**
     * The recorder goes back to the screen stored as its caller.
     */
    public void record(PrefsStore prefs) {
        if (activity == null) return;
        if (prefs != null) prefs.setClassFromInitGrabadora(activity.getClass().getSimpleName());
        GrabadoraActivity.launch(activity);
    }

    /**
     * Back from the reader screen goes through the activity's back dispatcher.
     */
    public void goBack() {
        if (callback != null) callback.refreshNavigation();
    }

    public void goForward(boolean bookMode) {
        showBars();
    }

    public void goPrevious() {
        showBars();
    }

    public void openContent() {
        if (activity == null) return;
        ExplorerActivity.startExplorer(activity, activity.getClass().getSimpleName(), 0);
    }

    public void showText(String text) {
        setSubtitle(text);
    }

    /**
     * The status line shows the search position; a highlighted match is marked with an arrow.
     */
    public void showSearchStatus(String topInfo, boolean highlighted) {
        setSubtitle(highlighted ? "> " + topInfo : topInfo);
    }

    public void showBars() {
        if (callback != null) callback.onShowToolbars();
    }

    public void hideBars() {
        if (callback != null) callback.onHideToolbars();
    }

    public void release() {
        callback = null;
        activity = null;
    }
}
