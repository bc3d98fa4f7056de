/*
 * Builds and posts a status-bar notification whose content is a custom RemoteViews layout, and
 * leaves subclasses to fill that layout through customizeViews. getNotification records the
 * playing state and chooses a builder by API level. On API 26 and above it creates a
 * low-importance channel and uses Notification.Builder with that channel id; below that it uses
 * NotificationCompat.Builder. Both paths inflate the same layout, let the subclass customize it,
 * attach it and build it. showNotification then posts the result under notificationId, and release
 * cancels it and drops the context and manager.
 */
package app.notification;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;

import com.valrelin.voztextotextovoz.R;

import app.ui3.AppUtils;

public abstract class BaseNotifier {

    private static final CharSequence channelName = "MY_CHANNEL_NAME";

    /**
     * Set only through setActivity. getTargetIntent uses its class to build an intent, and returns
     * null until it is set.
     */
    private Activity activity;
    protected Context context;
    private NotificationManager notificationManager;

    /**
     * Uses the runtime subclass name, so log lines show which notifier wrote them.
     */
    protected final String logTag = this.getClass().getSimpleName();

    /**
     * Id used by showNotification to post and by release to cancel; subclasses assign it.
     */
    protected int notificationId;
    private final int smallIconRes = R.drawable.ic_notification;
    protected String subtitle;

    protected final int playStopViewId = R.id.tv_play_stop_notification;

    /**
     * Written by getNotification before each build. It drives setOngoing and the play/stop label.
     */
    private boolean isPlaying = false;
    protected int playTextRes = R.string.play;
    protected int stopTextRes = R.string.stop;
    /**
     * Drawable resource ids for the play/stop view; 0 leaves that side empty.
     */
    protected int stopDrawableLeft = 0;
    protected int playDrawableRight = 0;
    protected int stopDrawableRight = 0;
    protected int playDrawableLeft = 0;


    protected BaseNotifier(Context context) {
        // Keeps the application context so the notifier does not hold on to an activity. A null
        // argument throws here.
        this.context = context.getApplicationContext();
        if (this.context != null) {
            notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void createChannel() {
        // Creating a channel with an id that already exists keeps that channel, so calling this on
        // every build is allowed.
        int MY_NOTIFICATION_IMPORTANCE_LOW = 2;
        NotificationChannel channel = new NotificationChannel(
                "MY_CHANNEL_ID", channelName, MY_NOTIFICATION_IMPORTANCE_LOW);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(channel);
        }
    }


    @TargetApi(Build.VERSION_CODES.O)
    private Notification.Builder buildChannelBuilder() {
        Notification.Builder mBuilderChannel = new Notification.Builder(context, "MY_CHANNEL_ID");
        mBuilderChannel.setSmallIcon(smallIconRes);
        mBuilderChannel.setContentTitle(getAppName());
        // An ongoing notification cannot be swiped away, so this applies only while playing.
        mBuilderChannel.setOngoing(isPlaying);
        int MY_NOTIFICATION_VISIBILITY_PUBLIC = 1;
        mBuilderChannel.setVisibility(MY_NOTIFICATION_VISIBILITY_PUBLIC);
        return mBuilderChannel;
    }


    // compat builder for devices below API 26
    private NotificationCompat.Builder buildCompatBuilder() {
        NotificationCompat.Builder mBuilderCompLol = new NotificationCompat.Builder(context);
        mBuilderCompLol.setSmallIcon(smallIconRes);
        mBuilderCompLol.setContentTitle(getAppName());
        mBuilderCompLol.setOngoing(isPlaying);
        // 1 is the same public visibility used in buildChannelBuilder.
        mBuilderCompLol.setVisibility(1);

        return mBuilderCompLol;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private Notification buildNotification() {
        // The channel must exist before a builder tied to its id posts anything on API 26 and
        // above.
        createChannel();

        Notification.Builder mBuilderChannel = buildChannelBuilder();
        if (mBuilderChannel != null) {

            RemoteViews remoteViews = createRemoteViews();
            if (remoteViews != null) {

                // The subclass fills the layout before it is attached to the builder.
                customizeViews(remoteViews);

                // setCustomContentView is only available from API 24
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    mBuilderChannel.setCustomContentView(remoteViews);
                } else {
                    mBuilderChannel.setContent(remoteViews);
                }

                return mBuilderChannel.build();
            } else {
                AppUtils.logError(logTag, "remoteViews ko");
            }
        } else {
            AppUtils.logError(logTag, "mBuilderChannel ko");
            showToast(R.string.error_building_notification);
        }

        return null;
    }


    /**
     * Same steps as buildNotification without a channel, for devices below API 26. A missing
     * layout gives null.
     */
    private Notification buildLegacyNotification() {
        NotificationCompat.Builder mBuilderCompat = buildCompatBuilder();
        if (mBuilderCompat != null) {

            RemoteViews remote = createRemoteViews();
            if (remote != null) {

                customizeViews(remote);

                mBuilderCompat.setContent(remote);

                return mBuilderCompat.build();
            } else {
                AppUtils.logError(logTag, "remoteViews ko");
            }
        } else {
            AppUtils.logError(logTag, "builderOld ko");
            showToast(R.string.error_building_notification);
        }
        return null;
    }

    private String getAppName() {
        // Falls back to a literal string once context has been cleared by release.
        return context != null ? context.getResources().getString(R.string.app_name) : "VTTV";
    }

    private RemoteViews createRemoteViews() {
        // Returns null after release, which makes both build paths log an error and return null.
        return context != null ? new RemoteViews(context.getPackageName(), R.layout.notification_layout) : null;
    }

    protected abstract void customizeViews(RemoteViews viewsNew);

    /**
     * Exceptions are logged instead of thrown.
     */
    protected void cancelNotification(int idNotification) {
        AppUtils.logInfo(logTag, "cancelNotification " + idNotification);
        try {
            if (notificationManager != null) {
                notificationManager.cancel(idNotification);
            }
        } catch (Exception e) {
            AppUtils.logError(logTag, "ko " + e);
        }
    }

    public void release() {
        // Cancels while notificationManager is still set. Clearing it first would make the cancel
        // do nothing.
        cancelNotification(notificationId);
        this.activity = null;
        this.notificationManager = null;
        this.context = null;
    }

    protected Intent getTargetIntent() {
        return context != null && activity != null ? new Intent(context, activity.getClass()) : null;
    }

    /**
     * An exception from either build path shows a toast and returns null. A null layout also
     * returns null, with only a log entry.
     */
    public Notification getNotification(boolean isPLayingNew) {
        AppUtils.logInfo(logTag, "getNotificationNewOrOld " + isPLayingNew);

        this.isPlaying = isPLayingNew;

        Notification notification;
        int buildVersion = Build.VERSION.SDK_INT;
        try {
            if (buildVersion >= Build.VERSION_CODES.O) {
                notification = buildNotification();
            } else {
                notification = buildLegacyNotification();
            }
        } catch (Exception e) {
            showToast(R.string.error_init_notification);
            return null;
        }
        return notification;
    }

    public void sendNotification(int idNotification, Notification notification) {
        AppUtils.logInfo(logTag, "notifyToMngr " + idNotification);
        try {
            if (notificationManager != null) {
                // Posting again with the same id replaces the notification already shown.
                notificationManager.notify(idNotification, notification);
            }
        } catch (Exception e) {
            showToast(R.string.error_init_notification);
        }
    }

    /**
     * A null notification is logged and not posted.
     */
    protected void showNotification(Notification notification) {
        if (notification != null) {
            sendNotification(notificationId, notification);
        } else {
            AppUtils.logError(logTag, "notification null 2");
        }
    }

    /**
     * Uses the application context, so a toast can still be shown without an activity.
     */
    protected void showToast(int resId) {
        if (context != null) {
            try {
                Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                AppUtils.logError(logTag, "ko " + e);
            }
        }
    }

    public void setActivity(AppCompatActivity activity) {
        this.activity = activity;
    }

    @SuppressLint("ObsoleteSdkInt")
    protected void updatePlayStopText(RemoteViews remoteNotViews) {
        int leftPST = 0;
        int topPST = 0;
        int rightPST = 0;
        int bottomPST = 0;

        if (isPlaying) {
            remoteNotViews.setTextViewText(playStopViewId, context.getResources().getString(stopTextRes));
            leftPST = playDrawableLeft;
            rightPST = playDrawableRight;
        } else {
            remoteNotViews.setTextViewText(playStopViewId, context.getResources().getString(playTextRes));
            leftPST = stopDrawableRight;
            rightPST = stopDrawableLeft;
        }


        remoteNotViews.setTextViewCompoundDrawables(
                playStopViewId, leftPST, topPST, rightPST, bottomPST);

    }


}
