/*
 * Re-exports three view ids from the app's generated R class as constants under neutral names.
 */
package app.res;

public final class ResourceIds {

    public static final int firstResId =
            com.valrelin.voztextotextovoz.R.id.main_content;

    public static final int secondResId =
            com.valrelin.voztextotextovoz.R.id.drawer_layout;

    public static final int thirdResId =
            com.valrelin.voztextotextovoz.R.id.nav_view;
}
