package app.text.undo;

import android.text.Editable;
import android.text.Selection;
import android.text.style.UnderlineSpan;
import android.widget.EditText;
import android.widget.TextView;

import app.ui3.AppUtils;

/**
 *
 * Generic undo management class
 *
 */
public class UndoController
{
   /**
    *
    * Callback interface
    */
   public interface UndoCallback
   {
      /**
       *
       * Undo/redo has no more items to process
       * @param newPosition Undo/redo position (0 = begin, undo limit = end)
       */
      void onPositionChanged(int newPosition);

      /**
       *
       * User has done something that triggers watcher/undo listener
       */
      void onContentChanged();

      /**
       *
       * Undo/redo is disabled
       */
      void onUndoBlocked();
   }

   private final String tag = this.getClass().getSimpleName();
   private EditText editText;
   private UndoStack undoStack;
   private UndoWatcher watcher;
   private UndoCallback callback;


   /**
    *
    * Constructor
    * @param et text view
    * @param callback callback for undo events
    */
   public UndoController(final EditText et, final UndoCallback callback)
   {
      this.editText = et;
      this.callback = callback;

      undoStack = new UndoStack();
      // The watcher and the controller report to the same callback.
      watcher = new UndoWatcher(undoStack, this.callback);

      // With a null EditText no watcher is attached, so no edits are recorded.
      if (editText != null)
      {
         editText.addTextChangedListener(watcher);
      }
   }


   /**
    *
    * @return true if watcher disabled
    */
   private boolean notifyIfWatcherDisabled()
   {
      // After release() the watcher is null, and this returns false.
      if ((watcher != null) && !watcher.isEnabled())
      {
         if (callback != null)
         {
            callback.onUndoBlocked();
         }

         return true;
      }

      return false;
   }


   /**
    *
    * Detaches listener
    */
   private void detachWatcher()
   {
      if ((editText != null) && (watcher != null))
      {
         editText.removeTextChangedListener(watcher);
      }
   }


   /**
    *
    * Removes underlines after undo/redo
    * @param editable editable
    */
   private void removeUnderlines(final Editable editable)
   {
      final UnderlineSpan[] uSpans;
      final int spanStart = 0;
      final int spanEnd = editable.length();

      // Every UnderlineSpan in the whole text is removed, not only those in the replaced segment.
      uSpans = editable.getSpans(spanStart, spanEnd, UnderlineSpan.class);
      for (UnderlineSpan span : uSpans)
      {
         try
         {
            editable.removeSpan(span);
         }
         catch (Exception e)
         {
            AppUtils.logError(tag, "ko " + e);
         }
      }
   }


   /**
    *
    * Replaces text
    * @param editable editable
    * @param replaceStart replace start
    * @param replaceEnd replace end
    * @param replace replace text
    * @return true if something went wrong
    */
   private boolean replaceSegment(final Editable editable, final int replaceStart, final int replaceEnd, final CharSequence replace)
   {

      try
      {
         // While undo/redo, do not add new history entries at every replace step
         watcher.setSuppressed(true);

         // If replace() throws, the error is logged and true is returned.
         editable.replace(replaceStart, replaceEnd, replace);

         return false; // ok
      }
      catch (Exception e)
      {
         AppUtils.logError(tag, "ko " + e);
      }
      finally
      {
         // Now new history entries can be added normally
         watcher.setSuppressed(false);
      }

      return true; // error
   }


   /**
    *
    * Restores selection after undo/redo
    * @param editable editable
    * @param cursorStart cursor start
    * @param replace replace string
    */
   private void restoreSelection(final Editable editable, final int cursorStart, final CharSequence replace)
   {
      int position;

      try
      {
         // Cursor goes to the end of the replaced text
         position = (replace != null) ? cursorStart + replace.length() : cursorStart;
         Selection.setSelection(editable, position);
      }
      catch (Exception e)
      {
         AppUtils.logError(tag, "ko " + e);
      }
   }


   /**
    *
    * Notifier for Undo button
    */
   private void notifyUndoEmpty()
   {
      if (callback != null)
      {
         // Zero is the begin
         callback.onPositionChanged(0);
      }
   }


   /**
    *
    * Notifier for Redo button
    */
   private void notifyRedoEmpty()
   {
      if (undoStack != null)
      {
         if (callback != null)
         {
            // Reports the stack limit, which is -1 when no limit has been set.
            callback.onPositionChanged(undoStack.getLimit());
         }
      }
   }


   /**
    *
    * Clears undo history
    */
   public void clearHistory()
   {
      if (undoStack != null)
      {
         // The callback is not notified when history is cleared.
         undoStack.clear();
      }
   }


   /**
    *
    * Detaches the watcher and releases references
    */
   public void release()
   {
      // This runs first because it needs both editText and watcher, which are set to null below.
      detachWatcher();

      if (watcher != null)
      {
         watcher.release();
      }

      watcher = null;
      undoStack = null;
      callback = null;
      editText = null;
   }


   /**
    *
    * Reverts the previous entry in the history
    */
   public void undo()
   {
      Editable editable;

      // While the watcher is disabled, the text is not changed and the callback gets
      // onUndoBlocked().
      if (notifyIfWatcherDisabled())
      {
         return;
      }

      EditEntry e = undoStack.undo();
      if (e == null)
      {
         // Nothing is left to undo, so position 0 is reported.
         notifyUndoEmpty();
         return;
      }

      editable = editText.getEditableText();
      if (editable == null)
      {
         return;
      }

      final int replaceStart = e.start;
      // The stored after-text span is replaced with the before-text. Example: start 10, before
      // "ab", after "xyz" replaces 10..13 with "ab" and puts the cursor at 12.
      final int replaceEnd = e.start + ((e.after != null) ? e.after.length() : 0);
      final CharSequence replace = e.before;
      boolean hasError = replaceSegment(editable, replaceStart, replaceEnd, replace);
      if (hasError)
      {
         return;
      }

      removeUnderlines(editable);

      restoreSelection(editable, replaceStart, replace);
   }


   /**
    *
    * Enables/disables listener for text changes
    * The listener won't save history while paused
    */
   public void setWatcherEnabled(final boolean enable)
   {
      if (watcher != null)
      {
         watcher.setEnabled(enable);
      }
   }


   /**
    * A negative value removes the limit. 0 or more trims the oldest entries at once.
    */
   public void setUndoLimit(final int undoLimit)
   {
      undoStack.setLimit(undoLimit);
   }


   /**
    *
    * Re-applies the next entry in the history
    */
   public void redo()
   {
      Editable editable;

      if (notifyIfWatcherDisabled())
      {
         return;
      }

      EditEntry e = undoStack.redo();
      if (e == null)
      {
         notifyRedoEmpty();
         return;
      }

      editable = editText.getEditableText();
      if (editable == null)
      {
         return;
      }

      final int replaceStart = e.start;
      // The inverse of undo(). For the same entry, 10..12 is replaced with "xyz" and the cursor
      // ends at 13.
      final int replaceEnd = e.start + ((e.before != null) ? e.before.length() : 0);
      final CharSequence replace = e.after;
      boolean hasError = replaceSegment(editable, replaceStart, replaceEnd, replace);
      if (hasError)
      {
         return;
      }

      removeUnderlines(editable);

      restoreSelection(editable, replaceStart, replace);
   }
}
