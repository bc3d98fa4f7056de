/*
 * Wraps one EditText for an activity, keeping its text size, line spacing, keyboard and long-press
 * behaviour, coloured spans and cursor position in step with a preferences store. The constructor
 * captures the activity, store, view and a CursorCallback, and reads the starting text size and
 * line spacing. applyTextStyle later pushes those values to the view, and onPrefsRestarted
 * re-reads them. Methods ending in OnUi go through runOnUiThread so they can be called from other
 * threads; the rest touch the view directly and expect to run on the UI thread. Most methods check
 * their fields for null, so after release() they return without touching the view.
 */
package app.editor;

import android.app.Activity;
import android.content.res.Resources;
import android.text.Editable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.KeyListener;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valrelin.voztextotextovoz.R;

import app.ui3.AppUtils;
import app.ui3.PrefsStore;

public class EditTextHelper {
    private final static String logTag = EditTextHelper.class.getSimpleName();


    protected Activity activity;
    private PrefsStore settings;
    protected EditText editText;
    /**
     * Listener captured by saveKeyListener and given back by allowEditing to allow typing again.
     * Setting null in its place stops the view from accepting key input.
     */
    protected KeyListener defaultKeyListener;
    /**
     * Read by attachLongClickListener: when true, a long press runs onLongClickAction instead of
     * the view's default long-press handling.
     */
    private boolean longClickOpensKeyboard;
    /**
     * Passed to setShowSoftInputOnFocus by applyOpenKeyboard. In the key-listener mode it also
     * serves as the edit-allowed flag.
     */
    private boolean openKeyboardOnFocus;
    // text style settings
    protected float textSize = 16;
    /**
     * Pair of {extra spacing, multiplier} in the argument order of setLineSpacing. The default
     * adds nothing and uses 1.1 times the line height.
     */
    protected float[] lineSpacing = {0.0f, 1.1f};


    /**
     * Negative positions and a missing activity return early. A position past the text length
     * makes setSelection throw, and the catch absorbs that.
     */
    private void moveCursorOnUi(final int rndCursor) {
        if (rndCursor < 0) {
            return;
        }
        if (activity == null) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (editText != null) {
                    try {
                        editText.setSelection(rndCursor);
                        editText.requestFocus();
                    } catch (Exception e) {
                        logError("ko " + e);
                    }
                }
            }
        });
    }


    /**
     * Runs on the caller's thread. setSpanAndFocus uses it to leave the cursor at the end of a
     * newly coloured range.
     */
    private void focusAndSelect(int newCursorPosition) {
        if (editText != null) {
            try {
                editText.setSelection(newCursorPosition);
                editText.requestFocus();
                editText.setCursorVisible(true);
            } catch (Exception e) {
                logError("ko " + e);
            }
        }
    }

    private void applyEditable() {
        // Reuses openKeyboardOnFocus as the edit mode, so typing is allowed only while that flag
        // is true.
        allowEditing(openKeyboardOnFocus);
    }

    private void applyLineSpacing(float[] lineSpacingNew) {
        try {
            if (editText != null) {
                // Expects at least two entries: index 0 is the extra spacing and index 1 is the
                // multiplier.
                editText.setLineSpacing(lineSpacingNew[0], lineSpacingNew[1]);
            }
        } catch (Exception e) {
            logError("ko " + e);
        }
    }


    private void setOpenKeyboard(EditText et, boolean openKeyboardNew) {
        // The flag must be stored before applyOpenKeyboard runs, because that method reads the
        // field and not a parameter.
        openKeyboardOnFocus = openKeyboardNew;
        applyOpenKeyboard(et);
    }


    private void setLongClickEnabled(EditText et, boolean longClickNew) {
        // The field is set first because attachLongClickListener picks between a listener and null
        // from it.
        longClickOpensKeyboard = longClickNew;
        attachLongClickListener(et);
    }


    /**
     * Static, so callers without a helper instance can use it. The cursor goes after the last
     * character, for example position 5 for "hello".
     */
    public static void focusEditText(EditText editText) {
        if (editText == null) {
            return;
        }
        try {

            editText.setFocusable(true);
            editText.requestFocus();
            editText.setCursorVisible(true);
            editText.setSelection(editText.getText().length());

        } catch (Exception e) {
            AppUtils.logError(logTag, "ko " + e);
        }
    }

    /**
     * spanIndexs holds {from, to}. EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of the
     * range uncoloured. Reversed or out-of-range indexes make setSpan throw, which is caught.
     */
    private void applySpan(ForegroundColorSpan span, int[] spanIndexs) {
        if (editText == null || span == null || spanIndexs == null) {
            return;
        }
        try {

            int fromIndex = spanIndexs[0];
            int toIndex = spanIndexs[1];

            editText.getText().setSpan(span, fromIndex, toIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        } catch (Exception e) {
            logError("ko SPAN " + e);
        }

    }

    private void applyTextSize(float textSizeNew) {
        if (editText != null) {
            // The single-argument setTextSize treats the value as scaled pixels (sp).
            editText.setTextSize(textSizeNew);
        }
    }

    /**
     * Passing true restores defaultKeyListener and passing false removes key input. If no listener
     * was saved, true also leaves the view without one.
     */
    private void allowEditing(boolean modeEdit) {
        logInfo("allowUseEditText " + modeEdit);
        if (editText != null) {
            editText.setKeyListener(modeEdit ? defaultKeyListener : null);
        }
    }


    /**
     * Selects one of two keyboard strategies. True lets applyOpenKeyboard toggle
     * setShowSoftInputOnFocus. False switches to swapping the key listener, which is why
     * saveKeyListener, applyOpenKeyboard and release all branch on this value.
     */
    private boolean canShowSoftInput() {
        return true;
    }

    protected void logInfo(String info) {
    }

    private void logDebug(String info) {
    }

    private void logError(String error) {
    }

    /**
     * Same as applySpan, but it takes the bounds as two ints and is reached through applySpanRange
     * and setSpanAndFocus.
     */
    private void setSpanSafe(ForegroundColorSpan span, int fromIndex, int toIndex) {
        if (editText == null || span == null) {
            return;
        }
        try {
            Spannable spannable = editText.getText();
            spannable.setSpan(span, fromIndex, toIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            logError("ko seSpanETTryCatch " + e);
        }
    }

    /**
     * For "abc" (length 3) it first queues a selection at 2, then a selection at 3 with focus, so
     * the cursor ends after the last character. For empty text the first step is skipped and
     * position 0 is still queued.
     */
    void moveCursorToEnd() {
        String text = getText();
        if (text != null) {
            int textLenght = text.length();
            int rtrEndCursor = textLenght - 1;
            if (rtrEndCursor > 0) {
                setSelectionOnUi(rtrEndCursor);
            }
            moveCursorOnUi(textLenght);
        }
    }

    /**
     * Lets the helper reach back into its host. onLongClickAction reports the chosen cursor
     * position through onCursorMoved.
     */
    public interface CursorCallback {
        EditText getEditText();

        void onCursorMoved(int cursorPosition);
    }

    protected CursorCallback callback;

    /**
     * saveKeyListener runs here, while the view still has its original listener, before anything
     * can clear it. Without a store, the defaults of 16 and {0, 1.1} stay in place. Nothing is
     * applied to the view until applyTextStyle is called.
     */
    protected EditTextHelper(Activity activity, PrefsStore settings, EditText editText, CursorCallback callback) {
        logInfo("CONSTRUCTOR");

        this.activity = activity;
        this.settings = settings;
        this.editText = editText;
        this.callback = callback;
        saveKeyListener(editText);

        if (settings != null) {
            textSize = settings.getTextBoxTextSize();
            lineSpacing = settings.getLineSpacingValues();
        }
    }

    /**
     * Same checks as moveCursorOnUi, but this one only moves the selection and does not request
     * focus.
     */
    void setSelectionOnUi(final int cursorPos) {
        if (cursorPos < 0) {
            return;
        }
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (editText != null) {
                    try {
                        editText.setSelection(cursorPos);
                    } catch (Exception e) {
                        logError("ko " + e);
                    }
                }
            }
        });
    }

    /**
     * Queued on the view's own message queue. A position at or past the last character snaps to
     * the end: with textLen 10, cursorPos 9 selects 10 while cursorPos 4 selects 4. Empty text or
     * a negative position does nothing.
     */
    void focusAtPosition(final int cursorPos, final int textLen) {
        if (cursorPos < 0) {
            return;
        }
        if (textLen <= 0) {
            return;
        }
        if (editText != null) {
            editText.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (cursorPos >= textLen - 1) {
                            editText.setSelection(textLen);
                        } else {
                            editText.setSelection(cursorPos);
                        }
                        editText.setCursorVisible(true);
                        editText.requestFocus();
                    } catch (Exception e) {
                        logError("ko " + e);
                    }
                }
            });
        }
    }

    void setCursorVisible(boolean cursorVisible) {
        if (editText != null) {
            editText.setCursorVisible(cursorVisible);
        }
    }

    /**
     * hintRes is a string resource id.
     */
    void setHintRes(int hintRes) {
        if (editText != null) {
            try {
                editText.setHint(hintRes);
            } catch (Exception e) {
                logError("ko " + e);
            }

        }
    }

    /**
     * Both flags are stored before each apply step runs, since attachLongClickListener and
     * applyOpenKeyboard read the fields.
     */
    protected void applyLongClickAndKeyboard(EditText et, boolean longClickPrefs, boolean openKeyboardPrefs) {
        logError("PADRE setOnLongClickAndOpenKeyboard(et) " + longClickPrefs + ", " + openKeyboardPrefs);
        longClickOpensKeyboard = longClickPrefs;
        attachLongClickListener(et);
        openKeyboardOnFocus = openKeyboardPrefs;
        applyOpenKeyboard(et);
    }


    public void setLongClickAndKeyboard(boolean longClickPrefs, boolean openKeyboardPrefs) {
        logError("PADRE setOnLongClickAndOpenKeyboard " + longClickPrefs + ", " + openKeyboardPrefs);
        applyLongClickAndKeyboard(editText, longClickPrefs, openKeyboardPrefs);
    }

    /**
     * Returning true consumes the long press, so the view's own selection handling does not start.
     * When the flag is false, the listener is removed and default behaviour returns.
     */
    protected void attachLongClickListener(EditText et) {
        if (et != null) {
            et.setOnLongClickListener(longClickOpensKeyboard ?
                    new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            onLongClickAction();
                            return true;
                        }
                    } : null
            );
        }
    }

    /**
     * Hides the keyboard, then reports the current selection start to the callback. If there is no
     * view, 0 is reported. Empty text reports nothing.
     */
    protected void onLongClickAction() {
        AppUtils.hideKeyboard(activity);

        String text = getText();
        if (text != null && text.length() > 0) {

            int cursorPosition = editText != null ? editText.getSelectionStart() : 0;

            if (callback != null) {
                callback.onCursorMoved(cursorPosition);
            }
        }
    }

    protected void applyOpenKeyboard(EditText et) {
        logDebug("setOpenAndroidKeyboardOrNot " + openKeyboardOnFocus);
        if (et != null) {
            // In the key-listener mode the soft-keyboard flag is not used; editing is turned on or
            // off instead.
            if (canShowSoftInput()) {
                et.setShowSoftInputOnFocus(openKeyboardOnFocus);
            } else {
                applyEditable();
            }
        }
    }

    void applyTextStyle() {
        applyTextSize(textSize);
        applyLineSpacing(lineSpacing);
    }


    /**
     * Runs on the caller's thread. Use setSpanOnUi from other threads.
     */
    public void applySpanRange(ForegroundColorSpan span, int fromIndex, int toIndex) {
        setSpanSafe(span, fromIndex, toIndex);
    }

    /**
     * Array form of applySpanRange, queued onto the UI thread. Returns immediately if the activity
     * is gone.
     */
    public void setSpanOnUi(final ForegroundColorSpan span, final int[] spanIndexs) {
        logInfo("setSpan");
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                applySpan(span, spanIndexs);
            }
        });
    }

    /**
     * For (4, 9), characters 4 to 8 are coloured and the cursor is placed at 9 with focus and a
     * visible caret.
     */
    public void setSpanAndFocus(ForegroundColorSpan span, int fromIndex, int toIndex) {
        logInfo("setSpanAndFocus, " + fromIndex + " "+  toIndex);
        setSpanSafe(span, fromIndex, toIndex);

        focusAndSelect(toIndex);
    }

    void setTextSafe(String newText) {
        try {
            if (editText != null) {
                // The SPANNABLE buffer type keeps the text able to carry the colour spans set
                // later.
                editText.setText(newText, TextView.BufferType.SPANNABLE);
            }
        } catch (Exception e) {
            // Exceptions and other Throwables show different toast messages. Both are shown
            // through showToastOnUiThread, so this works from any thread.
            AppUtils.showToastOnUiThread(activity, "Opps! Error set text on screen 1");
        } catch (Throwable t) {
            AppUtils.showToastOnUiThread(activity, "Opps! Error set text on screen 2");
        }
    }

    /**
     * Single catch for every Throwable, with one generic toast.
     */
    public void setText(String newText) {
        try {
            if (editText != null) {
                editText.setText(newText, TextView.BufferType.SPANNABLE);
            }
        } catch (Throwable t) {
            AppUtils.showToastOnUiThread(activity, "Opps! Error set text on screen");
        }
    }

    void appendText(String newText) {
        if (editText != null) {
            // Always adds at the end of the text, whatever the cursor position.
            editText.append(newText);
        }
    }

    void clearFocusOnUi() {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (editText != null) {
                    try {
                        editText.clearFocus();
                    } catch (Exception e) {
                        logError("ko " + e);
                    }
                }
            }
        });
    }


    /**
     * Returns null when the view is gone or getText throws. Callers treat null as nothing to edit.
     */
    Editable getEditable() {
        if (editText != null) {
            try {
                return editText.getText();
            } catch (Throwable e) {
                logError("ko " + e);
            }
        }
        return null;
    }

    int getSelectionEnd() {
        // Returns 0 when there is no view. With a view, Android reports -1 when there is no
        // selection.
        return editText != null ? editText.getSelectionEnd() : 0;
    }

    int getSelectionStart() {
        return editText != null ? editText.getSelectionStart() : 0;
    }


    /**
     * Returns an empty string rather than null when there is no view or reading fails, so callers
     * can call length() directly.
     */
    public String getText() {
        Editable eText = getEditable();
        if (eText != null) {
            try {
                return eText.toString();
            } catch (Throwable e) {
                logError("ko " + e);
            }
        }
        return "";
    }

    /**
     * Only saves a listener in the key-listener mode, where allowEditing swaps it back in.
     */
    protected void saveKeyListener(EditText et) {
        if (!canShowSoftInput()) {
            if (et != null) {
                defaultKeyListener = et.getKeyListener();
            }
        }
    }

    /**
     * Inserts at the selection start and leaves any selected text in place; replaceSelection is
     * the variant that overwrites. Failures are printed and the text is left unchanged.
     */
    void insertText(String text) {
        Editable eText = getEditable();
        if (eText != null) {

            int startSelectionPos = getSelectionStart();

            try {
                eText.insert(startSelectionPos, text);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * In the key-listener mode, the view's listener is cleared while editText still points at it.
     * After that, every reference is dropped so the helper no longer holds the activity.
     */
    public void release() {
        callback = null;
        defaultKeyListener = null;
        if (!canShowSoftInput()) {
            if (editText != null) {
                editText.setKeyListener(null);
            }
        }

        editText = null;
        settings = null;
        activity = null;
    }


    // Called when activity returns from editor settings
    public void onPrefsRestarted(Resources resources) {
        logDebug("onRestartFromPrefsActivity");
        // Only values that differ from the cached ones are applied again. actualValuesMessage
        // gathers a localized title for each change and works here as a changed flag. For example,
        // size 16 changed to 18 with the same spacing adds only the text-size title, then
        // refreshStyle applies both values again.
        if (settings != null) {
            float textBoxTextSize = settings.getTextBoxTextSize();
            float[] lineSpacingValues = settings.getLineSpacingValues();

            String actualValuesMessage = "";

            if (textSize != textBoxTextSize) {
                textSize = textBoxTextSize;
                applyTextSize(textBoxTextSize);

                String textSizeTitle = resources.getString(R.string.text_box_text_size_title);
                actualValuesMessage += "\n" + textSizeTitle;
            }

            // Both values are compared; when either differs, the whole array is replaced.
            if (lineSpacing[0] != lineSpacingValues[0] || lineSpacing[1] != lineSpacingValues[1]) {
                lineSpacing = lineSpacingValues;
                applyLineSpacing(lineSpacingValues);

                String lineSpacingTitle = resources.getString(R.string.text_box_line_spacing_title);
                actualValuesMessage += "\n" + lineSpacingTitle;
            }

            if (actualValuesMessage != null && actualValuesMessage.length() > 0) {
                refreshStyle();
            }
        }
    }


    public void setOpenKeyboardEnabled(boolean openKeyboardEnabled) {
        setOpenKeyboard(editText, openKeyboardEnabled);
    }

    public void setLongClickAndOpen(boolean longClickEnabled) {
        setLongClickEnabled(editText, longClickEnabled);
    }

    /**
     * Negative bounds (no selection) are raised to 0, and reversed bounds are ordered. With start
     * 7 and end 3, characters 3 to 6 are replaced by the whole of itemToClip. With no selection,
     * the text goes in at position 0.
     */
    void replaceSelection(String itemToClip) {
        if (editText != null && itemToClip != null) {
            int selStart = editText.getSelectionStart();
            int selEnd = editText.getSelectionEnd();

            selStart = Math.max(selStart, 0);
            selEnd = Math.max(selEnd, 0);

            int min = Math.min(selStart, selEnd);
            int max = Math.max(selStart, selEnd);


            int len = itemToClip.length();
            Editable eText = getEditable();
            if (eText != null) {
                try {
                    eText.replace(min, max, itemToClip, 0, len);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Protected hook reached from onPrefsRestarted, so subclasses can apply more styling.
     */
    protected void refreshStyle() {
        applyTextStyle();
    }


    /**
     * Runs on the caller's thread. Removing a span that is not attached leaves the text unchanged.
     */
    public void removeSpan2(ForegroundColorSpan span) {
        if (editText != null) {
            if (span != null) {
                try {
                    editText.getText().removeSpan(span);
                } catch (Exception e) {
                    logError("ko " + e);
                }
            }
        }
    }

    /**
     * UI-thread form of removeSpan2. Returns immediately if the activity is gone.
     */
    public void removeSpanOnUi(final ForegroundColorSpan span) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (editText != null) {
                        if (span != null) {
                            try {
                                editText.getText().removeSpan(span);
                            } catch (Exception e) {
                                logError("ko " + e);
                            }
                        }
                    }
                }
            });
        }
    }


    /**
     * Requests focus only; it does not move the cursor or show the keyboard.
     */
    void focusOnUi() {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (editText != null) {
                    try {
                        editText.requestFocus();
                    } catch (Exception e) {
                        logError("ko " + e);
                    }
                }
            }
        });
    }

}
