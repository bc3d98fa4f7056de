/*
 * Opens the insert dialog through InsertFragmentTest's setup, picks a date or time in the picker
 * an icon opens, and checks the text inserted after "hola " in the editor.
 */
package app.insert;

import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;

import com.valrelin.voztextotextovoz.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The date and time pickers the insert dialog's icons open, and the text they insert. */
@RunWith(RobolectricTestRunner.class)
public class DayPickerFragmentTest {

    /**
     * Reuses the other test class as a fixture for its activity, editor, dialog and click helpers.
     */
    private final InsertFragmentTest screen = new InsertFragmentTest();

    @Before
    public void openInsert() {
        screen.openInsert();
    }

    /** Taps the insert dialog's date or time icon and returns the picker it opens. */
    private <T> T openPicker(String prefKey, String mode, int iconId) {
        // The display mode is written before the picker opens; commit stores it synchronously.
        PreferenceManager.getDefaultSharedPreferences(screen.activity).edit()
                .putString(prefKey, mode).commit();
        screen.click(R.id.tv_info_insert);
        screen.click(iconId);
        @SuppressWarnings("unchecked") T picker = (T) ShadowDialog.getLatestDialog();
        return picker;
    }

    @Test
    public void pickedDateIsInsertedInTheChosenDisplayMode() {
        DatePickerDialog picker = openPicker(
                screen.activity.getString(R.string.date_picker_display_pref_key), "4", R.id.iv_date_picker);
        // Months are zero-based, so 2024, 2, 5 is 5 March; display mode "4" is expected to write
        // it as 3/5/2024.
        picker.updateDate(2024, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        InsertFragmentTest.idle();
        assertEquals("hola 3/5/2024", screen.editor.getText().toString());
    }

    @Test
    public void pickedTimeIsInsertedInTheChosenDisplayMode() {
        TimePickerDialog picker = openPicker(
                screen.activity.getString(R.string.time_picker_display_pref_key), "1", R.id.iv_time_picker);
        // With display mode "1", 14:05 is expected as "02:05 PM".
        picker.updateTime(14, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        InsertFragmentTest.idle();
        assertEquals("hola 02:05 PM", screen.editor.getText().toString());
    }
}
