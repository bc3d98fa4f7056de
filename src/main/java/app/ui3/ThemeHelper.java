/*
 * Applies the user's night mode and color theme to an activity and supplies theme colors for
 * views. setMyTheme sets the app-wide night mode from an int preference and calls
 * activity.setTheme with the style picked from a string preference. setTheme only affects views
 * inflated afterwards, so it belongs before the layout is set. Color getters resolve a theme
 * attribute to a color resource id through resolveThemeAttrId and cache the color in a field on
 * first use, with -1 meaning not loaded. buildButtonBackground resolves its colors fresh on each
 * call.
 */
package app.ui3;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatDelegate;

import com.valrelin.voztextotextovoz.R;

public class ThemeHelper {
    private final Activity activity;

    /**
     * -1 is also the int of opaque white (0xFFFFFFFF), so a white color never counts as cached and
     * is looked up again on each call.
     */
    private int primaryColor = -1;
    private int accentColor = -1;
    private int primaryDarkColor = -1;

    public ThemeHelper(Activity activity) {
        this.activity = activity;
    }

    private int resolveThemeAttrId(int attrId) {
        if (activity == null) return 0;

        TypedArray a = null;
        try {
            int[] attrs = new int[]{attrId};
            // Attributes are looked up in the style resource named here; the result is a resource
            // id, not a color, and is 0 when the attribute is missing or the lookup fails.
            a = activity.getTheme().obtainStyledAttributes(R.style.AppThemeAndroidDayNight, attrs);
        } catch (Resources.NotFoundException e) {
            logError("Error, e " + e);
        }
        int colorId = 0;
        if (a != null) {
            try {
                colorId = a.getResourceId(0, 0);
            } catch (Exception e) {
                logError("Error, e " + e);
            }
            try {
                // recycle hands the TypedArray back to the framework, so it must not be read after
                // this.
                a.recycle();
            } catch (Exception e) {
                logError("Error, e " + e);
            }
        }
        return colorId;
    }

    private void applyNightMode(int themePref) {
        logDebug("setThemeWithPrefsDefaultNightMode " + themePref);
        // Preference values: 0 follows the system on Android 9 (API 28) and later and is light
        // before that, 1 is always dark and 2 always light. Any other value leaves the current
        // mode, which is set app-wide rather than per activity.
        switch (themePref) {
            case 0:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                } else {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                }
                break;
            case 1:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                break;
            case 2:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                break;
        }
    }

    public int getAccentColor(Context context) {
        if (accentColor == -1) {
            // Resolved once and kept until loadColors overwrites it.
            int colorId = resolveThemeAttrId(R.attr.my_color_accent_attr);
            accentColor = AppUtils.getColorCompat(context, colorId);
        }
        return accentColor;
    }

    public int getPrimaryColor(Context context) {
        if (primaryColor == -1) {
            int colorId = resolveThemeAttrId(R.attr.my_color_primary_attr);
            primaryColor = AppUtils.getColorCompat(context, colorId);
        }
        return primaryColor;
    }

    public int getPrimaryDarkColor(Context context) {
        if (primaryDarkColor == -1) {
            int colorId = resolveThemeAttrId(R.attr.my_color_primary_dark_attr);
            primaryDarkColor = AppUtils.getColorCompat(context, colorId);
        }
        return primaryDarkColor;
    }

    public StateListDrawable buildButtonBackground(Context context) {
        int primaryColorAttr = resolveThemeAttrId(R.attr.my_color_primary_attr);
        int primaryDarkColorAttr = resolveThemeAttrId(R.attr.my_color_primary_dark_attr);
        int primaryLightColorAttr = resolveThemeAttrId(R.attr.my_color_primary_light_attr);


        int primary = AppUtils.getColorCompat(context, primaryColorAttr);
        int primaryDark = AppUtils.getColorCompat(context, primaryDarkColorAttr);
        int primaryLight = AppUtils.getColorCompat(context, primaryLightColorAttr);

        int[] colors = {primaryLight, primaryLight, primaryLight};
        // Not pressed: a flat fill of the light color. Pressed: a top-to-bottom fade from light
        // through primary to dark.
        int[] colorsPressed = {primaryLight, primary, primaryDark};

        GradientDrawable shape = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        // The radius is in pixels; 100 gives fully round ends on buttons up to 200 pixels tall.
        shape.setCornerRadius(100);
        GradientDrawable shapePressed = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colorsPressed);
        shapePressed.setCornerRadius(100);
        StateListDrawable states = new StateListDrawable();
        // The negated state matches any state without pressed, and the second entry takes pressed,
        // so the two never overlap.
        states.addState(new int[]{-android.R.attr.state_pressed}, shape);
        states.addState(new int[]{android.R.attr.state_pressed}, shapePressed);

        return states;
    }

    public int getMyTheme(String themePrefString) {
        // Only the exact strings "1" to "18" pick a color theme; null, "07" or any other value
        // gives the blue-grey default.
        if (themePrefString == null) return R.style.MyThemeBlueGreyDEFAULT;

        switch (themePrefString) {
            case "1":
                return R.style.MyThemeDeepOrange;
            case "2":
                return R.style.MyThemeRed;
            case "3":
                return R.style.MyThemePink;
            case "4":
                return R.style.MyThemePurple;
            case "5":
                return R.style.MyThemeDeepPurple;
            case "6":
                return R.style.MyThemeIndigo;
            case "7":
                return R.style.MyThemeBlue;
            case "8":
                return R.style.MyThemeLightBlue;
            case "9":
                return R.style.MyThemeCyan;
            case "10":
                return R.style.MyThemeTeal;
            case "11":
                return R.style.MyThemeGreen;
            case "12":
                return R.style.MyThemeLightGreen;
            case "13":
                return R.style.MyThemeLime;
            case "14":
                return R.style.MyThemeYellow;
            case "15":
                return R.style.MyThemeAmber;
            case "16":
                return R.style.MyThemeOrange;
            case "17":
                return R.style.MyThemeBrown;
            case "18":
                return R.style.MyThemeGrey;
            default:
                return R.style.MyThemeBlueGreyDEFAULT;
        }
    }

    public void loadColors(Context context) {
        // Overwrites the cached primary and accent colors without the -1 check; the cached primary
        // dark color is left as is.
        primaryColor = AppUtils.getColorCompat(context, resolveThemeAttrId(R.attr.my_color_primary_attr));
        accentColor = AppUtils.getColorCompat(context, resolveThemeAttrId(R.attr.my_color_accent_attr));
    }

    protected void logDebug(String msg) {
    }

    protected void logError(String msg) {
    }

    public void setMyTheme(int themePref, String colorPrimarySelected) {
        logDebug("setMyTheme themePref" + themePref + ", prefColorPrimaryIndex " + colorPrimarySelected);
        applyNightMode(themePref);
        int theme = getMyTheme(colorPrimarySelected);
        // Night mode is applied even when activity is null; only setTheme is skipped.
        if (activity != null) activity.setTheme(theme);
    }

    @SuppressLint("ObsoleteSdkInt")
    public void applyButtonBackground(Button button, Context context) {
        if (context == null) return;
        // Builds a new drawable per call, so buttons do not share pressed state; with a null
        // button, the drawable is built and then dropped.
        StateListDrawable states = buildButtonBackground(context);

        if (button != null) {
            button.setBackground(states);
        }
    }

    @SuppressLint("ObsoleteSdkInt")
    public void applyImageButtonBackground(ImageButton imageButton, Context context) {
        if (context == null) return;
        StateListDrawable states = buildButtonBackground(context);

        if (imageButton != null) {
            imageButton.setBackground(states);
        }
    }
}
