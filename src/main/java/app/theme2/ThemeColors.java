/*
 * Static color helpers. One group reads a color from a theme attribute through ThemeAttributes,
 * and the rest work on packed ARGB ints. In every resolved case, resolveTypedValue turns the
 * attribute into a color: a resource reference is looked up through ContextCompat, and otherwise
 * the raw data is used as the color. The blend helpers scale the foreground's alpha and then
 * composite it over the background.
 */
package app.theme2;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import app.attributes.ThemeAttributes;

public class ThemeColors {

    /**
     * Scales the color's own alpha by alpha/255, with integer division. For example, alpha 128 on
     * an opaque color gives 128, and alpha 128 on a color whose alpha is 128 gives 16384/255 = 64.
     */
    public static int modulateAlpha(int color, int alpha) {
        int alphaByte = Color.alpha(color);
        int newAlpha = (alpha * alphaByte) / 255;
        return ColorUtils.setAlphaComponent(color, newAlpha);
    }

    /**
     * Returns defaultColor only when the attribute cannot be resolved and ThemeAttributes.resolve
     * returns null.
     */
    public static int getThemeColor(Context context, int attrId, int defaultColor) {
        TypedValue typedValue = ThemeAttributes.resolve(context, attrId);
        return typedValue != null ? resolveTypedValue(context, typedValue) : defaultColor;
    }

    public static int getColorByAttrName(Context context, int resId, String attrName) {
        return resolveTypedValue(context, ThemeAttributes.resolveOrThrow(context, resId, attrName));
    }

    public static int getColorForView(View view, int attrId) {
        return resolveTypedValue(view.getContext(), ThemeAttributes.resolveViewAttribute(view, attrId));
    }

    public static int getColorOrDefault(View view, int attr, int defaultColor) {
        return getThemeColor(view.getContext(), attr, defaultColor);
    }

    /**
     * Returns null when the attribute does not resolve, and also when it holds an inline color of
     * 0. A resource reference gives the full state list; any other nonzero data gives a
     * single-color list.
     */
    public static ColorStateList getColorStateList(Context context, int attrId) {
        TypedValue typedValue = ThemeAttributes.resolve(context, attrId);
        if (typedValue == null) {
            return null;
        }

        if (typedValue.resourceId != 0) {
            return ContextCompat.getColorStateList(context, typedValue.resourceId);
        }

        if (typedValue.data != 0) {
            return ColorStateList.valueOf(typedValue.data);
        }

        return null;
    }

    /**
     * A color value of 0 counts as dark without any calculation. Otherwise the luminance must be
     * above 0.5: white, at 1.0, counts as light, while opaque mid gray 0x808080, at about 0.22,
     * does not.
     */
    public static boolean isLightColor(int color) {
        if (color == 0) {
            return false;
        }
        return 0.5d < ColorUtils.calculateLuminance(color);
    }

    /**
     * The arguments are in the opposite order to ColorUtils.compositeColors, which takes the
     * foreground first.
     */
    public static int compositeOver(int background, int foreground) {
        return ColorUtils.compositeColors(foreground, background);
    }

    /**
     * The foreground alpha is multiplied by alphaMod and rounded: alpha 200 with 0.5 gives 100.
     * ColorUtils.setAlphaComponent rejects alphas outside 0..255, so alphaMod is kept between 0
     * and 1.
     */
    public static int blendColors(int background, int foreground, float alphaMod) {
        int alpha = Math.round(Color.alpha(foreground) * alphaMod);
        return compositeOver(background, ColorUtils.setAlphaComponent(foreground, alpha));
    }

    public static int blendViewColors(View view, int bgAttr, int fgAttr, float alphaMod) {
        int bgColor = getColorForView(view, bgAttr);
        int fgColor = getColorForView(view, fgAttr);
        return blendColors(bgColor, fgColor, alphaMod);
    }

    private static int resolveTypedValue(Context context, TypedValue tv) {
        if (tv.resourceId != 0) {
            return ContextCompat.getColor(context, tv.resourceId);
        }
        return tv.data;
    }
}
