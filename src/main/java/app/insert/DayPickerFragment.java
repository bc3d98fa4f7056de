/*
 * Shows a date picker dialog opened on today's date and, once a day is chosen, formats it as text
 * and hands the string to the hosting activity. The static show method stores a display-mode
 * string in the fragment arguments, and onCreate reads it back. onDateSet then uses that mode to
 * pick either a locale date style (modes 0 to 3) or a fixed numeric pattern (any other mode). The
 * host activity is expected to implement DateSelectionListener; onAttach captures it, and onDetach
 * clears it along with the cached activity.
 */
package app.insert;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.ui3.AppUtils;

public class DayPickerFragment extends DialogFragment
        implements DatePickerDialog.OnDateSetListener {

    private static final String infoTag = "a",
            errorTag = infoTag;

    /**
     * The hosting activity implements this to receive the formatted date, and it is only called
     * with a non-empty string.
     */
    public interface DateSelectionListener {
        void onDateSelected(String date);
    }

    private Activity activity;

    private static final String ARG_DAY_PICKER_DISPLAY = "ARG_DAY_PICKER_DISPLAY";

    /**
     * Stays at 0 (the short locale style) until onCreate reads the argument.
     */
    private String displayMode = "0";

    private DateSelectionListener listener;

    private static DayPickerFragment newInstance(final String displayMode) {
        final DayPickerFragment fragment = new DayPickerFragment();

        final Bundle args = new Bundle();
        args.putString(ARG_DAY_PICKER_DISPLAY, displayMode);
        fragment.setArguments(args);

        return fragment;
    }

    public static void show(
            final AppCompatActivity activity,
            final String displayMode) {

        final DayPickerFragment fragment = DayPickerFragment.newInstance(displayMode);

        showFragment(activity, fragment);
    }

    private static void showFragment(
            final AppCompatActivity activity,
            final DialogFragment fragment) {

        if (activity != null && fragment != null) {
            try {
                // The tag comes from the class name, so here it is DayPickerFragment_tag.
                String tag = fragment.getClass().getSimpleName() + "_tag";
                // show throws IllegalStateException once the activity's state has been saved; that
                // case and any other failure are logged, and the dialog is simply not shown.
                fragment.show(activity.getSupportFragmentManager(), tag);
            } catch (IllegalStateException e) {
                AppUtils.logError(errorTag, "ko " + e);
            } catch (Exception e) {
                AppUtils.logError(errorTag, "ko " + e);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // With a non-activity context, listener stays null, so a picked date is formatted but
        // delivered to nobody.
        if (context instanceof Activity) {
            try {
                listener = (DateSelectionListener) context;
            } catch (ClassCastException e) {
                throw new ClassCastException(context.toString()
                        + " must implement " + DateSelectionListener.class.getSimpleName());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cached because onCreateDialog and the error toast in onDateSet both use it; onDetach
        // clears it.
        activity = getActivity();
        final Bundle args = getArguments();
        if (args != null) {
            displayMode = args.getString(ARG_DAY_PICKER_DISPLAY);
        }
    }

    @Override
    public void onDetach() {
        activity = null;
        listener = null;
        super.onDetach();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        final Calendar calendar = Calendar.getInstance();
        // Calendar.set leaves the millisecond field alone, so clearing the whole time first puts
        // the Date exactly on local midnight.
        calendar.setTimeInMillis(0);
        // month is zero-based in both DatePicker and Calendar, so it passes through unchanged.
        calendar.set(year, month, day, 0, 0, 0);
        final Date dateSelected = calendar.getTime();

        String formattedDate = "";
        switch (displayMode) {
            case "0":
            case "1":
            case "2":
            case "3":
                final DateFormat dateFormat = DateFormat.getDateInstance(getDateStyle(), Locale.getDefault());
                if (dateFormat != null) {
                    formattedDate = dateFormat.format(dateSelected);
                }
                break;

            default:
                try {
                    final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatPattern(displayMode), Locale.getDefault());
                    formattedDate = simpleDateFormat.format(dateSelected);
                } catch (Exception e) {
                    AppUtils.logError(errorTag, "ko Exception " + e);
                }
                break;
        }
        AppUtils.logInfo(infoTag, "onDateSet, formattedDate: " + formattedDate);

        // An empty result, as when the pattern branch fails, shows an error toast instead of
        // calling the listener; the dialog is dismissed in both cases.
        if (formattedDate != null && formattedDate.length() > 0) {
            if (listener != null) {
                listener.onDateSelected(formattedDate);
            }
        } else AppUtils.showToastMessage(activity, "Error insert date");
        dismiss();
    }

    /**
     * Maps 4, 5 and 6 to numeric patterns without zero padding; any other value falls back to
     * day/month/year.
     */
    private String formatPattern(String displayMode) {
        switch (displayMode) {
            case "4":
                return "M/d/yyyy";
            case "5":
                return "yyyy/M/d";
            case "6":
                return "yyyy/d/M";
        }
        return "d/M/yyyy";
    }

    private int getDateStyle() {
        // A null mode is reset to 0 here, which also updates the field.
        if (displayMode == null) displayMode = "0";

        switch (displayMode) {
            case "1":
                return DateFormat.MEDIUM;
            case "2":
                return DateFormat.LONG;
            case "3":
                return DateFormat.FULL;
        }
        return DateFormat.SHORT;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar calendar = Calendar.getInstance();
        final int y = calendar.get(Calendar.YEAR);
        final int m = calendar.get(Calendar.MONTH);
        final int d = calendar.get(Calendar.DAY_OF_MONTH);
        // Uses this fragment as the date-set callback.
        return new DatePickerDialog(activity, this, y, m, d);
    }
}
