/*
 * Shows a TimePickerDialog that opens at the current time. show() puts the display mode into the
 * fragment's arguments, onCreate reads it back, and onAttach takes the host activity as the
 * listener. onTimeSet formats the chosen hour and minute, passes the text to onQueryText and then
 * dismisses. onDetach drops the activity and the listener, so the fragment keeps no host
 * afterwards.
 */
package app.insert;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.valrelin.voztextotextovoz.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import app.ui3.AppUtils;

/**
 * Time picker twin of DayPickerFragment: the picked time is formatted with the pattern at the
 * display index of time_picker_display_preference_letras and handed to the host.
 */
public class FeedbackLauncher extends DialogFragment
        implements TimePickerDialog.OnTimeSetListener {

    private static final String tag = "FeedbackLauncher";

    public interface FeedbackListener {
        void onQueryText(String text);
    }

    private Activity activity;

    private static final String ARG_TIME_PICKER_DISPLAY = "ARG_TIME_PICKER_DISPLAY";

    private String displayMode = "0";

    private FeedbackListener listener;

    private static FeedbackLauncher newInstance(final String displayMode) {
        final FeedbackLauncher fragment = new FeedbackLauncher();

        final Bundle args = new Bundle();
        args.putString(ARG_TIME_PICKER_DISPLAY, displayMode);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * A null activity shows nothing, and any exception thrown while showing is logged and
     * swallowed.
     */
    public static void show(final AppCompatActivity activity, final String displayMode) {
        if (activity != null) {
            try {
                String fragmentTag = FeedbackLauncher.class.getSimpleName() + "_tag";
                newInstance(displayMode).show(activity.getSupportFragmentManager(), fragmentTag);
            } catch (Exception e) {
                AppUtils.logError(tag, "ko " + e);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an Activity context is cast. A host that lacks FeedbackListener fails here with a
        // message naming the interface, while a non-Activity context leaves listener null, so
        // picked times reach no one.
        if (context instanceof Activity) {
            try {
                listener = (FeedbackListener) context;
            } catch (ClassCastException e) {
                throw new ClassCastException(context.toString()
                        + " must implement " + FeedbackListener.class.getSimpleName());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = getActivity();
        final Bundle args = getArguments();
        if (args != null) {
            // Without arguments the default "0" stays; a missing key yields null here, which later
            // makes the pattern lookup fail and the error toast show.
            displayMode = args.getString(ARG_TIME_PICKER_DISPLAY);
        }
    }

    @Override
    public void onDetach() {
        activity = null;
        listener = null;
        super.onDetach();
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        final Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);

        String formattedTime = "";
        try {
            final String[] patterns = getResources().getStringArray(R.array.time_picker_display_preference_letras);
            // displayMode is parsed as an index into the pattern array. A non-numeric or
            // out-of-range value throws, is logged, and leaves formattedTime empty.
            final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(patterns[Integer.parseInt(displayMode)], Locale.getDefault());
            formattedTime = simpleDateFormat.format(calendar.getTime());
        } catch (Exception e) {
            AppUtils.logError(tag, "ko Exception " + e);
        }

        // An empty result, which comes from a failed format, shows the error toast instead of
        // reaching the listener; the dialog is dismissed in both cases.
        if (formattedTime.length() > 0) {
            if (listener != null) {
                listener.onQueryText(formattedTime);
            }
        } else AppUtils.showToastMessage(activity, "Error insert time");
        dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar calendar = Calendar.getInstance();
        // Follows the device's 24-hour setting.
        return new TimePickerDialog(activity, this, calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE), DateFormat.is24HourFormat(activity));
    }
}
