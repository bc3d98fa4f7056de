/*
 * Checks the offline-recognition help screen. Its start helper must put the PARAM_HAS_ONLY_HMS
 * extra on the launch intent. Its three buttons must start, in turn, a main activity in the
 * package the test names, the system app-details page and the system language settings component.
 */
package com.valrelin.voztextotextovoz.gral.ui_gral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.provider.Settings;

import com.valrelin.voztextotextovoz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InfoOffLineActivityTest {

    private InfoOffLineActivity startScreen() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // false is passed as the second argument; the test checks only that the extra is present,
        // not its value.
        InfoOffLineActivity.start(from, false);
        Intent started = shadowOf(from).getNextStartedActivity();
        assertTrue(started.hasExtra("PARAM_HAS_ONLY_HMS"));
        return Robolectric.buildActivity(InfoOffLineActivity.class, started).setup().get();
    }

    @Test
    public void buttonsSendVoiceSettingsAppInfoAndLanguageSettings() {
        // Built up front to compare against the component the third button starts.
        ComponentName languages =
                new ComponentName("com.android.settings", "com.android.settings.LanguageSettings");
        InfoOffLineActivity screen = startScreen();

        screen.findViewById(R.id.btn_vt_settings_gral_ok).performClick();
        Intent voice = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, voice.getAction());
        assertEquals("com.google.android.googlequicksearchbox", voice.getComponent().getPackageName());

        screen.findViewById(R.id.btn_vt_check_languages_downloaded).performClick();
        Intent appInfo = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, appInfo.getAction());

        screen.findViewById(R.id.btn_vt_settings_gral_old).performClick();
        assertEquals(languages, shadowOf(screen).getNextStartedActivity().getComponent());
    }
}
