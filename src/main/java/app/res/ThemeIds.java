/*
 * Holds one theme resource id, written as an integer literal instead of an R reference.
 */
package app.res;

public final class ThemeIds {
    public static final int themeResId = 2131755008;
}
