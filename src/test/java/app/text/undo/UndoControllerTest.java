/*
 * Checks UndoController attached to a plain EditText: each append becomes one history step, undo
 * and redo walk through these steps, and onPositionChanged reports where the controller stands.
 * The second test turns the watcher off around an edit so that history and text disagree, then
 * checks that recording still works afterwards.
 */
package app.text.undo;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UndoControllerTest {

    /**
     * Starts at -2, so the asserts of 0 and -1 can pass only once the callback has run.
     */
    private int lastPosition = -2;

    @Test
    public void undoRevertsTheLastEditAndRedoReappliesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText editText = new EditText(activity);
        UndoController undo = new UndoController(editText, new UndoController.UndoCallback() {
            @Override public void onPositionChanged(int newPosition) { lastPosition = newPosition; }
            @Override public void onContentChanged() { }
            @Override public void onUndoBlocked() { }
        });

        editText.append("Hello");
        editText.append(" world");

        // Two appends make two steps: the first undo takes back " world", the second takes back
        // "Hello".
        undo.undo();
        assertEquals("Hello", editText.getText().toString());
        undo.undo();
        assertEquals("", editText.getText().toString());
        // A third undo has nothing left to revert, and the callback then reports 0.
        undo.undo();
        assertEquals(0, lastPosition);

        undo.redo();
        undo.redo();
        assertEquals("Hello world", editText.getText().toString());
        // A redo past the last step reports -1.
        undo.redo();
        assertEquals(-1, lastPosition);
    }

    @Test
    public void aFailedUndoDoesNotStopLaterEditsFromBeingRecorded() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText editText = new EditText(activity);
        UndoController undo = new UndoController(editText, new UndoController.UndoCallback() {
            @Override public void onPositionChanged(int newPosition) { }
            @Override public void onContentChanged() { }
            @Override public void onUndoBlocked() { }
        });

        editText.append("Hello world");
        // An edit made while history is off leaves the stored entry out of range for the text.
        undo.setWatcherEnabled(false);
        editText.setText("");
        undo.setWatcherEnabled(true);
        // This undo meets the stored entry that no longer fits the empty text.
        undo.undo();

        editText.append("abc");
        // The undo after that failure still removes "abc", so the later append was recorded.
        undo.undo();
        assertEquals("", editText.getText().toString());
    }
}
