/*
 * Robolectric tests for the preferences tabs screen. start() builds, shows and idles the activity
 * and returns its controller, so a test can pause it. prefs() builds a new PrefsStore over the
 * application, so values the screen writes are read back through PrefsStore's getters. clickRow
 * finds MainPrefsFragment, scrolls to a preference, finds the row's title with findText and climbs
 * up to the RecyclerView item, which it clicks so the preference opens its dialog as it would for
 * a tap. The tests cover restoring the tab, picking a text size, picking a colour with a restart,
 * and the consent row with no network.
 */
package com.valrelin.voztextotextovoz.gral.ui_gral.tabs.prefs_tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.valrelin.voztextotextovoz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.ui3.PrefsStore;
import settings.MainPrefsFragment;

@RunWith(RobolectricTestRunner.class)
public class PrefsTabsActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private ActivityController<PrefsTabsActivity> start(Intent intent) {
        ActivityController<PrefsTabsActivity> controller =
                Robolectric.buildActivity(PrefsTabsActivity.class, intent).setup().visible();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private PrefsStore prefs() {
        return new PrefsStore(app, app.getResources());
    }

    /** Depth-first search for a view showing exactly this text. */
    private static View findText(View view, String text) {
        // contentEquals compares the characters of the CharSequence as they are. The search
        // returns the first match in depth-first order, or null when no view shows the text.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Scrolls the App tab to the preference keyRes and clicks its row, titled titleRes. */
    private void clickRow(PrefsTabsActivity activity, int keyRes, int titleRes) {
        // Every fragment that is a MainPrefsFragment gets the scroll and the click; when there is
        // none, nothing is clicked, and the test fails later when it reads a dialog that does not
        // exist.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MainPrefsFragment) {
                ((MainPrefsFragment) fragment).scrollToPreference(app.getString(keyRes));
                shadowOf(Looper.getMainLooper()).idle();
                View row = findText(fragment.requireView(), app.getString(titleRes));
                while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
                row.performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    @Test
    public void opensAtTheAskedTabElseAtTheTabLeftLastTime() {
        ActivityController<PrefsTabsActivity> controller = start(
                new Intent(app, PrefsTabsActivity.class).putExtra("TAB_POSITION_TO_OPEN", 2));
        TabLayout tabs = controller.get().findViewById(R.id.tab_layout_gral);
        assertEquals(2, ((ViewPager2) controller.get().findViewById(R.id.viewpager_tabs)).getCurrentItem());
        assertEquals(app.getString(R.string.text_to_voice), tabs.getTabAt(tabs.getSelectedTabPosition()).getText());

        tabs.getTabAt(3).select();
        // Pausing is what saves the selected tab: selecting tab 3 and pausing stores 3, and a
        // later start with no extra opens at 3.
        controller.pause();
        assertEquals(3, prefs().getPrefsTapPosition());

        PrefsTabsActivity again = start(new Intent(app, PrefsTabsActivity.class)).get();
        assertEquals(3, ((ViewPager2) again.findViewById(R.id.viewpager_tabs)).getCurrentItem());
    }

    @Test
    public void aTextSizeChosenOnTheAppTabIsWhatPrefsStoreReads() {
        PrefsTabsActivity activity = start(new Intent(app, PrefsTabsActivity.class)).get();

        clickRow(activity, R.string.text_box_text_size_key, R.string.text_box_text_size_title);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The "20" entry is looked up inside the list dialog, and its ListView position comes from
        // getPositionForView, so performItemClick reaches the same item listener that a tap would.
        View item = findText(dialog.getWindow().getDecorView(), "20");
        ListView list = (ListView) item.getParent();
        list.performItemClick(item, list.getPositionForView(item), 0);
        shadowOf(Looper.getMainLooper()).idle();

        // The delta of 0 requires the stored size to be exactly 20.
        assertEquals(20f, prefs().getTextBoxTextSize(), 0f);
    }

    @Test
    public void aColourFromTheColourMenuBecomesThePrimaryColourAndRestartsTheScreen() {
        PrefsTabsActivity activity = start(new Intent(app, PrefsTabsActivity.class)).get();

        clickRow(activity, R.string.color_primary_index_pref_key, R.string.color_primary_index_pref_title);
        Dialog menu = ShadowDialog.getLatestDialog();
        // The test expects picking "Blue" to store the string "7" as the primary colour index.
        findText(menu.getWindow().getDecorView(), "Blue").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("7", prefs().getColorPrimaryIndex());
        // A colour change finishes the screen and starts it again. The restart intent is built
        // into a new activity, whose theme must resolve colorPrimary to blue500.
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrefsTabsActivity.class.getName(), restart.getComponent().getClassName());
        TypedValue primary = new TypedValue();
        start(restart).get().getTheme().resolveAttribute(androidx.appcompat.R.attr.colorPrimary, primary, true);
        assertEquals(app.getColor(R.color.blue500), primary.data);
    }

    @Test
    public void theConsentItemWithoutNetworkSaysSo() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Setting a null active network info means no active network is reported, so clicking the
        // consent row must give the no-connection toast.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        PrefsTabsActivity activity = start(new Intent(app, PrefsTabsActivity.class)).get();

        clickRow(activity, R.string.consent_pref_key, R.string.consent_pref_title);

        assertEquals(app.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
    }
}
