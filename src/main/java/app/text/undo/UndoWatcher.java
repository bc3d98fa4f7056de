package app.text.undo;

import android.text.Editable;
import android.text.TextWatcher;

import app.ui3.AppUtils;

/**
 *
 * Text watcher that records edits into the undo stack
 *
 */
final class UndoWatcher implements TextWatcher
{
    private final String tag = UndoWatcher.class.getSimpleName();
    private UndoStack stack;
    private UndoController.UndoCallback uCallback;
    private boolean enabled;
    /**
     * beforeTextChanged stores the replaced text here and onTextChanged pairs it with the new
     * text. This relies on the two callbacks arriving in order for each change.
     */
    private CharSequence oldS;
    private CharSequence newS;
    // Avoid storing historical entries while undo/redo
    private boolean skipMode = false;

    /**
     * Constructor
     */
    UndoWatcher(final UndoStack stack, final UndoController.UndoCallback callback)
    {
        this.stack = stack;
        uCallback = callback;
        enabled = true;
    }


    /**
     * Removes references
     */
    void release()
    {
        // Detaching from the EditText is left to UndoController.release().
        uCallback = null;
        stack = null;
    }


    /**
     *
     * Called to notify you that, within s, the count characters beginning at start are about to be replaced by new text with length after.
     * It is an error to attempt to make changes to s from this callback.
     */
    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after)
    {
        if (enabled)
        {
            // While suppressed, the controller's own replacements are not recorded, so push() does
            // not drop the entries still ahead.
            if (skipMode)
            {
                return; // undo/redo
            }

            try
            {
                // If this throws, oldS keeps the text from the previous change.
                oldS = s.subSequence(start, start + count);
            }
            catch (Exception e)
            {
                AppUtils.logError(tag, "ko " + e);
            }
        }
    }


    /**
     *
     * Called to notify you that somewhere within s, the count characters beginning at start have just replaced old text that had length before.
     * It is an error to attempt to make changes to s from this callback.
     */
    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count)
    {
        if (enabled)
        {
            if (skipMode)
            {
                return; // undo/redo
            }

            try
            {
                newS = s.subSequence(start, start + count);
            }
            catch (Exception e)
            {
                AppUtils.logError(tag, "ko " + e);
            }

            // The stack is null after release(), and then nothing is recorded.
            if (stack != null)
            {
                stack.push(new EditEntry(start, oldS, newS));
            }
        }
    }


    /**
     *
     * This method is called to notify you that, somewhere within s, the text has been changed.
     * It is legitimate to make further changes to s from this callback, but be careful not to get yourself into an infinite loop,
     * because any changes you make will cause this method to be called again recursively.
     * (You are not told where the change took place because other afterTextChanged() methods may already have made other changes and invalidated the offsets.
     * But if you need to know here, you can use setSpan(Object, int, int, int) in onTextChanged(CharSequence, int, int, int)
     * to mark your place and then look up from here where the span ended up.
     */
    @Override
    public void afterTextChanged(final Editable s)
    {
        // Runs even when disabled or suppressed, so undo and redo replacements also report a
        // content change.
        if (uCallback != null)
        {
            uCallback.onContentChanged();
        }
    }


    boolean isEnabled()
    {
        return enabled;
    }


    void setEnabled(boolean newValue)
    {
        enabled = newValue;
    }

    /**
     *
     * Skips adding undo entries while undoing or redoing
     * @param flag true/false
     */
    void setSuppressed(boolean flag)
    {
        skipMode = flag;
    }
}
