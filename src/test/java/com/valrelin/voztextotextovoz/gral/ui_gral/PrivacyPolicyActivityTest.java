/*
 * Robolectric tests for the privacy-policy screen. The first test opens the screen through its
 * static launch helper from a bare activity and builds it from the intent that helper starts. It
 * then checks the policy title text, the policy copy going from hidden to shown, and the view
 * intent that a tap on the title starts. The second test builds the screen with no caller and
 * turns on activity-resolution checks, so a tap on the title finds no handler and the screen
 * answers with a toast.
 */
package com.valrelin.voztextotextovoz.gral.ui_gral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.valrelin.voztextotextovoz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyActivityTest {

    @Test
    public void showsPolicyRevealsTheCopyAndOpensTheLink() {
        // The bare activity acts only as the caller, so the intent that launch starts can be taken
        // from its shadow and passed unchanged to the screen's builder, extras included.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PrivacyPolicyActivity.launch(from);
        Intent started = shadowOf(from).getNextStartedActivity();
        PrivacyPolicyActivity screen =
                Robolectric.buildActivity(PrivacyPolicyActivity.class, started).setup().get();

        TextView policy = screen.findViewById(R.id.tv_private_policy);
        assertTrue(policy.getText().toString().contains(screen.getString(R.string.privacy_policy)));

        View copy = screen.findViewById(R.id.tv_private_policy_content);
        // The copy starts hidden, and a click on the show button is what makes it visible.
        assertEquals(View.GONE, copy.getVisibility());
        screen.findViewById(R.id.btn_show_copy_privacy_policy).performClick();
        assertEquals(View.VISIBLE, copy.getVisibility());

        policy.performClick();
        // With no resolution checking in this test, Robolectric records the started view intent
        // even though no browser is installed.
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://app-site.example/privacy-policy.html", view.getDataString());
    }

    @Test
    public void withNoBrowserTheLinkShowsAToast() {
        PrivacyPolicyActivity screen = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        // With checkActivities on, startActivity throws ActivityNotFoundException when nothing
        // resolves the intent, and nothing is registered here, so the click takes the screen's
        // no-app path.
        shadowOf(screen.getApplication()).checkActivities(true);

        screen.findViewById(R.id.tv_private_policy).performClick();
        // Draining the main looper lets a toast that is shown from a posted task be recorded
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.error_no_app_can_perform_this_action),
                ShadowToast.getTextOfLatestToast());
    }
}
