/*
 * TTS variant: sets its own id and the TTS play/stop action, which the base receiver routes to the
 * TTS listener. It uses the megaphone icon on one side and the platform play and pause icons on
 * the other.
 */
package com.valrelin.voztextotextovoz.gral.notification.recognition_tts;

import android.content.Context;

import com.valrelin.voztextotextovoz.R;

public class TtsNotification extends BaseNotificationRecognitionTts {

    public TtsNotification(Context context) {
        super(context);
        notificationId = 294;
        subtitle = "com.valrelin.voztextotextovoz.ACTION_PLAY_STOP_TTS";
        stopDrawableRight = R.drawable.ic_megaphone;
        playDrawableLeft = R.drawable.ic_megaphone;
        stopDrawableLeft = android.R.drawable.ic_media_play;
        playDrawableRight = android.R.drawable.ic_media_pause;
    }
}
