/*
 * Extends EditTextHelper for the pager's EditText, which changes as pages change. The current view
 * is fetched through the CursorCallback each time. bindEditText points the helper's editText field
 * at a given view and reattaches the key listener, the long-click listener and the keyboard
 * behaviour. The styling depends on mode: 0, 1 and 2 each choose a background drawable and a text
 * color, and mode 0 also depends on the Android version. The text size and line spacing kept by
 * the helper are applied when they are set. A long click on non-empty text hides the keyboard and
 * reports the cursor position through the callback.
 */
package app.pager;

import android.app.Activity;
import android.os.Build;
import android.widget.EditText;
import android.widget.TextView;

import com.valrelin.voztextotextovoz.R;

import app.editor.EditTextHelper;
import app.ui3.AppUtils;
import app.ui3.PrefsStore;

class EditTextStyler extends EditTextHelper {

    /**
     * Fixed at construction; only 0, 1 and 2 change the look in applyBackground.
     */
    private final int mode;
    private final int blackColor;
    private final int primaryColor;
    private final int greyColor;

    EditTextStyler(Activity activity, PrefsStore prefsStore, int mode,
                   CursorCallback callback) {
        super(activity, prefsStore, null, callback);
        this.mode = mode;
        // Reads the helper's activity field after super() has run. Each color is resolved once and
        // stays 0 when there is no activity.
        greyColor = resolveGreyColor(this.activity);
        blackColor = resolveBlackColor(this.activity);
        primaryColor = resolvePrimaryColor(this.activity);
    }

    private int resolveBlackColor(Activity activity) {
        if (activity == null) return 0;
        // A null theme means the color is looked up without resolving theme attributes.
        return activity.getResources().getColor(R.color.black, null);
    }

    private int resolvePrimaryColor(Activity activity) {
        if (activity == null) return 0;
        return activity.getResources().getColor(R.color.colorTVPrimary, null);
    }

    private int resolveGreyColor(Activity activity) {
        if (activity == null) return 0;
        return activity.getResources().getColor(R.color.grey100, null);
    }

    /**
     * Returns null when there is no callback, and every caller checks for that.
     */
    private EditText getEditText() {
        if (callback != null) {
            return callback.getEditText();
        }
        return null;
    }

    private void applyTextStyle(EditText editText) {
        applyBackground(editText, mode);
        // -1.0F means no size has been chosen, so the view keeps its current size.
        if (textSize != -1.0F) {
            editText.setTextSize(textSize);
        }
        if (lineSpacing != null) {
            // Element 0 is the extra spacing added and element 1 is the multiplier, in the order
            // setLineSpacing expects.
            editText.setLineSpacing(lineSpacing[0], lineSpacing[1]);
        }
    }

    private void applyBackground(EditText editText, int mode) {
        int textColor;
        switch (mode) {
            // The final look for mode 0 is decided by the version check below: on API 28 and later
            // it is bg_edittext with the primary color, and below that it is bg_edittext_light
            // with black.
            case 0:
                editText.setBackgroundResource(R.drawable.bg_edittext);
                editText.setTextColor(blackColor);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    editText.setBackgroundResource(R.drawable.bg_edittext);
                    textColor = primaryColor;
                } else {
                    editText.setBackgroundResource(R.drawable.bg_edittext_light);
                    textColor = blackColor;
                }
                break;
            case 1:
                editText.setBackgroundResource(R.drawable.bg_edittext_dark);
                textColor = greyColor;
                break;
            case 2:
                editText.setBackgroundResource(R.drawable.bg_edittext_light);
                textColor = blackColor;
                break;
            default:
                // Unknown modes leave the view unchanged.
                return;
        }
        // A single setTextColor covers all three known modes; an unknown mode returns before
        // reaching it.
        editText.setTextColor(textColor);
    }

    @Override
    public void setLongClickAndKeyboard(boolean longClick, boolean openKeyboard) {
        // The helper stores the settings first, then they are applied to the page's current
        // EditText, which may be null.
        super.setLongClickAndKeyboard(longClick, openKeyboard);
        applyLongClickAndKeyboard(getEditText(), longClick, openKeyboard);
    }

    @Override
    protected void onLongClickAction() {
        String logText =
                defaultKeyListener != null ? "OnLongClick " + defaultKeyListener.toString() : "OnLongClick null";
        logInfo(logText);
        String text = getText();
        // Empty or null text makes a long click do nothing beyond the log line.
        if (text != null && text.length() > 0) {
            AppUtils.hideKeyboard(activity);
            TextView textView = getEditText();
            // Without a view the reported cursor position is 0.
            int cursorPosition = textView != null ? textView.getSelectionStart() : 0;
            if (callback != null) {
                callback.onCursorMoved(cursorPosition);
            }
        }
    }

    @Override
    protected void refreshStyle() {
        // The helper refreshes first, and then this class's colors, size and spacing are applied
        // on top.
        super.refreshStyle();
        EditText editText = getEditText();
        if (editText != null) {
            applyTextStyle(editText);
        }
    }

    void bindEditText(EditText editText) {
        logInfo("initEditText");
        // A null view is ignored, and the previous binding stays in place.
        if (editText != null) {
            this.editText = editText;
            saveKeyListener(editText);
            attachLongClickListener(editText);
            applyOpenKeyboard(editText);
        }
    }

    /**
     * Binding comes before styling and text, so listeners are attached before setText runs.
     */
    void setEditTextWithText(EditText editText, String text) {
        if (editText != null) {
            bindEditText(editText);
            applyTextStyle(editText);
            setText(text);
        }
    }
}
