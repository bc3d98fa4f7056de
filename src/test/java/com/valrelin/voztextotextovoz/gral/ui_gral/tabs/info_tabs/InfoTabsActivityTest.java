/*
 * Robolectric tests for the info tabs screen. Every test begins with start(), which builds, shows
 * and idles the activity. showTab jumps the ViewPager2 to a page, and click taps a view; both then
 * drain the main looper so fragments and dialogs created from posted work exist before anything is
 * asserted. resolves() registers a handler for an intent in the shadow package manager, so the
 * screen finds an app for it and starts it. The tests cover the app tab's language readout, the
 * TTS tab's settings button and data-check results, and an FAQ answer dialog.
 */
package com.valrelin.voztextotextovoz.gral.ui_gral.tabs.info_tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.valrelin.voztextotextovoz.R;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InfoTabsActivityTest {

    /**
     * This one application context supplies the intents, the strings that are compared and the
     * package manager that resolves() edits.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private InfoTabsActivity start() {
        // visible() attaches the window so that views can be clicked, and the idle that follows
        // lets ViewPager2 create and attach its first page fragment.
        InfoTabsActivity activity = Robolectric.buildActivity(InfoTabsActivity.class,
                new Intent(app, InfoTabsActivity.class)).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private void showTab(InfoTabsActivity activity, int position) {
        ((ViewPager2) activity.findViewById(R.id.viewpager_tabs)).setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(InfoTabsActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(InfoTabsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Without a matching ResolveInfo, the package manager reports no handler for the intent. The
     * activityInfo gets a package name and a class name so that the entry names a component.
     */
    private void resolves(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "tts.engine";
        info.activityInfo.name = "tts.engine.Settings";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    @Test
    public void appTabShowsDeviceVoiceToTextAndTtsLanguages() {
        // the recognizer answers the language-details broadcast
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                getResultExtras(true).putString(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, "es-ES");
            }
        }, new IntentFilter(RecognizerIntent.ACTION_GET_LANGUAGE_DETAILS));
        InfoTabsActivity activity = start();
        // The shadow engine never calls onInit by itself, so the test calls the captured listener
        // with SUCCESS, and the idle that follows runs whatever the screen posts in response.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Locale.getDefault().getDisplayName(), text(activity, R.id.tv_language_actual_device));
        assertEquals("es-ES", text(activity, R.id.tv_language_actual_voice_to_text));
        // the engine has no default voice here, so it does not match the device language
        assertEquals(" ", text(activity, R.id.tv_language_actual_tts));
        // The advice view and the mismatch toast both come from the same mismatch between the TTS
        // language and the device language.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_language_tts_advise).getVisibility());
        assertEquals(app.getString(R.string.error_tts_y_device_not_match), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ttsTabOpensTtsSettingsAndChecksTtsData() {
        // Both intents are registered before the activity starts, so the buttons on the TTS tab
        // find a handler when they are clicked.
        Intent ttsSettings = new Intent("com.android.settings.TTS_SETTINGS");
        Intent checkData = new Intent(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
        resolves(ttsSettings);
        resolves(checkData);
        InfoTabsActivity activity = start();
        showTab(activity, 2);

        click(activity, R.id.btn_settings_tts_gral);
        // The general-settings button uses a plain startActivity, so its intent is read from the
        // started-activity queue.
        assertEquals("com.android.settings.TTS_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());

        click(activity, R.id.btn_settings_tts_installed);
        // The data check is started for a result, so its intent comes from the for-result queue.
        // receiveResult sends the chosen result code back into the activity's onActivityResult.
        Intent check = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.getAction());
        // the engine reports its data missing: the screen says so and offers to install it
        shadowOf(activity).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL, null);
        shadowOf(Looper.getMainLooper()).idle();
        // A FAIL result produces both the not-installed toast and an AppCompat alert whose title,
        // read from alertTitle, is the install prompt.
        assertEquals(app.getString(R.string.error_tts_not_installed), ShadowToast.getTextOfLatestToast());
        Dialog install = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.install_tts),
                ((TextView) install.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
    }

    @Test
    public void ttsDataCheckReportingMissingDataSaysSoWithoutTheInstallPrompt() {
        Intent checkData = new Intent(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
        resolves(checkData);
        InfoTabsActivity activity = start();
        showTab(activity, 2);

        click(activity, R.id.btn_settings_tts_installed);
        Intent check = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_DATA, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.error_tts_missing_data), ShadowToast.getTextOfLatestToast());
        // No dialog was shown in this test, so a null latest dialog means the install prompt was
        // not opened for MISSING_DATA.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void faqQuestionOpensItsAnswer() {
        InfoTabsActivity activity = start();
        showTab(activity, 3);

        // On the FAQ page, a question button opens a dialog whose message view holds that
        // question's answer string.
        click(activity, R.id.btn_cdt_info);

        Dialog answer = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.cdt_info),
                ((TextView) answer.findViewById(android.R.id.message)).getText().toString());
    }
}
