/*
 * Recognition variant: sets its own id and the recognition play/stop action, which the base
 * receiver routes to the recognition listener. It also sets the record text and the microphone
 * icons.
 */
package com.valrelin.voztextotextovoz.gral.notification.recognition_tts;

import android.content.Context;

import com.valrelin.voztextotextovoz.R;

public class RecognitionNotification extends BaseNotificationRecognitionTts {

    public RecognitionNotification(Context context) {
        super(context);
        notificationId = 293;
        subtitle = "com.valrelin.voztextotextovoz.ACTION_PLAY_STOP_RECOGNITION";
        playTextRes = R.string.record;
        stopDrawableRight = R.drawable.ic_mic_black_36dp;
        playDrawableLeft = R.drawable.ic_mic_off_black_36dp;
    }
}
