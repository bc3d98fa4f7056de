/*
 * Connects an editing view helper, a stored preferences object and a UI listener. Most methods
 * only forward to the view after a null check. Clipboard copy and paste, delete-all with an
 * optional confirmation, and recovery of deleted text carry their own logic. Control state flows
 * one way: refreshFromSettings and setUndoRedoFlags read stored flags and push them to the
 * listener, while each hide method writes false to one flag and disables its paired control.
 * release nulls every field, so later calls do nothing or return defaults (null, zero or an empty
 * string).
 */
package app.editor;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.Editable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.valrelin.voztextotextovoz.R;

import app.ui.MessageTexts;
import app.ui3.FileNameUtils;
import app.ui3.PrefsStore;

class TextClipboardPresenter {

    /**
     * Callbacks the presenter uses to enable controls and report results; the host supplies it,
     * and release drops it.
     */
    interface Listener {
        void setSelectEnabled(boolean enabled);
        void showMessage(int resId);
        void showError(String message);
        void setCopyEnabled(boolean enabled);
        void setCutEnabled(boolean enabled);
        void setRedoEnabled(boolean enabled);
        void setBoldEnabled(boolean enabled);
        void setUndoEnabled(boolean enabled);
        void setPasteEnabled(boolean enabled);
        void setSelectAllEnabled(boolean enabled);
        void confirmOverwrite();
        void setItalicEnabled(boolean enabled);
        void setSearchEnabled(boolean enabled);
    }

    /**
     * Every field becomes null in release, which is why the methods below check them before use.
     */
    private Activity activity;
    private PrefsStore settings;
    private EditTextHelper view;
    private MessageTexts strings;
    private Listener listener;

    TextClipboardPresenter(Activity activity,
                           PrefsStore settings,
                           MessageTexts strings,
                           EditTextHelper view,
                           Listener listener) {
        this.activity = activity;
        this.settings = settings;
        this.view = view;
        this.strings = strings;
        this.listener = listener;
    }

    /**
     * A non-empty string replaces the current selection in the view. A null or empty string builds
     * an error from two string resources joined by a newline; with no activity, no error is shown.
     */
    private void onPasteResult(String type) {
        if (type != null && type.length() > 0) {
            if (view != null) view.replaceSelection(type);
        } else if (activity != null) {
            String typeError = activity.getResources().getString(R.string.paste_text) + "\n" + activity.getResources().getString(R.string.empty);
            if (listener != null) listener.showError(typeError);
        }
    }

    private void logMessage(String message) {
    }

    private void logError(String message) {
    }

    /**
     * Restores the text that deleteAllText stored, replacing the whole view contents. When
     * FileNameUtils.isEmpty judges the stored value empty, the listener shows the empty message
     * and the view is left unchanged.
     */
    void recoverLastText() {
        if (settings == null) return;
        String lastText = settings.getLastTextDeleted();
        if (!FileNameUtils.isEmpty(lastText)) {
            if (view != null) {
                view.setTextSafe(lastText);
            }
        } else {
            if (listener != null) listener.showMessage(R.string.empty);
        }
    }

    void updateResources(Resources res) {
        if (view != null) view.onPrefsRestarted(res);
    }

    /**
     * Like its neighbours, this only forwards one value to the view helper, so its effect is
     * defined there; after release the call is ignored.
     */
    void setReadOnly(boolean isChecked) {
        if (view != null) view.setOpenKeyboardEnabled(isChecked);
    }

    void setSpellCheck(boolean isChecked) {
        if (view != null) view.setLongClickAndOpen(isChecked);
    }

    void setHighlightSpan(ForegroundColorSpan span) {
        if (view != null) view.removeSpan2(span);
    }

    void setSecondarySpan(ForegroundColorSpan span) {
        if (view != null) view.removeSpanOnUi(span);
    }

    void trimHistory() {
        if (view != null) view.focusOnUi();
    }

    /**
     * Does nothing unless both view and settings are present, so the text is never cleared without
     * first being saved.
     */
    void deleteAllText() {
        if (view != null && settings != null) {
            // The text has to be stored before the view is cleared, or it would be lost.
            // recoverLastText restores this stored value later.
            String text = view.getText();
            settings.setLastTextDeleted(text);
            view.setTextSafe("");
        }
    }

    void moveCursorToEnd() {
        if (view != null) view.moveCursorToEnd();
    }

    void setCursorStart(int sizeInSp) {
        if (view != null) view.setSelectionOnUi(sizeInSp);
    }

    void setSelection(int start, int end) {
        if (view != null) view.focusAtPosition(start, end);
    }

    void setAutoSaveEnabled(boolean isChecked) {
        if (view != null) view.setCursorVisible(isChecked);
    }

    void setLineLimit(int maxLength) {
        if (view != null) view.setHintRes(maxLength);
    }

    void applyTextStyle() {
        if (view != null) view.applyTextStyle();
    }

    void applyColorSpan(ForegroundColorSpan span, int start, int end) {
        if (view != null) view.applySpanRange(span, start, end);
    }

    void applySpan(ForegroundColorSpan span, int[] ints) {
        if (view != null) view.setSpanOnUi(span, ints);
    }

    void applyForegroundSpan(ForegroundColorSpan span, int start, int end) {
        if (view != null) view.setSpanAndFocus(span, start, end);
    }

    void setTextFilter(String text) {
        if (view != null) view.setTextSafe(text);
    }

    void setLastText(String text) {
        if (view != null) view.setText(text);
    }

    /**
     * Every listener call is paired with one setting. The same pairs appear in
     * setUndoRedoFlags and in the hide*Button methods, so a change to one pairing has to be made
     * in all three places.
     */
    void refreshFromSettings() {
        applyViewState(false, true);
        // Settings are read here without a null check, so a presenter that has a listener must
        // also have been given a non-null store.
        if (listener != null) {
            // Each listener call follows a setting with a different name: the delete-all flag
            // drives setSelectEnabled, the paste flag setCutEnabled and the undo flag
            // setSelectAllEnabled, matching the hide methods below.
            listener.setSelectEnabled(settings.isButtonDeleteAllTextVisible());
            listener.setCopyEnabled(settings.isButtonCopyTextVisible());
            listener.setCutEnabled(settings.isButtonPasteTextVisible());
            listener.setSelectAllEnabled(settings.isButtonUndoTextVisible());
            listener.setUndoEnabled(settings.isButtonRedoTextVisible());
            listener.setItalicEnabled(settings.isButtonCursorToEndVisible());
            listener.setBoldEnabled(settings.isButtonDeleteWordWithCursorVisible());
            listener.setPasteEnabled(settings.isInsInEtVisible());
            listener.setRedoEnabled(settings.isKeyboardReturnInEtVisible());
            listener.setSearchEnabled(settings.isCursorToLeftInEtVisible());
        }
    }

    /**
     * Sends the listener the same updates as refreshFromSettings; the only difference is that the
     * caller's two flags reach the view helper.
     */
    void setUndoRedoFlags(boolean isSharedText, boolean isCancelKeyboardEnabled) {
        applyViewState(isSharedText, isCancelKeyboardEnabled);
        if (listener != null) {
            listener.setSelectEnabled(settings.isButtonDeleteAllTextVisible());
            listener.setCopyEnabled(settings.isButtonCopyTextVisible());
            listener.setCutEnabled(settings.isButtonPasteTextVisible());
            listener.setSelectAllEnabled(settings.isButtonUndoTextVisible());
            listener.setUndoEnabled(settings.isButtonRedoTextVisible());
            listener.setItalicEnabled(settings.isButtonCursorToEndVisible());
            listener.setBoldEnabled(settings.isButtonDeleteWordWithCursorVisible());
            listener.setPasteEnabled(settings.isInsInEtVisible());
            listener.setRedoEnabled(settings.isKeyboardReturnInEtVisible());
            listener.setSearchEnabled(settings.isCursorToLeftInEtVisible());
        }
    }

    /**
     * Turns off every control for this session only. The settings are left alone, unlike the
     * hide*Button methods, which also write false to the stored setting.
     */
    void resetForNewText(boolean isSharedText) {
        // Because the stored flags are untouched, a later refreshFromSettings turns each control
        // back on whose setting is still true.
        applyViewState(isSharedText, false);
        if (listener != null) {
            listener.setSelectEnabled(false);
            listener.setCopyEnabled(false);
            listener.setCutEnabled(false);
            listener.setSelectAllEnabled(false);
            listener.setUndoEnabled(false);
            listener.setItalicEnabled(false);
            listener.setBoldEnabled(false);
            listener.setPasteEnabled(false);
            listener.setRedoEnabled(false);
            listener.setSearchEnabled(false);
        }
    }

    void appendText(String text) {
        if (view != null) view.appendText(text);
    }

    void resetEditor() {
        if (view != null) view.clearFocusOnUi();
    }

    /**
     * If strings is null, the clip label and the error text both stay empty strings. A missing
     * activity shows the generic error resource and copies nothing.
     */
    void copyToClipboard(String textAdded) {
        String copiedFrom = "";
        String copiedError = "";
        if (strings != null) {
            copiedFrom = strings.copiedFromAppText();
            copiedError = strings.copiedErrorMessage();
        }
        if (activity == null) {
            if (listener != null) listener.showMessage(R.string.error);
            return;
        }
        // Any exception from the clipboard service shows copiedError and returns early, so the
        // copied message is not shown.
        try {
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(copiedFrom, textAdded);
            if (clip != null && clipboard != null) {
                clipboard.setPrimaryClip(clip);
            }
        } catch (Exception e) {
            logError("ko " + e);
            if (listener != null) listener.showError(copiedError);
            return;
        }
        // The copied message is limited to API 32 and below; from API 33 Android shows its own
        // confirmation when an app writes to the clipboard.
        if (Build.VERSION.SDK_INT <= 32) {
            if (listener != null) listener.showMessage(R.string.copied);
        }
    }

    /**
     * The helper is released before its reference is dropped. After this, each guarded method
     * returns its default or does nothing.
     */
    void release() {
        listener = null;
        if (view != null) view.release();
        view = null;
        strings = null;
        settings = null;
        activity = null;
    }

    /**
     * Returns null when no view is attached.
     */
    Editable getEditable() {
        Editable editable = null;
        if (view != null) editable = view.getEditable();
        return editable;
    }

    /**
     * Returns 0 when no view is attached, the same value as a cursor at the start, so callers
     * cannot tell the two apart.
     */
    int getCursorStart() {
        int selectionStart = 0;
        if (view != null) selectionStart = view.getSelectionStart();
        return selectionStart;
    }

    int getCursorEnd() {
        int selectionEnd = 0;
        if (view != null) selectionEnd = view.getSelectionEnd();
        return selectionEnd;
    }

    /**
     * Returns an empty string, never null from this method itself, when no view is attached.
     */
    String getText() {
        String text = "";
        if (view != null) text = view.getText();
        return text;
    }

    void replaceSelection(String text) {
        if (view != null) view.replaceSelection(text);
    }

    void insertTextAtCursor(String text) {
        if (view != null) view.insertText(text);
    }

    /**
     * Null or empty text only shows the empty-box message. Non-empty text is deleted at once
     * unless the alert setting is on; in that case confirmOverwrite is called and nothing here
     * deletes, so removing the text is left to whoever handles that callback.
     */
    void requestDeleteAll() {
        if (view != null && settings != null) {
            final String text = view.getText();
            if (text != null && text.length() > 0) {
                if (settings.isAlertBeforeDeleteAllText()) {
                    if (listener != null) listener.confirmOverwrite();
                } else {
                    deleteAllText();
                }
            } else {
                if (listener != null) listener.showMessage(R.string.text_box_is_empty);
            }
        }
    }

    /**
     * The first read converts the clipboard text with toString. If it throws, the clipboard is
     * read a second time through the spannable path. If that also throws, the first exception is
     * logged and null goes to onPasteResult, which reports the empty-paste error.
     */
    void pasteText() {
        if (view != null && settings != null) {
            String type = null;
            try {
                type = getClipboardString();
            } catch (Exception e2) {
                // Fall back to a spannable copy of the clipboard text
                try {
                    type = getClipboardSpannable();
                } catch (Exception e1) {
                    logError("ko " + e2);
                    type = null;
                }
            }
            onPasteResult(type);
        }
    }

    /**
     * Uses the application context, so the read does not depend on the activity's own context.
     * Null is returned when the service is missing, there is no primary clip, the clip or its
     * first item is null, or that item has no text (as with a URI-only item). Only item 0 is read.
     * An exception here, such as getItemAt on a clip with no items, reaches the catch blocks in
     * pasteText.
     */
    private CharSequence getClipboardText() {
        if (activity == null) return null;
        Context context = activity.getApplicationContext();
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        CharSequence text = null;
        if (clipboardManager == null) {
            logMessage("getCharSequenceFromClipData NULL");
        } else if (!clipboardManager.hasPrimaryClip()) {
            logMessage("clip hasPrimaryClip FALSE");
        } else {
            ClipData clip = clipboardManager.getPrimaryClip();
            if (clip != null) {
                ClipData.Item item = clip.getItemAt(0);
                if (item == null) {
                    logMessage("item NULL");
                } else {
                    text = item.getText();
                    if (text == null) {
                        logMessage("item NULL");
                    }
                }
            } else {
                logMessage("clip NULL");
            }
        }
        return text;
    }

    /**
     * toString keeps the characters and drops any styling spans.
     */
    private String getClipboardString() {
        CharSequence charSequence = getClipboardText();
        if (charSequence == null) return null;
        return charSequence.toString();
    }

    /**
     * Copies the text into a SpannableString and concatenates it with an empty string, which gives
     * the same plain characters as getClipboardString; null input returns null.
     */
    private String getClipboardSpannable() {
        CharSequence charSequence = getClipboardText();
        if (charSequence == null) return null;
        SpannableString spannable = new SpannableString(charSequence);
        return spannable + "";
    }

    /**
     * refreshFromSettings passes (false, true) and resetForNewText passes false as the second
     * argument. Only setUndoRedoFlags passes the caller's own values.
     */
    private void applyViewState(boolean isSharedText, boolean isCancelKeyboardEnabled) {
        if (view != null) {
            view.setLongClickAndKeyboard(isSharedText, isCancelKeyboardEnabled);
        }
    }

    /**
     * The flag is written before the control is disabled, so the control stays off after the next
     * refreshFromSettings or setUndoRedoFlags.
     */
    void hideCopyButton() {
        if (settings != null) settings.setButtonCopyTextVisible(false);
        if (listener != null) listener.setCopyEnabled(false);
    }

    void hideCursorToEndButton() {
        if (settings != null) settings.setButtonCursorToEndVisible(false);
        if (listener != null) listener.setItalicEnabled(false);
    }

    void hideDeleteAllButton() {
        if (settings != null) settings.setButtonDeleteAllTextVisible(false);
        if (listener != null) listener.setSelectEnabled(false);
    }

    void hideDeleteWordButton() {
        if (settings != null) settings.setButtonDeleteWordWithCursorVisible(false);
        if (listener != null) listener.setBoldEnabled(false);
    }

    /**
     * The paste flag pairs with setCutEnabled, the same pairing used in refreshFromSettings.
     */
    void hidePasteButton() {
        if (settings != null) settings.setButtonPasteTextVisible(false);
        if (listener != null) listener.setCutEnabled(false);
    }

    void hideRedoButton() {
        if (settings != null) settings.setButtonRedoTextVisible(false);
        if (listener != null) listener.setUndoEnabled(false);
    }

    /**
     * The undo flag pairs with setSelectAllEnabled, as it does in refreshFromSettings and
     * setUndoRedoFlags.
     */
    void hideUndoButton() {
        if (settings != null) settings.setButtonUndoTextVisible(false);
        if (listener != null) listener.setSelectAllEnabled(false);
    }

    void hideCursorToLeftButton() {
        if (settings != null) settings.setCursorToLeftInEtVisible(false);
        if (listener != null) listener.setSearchEnabled(false);
    }

    /**
     * The insert flag pairs with setPasteEnabled, so hiding insert disables the control that
     * setPasteEnabled drives.
     */
    void hideInsertButton() {
        if (settings != null) settings.setInsInEtVisible(false);
        if (listener != null) listener.setPasteEnabled(false);
    }

    void hideKeyboardReturnButton() {
        if (settings != null) settings.setKeyboardReturnInEtVisible(false);
        if (listener != null) listener.setRedoEnabled(false);
    }
}
