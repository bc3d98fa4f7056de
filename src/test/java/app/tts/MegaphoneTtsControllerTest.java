/*
 * Drives text-to-speech on VoiceTtsHostActivity, whose calls list records each controller callback
 * as a string, using Robolectric's TextToSpeech shadow. tapMegaphone clicks the megaphone button,
 * drains the looper and returns the shadow of the latest engine. Tests then call that engine's
 * init and utterance listeners by hand to play the engine's part. They cover speaking and
 * stopping, the countdown player, the notification stop action, rate and pitch seek bars kept in
 * PrefsStore, and the messages for a missing engine or language.
 */
package app.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.valrelin.voztextotextovoz.R;
import com.valrelin.voztextotextovoz.gral.notification.recognition_tts.BaseNotificationRecognitionTts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import app.VoiceTtsHostActivity;
import app.ui.MessageTexts;
import app.ui3.PrefsStore;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MegaphoneTtsControllerTest {

    private VoiceTtsHostActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(VoiceTtsHostActivity.class).setup().get();
        // Every test starts with this text in the editor, and it is what the megaphone speaks.
        activity.editor.setText("Hello world");
    }

    private ShadowTextToSpeech tapMegaphone() {
        activity.findViewById(R.id.fab_megaphone_bottom).performClick();
        shadowOf(activity.getMainLooper()).idle();
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
    }

    @Test
    public void megaphoneSpeaksTheTextAndTheNextTapStopsIt() {
        ShadowTextToSpeech tts = tapMegaphone();
        // The shadow engine never initialises by itself, so the test reports success; speech waits
        // for it.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("Hello world", tts.getLastSpokenText());
        // the end of the text reaches the screen
        tts.getUtteranceProgressListener().onDone("0");
        shadowOf(activity.getMainLooper()).idle();
        // Reaching the end of the text is reported as "onMessage 0".
        assertTrue(activity.calls.contains("onMessage 0"));

        activity.calls.clear();
        // This second tap stops speech, so an onDone arriving afterwards no longer reports the
        // end.
        tapMegaphone();
        tts.getUtteranceProgressListener().onDone("0");
        shadowOf(activity.getMainLooper()).idle();
        assertFalse(activity.calls.contains("onMessage 0"));
        tapMegaphone();
        // The third tap speaks again, and both texts land in the engine built on the first tap, so
        // that instance is reused.
        assertEquals(2, tts.getSpokenTextList().size());
    }

    @Test
    public void countdownTicksThenEndsAndCanBeCancelled() {
        // Stores the 5 s countdown choice; commit makes it readable before startPlayer runs.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString(activity.getString(R.string.cdt_tts_pref_key), activity.getString(R.string._5_s)).commit();
        activity.ttsPanel.startPlayer();
        shadowOf(activity.getMainLooper()).idle();
        // The first tick shows the time left as 0:05.
        assertTrue(activity.calls.contains("onRecordingResult 0:05"));
        // Six seconds of main-looper time runs past the 5 s countdown, so its end is reported.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(activity.calls.contains("onSpeechEnded"));

        activity.calls.clear();
        activity.ttsPanel.startPlayer();
        // A reset right after the start cancels the countdown: the stop help text is spoken, and
        // onSpeechEnded never arrives, even after 6 s.
        activity.ttsPanel.resetPlayerAndPause();
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(activity.calls.contains("onSpokenText " + new MessageTexts(activity.getResources()).cdtStopHelp()));
        assertFalse(activity.calls.contains("onSpeechEnded"));
    }

    @Test
    public void notificationButtonStopsSpeaking() {
        ShadowTextToSpeech tts = tapMegaphone();
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        shadowOf(activity.getMainLooper()).idle();
        // Sends the notification's play/stop broadcast straight to its receiver class.
        activity.sendBroadcast(new Intent(activity, BaseNotificationRecognitionTts.NotificationBroadcast.class)
                .setAction("com.valrelin.voztextotextovoz.ACTION_PLAY_STOP_TTS"));
        shadowOf(activity.getMainLooper()).idle();
        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        assertNotNull(shadowOf(manager).getNotification(294));
        activity.calls.clear();
        tts.getUtteranceProgressListener().onDone("0");
        shadowOf(activity.getMainLooper()).idle();
        // After the stop, a late onDone no longer reports the end of the text.
        assertFalse(activity.calls.contains("onMessage 0"));
    }

    @Test
    public void seekbarsSetRateAndPitchShownAndKept() {
        activity.findViewById(R.id.fab_tts_settings).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_container_seek_bar_pitch_rate_staff).getVisibility());

        // The variable rate holds the seekbar_pitch view, and its progress 3 is what getPitchInt
        // returns; pitch holds seekbar_speech_rate, whose 10 becomes the speech rate.
        SeekBar rate = activity.findViewById(R.id.seekbar_pitch);
        rate.setProgress(3);
        // setProgress alone is not a touch, so the listener's stop-tracking call is made by hand;
        // the value is stored there.
        shadowOf(rate).getOnSeekBarChangeListener().onStopTrackingTouch(rate);
        SeekBar pitch = activity.findViewById(R.id.seekbar_speech_rate);
        pitch.setProgress(10);
        shadowOf(pitch).getOnSeekBarChangeListener().onStopTrackingTouch(pitch);

        PrefsStore prefs = new PrefsStore(activity, activity.getResources());
        assertEquals(3, prefs.getPitchInt());
        assertEquals(10, prefs.getSpeechRateInt());
        // The stored progress 3 appears as 4/5 in the pitch label.
        assertEquals(activity.getString(R.string.pitch) + " 4/5",
                ((TextView) activity.findViewById(R.id.tv_pitch_chivato)).getText().toString());
    }

    @Test
    public void noTtsEngineShowsItsMessage() {
        // ERROR from init stands for no usable engine, and the message comes back through
        // onPathChosen.
        tapMegaphone().getOnInitListener().onInit(TextToSpeech.ERROR);
        shadowOf(activity.getMainLooper()).idle();
        assertTrue(activity.calls.contains("onPathChosen " + activity.getString(R.string.error_tts_not_available)));
    }

    @Test
    public void missingLanguageShowsItsMessage() {
        ShadowTextToSpeech tts = tapMegaphone();
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // There is no idle after this error, so the toast call is recorded straight from the
        // utterance listener; its text ends with the download-languages string.
        tts.getUtteranceProgressListener().onError("0", TextToSpeech.ERROR_NOT_INSTALLED_YET);
        String missing = activity.getString(R.string.tts_needs_download_languages);
        assertTrue(activity.calls.stream().anyMatch(c -> c.startsWith("showToast") && c.endsWith(missing)));
    }
}
