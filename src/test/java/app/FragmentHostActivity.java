package app;

import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.valrelin.voztextotextovoz.R;

import java.util.ArrayList;
import java.util.List;

import app.insert.DayPickerFragment;
import app.insert.FeedbackLauncher;
import app.insert.InsertFragment;
import app.keyboard.ElementsOptionsFragment;
import app.keyboard.KeyboardOrderFragment;
import app.menu.MenuFragment;
import app.menu.MenuItem2;
import app.recycler.ShowElementsFragment;

/** Plain AppCompatActivity that hosts the option and menu dialogs and records what they call. */
public class FragmentHostActivity extends AppCompatActivity implements ElementsOptionsFragment.Listener,
        ShowElementsFragment.ElementsListener, KeyboardOrderFragment.OrderListener,
        MenuFragment.OnMenuActionListener, DayPickerFragment.DateSelectionListener,
        FeedbackLauncher.FeedbackListener, InsertFragment.HostCallbacks {

    public final List<String> calls = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppThemeAndroidDayNight);
        super.onCreate(savedInstanceState);
    }

    @Override public void onQuestionShownChanged(boolean v) { calls.add("onQuestionShownChanged " + v); }
    @Override public void onCommaShownChanged(boolean v) { calls.add("onCommaShownChanged " + v); }
    @Override public void onPercentShownChanged(boolean v) { calls.add("onPercentShownChanged " + v); }
    @Override public void onResultsShownChanged(boolean v) { calls.add("onResultsShownChanged " + v); }
    @Override public void onSpaceShownChanged(boolean v) { calls.add("onSpaceShownChanged " + v); }
    @Override public void onColonShownChanged(boolean v) { calls.add("onColonShownChanged " + v); }
    @Override public void onSemicolonShownChanged(boolean v) { calls.add("onSemicolonShownChanged " + v); }
    @Override public void onPeriodShownChanged(boolean v) { calls.add("onPeriodShownChanged " + v); }
    @Override public void onExclamationShownChanged(boolean v) { calls.add("onExclamationShownChanged " + v); }
    @Override public void onOpeningExclamationShownChanged(boolean v) { calls.add("onOpeningExclamationShownChanged " + v); }
    @Override public void onCursorUpShownChanged(boolean v) { calls.add("onCursorUpShownChanged " + v); }
    @Override public void onOpeningParenthesisShownChanged(boolean v) { calls.add("onOpeningParenthesisShownChanged " + v); }
    @Override public void onUppercaseShownChanged(boolean v) { calls.add("onUppercaseShownChanged " + v); }
    @Override public void onOpeningQuestionShownChanged(boolean v) { calls.add("onOpeningQuestionShownChanged " + v); }
    @Override public void onHyphenShownChanged(boolean v) { calls.add("onHyphenShownChanged " + v); }
    @Override public void onAtSignShownChanged(boolean v) { calls.add("onAtSignShownChanged " + v); }
    @Override public void onClosingParenthesisShownChanged(boolean v) { calls.add("onClosingParenthesisShownChanged " + v); }
    @Override public void onNewLineShownChanged(boolean v) { calls.add("onNewLineShownChanged " + v); }
    @Override public void onDeleteWordShownChanged(boolean v) { calls.add("onDeleteWordShownChanged " + v); }
    @Override public void onBackwardDeleteShownChanged(boolean v) { calls.add("onBackwardDeleteShownChanged " + v); }
    @Override public void onCapitalizeShownChanged(boolean v) { calls.add("onCapitalizeShownChanged " + v); }
    @Override public void onCursorLeftShownChanged(boolean v) { calls.add("onCursorLeftShownChanged " + v); }
    @Override public void onForwardDeleteShownChanged(boolean v) { calls.add("onForwardDeleteShownChanged " + v); }
    @Override public void onCursorRightShownChanged(boolean v) { calls.add("onCursorRightShownChanged " + v); }
    @Override public void onCursorDownShownChanged(boolean v) { calls.add("onCursorDownShownChanged " + v); }
    @Override public void onInsertShownChanged(boolean v) { calls.add("onInsertShownChanged " + v); }
    @Override public void onDollarShownChanged(boolean v) { calls.add("onDollarShownChanged " + v); }
    @Override public void onLowercaseShownChanged(boolean v) { calls.add("onLowercaseShownChanged " + v); }
    @Override public void setKeyboardVisible(boolean v) { calls.add("setKeyboardVisible " + v); }
    @Override public void setSymbolsKeyboardVisible(boolean v) { calls.add("setSymbolsKeyboardVisible " + v); }
    @Override public void setSmallKeyboardVisible(boolean v) { calls.add("setSmallKeyboardVisible " + v); }
    @Override public void setMicVisible(boolean v) { calls.add("setMicVisible " + v); }
    @Override public void setBarLinesVisible(boolean v) { calls.add("setBarLinesVisible " + v); }
    @Override public void setBarPagesVisible(boolean v) { calls.add("setBarPagesVisible " + v); }
    @Override public void setDeleteAllVisible(boolean v) { calls.add("setDeleteAllVisible " + v); }
    @Override public void setCopyVisible(boolean v) { calls.add("setCopyVisible " + v); }
    @Override public void setPasteVisible(boolean v) { calls.add("setPasteVisible " + v); }
    @Override public void setUndoVisible(boolean v) { calls.add("setUndoVisible " + v); }
    @Override public void setRedoVisible(boolean v) { calls.add("setRedoVisible " + v); }
    @Override public void setInsertButtonVisible(boolean v) { calls.add("setInsertButtonVisible " + v); }
    @Override public void setDeleteWordVisible(boolean v) { calls.add("setDeleteWordVisible " + v); }
    @Override public void setCursorEndVisible(boolean v) { calls.add("setCursorEndVisible " + v); }
    @Override public void setCursorLeftVisible(boolean v) { calls.add("setCursorLeftVisible " + v); }
    @Override public void setNewLineVisible(boolean v) { calls.add("setNewLineVisible " + v); }
    @Override public void setPitchRateVisible(boolean v) { calls.add("setPitchRateVisible " + v); }
    @Override public void setMegaphoneEnabled(boolean v) { calls.add("setMegaphoneEnabled " + v); }
    @Override public void setMicBottomVisible(boolean v) { calls.add("setMicBottomVisible " + v); }
    @Override public void setSafOpenEnabled(boolean v) { calls.add("setSafOpenEnabled " + v); }
    @Override public void refreshKeyboard() { calls.add("refreshKeyboard"); }
    @Override public void resetKeyboardPositions() { calls.add("resetKeyboardPositions"); }
    @Override public void onNewLineAfterRecordChanged(boolean v) { calls.add("onNewLineAfterRecordChanged " + v); }
    @Override public void showInfo(int v) { calls.add("showInfo " + v); }
    @Override public boolean isSmallKeyboardShown() { return true; }
    @Override public boolean isMicTopShown() { return true; }
    @Override public boolean isMegaphoneEnabled() { return true; }
    @Override public void refreshKeyboardLayout() { calls.add("refreshKeyboardLayout"); }
    @Override public void onSwap(String viewName, int position) { calls.add("onSwap " + viewName + " " + position); }
    @Override public void onPathChosen(String message) { calls.add("onPathChosen " + message); }
    @Override public void onItemClicked(int resId) { calls.add("onItemClicked " + resId); }
    @Override public void onMenuItemAction(MenuItem2 item, int pos) { calls.add("onMenuItemAction " + pos); }
    @Override public void onDateSelected(String date) { calls.add("onDateSelected " + date); }
    @Override public void onQueryText(String text) { calls.add("onQueryText " + text); }
    @Override public void onDatePickerRequested() { calls.add("onDatePickerRequested"); }
    @Override public void onTimePickerRequested() { calls.add("onTimePickerRequested"); }
    @Override public void onDateInserted(String text) { calls.add("onDateInserted " + text); }
    @Override public void decorateButton(Button button) { }
}
