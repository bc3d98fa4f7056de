/*
 * Builds an EditorController on a bare AppCompatActivity carrying the main layout, then drives its
 * buttons by id and checks the editor text, cursor and focus. The controller is not kept; the test
 * reaches it only through the views, and every callback is empty except onPathChosen, which
 * records the message it gets.
 */
package app.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.valrelin.voztextotextovoz.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.ui.MessageTexts;
import app.ui3.PrefsStore;

@RunWith(RobolectricTestRunner.class)
public class EditorControllerTest {

    private AppCompatActivity activity;
    private EditText editText;
    /**
     * Set by onPathChosen; the paste test reads it as the report of an empty clipboard.
     */
    private String lastError;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(R.style.AppThemeAndroidDayNight);
        activity.setContentView(R.layout.activity_vttv);
        // Built after setContentView so the layout's buttons and et_main are in place.
        new EditorController(activity, new MessageTexts(activity.getResources()),
                new PrefsStore(activity, activity.getResources()), new EditorController.EditorCallback() {
            @Override public void onInsertRequested() { }
            @Override public void onDeleteWordRequested() { }
            @Override public void onKeyboardReturnRequested() { }
            @Override public void onCursorLeftRequested() { }
            @Override public void onCloseRequested() { }
            @Override public void onCopyRequested() { }
            @Override public void onItemClicked(int text) { }
            @Override public void onPathChosen(String message) { lastError = message; }
            @Override public void onFontChanged(int textSize) { }
            @Override public void onOkRequested() { }
        });
        editText = activity.findViewById(R.id.et_main);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idling the main looper runs work the click posted before the assertions read the text.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void undoAndRedoButtonsStepThroughTheTyping() {
        editText.append("Hello");
        editText.append(" world");

        // The two appends are expected as separate undo steps: one undo drops only " world" and
        // redo puts it back.
        click(R.id.btn_undo);
        assertEquals("Hello", editText.getText().toString());
        click(R.id.btn_redo);
        assertEquals("Hello world", editText.getText().toString());
    }

    @Test
    public void deleteAllAsksFirstAndTheLastTextCanBeRecovered() {
        editText.setText("Some text");

        click(R.id.btn_delete_all_text);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The confirm dialog is open and the text is still unchanged; only the positive button
        // clears it.
        assertEquals("Some text", editText.getText().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", editText.getText().toString());

        // A long click on the same button opens a help dialog whose neutral button brings back
        // "Some text", the text cleared just before.
        activity.findViewById(R.id.btn_delete_all_text).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog help = ShadowDialog.getLatestDialog();
        ((AlertDialog) help).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Some text", editText.getText().toString());
    }

    @Test
    public void pasteInsertsTheClipAtTheCursorAndAnEmptyClipboardIsReported() {
        // The clipboard is still empty here, so the paste must report through onPathChosen.
        click(R.id.btn_paste_text);
        assertNotNull(lastError);

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("t", "big "));
        editText.setText("a dog");
        // Cursor at 2 sits after "a ", so the clip "big " lands there: "a " + "big " + "dog" gives
        // "a big dog".
        editText.setSelection(2);
        click(R.id.btn_paste_text);
        assertEquals("a big dog", editText.getText().toString());
    }

    @Test
    public void cursorToEndMovesTheCursorAfterTheLastCharacter() {
        editText.setText("Hello");
        editText.setSelection(0);
        click(R.id.btn_cursor_to_end);
        // The end of "Hello" is offset 5; the button also gives the editor focus.
        assertEquals(5, editText.getSelectionStart());
        assertTrue(editText.hasFocus());
    }
}
