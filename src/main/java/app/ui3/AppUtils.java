/*
 * Static helpers used across screens: dp-to-pixel conversion, resource lookups with fallbacks,
 * soft-keyboard control, activity liveness checks, date and duration formatting, toasts and a
 * button pop-in animation. Methods taking an Activity, Context, Resources, View or Button check it
 * for null first, then do nothing or return a fallback (the input dp, white, null or an empty
 * string) instead of throwing. Most caught failures go to reportError or logDebug, and logDebug
 * forwards to logError with TAG. The class keeps no state besides TAG, so its methods can be
 * called in any order.
 */
package app.ui3;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import java.text.SimpleDateFormat;
import java.util.IllegalFormatException;
import java.util.Locale;

public  class AppUtils {

    /**
     * Tag that logDebug and the toast runnable in showToastOnUiThread pass to logError.
     */
    private static final String TAG = "o";

    /**
     * Converts density-independent pixels with the display's density and truncates toward zero: dp
     * 3 at density 1.5 gives 4.5, cast to 4. With null resources or a failed conversion the input
     * dp comes back unchanged, so callers still get a usable size.
     */
    public static int dpToPx(Resources resources, int dp) {
        if (resources != null) {
            final DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            try {
                dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
            } catch (Exception e) {
                logDebug("ko " +e);
            }
        }
        return dp;
    }

    /**
     * Looks up a color without a theme; a null context, a missing id or an OutOfMemoryError yields
     * Color.WHITE instead of an exception.
     */
    public static int getColorCompat(Context context, int id) {
        if (context != null) {
            try {
                return ResourcesCompat.getColor(context.getResources(), id, null);
            } catch (android.content.res.Resources.NotFoundException e) {
                reportError("ko 7" +e);
            } catch (OutOfMemoryError outOfMemoryError) {
                reportError("ko 8" +outOfMemoryError);
            }
        }
        return Color.WHITE;
    }

    /**
     * Same lookup for drawables, but the fallback is null, so callers must check the result before
     * using it.
     */
    public static Drawable getDrawableCompat(Context context, int id) {
        if (context != null) {
            try {
                return ResourcesCompat.getDrawable(context.getResources(), id, null);
            } catch (android.content.res.Resources.NotFoundException e) {
                reportError("ko 9" +e);
            } catch (OutOfMemoryError outOfMemoryError) {
                reportError("ko 10" +outOfMemoryError);
            }
        }
        return null;
    }

    /**
     * Closes the keyboard by passing the window token of the currently focused view; when nothing
     * has focus there is no token to pass and the keyboard is left as it is.
     */
    public static void hideKeyboard(Activity activity) {
        if (activity != null) {
            try {
                final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    View v = activity.getCurrentFocus();
                    if (v != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
            } catch (Exception e) {
                logDebug("ko 17" +e);
            }
        } else {
            reportError("ko 18");
        }
    }

    /**
     * Each toggleSoftInput call flips the keyboard between shown and hidden, so the second call
     * reverses the first; failures are only logged.
     */
    public static void toggleKeyboardTwice(Activity activity) {
        if (activity != null) {
            try {
                final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                }
            } catch (Exception e) {
                logDebug("Err" +e);
            }
        } else {
            reportError("ko activity null");
        } 
    }

    /**
     * A null, destroyed or finishing activity all count as dead, so callers can skip UI work aimed
     * at a window that is going away.
     */
    public static boolean isActivityDead(Activity activity) {
        if (activity != null) {
            if (activity.isDestroyed()) {
                return true;
            }
            if (activity.isFinishing()) {
                return true;
            }
        } else {
            return true;
        }
        return false;
    }

    protected static void reportError(String message) {
    }

    protected static void logDebug(String msg) {
            logError(TAG, msg);
    }

    public static void logError(String tag, String msg) {
    }

    public static void logInfo(String tag, String msg) {
    }

    public static void logVerbose(String tag, String msg) {
    }

    /**
     * Formats epoch milliseconds as zero-padded year, month and day, an underscore, then hour,
     * minute and second, with no spaces or colons. SimpleDateFormat.format(Object) takes the boxed
     * long as milliseconds, and a new formatter is built on each call, so no instance is shared
     * between threads.
     */
    public static String formatFileTimestamp(long timeStamp) {
        try {
            SimpleDateFormat sdf =
                    new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
            return sdf.format(timeStamp);
        } catch (IllegalArgumentException e) {
            reportError("ko 5" +e);
            return "";
        }
    }

    /**
     * Splits a duration in milliseconds into hours, minutes and seconds, and hours are not wrapped
     * at 24. 3723000 gives hh 1, mm 62 % 60 = 2, ss 3723 % 60 = 3, printed as 01:02:03. 125000
     * gives hh 0, so the short form 02:05 is used.
     */
    public static String formatDuration(final int duration) {
        final int ss = (duration / 1000) % 60;
        final int mm = (duration / (60 * 1000)) % 60;
        final int hh = duration / (60 * 60 * 1000);
        // Hours appear only once at least one full hour has passed; shorter durations keep the
        // mm:ss layout.
        if (hh > 0) {
            try {
                return String.format(Locale.getDefault(),"%02d:%02d:%02d", hh, mm, ss);
            } catch (IllegalFormatException e) {
                e.printStackTrace();
                return "";
            } catch (NullPointerException e) {
                reportError("ko 2" +e);
                return "";
            }
        }
        try {
            return String.format(Locale.getDefault(),"%02d:%02d", mm, ss);
        } catch (IllegalFormatException e) {
            reportError("ko 3" +e);
            return "";
        } catch (NullPointerException e) {
            reportError("ko 4" +e);
            return "";
        }
    }

    /**
     * Display form: day, month and four-digit year, four spaces, then 24-hour time. A formatting
     * error gives an empty string.
     */
    public static String formatDisplayDate(long timeStamp){
        try {
            final SimpleDateFormat sdf =
                    new SimpleDateFormat("dd-MM-yyyy    HH:mm:ss", Locale.getDefault());
            return sdf.format(timeStamp);
        } catch (IllegalArgumentException e) {
            reportError("ko 6" +e);
            return "";
        }
    }
    /**
     * The caller chooses the pattern. A pattern that SimpleDateFormat rejects throws
     * IllegalArgumentException from the constructor, which lands in the catch and yields an empty
     * string.
     */
    public static String formatDateWithPattern(long millis, String pattern) {
        try {
            final SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
            return sdf.format(millis);
        } catch (IllegalArgumentException e) {
            reportError("ko 6" +e);
        }
        return "";
    }
    /**
     * A single forced toggle, which shows the keyboard if it is hidden and hides it if it is
     * shown.
     */
    public static void toggleKeyboard(Activity activity) {
        logDebug("onClickShowHide keyboard");
        if (activity != null) {
            final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        }
    }
    public static void focusAndShowKeyboard(Activity activity, View v) {

        if (v != null) {
            // Focus is requested first so the keyboard opens for v. The toggle hides only an
            // implicitly shown keyboard, so one the user opened stays shown.
            v.requestFocus();
        }

        // This runs even when v is null, so the keyboard then toggles for whatever view already
        // holds focus.
        if (activity != null) {
            final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        }
    }

    /**
     * Short toast from a string resource id; a null activity shows nothing.
     */
    public static void showToast(Activity activity, int idMessage) {
        if (activity != null) {
            Toast.makeText(activity, idMessage, Toast.LENGTH_SHORT).show();
        }
    }
    public static void showToastMessage(Activity activity, String message) {
        if (activity != null ) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A null array or an index outside 0..length-1 throws here, and the catch leaves message null.
     * A null element does the same, so in each of these cases no toast appears.
     */
    public static void showToastFromArray(Activity activity, String[] messages, int index)
    {
        String message = null;
        try {
            message = messages[index];
        } catch (Exception e) {
            logDebug("ko " +e);
        }

        if (message != null) {
            showToastMessage(activity, message);
        }
    }

    /**
     * Toasts must be shown on the main thread. runOnUiThread runs the task at once when the caller
     * is already there and posts it otherwise, so this method can be called from worker threads.
     */
    public static void showToastOnUiThread(Activity activity, String message)
    {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        showToastMessage(activity, message);
                    } catch (Exception e) {
                        logError(TAG, "ko toast "+e);
                    }
                }
            });
        }
    }

    /**
     * Pops the button in from zero to full scale on both axes over 500 ms. The three values are
     * spread evenly over the animation, so full size is reached halfway through the interpolated
     * time and then held for the second half.
     */
    public static void animateButtonScale(Button button)
    {
        if (button != null) {
            try {
                PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat(View.SCALE_X, 0f, 1f, 1f);
                PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0f, 1f, 1f);
                final ObjectAnimator objectAnimator =
                        ObjectAnimator.ofPropertyValuesHolder(button, pvhX, pvhY);
                if (objectAnimator != null) {
                    objectAnimator.setDuration(500);
                    objectAnimator.start();
                }
            } catch (Exception e) {
                logDebug("ko " + e);
            }
        }
    }

    /**
     * Returns the fixed label "(Adm )", with a space before the closing parenthesis.
     */
    public static String getAdmLabel() {
        return "(" + "Adm " + ")";
    }


}
