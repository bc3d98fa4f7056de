/*
 * Recorder notification settings: id 1, which GrabadoraService.getNotificationId also returns, and
 * the play/stop action that its handleAction matches. It also sets the record text and the
 * microphone icons.
 */
package com.valrelin.voztextotextovoz.gral.services.grabadora;

import android.content.Context;

import com.valrelin.voztextotextovoz.R;

import app.service.NotificationBuilder;

class GrabadoraNotification extends NotificationBuilder {

    GrabadoraNotification(Context context) {
        super(context);
        notificationId = 1;
        subtitle = "com.valrelin.voztextotextovoz.ACTION_PLAY_STOP_GRABADORA";
        playTextRes = R.string.record;
        stopDrawableRight = R.drawable.ic_microphone_variant_black_36dp;
        playDrawableLeft = R.drawable.ic_microphone_variant_off_black_36dp;
    }
}
