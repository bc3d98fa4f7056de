/*
 * Sets up the media notification with id 2, which matches MPService.getNotificationId. The
 * subtitle holds the action string that MPService.handleAction compares, and the rest sets the
 * pause text and the play and pause icons.
 */
package com.valrelin.voztextotextovoz.gral.services.mp;

import android.content.Context;

import com.valrelin.voztextotextovoz.R;

import app.service.NotificationBuilder;

class PlayPauseNotificationConfig extends NotificationBuilder {

    PlayPauseNotificationConfig(Context context) {
        super(context);
        notificationId = 2;
        subtitle = "com.example.voztextotextovoz.ACTION_PLAY_PAUSE_MP";
        stopTextRes = R.string.pause;
        playDrawableLeft = android.R.drawable.ic_media_play;
        playDrawableRight = android.R.drawable.ic_media_pause;
    }
}
