/*
 * Static helpers that capitalize text and find or extract the word at a caret. A word is bounded
 * by the nearest space, newline or period on each side, and a non-empty selection is used as
 * given.
 */
package app.keyboard;

import app.ui3.AppUtils;

class WordUtils {

    private static final String TAG = "d";

    private WordUtils() {
    }

    /**
     * Upper-cases the first character and lower-cases the rest, so "hELLO" gives "Hello". An empty
     * string makes substring throw; the error is logged and the input is returned unchanged.
     */
    static String capitalize(String text) {
        try {
            text = text.substring(0, 1).toUpperCase()
                    + text.substring(1).toLowerCase();
        } catch (Exception e) {
            AppUtils.logError(TAG, "Error, e " + e);
        }

        return text;
    }

    static int[] findWordBounds(final String text, final int cursorPos) {

        // Start is one past the last space, newline or period before cursorPos. When there is
        // none, or the cursor is at 0, the max is -1, giving 0.
        int startIndex = Math.max(
                text.lastIndexOf(" ", cursorPos - 1),
                Math.max(
                        text.lastIndexOf("\n", cursorPos - 1),
                        text.lastIndexOf(".", cursorPos - 1)
                )
        ) + 1;

        // The +1 turns "not found" into 0 and any hit into a positive value, firstPositive picks
        // the nearest hit, and the -1 undoes the shift. For "ab cd.ef" at cursor 4: start is 3,
        // the values are 0, 0 and 6, end is 5, and the word is "cd".
        int endIndex = firstPositive(
                text.indexOf(" ", startIndex) + 1,
                text.indexOf("\n", startIndex) + 1,
                text.indexOf(".", startIndex) + 1
        ) - 1;

        // With no delimiter after start, firstPositive returned -1, giving -2, so the word runs to
        // the end of text.
        if (endIndex < 0) {
            endIndex = text.length();
        }

        return new int[]{startIndex, endIndex};
    }

    static int[] findWordRange(final String text, final int selectedTextStart,
                               final int selectedTextEnd) {

        if (selectedTextStart == selectedTextEnd) {
            return findWordBounds(text, selectedTextStart);
        }

        return new int[]{selectedTextStart, selectedTextEnd};
    }

    // Returns the smallest positive value, or -1 if none is positive.
    public static int firstPositive(int value1, int value2, int value3) {
        final int[] values = new int[3];
        values[0] = value1;
        values[1] = value2;
        values[2] = value3;

        // Seeds with the first positive value, then keeps any smaller positive one; for (0, 7, 3)
        // it seeds 7 and ends at 3.
        int firstPositiveValue = -1;

        for (int value : values) {
            if (value > 0) {
                firstPositiveValue = value;
                break;
            }
        }

        for (int value : values) {
            if (value > 0 && value < firstPositiveValue) {
                firstPositiveValue = value;
            }
        }

        return firstPositiveValue;
    }

    static String extractWordAt(final String text, final int selectedTextStart,
                                final int selectedTextEnd) {

        final int[] range;

        if (selectedTextStart == selectedTextEnd) {
            range = findWordBounds(text, selectedTextStart);
        } else {
            range = new int[]{selectedTextStart, selectedTextEnd};
        }

        return extractWord(text, range);
    }

    /**
     * A range that substring rejects leaves the empty string and prints the stack trace. The log
     * line reads range[0] and range[1] outside the try, so range needs two elements.
     */
    static String extractWord(final String text, final int[] range) {

        String wordAtIndex = "";

        try {
            wordAtIndex = text.substring(range[0], range[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }

        AppUtils.logInfo(
                TAG,
                "substringWordInText " + range[0] + " " + range[1]
                        + " wordAtIndex " + wordAtIndex
        );

        return wordAtIndex;
    }
}
