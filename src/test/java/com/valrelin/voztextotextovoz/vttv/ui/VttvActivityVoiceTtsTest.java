/*
 * Robolectric tests run dictation and text-to-speech together on VttvActivity: a recognizer result
 * fills the editor, pausing while still listening posts a notification, and the megaphone speaks
 * the editor text. A second test sets a stop-after countdown and follows its dialog tick by tick
 * until speech ends, a toast shows and the screen finishes. tapMegaphone clicks the button, idles
 * the main looper and returns the shadow of the newest TextToSpeech. The test must report init
 * SUCCESS on that shadow before anything is spoken.
 */
package com.valrelin.voztextotextovoz.vttv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.widget.EditText;
import android.widget.TextView;

import com.valrelin.voztextotextovoz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import app.ui.MessageTexts;

@RunWith(RobolectricTestRunner.class)
public class VttvActivityVoiceTtsTest {

    private static ShadowTextToSpeech tapMegaphone(VttvActivity activity) {
        activity.findViewById(R.id.fab_megaphone_bottom).performClick();
        shadowOf(activity.getMainLooper()).idle();
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
    }

    @Test
    public void dictateThenSpeakOnTheMainScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // Audio permission plus a registered recognition service let the mic tap start listening.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ComponentName service = new ComponentName("com.google.android.googlequicksearchbox", "Recognizer");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter(RecognitionService.SERVICE_INTERFACE));
        ActivityController<VttvActivity> screen = Robolectric.buildActivity(VttvActivity.class).setup();
        VttvActivity activity = screen.get();
        EditText editor = activity.findViewById(R.id.et_main);
        editor.setText("hi");
        editor.setSelection(2);

        activity.findViewById(R.id.fab_mic).performClick();
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("hello", "yellow")));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        // Of the two alternatives only the first is inserted, after "hi" with a space: "hi hello".
        assertEquals("hi hello", editor.getText().toString());
        // leaving the screen while it still listens shows the recognition notification
        screen.pause();
        assertNotNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(293));
        screen.resume();

        ShadowTextToSpeech tts = tapMegaphone(activity);
        // The test reports init success itself; the editor text is spoken once the looper is idled
        // after it.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("hi hello", tts.getLastSpokenText());
        // the engine has reported the text done: playback ended, so one tap speaks the next text
        editor.setText("bye");
        // The returned shadow is ignored: the shadow from the first tap records "bye", so the
        // second tap speaks through the same engine.
        tapMegaphone(activity);
        assertEquals("bye", tts.getLastSpokenText());
    }

    @Test
    public void theStopAfterCountdownTicksWhileSpeakingAndEndsIt() {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.cdt_tts_pref_key), app.getString(R.string._5_s)).commit();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        VttvActivity activity = Robolectric.buildActivity(VttvActivity.class, launcher).setup().get();
        ((EditText) activity.findViewById(R.id.et_main)).setText("hi");

        ShadowTextToSpeech tts = tapMegaphone(activity);
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("hi", tts.getLastSpokenText());
        Dialog countdown = ShadowDialog.getLatestDialog();
        // The dialog shows the time left as minutes and seconds, starting at 0:05.
        assertEquals("0:05", ((TextView) countdown.findViewById(android.R.id.message)).getText().toString());
        // Four seconds of looper time bring it down to 0:01.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(4));
        countdown = ShadowDialog.getLatestDialog();
        assertEquals("0:01", ((TextView) countdown.findViewById(android.R.id.message)).getText().toString());

        // Two more seconds pass the 5-second mark: the dialog closes, the end toast shows and the
        // activity finishes.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(new MessageTexts(app.getResources()).cdtEndText(), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
