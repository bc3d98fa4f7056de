/*
 * Drives the voice input screen through one listening cycle to check the recognition notification.
 * A stored preference asks for the notification to always show. A mic tap plus the recognizer
 * shadow's ready-for-speech callback must then post notification 293. A broadcast with the
 * play/stop action, sent to the notification's receiver, must end listening, so the next mic tap
 * sends a new recognizer intent.
 */
package com.valrelin.voztextotextovoz.gral.notification.recognition_tts;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.speech.SpeechRecognizer;

import androidx.preference.PreferenceManager;
import org.robolectric.RuntimeEnvironment;

import com.valrelin.voztextotextovoz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import app.VoiceTtsHostActivity;
import app.voice.VoiceInputPanelTest;

@RunWith(RobolectricTestRunner.class)
public class RecognitionNotificationTest {

    @Test
    public void shownWhileListeningAndItsButtonTogglesRecognition() {
        Application app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the preference is stored before the screen reads it
        // while opening.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.is_notification_recognition_always_key), true).commit();
        VoiceTtsHostActivity activity = VoiceInputPanelTest.openScreen();

        activity.findViewById(R.id.fab_mic).performClick();
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        shadowOf(recognizer).triggerOnReadyForSpeech(null);
        NotificationManager manager = (NotificationManager) app.getSystemService(NotificationManager.class);
        assertNotNull(shadowOf(manager).getNotification(293));

        // the button stops listening, so the next tap on the mic starts it again
        Intent first = shadowOf(recognizer).getLastRecognizerIntent();
        app.sendBroadcast(new Intent(app, BaseNotificationRecognitionTts.NotificationBroadcast.class)
                .setAction("com.valrelin.voztextotextovoz.ACTION_PLAY_STOP_RECOGNITION"));
        // The broadcast is delivered on the main looper, and idling runs the receiver before the
        // second mic tap.
        shadowOf(activity.getMainLooper()).idle();
        activity.findViewById(R.id.fab_mic).performClick();
        assertNotSame(first, shadowOf(recognizer).getLastRecognizerIntent());
    }
}
