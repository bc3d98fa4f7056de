/*
 * Computes the text offset that moves an EditText's cursor one laid-out line up or down while
 * keeping its column. Each public method first places the cursor at 0 if there is no selection. It
 * then finds the current line from the Layout and adds the column to the neighbouring line's
 * start. The result is clamped to just before that line's end. A null editor, or a missing line
 * because no layout exists, gives -1.
 */
package app.keyboard;

import android.text.Layout;
import android.text.Selection;
import android.widget.EditText;

class EditTextCursorHelper {

    /**
     * With no selection, this moves the cursor to offset 0 and gives the view focus, so calling it
     * changes the editor, not just reads it.
     */
    private static int getSafeSelectionStart(EditText editText) {
        int start = getSelectionStart(editText);
        if (start < 0) {
            editText.setSelection(0);
            editText.requestFocus();
            return 0;
        }
        return start;
    }

    private static int getSelectionStart(EditText editText) {
        return Selection.getSelectionStart(editText.getText());
    }

    private static int getSelectionLine(EditText editText) {
        int start = getSelectionStart(editText);
        final Layout layout = editText.getLayout();
        int line = (start != -1 && layout != null ? layout.getLineForOffset(start) : -1);
        return line;
    }

    static int getPreviousLineCursorOffset(EditText editText) {

        if(editText == null)
            return -1;

        // Runs before getSelectionLine, so the line is taken from the repaired selection rather
        // than from -1.
        int safeSelectionStart = getSafeSelectionStart(editText);
        int currentLine = getSelectionLine(editText);
        int upperLine = currentLine - 1;

        if(currentLine < 0)
            return -1;

        int upperLineStart = -1;
        int upperLineEnd = -1;

        int currentLineStart = -1;

        Layout layout = editText.getLayout();

        if (layout != null) {
            currentLineStart = layout.getLineStart(currentLine);

            if ((upperLine >= 0)) {
                upperLineStart = layout.getLineStart(upperLine);
                upperLineEnd = layout.getLineEnd(upperLine);
            }
        }

        // Column is the distance from the current line's start. For example, take an upper line
        // spanning 8..18 and a cursor at 28 on a line starting at 18. That is column 10, which
        // gives 8 + 10 = 18.
        int newLength = upperLineStart + (safeSelectionStart - currentLineStart);

        // A column at or past the upper line's end is clamped to one before it. In the example,
        // column 10 gives 17.
        if(newLength >= upperLineEnd)
            newLength = upperLineEnd - 1;

        return newLength;
    }

    static int getNextLineCursorOffset(EditText editText) {

        if(editText == null)
            return -1;

        int safeSelectionStart = getSafeSelectionStart(editText);
        int currentLine = getSelectionLine(editText);
        int lowerLine = currentLine + 1;

        if(currentLine < 0)
            return -1;

        int lowerLineStart = -1;
        int lowerLineEnd = -1;
        int currentLineStart = -1;

        Layout layout = editText.getLayout();
        if (layout != null) {

            currentLineStart = layout.getLineStart(currentLine);

            if(lowerLine < layout.getLineCount()){
                lowerLineStart = layout.getLineStart(lowerLine);
                lowerLineEnd = layout.getLineEnd(lowerLine);
            }
        }

        int newLength = lowerLineStart + (safeSelectionStart - currentLineStart);

        // Same clamp as the upward case, so the result stays inside the lower line.
        if(newLength >= lowerLineEnd)
            newLength = lowerLineEnd - 1;

        return newLength;
    }
}
