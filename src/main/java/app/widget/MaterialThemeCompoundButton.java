/*
 * Compound button whose tint can be built from the theme's surface, on-surface and activated
 * colors. The constructor wraps the context with the default style and reads the attributes for a
 * button tint and the useMaterialThemeColors flag. The themed ColorStateList is created on first
 * use and cached. Attaching to a window, or calling setUseMaterialThemeColors, passes that list to
 * c_2.d.
 */
package app.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.v_2;
import androidx.core.widget.c_2;

import app.res.ResourceIds2;
import app.res.StyleIds;
import app.res.ThemeAttributes;
import app.resources.ColorStateLists;
import app.theme.ThemeOverlays;
import app.theme2.ThemeColors;

import com.google.android.material.internal.u_2;

public class MaterialThemeCompoundButton extends v_2 {

    /**
     * The rows cover every enabled and checked combination. A negative id means the state must be
     * absent, and the colors are built in the same row order.
     */
    private static final int[][] ENABLED_CHECKED_STATES = new int[][] {
            new int[] {android.R.attr.state_enabled, android.R.attr.state_checked},
            new int[] {android.R.attr.state_enabled, -android.R.attr.state_checked},
            new int[] {-android.R.attr.state_enabled, android.R.attr.state_checked},
            new int[] {-android.R.attr.state_enabled, -android.R.attr.state_checked}
    };
    /**
     * Set in the static block at the end of the class, before any constructor can run.
     */
    private static final int DEF_STYLE_RES;

    public MaterialThemeCompoundButton(Context context, AttributeSet attrs) {
        this(context, attrs, ThemeAttributes.compoundButtonStyle);
    }

    private ColorStateList materialTintList;
    private boolean useMaterialThemeColors;


    public MaterialThemeCompoundButton(Context wrap, AttributeSet attrs, int defStyleAttr) {
        super(ThemeOverlays.wrapContext(wrap, attrs, defStyleAttr, DEF_STYLE_RES), attrs, defStyleAttr);
        Context context = getContext();
        TypedArray array =
                u_2.i(
                        context,
                        attrs,
                        ResourceIds2.compoundButtonAttrs,
                        defStyleAttr,
                        DEF_STYLE_RES
                );

        // Without the attribute, c_2.d is not called here.
        if (array.hasValue(ResourceIds2.compoundButtonButtonTint)) {
            c_2.d(this, ColorStateLists.getColorStateList(
                            context,
                            array,
                            ResourceIds2.compoundButtonButtonTint)
            );
        }
        this.useMaterialThemeColors = array.getBoolean(ResourceIds2.compoundButtonUseMaterialThemeColors, false);
        // The typed array is recycled once both values are read and is not used after that.
        array.recycle();
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        // The list is built once and reused, so theme colors that change later are not picked up.
        if (this.materialTintList == null) {
            int colorControlActivated = ThemeColors.getColorForView(this, ThemeAttributes.colorControlActivated);
            int colorOnSurface = ThemeColors.getColorForView(this, ThemeAttributes.colorOnSurface);
            int colorSurface = ThemeColors.getColorForView(this, ThemeAttributes.colorSurface);
            int[][] states = ENABLED_CHECKED_STATES;
            int[] colors = new int[states.length];

            // The two disabled rows share ratio 0.38, so checked and unchecked get the same color
            // when disabled. The enabled rows use 1.0 and 0.54.
            colors[0] = ThemeColors.blendColors(colorSurface, colorControlActivated, 1.0F);
            colors[1] = ThemeColors.blendColors(colorSurface, colorOnSurface, 0.54F);
            colors[2] = ThemeColors.blendColors(colorSurface, colorOnSurface, 0.38F);
            colors[3] = ThemeColors.blendColors(colorSurface, colorOnSurface, 0.38F);
            this.materialTintList = new ColorStateList(states, colors);
        }
        return this.materialTintList;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs on every attach, but applies the list only while the flag is set and c_2.b(this)
        // returns null.
        if (this.useMaterialThemeColors && c_2.b(this) == null) {
            setUseMaterialThemeColors(true);
        }
    }

    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        // False passes null, and the cached list stays for a later true.
        c_2.d(this, useMaterialThemeColors ? getMaterialThemeColorsTintList() : null);
    }

    static {
        DEF_STYLE_RES = StyleIds.compoundButtonWidget;
    }
}
