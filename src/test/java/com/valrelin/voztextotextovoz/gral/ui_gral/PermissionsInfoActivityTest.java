/*
 * Checks the permissions screen. On a fresh app, both microphone and notification permissions show
 * as not granted, and the microphone button sends its request through the activity. Delivering a
 * granted result turns the state green and shows a toast. A second test makes the package manager
 * report that a rationale should be shown, so the button shows a dialog whose neutral button opens
 * the app's details page in system settings.
 */
package com.valrelin.voztextotextovoz.gral.ui_gral;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.valrelin.voztextotextovoz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PermissionsInfoActivityTest {

    /**
     * Launches through the screen's own start helper, so the test uses the same intent the app
     * sends.
     */
    private PermissionsInfoActivity startScreen() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionsInfoActivity.start(from);
        Intent started = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(PermissionsInfoActivity.class, started).setup().get();
    }

    @Test
    public void showsStatesAndAsksForTheMicrophoneThroughTheLauncher() {
        PermissionsInfoActivity screen = startScreen();
        TextView microphone = screen.findViewById(R.id.microphone_permission_state);
        TextView notifications = screen.findViewById(R.id.notifications_permission_state);
        assertEquals("Not granted", microphone.getText().toString());
        assertEquals(Color.RED, microphone.getCurrentTextColor());
        assertEquals("Not granted", notifications.getText().toString());

        // Besides requesting RECORD_AUDIO, the click reveals the problems-with-permissions hint.
        screen.findViewById(R.id.btn_ask_for_microphone_permission).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_problems_with_permissions).getVisibility());
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, request.requestedPermissions);

        // The shadow grant comes first, so any permission check made while handling the result
        // already sees it granted.
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Granted", microphone.getText().toString());
        assertEquals(Color.GREEN, microphone.getCurrentTextColor());
        assertEquals("Microphone permission Granted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rationaleDialogOpensTheAppSettings() {
        PermissionsInfoActivity screen = startScreen();
        // With the rationale forced on, the button's click shows an explanation dialog.
        shadowOf(screen.getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);

        screen.findViewById(R.id.btn_ask_for_microphone_permission).performClick();
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        rationale.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Idling runs any work the neutral button's handler posted before the started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The data URI carries this app's package, so settings opens this app's own details page.
        assertEquals("package:com.valrelin.voztextotextovoz", settings.getDataString());
    }
}
