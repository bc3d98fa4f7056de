/*
 * Checks the on-screen keyboard under Robolectric by inflating the main layout into a bare
 * activity and building a KeyboardController over it, with a listener that reads and writes the
 * layout's et_main field. Each test clicks key views through press, which drains the main looper
 * afterwards so that any posted edits land before the text or cursor is asserted. The listener
 * passes cursor, selection and append calls straight to the EditText, so every assertion reads the
 * field itself.
 */
package app.keyboard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Editable;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.valrelin.voztextotextovoz.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.ui3.PrefsStore;

@RunWith(RobolectricTestRunner.class)
public class KeyboardControllerTest {

    private AppCompatActivity activity;
    private EditText editText;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The theme is applied before the layout is inflated, because themed attributes are
        // resolved at inflation time.
        activity.setTheme(R.style.AppThemeAndroidDayNight);
        activity.setContentView(R.layout.activity_vttv);
        editText = activity.findViewById(R.id.et_main);
        // The controller is not kept in a field, so building it is what ties it to the inflated
        // views; the listener below is its only way to reach the text.
        new KeyboardController(activity, activity, activity.getResources(),
                new PrefsStore(activity, activity.getResources()), new KeyboardController.KeyboardListener() {
            @Override public void showMessage(int messageResId) { }
            @Override public void showResults() { }
            @Override public EditText getEditTextView() { return editText; }
            @Override public Editable getInputText() { return editText.getText(); }
            @Override public String getText() { return editText.getText().toString(); }
            @Override public String getAbsolutePath() { return ""; }
            @Override public void refresh() { }
            @Override public void markChanged(boolean z) { }
            // Selection start and end come from the real field, so word and delete keys act on the
            // cursor the test sets.
            @Override public int getSelectedIndex() { return editText.getSelectionStart(); }
            @Override public int getSelectionEnd() { return editText.getSelectionEnd(); }
            @Override public void setNewLineAfterRecord(boolean z) { }
            @Override public void appendFallback(String str) { editText.append(str); }
            @Override public void moveCursorTo(int i) { editText.setSelection(i); }
        });
    }

    private void press(int... ids) {
        for (int id : ids) {
            activity.findViewById(id).performClick();
        }
        // Idling once after all the clicks lets work the keys post to the main thread finish
        // before anything is asserted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text() {
        return editText.getText().toString();
    }

    @Test
    public void eachKeyInsertsItsCharacterAtTheCursor() {
        // With the field empty, each key appends its character in click order; the return key puts
        // a newline between "!" and "?".
        press(R.id.tv_keyboard_interrogacion_inicio, R.id.tv_keyboard_exclamacion_inicio,
                R.id.tv_keyboard_parentesis_abrir, R.id.tv_keyboard_arroba, R.id.tv_keyboard_porcentaje,
                R.id.tv_keyboard_dolar, R.id.tv_keyboard_guion, R.id.tv_keyboard_parentesis_cerrar,
                R.id.tv_keyboard_coma, R.id.tv_keyboard_punto_y_coma, R.id.tv_keyboard_dos_puntos,
                R.id.tv_keyboard_space, R.id.tv_keyboard_punto, R.id.tv_keyboard_exclamacion,
                R.id.iv_keyboard_return, R.id.tv_keyboard_interrogacion);
        assertEquals("¿¡(@%$-),;: .!\n?", text());
    }

    @Test
    public void deleteKeysAndCursorMovesEditAroundTheCursor() {
        editText.setText("one two");
        editText.setSelection(7);
        // "one two" with the cursor at 7: backward delete removes the final "o".
        press(R.id.iv_keyboard_backward_delete);
        assertEquals("one tw", text());
        // Delete-word removes "tw" behind the cursor and keeps the space, leaving "one " with the
        // cursor at 4.
        press(R.id.iv_keyboard_delete_word_with_cursor);
        assertEquals("one ", text());
        // Two left moves bring the cursor from 4 to 2, and forward delete removes the "e" at index
        // 2, giving "on ".
        press(R.id.iv_cursor_to_left, R.id.iv_cursor_to_left, R.id.iv_keyboard_forward_delete);
        assertEquals("on ", text());
        // From 2, one right move reaches 3, which is also the end of "on ".
        press(R.id.iv_cursor_to_right);
        assertEquals(3, editText.getSelectionStart());
    }

    @Test
    public void deleteWordAtTheStartLeavesTheTextAfterALeadingSpace() {
        editText.setText(" two");
        editText.setSelection(0);
        // With the cursor at 0 there is no word behind it, so delete-word leaves the text as it
        // was.
        press(R.id.iv_keyboard_delete_word_with_cursor);
        assertEquals(" two", text());
    }

    @Test
    public void cursorUpFromPastTheUpperLineEndGoesToThatLineEnd() {
        editText.setText("ab\ncdef");
        // Offset 6 in "ab\ncdef" is column 3 of the second line; the upper line has only 2
        // characters, so line-up clamps to offset 2, the end of "ab".
        editText.setSelection(6);
        // Runs pending main-thread work from setText and setSelection before the line-up key reads
        // the cursor.
        shadowOf(Looper.getMainLooper()).idle();
        press(R.id.iv_cursor_line_up);
        assertEquals(2, editText.getSelectionStart());
    }

    @Test
    public void caseKeysChangeTheWordAtTheCursor() {
        editText.setText("hello World");
        // The cursor sits inside "hello", yet uppercase changes the whole word; the later
        // positions 8 and 1 likewise pick "World" and "HELLO", and capitalize also lowers the rest
        // of the word.
        editText.setSelection(2);
        press(R.id.tv_uppercase);
        assertEquals("HELLO World", text());
        editText.setSelection(8);
        press(R.id.tv_lowercase);
        assertEquals("HELLO world", text());
        editText.setSelection(1);
        press(R.id.tv_capitalize);
        assertEquals("Hello world", text());
    }
}
