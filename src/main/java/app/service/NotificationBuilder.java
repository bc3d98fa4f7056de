/*
 * Wires clicks in the notification layout: both icons open the target activity, and the play/stop
 * label sends an intent to the owning service. The service is set by BaseNotificationService
 * during setup and cleared by release; until it is set, the play/stop button is not wired and a
 * toast reports it.
 */
package app.service;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.valrelin.voztextotextovoz.R;

import app.notification.BaseNotifier;
import app.ui3.AppUtils;

public abstract class  NotificationBuilder
        extends BaseNotifier {

    private BaseNotificationService service;

    protected NotificationBuilder(Context context) {
        super(context);
    }

    void setService(BaseNotificationService notificationService) {
        service = notificationService;
    }

    @Override
    protected void customizeViews(RemoteViews views) {
        addIconClickIntent(views);
        addPlayStopButton(views);
    }

    @Override
    public void release() {
        service = null; // release reference
        super.release();
    }

    private Intent createServiceIntent() {
        // Targets the service's concrete class, so a click reaches the same service through
        // onStartCommand.
        return context != null && service != null ? new Intent(context,service.getClass()) : null;
    }

    private void addIconClickIntent(RemoteViews views) {
        Intent intent = getTargetIntent();
        if (intent != null) {
            // SINGLE_TOP with CLEAR_TOP brings an existing instance of the activity forward
            // instead of stacking a new one.
            intent = intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
            // Request codes 50 and 51 keep the activity and service pending intents distinct.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 50, intent, flags);
            if (pendingIntent != null) {
                views.setOnClickPendingIntent(R.id.iv_icon_notification, pendingIntent);
                views.setOnClickPendingIntent(R.id.iv_icon_notification_right, pendingIntent);
            } else {
                AppUtils.logError(logTag, "pendingIntent is null");
            }
        } else {
            showToast(R.string.error_icon_notification_intent_is_null);
        }
    }

    @SuppressLint("UnspecifiedImmutableFlag")
    private void addPlayStopButton(RemoteViews views) {
        Intent intent = createServiceIntent();
        if (intent != null) {
            // The action string is subtitle, which the service receives in onStartCommand and
            // passes to handleAction.
            intent.setAction(subtitle);
            int flags = PendingIntent.FLAG_IMMUTABLE;
            PendingIntent pendingIntent = PendingIntent.getService(context, 51, intent, flags);
            if (pendingIntent != null) {
                updatePlayStopText(views);
                views.setOnClickPendingIntent(R.id.tv_play_stop_notification, pendingIntent);
            } else {
                AppUtils.logError(logTag, "pendingIntent null");
            }
        } else {
            showToast(R.string.error_play_pause_notification_intent_is_null);
        }
    }
}
