/*
 * Base for a started and bound service that shows a notification and reacts to action strings
 * delivered in start intents. Subclasses supply the notification id, the NotificationBuilder, the
 * action handling and the instance handed out through LocalBinder. onServiceReady creates the
 * builder and gives it the stored activity and service; only after that do the foreground and
 * update methods post anything, each reusing a notification built once and cached until onDestroy.
 * Removing the task stops foreground mode and the service.
 */
package app.service;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Binder;
import android.os.IBinder;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.ui3.AppUtils;

public abstract class BaseNotificationService
        extends Service {

    protected final String tag;
    protected Context context;
    protected AppCompatActivity menuFragment;

    private NotificationBuilder notificationBuilder;
    private Notification idleNotification;
    private Notification ongoingNotification;
    private final int notificationId;

    // LIFE CYCLE

    protected BaseNotificationService() {
        tag = getClass().getSimpleName();
        // getNotificationId runs inside this constructor, before subclass field initializers, so
        // it must return a value that needs none of them; the id stays fixed for the service's
        // lifetime.
        notificationId = getNotificationId();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        logInfo("BASE onCreate");
        context = getApplicationContext();
    }

    /**
     * Cleared in onDestroy, after which onBind returns null.
     */
    private LocalBinder binder = new LocalBinder();
    @Override
    public IBinder onBind(Intent intent) {
        logInfo("BASE onBind");
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        logInfo("BASE onStartCommand");
        if (intent != null) {
            final String action = intent.getAction();
            logInfo("action " + action);
            // The action can be null when the intent carries none, and it is still passed on.
            handleAction(action);
        }
        // The platform's default restart mode is returned; none is chosen here.
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public void onDestroy() {
        logInfo("BASE onDestroy");

        clearNotifications();

        binder = null;
        menuFragment = null;
        context = null;

        super.onDestroy();
    }

    // Two notifications are kept: the ongoing (foreground) one and the idle one
    private void clearNotifications() {
        idleNotification = null; // release reference
        ongoingNotification = null; // release reference
        if (notificationBuilder != null) {
            notificationBuilder.release();
        }
        notificationBuilder = null; // release reference
    }

    // END LIFE CYCLE

    protected abstract void handleAction(String action);
    protected abstract int getNotificationId();
    protected abstract NotificationBuilder createNotificationBuilder();
    protected abstract BaseNotificationService createNotificationService();

    protected void logInfo(String msg) {
        AppUtils.logInfo(tag, msg);
    }

    protected void logWarning(String msg) {
        AppUtils.logError(tag, msg);
    }

    protected void onServiceReady() {
        logInfo("BASE onServiceConnectedCreated");
        setUpNotification();
    }

    protected void setUpNotification() {
        notificationBuilder = createNotificationBuilder();
        if (notificationBuilder != null) {
            // setMenuFragment must be called before this for the builder to receive the activity;
            // otherwise it gets null.
            notificationBuilder.setActivity(menuFragment);
            notificationBuilder.setService(createNotificationService());
        }
    }

    public void setMenuFragment(AppCompatActivity menuFragment){
        this.menuFragment = menuFragment;
    }

    public class LocalBinder extends Binder {
        /**
         * Returns the subclass's createNotificationService result, not this instance directly.
         */
        public BaseNotificationService getService() {
            return createNotificationService();
        }
    }

    // FOREGROUND

    protected void stopForegroundAndStopSelf() {
        logInfo("BASE stopForegroundAndStopSelf");
        stopForeground(true);
        // this normally will call onDestroy() to stop the service
        stopSelf();
    }

    protected void startForegroundNotification() {
        if (notificationBuilder != null) {
            // Built only on the first call; later calls reuse the same object until onDestroy
            // clears the cache.
            if (ongoingNotification == null) {
                ongoingNotification = notificationBuilder.getNotification(true);
            }
            if (ongoingNotification != null) {
                startForeground(notificationId, ongoingNotification);
            }
        }
    }

    protected void onErrorResource(int strResId) {
        String msg;
        if (context != null) {
            try {
                // Returning here skips the warning; a bad string id surfaces as NotFoundException
                // and is logged instead.
                Toast.makeText(context, strResId, Toast.LENGTH_SHORT).show();
                return;
            } catch (Resources.NotFoundException e) {
                msg = "ko " + e;
            }
        } else {
            msg = "BASE KO mContext null";
        }
        logWarning(msg);
    }

    protected void onMessage(String message) {
        String msg;
        if (context != null) {
            try {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                return;
            } catch (Exception e) {
                msg = "ko " + e;
            }
        } else {
            msg = "BASE KO mContext null";
        }
        logWarning(msg);
    }

    protected void updateForegroundNotification() {
        if (notificationBuilder != null) {
            if (ongoingNotification == null) {
                ongoingNotification = notificationBuilder.getNotification(true);
            }
            if (ongoingNotification != null) {
                // Posts under the same id as the foreground notification, so it replaces that
                // notification rather than adding one.
                notificationBuilder.sendNotification(notificationId, ongoingNotification);
            }
        }
    }

    protected void updateBackgroundNotification() {
        if (notificationBuilder != null) {
            if (idleNotification == null) {
                idleNotification = notificationBuilder.getNotification(false);
            }
            if (idleNotification != null) {
                // Same id again, so the idle and ongoing notifications replace each other in
                // place.
                notificationBuilder.sendNotification(notificationId, idleNotification);
            }
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        logWarning("onTaskRemoved");

        // Stopping happens before super, so removing the app's task ends the service.
        stopForegroundAndStopSelf();

        super.onTaskRemoved(rootIntent);
    }

}
