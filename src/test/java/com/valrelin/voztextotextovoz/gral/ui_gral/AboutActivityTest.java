/*
 * Checks the about screen. Its static start helper must launch it, the header must show the app
 * name and version, and the action bar must carry the about title. Tapping the credits text must
 * open a dialog whose message equals the credits text MessageTexts builds from the same resources.
 */
package com.valrelin.voztextotextovoz.gral.ui_gral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.valrelin.voztextotextovoz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.ui.MessageTexts;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsNameAndVersionAndCreditsOpenTheCreditsDialog() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        AboutActivity.start(from);
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), started.getComponent().getClassName());

        // The launch intent captured from the starting activity is reused, so the screen sees
        // whatever extras start() put on it.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, started).setup().get();
        TextView nameAndVersion = about.findViewById(R.id.tv_app_name_and_version);
        assertEquals("Voz Texto 1.7.2", nameAndVersion.getText().toString());
        assertEquals(about.getString(R.string.about), about.getSupportActionBar().getTitle().toString());

        about.findViewById(R.id.tv_credits).performClick();
        // getLatestDialog returns the most recently shown dialog, here the one opened by the
        // credits tap.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals(new MessageTexts(about.getResources()).creditsText(), message.getText().toString());
    }
}
