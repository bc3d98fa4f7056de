/*
 * Runs the main screen under Robolectric and checks the banner slot's single fallback text view:
 * its text, the application's active flag, the dialog a tap opens, and how a consent request
 * rebuilds these as the network comes and goes. Network state is set on the shadow
 * ConnectivityManager before the screen or the request reads it.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrelin.voztextotextovoz.R;
import com.valrelin.voztextotextovoz.version.VttvApplication;
import com.valrelin.voztextotextovoz.vttv.ui.VttvActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import app.ui.MessageTexts;
import base.BaseActivity;

/**
 * The banner slot as BaseActivity hosts it on the main screen, on the ad and consent stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class BannerAdTest {

    /**
     * The flags are static on the application class and would otherwise carry from one test into
     * the next.
     */
    @Before
    public void freshSession() {
        VttvApplication.setActiveFlag(false);
        VttvApplication.setSessionFlag(false);
    }

    private static void setNetwork(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Connected means a Wi-Fi NetworkInfo in state CONNECTED; disconnected means no active
        // network at all.
        shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED) : null);
    }

    private static TextView fallback(BaseActivity activity) {
        LinearLayout slot = activity.findViewById(R.id.linear_container_admob);
        // The slot must hold exactly one child, the fallback text view, or the cast below would
        // not hold.
        assertEquals(1, slot.getChildCount());
        return (TextView) slot.getChildAt(0);
    }

    @Test
    public void slotShowsTheFallbackAndTappingItOpensTheInfoDialog() {
        VttvActivity activity = Robolectric.buildActivity(VttvActivity.class).setup().get();
        TextView fallback = fallback(activity);
        assertEquals(View.VISIBLE, fallback.getVisibility());
        // No setNetwork call here, so this expects the flow to mark the app active with the
        // network as Robolectric starts it.
        assertTrue(VttvApplication.isActiveFlag());

        fallback.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals(new MessageTexts(activity.getResources()).admobAlertText(), message.getText().toString());
    }

    @Test
    public void withoutNetworkTheFallbackSaysSo() {
        setNetwork(false);
        VttvActivity activity = Robolectric.buildActivity(VttvActivity.class).setup().get();
        assertEquals("No Internet", fallback(activity).getText().toString());
        assertFalse(VttvApplication.isActiveFlag());
    }

    @Test
    public void consentRequestRunsTheFlowAgainAndReportsIt() {
        VttvActivity activity = Robolectric.buildActivity(VttvActivity.class).setup().get();
        // The view is fetched once and read after each request, so the flow must update this same
        // view rather than replace it.
        TextView fallback = fallback(activity);

        setNetwork(false);
        activity.onConsentRequested();
        assertEquals("No Internet", fallback.getText().toString());
        assertFalse(VttvApplication.isActiveFlag());

        setNetwork(true);
        activity.onConsentRequested();
        // Once connected, the fallback's text is cleared to empty.
        assertEquals("", fallback.getText().toString());
        assertTrue(VttvApplication.isActiveFlag());
    }
}
