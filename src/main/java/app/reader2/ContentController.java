package app.reader2;

import android.app.Activity;
import android.content.res.Resources;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.valrelin.voztextotextovoz.R;

import app.ui.MessageTexts;
import app.ui3.DialogController;
import app.ui3.PrefsStore;

/**
 * Content state of the reader screen: the settings that need the screen rebuilt, the text search
 * state, the title, and the guard that lets an action run on the current content.
 */
public class ContentController {

    private Activity activity;
    private Resources resources;
    private MessageTexts messages;
    private PrefsStore prefs;
    private DialogController dialogs;
    private View contentView;
    private NavigationController navigationController;

    private boolean saveInSameFile;
    private boolean speakOnChangePosition;
    private String searchText;

    public ContentController(Activity activity, Resources resources, MessageTexts messages, PrefsStore prefs,
                             DialogController dialogs, View contentView,
                             NavigationController navigationController) {
        this.activity = activity;
        this.resources = resources;
        this.messages = messages;
        this.prefs = prefs;
        this.dialogs = dialogs;
        this.contentView = contentView;
        this.navigationController = navigationController;
    }

    /**
     * True when the main-screen preference now names another screen than the given key, so this
     * screen is about to give way and applies nothing more.
     */
    public boolean hasPendingMainScreen(String mainScreenPrefKey) {
        return prefs != null && mainScreenPrefKey != null && !mainScreenPrefKey.equals(prefs.getMainScreen());
    }

    public boolean isPrefKeyHandled(String mainScreenPrefKey) {
        return hasPendingMainScreen(mainScreenPrefKey);
    }

    /**
     * Compares the settings that shape the layout with the stored preferences and returns one line
     * per changed setting, or "" when none changed.
     */
    public String collectChanges(int highlightColor, int textSize, String scroll, boolean immersive,
                                 String resize, boolean autoSave, boolean flag, boolean speakOnLaunch) {
        if (prefs == null || resources == null) {
            return "";
        }
        String changes = "";
        if (scroll != null && !scroll.equals(prefs.getScrollPref())) {
            changes += "\n" + resources.getString(R.string.scroll_pref_key);
        }
        if (resize != null && !resize.equals(prefs.getResizePanel())) {
            changes += "\n" + resources.getString(R.string.resize_panel_key);
        }
        if (speakOnLaunch != prefs.isMuteSoundExtra()) {
            changes += "\n" + resources.getString(R.string.mute_sound_extra_key);
        }
        return changes;
    }

    public void setSaveInSameFile(boolean saveInSameFile) {
        this.saveInSameFile = saveInSameFile;
    }

    public void setSpeakOnChangePosition(boolean speakOnChangePosition) {
        this.speakOnChangePosition = speakOnChangePosition;
    }

    /**
     * While the player is shown, the content view takes no long clicks unless they play.
     */
    public void applyFlags(boolean playerVisible, boolean playOnLongClick) {
        if (contentView != null) {
            contentView.setLongClickable(!playerVisible || playOnLongClick);
        }
    }

    public void refreshKeyboardLayout() {
        if (contentView != null) {
            contentView.requestLayout();
        }
    }

    public ForegroundColorSpan createHighlightSpan(int highlightColor) {
        return new ForegroundColorSpan(highlightColor);
    }

    public void onSearchTextChanged(String text) {
        if (searchText != null && (text == null || !text.contains(searchText))) {
            searchText = null;
        }
    }

    public void showTitle(String title) {
        if (activity != null && title != null) {
            activity.setTitle(title);
        }
    }

    /**
     * Leaves search mode when the given title is no longer the searched text.
     */
    public void checkSearchMode(String title) {
        if (searchText != null && (title == null || !title.equals(searchText))) {
            searchText = null;
        }
    }

    public void setSearchText(String text) {
        searchText = text;
    }

    public boolean isSearching(String text) {
        return searchText != null && text != null && text.contains(searchText);
    }

    public void onContentChanged() {
        if (navigationController != null) navigationController.showBars();
    }

    /**
     * Returns true when the action was taken over here; the screen then drops it. A text longer
     * than the 100,000 characters the editor keeps is not taken along: the option dialog asks
     * first, and its button hands the code back to onOptionSelected.
     */
    public boolean handleAction(int actionCode, String text) {
        if (dialogs == null || text.length() <= 100_000) return false;
        dialogs.showOptionDialog(text.length(), 100_000, actionCode);
        return true;
    }

    public void refresh() {
        if (contentView != null) {
            contentView.invalidate();
        }
    }

    public void applySettings(String resizePanel, String scrollPartial, boolean immersiveMode,
                              boolean focusAfterSpan, PrefsStore prefs) {
        if (prefs != null) {
            this.prefs = prefs;
        }
    }

    public void release() {
        navigationController = null;
        contentView = null;
        dialogs = null;
        prefs = null;
        messages = null;
        resources = null;
        activity = null;
    }
}
