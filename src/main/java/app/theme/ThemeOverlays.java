package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.R;

/**
 * Wraps contexts in the theme overlay given by view attributes.
 */
public class ThemeOverlays {

    /** Theme attributes, the framework's android:theme first. */
    private static final int[] THEME_ATTRS = new int[] {
            android.R.attr.theme,
            R.attr.theme,
    };

    /** Attribute holding the overlay style. */
    private static final int[] STYLE_ATTRS = new int[] {
            R.attr.materialThemeOverlay,
    };

    /**
     * Returns the android:theme resource if set, otherwise the second theme attribute's resource, or 0 if neither
     * is present.
     */
    private static int getThemeResourceId(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, THEME_ATTRS);
        int themeOverlayId = typedArray.getResourceId(0, 0);
        int appThemeOverlayId = typedArray.getResourceId(1, 0);
        typedArray.recycle();

        // android:theme wins. The second attribute counts only when android:theme is absent; with
        // both set, android:theme is returned.
        return themeOverlayId == 0 ? appThemeOverlayId : themeOverlayId;
    }

    /**
     * Returns the overlay style resource, resolved with the given defaults, or 0 if there is none.
     */
    private static int getStyleResourceId(Context context, AttributeSet attrs, int styleAttr, int styleRes) {
        // Unlike the theme lookup, this one honours defStyleAttr and defStyleRes, so a default
        // style alone can supply the overlay.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, STYLE_ATTRS, styleAttr, styleRes);
        int styleId = typedArray.getResourceId(0, 0);
        typedArray.recycle();

        return styleId;
    }

    /**
     * Returns a context wrapped in the overlay style from the attributes, with their theme applied on top.
     *
     * <p>The source context is returned if there is no overlay style or the context already uses it.
     *
     * @param source the source context
     * @param attrs the attributes
     * @param defStyleAttr the default style attribute
     * @param defStyleRes the default style resource ID
     * @return the wrapped context or the source context
     */
    public static Context wrapContext(
            Context source, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        int androidStyleId = getStyleResourceId(source, attrs, defStyleAttr, defStyleRes);
        // Compared by resource id, so a wrapper already on this overlay is returned instead of
        // being wrapped again.
        boolean isAlreadyWrapped = source instanceof ContextThemeWrapper && ((ContextThemeWrapper) source).getThemeResId() == androidStyleId;

        // Wrap the context only if there is an overlay style that this context does not already use.
        if (androidStyleId == 0 || isAlreadyWrapped) {
            // With no overlay style, android:theme from the attributes is not applied either.
            return source;
        }

        Context wrappedContext = new ContextThemeWrapper(source, androidStyleId);

        // After creating a ContextThemeWrapper around the source context, check if there is a theme in the
        // attributes and apply that as well, if found.
        int androidThemeId = getThemeResourceId(source, attrs);
        if (androidThemeId != 0) {
            // force = true lets the view's theme override values from the overlay applied just
            // before; this order makes the attribute theme win.
            wrappedContext.getTheme().applyStyle(androidThemeId, true);
        }

        return wrappedContext;
    }
}
