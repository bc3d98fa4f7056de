/*
 * Shared base for the recognition and TTS notifications. Each custom view gets two actions: an
 * icon click that opens the target activity, and a play/stop button that sends a broadcast whose
 * action is the subclass's subtitle string. NotificationBroadcast compares that action with the
 * two known strings and calls the matching toggle listener. The listeners are static, so every
 * instance shares them and the receiver can reach them without a notifier reference. Callers
 * register them with the setters and clear them when they are done.
 */
package com.valrelin.voztextotextovoz.gral.notification.recognition_tts;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.valrelin.voztextotextovoz.R;

import app.notification.BaseNotifier;
import app.ui3.AppUtils;

public abstract class BaseNotificationRecognitionTts
        extends BaseNotifier {

    public interface RecognitionToggleListener {
        void onRecognitionToggle();
    }

    public interface TtsToggleListener {
        void onTtsToggle();
    }

    /**
     * Receives the play/stop button broadcast. Unknown actions fall through the switch and are
     * ignored, as are actions whose listener is not set.
     */
    public static class NotificationBroadcast extends BroadcastReceiver {
        private static final String TAG = NotificationBroadcast.class.getSimpleName();

        private void dispatchAction(String actionParam) {
            switch (actionParam) {
                case "com.valrelin.voztextotextovoz.ACTION_PLAY_STOP_RECOGNITION":
                    if (recognitionListener != null) {
                        recognitionListener.onRecognitionToggle();
                    }
                    break;
                case "com.valrelin.voztextotextovoz.ACTION_PLAY_STOP_TTS":
                    if (ttsListener != null) {
                        ttsListener.onTtsToggle();
                    }
                    break;
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Null or empty actions are logged instead of dispatched, and an exception thrown by a
            // listener is caught and logged instead of escaping onReceive.
            if (intent != null) {
                final String action = intent.getAction();
                if (action != null && action.length() > 0) {
                    try {
                        dispatchAction(action);

                    } catch (Exception e) {
                        AppUtils.logError(TAG, "ko " + e);
                    }
                } else {
                    AppUtils.logError(TAG, "onReceive action null");
                }
            } else {
                AppUtils.logError(TAG, "onReceive intent null");
            }
        }
    }


    /**
     * Posts the notification built for the given playing state, replacing the one currently shown.
     */
    public void updateIcon(final boolean isPlaying) {
        showNotification(getNotification(isPlaying));
    }

    private static RecognitionToggleListener recognitionListener;

    private static TtsToggleListener ttsListener;

    BaseNotificationRecognitionTts(Context context) {
        super(context);
    }


    private void setPlayStopPendingIntent(RemoteViews views) {
        // Intent
        Intent playStopIntent = new Intent(context, NotificationBroadcast.class);
        // The action carries the subclass's subtitle, for example ACTION_PLAY_STOP_TTS for
        // TtsNotification, and dispatchAction switches on it. Both subclasses use request code 6,
        // but their different actions keep the two PendingIntents distinct, so FLAG_UPDATE_CURRENT
        // does not overwrite one with the other.
        playStopIntent.setAction(subtitle);

        // Pending intents
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 6,
                playStopIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // View
        if (pendingIntent != null) {
            updatePlayStopText(views);
            views.setOnClickPendingIntent(R.id.tv_play_stop_notification, pendingIntent);

        } else {
            AppUtils.logError(logTag, "pendingIntent null");
        }
    }

    private void setIconClickIntent(RemoteViews view) {
        AppUtils.logInfo(logTag, "setListenerIconWithGetActivity");

        Intent targetIntent = getTargetIntent();
        if (targetIntent != null) {
            // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target activity instead
            // of stacking a new one.
            targetIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            targetIntent.putExtra("PARAM_FROM_NOTIFICATION", true);

            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, targetIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            if (pendingIntent != null) {
                view.setOnClickPendingIntent(R.id.iv_icon_notification, pendingIntent);
                view.setOnClickPendingIntent(R.id.iv_icon_notification_right, pendingIntent);
            } else {
                AppUtils.logError(logTag, "pendingIntent is null");
            }

        } else {
            // Without a target intent the icons get no click action, and a toast is shown instead.
            showToast(R.string.error_icon_notification_intent_is_null);
        }
    }

    @Override
    protected void customizeViews(RemoteViews views) {
        setIconClickIntent(views);
        setPlayStopPendingIntent(views);
    }

    /**
     * Only cancels the notification by its id; it is not posted again here.
     */
    public void refreshNotification() {
        cancelNotification(notificationId);
    }
    public void clearRecognitionListener() {
        recognitionListener = null;
    }
    public void clearTtsListener() {
        ttsListener = null;
    }
    public void setRecognitionListener(RecognitionToggleListener listener) {
        recognitionListener = listener;
    }
    public void setTtsListener(TtsToggleListener listener) {
        ttsListener = listener;
    }
}
