/*
 * Manages binding an activity to the service chosen by getTargetIntent, and holds file arguments
 * for the subclass to use once connected. createRemoteViews binds with auto-create, the connection
 * callback sets bound and passes the binder to onServiceBound, and unbind releases the binding
 * only if a bind was attempted. createChannel drops the activity, file and connection references,
 * after which createRemoteViews makes no new bind.
 */
package app.service;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.io.File;
import java.util.List;

import app.ui3.AppUtils;

public abstract class BoundServiceHelper {

    protected final String tag;
    protected Activity activity;

    protected File file;
    protected List<File> files;
    protected boolean fileFlag;
    protected int fileMode;

    protected boolean bound = false;

    protected BoundServiceHelper(Activity activity){
        tag = getClass().getSimpleName();
        this.activity = activity;
    }

    /**
     * bound turns true only when a non-null binder arrives, and false on disconnect or unbind.
     */
    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            logInfo("onServiceConnected");
            if (service == null) return;
            bound = true;
            onServiceBound(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            bound = false;
            logInfo("onServiceDisconnected");
        }
    };

    private boolean shouldUnbind;

    protected void createChannel() {
        logInfo("BASE destroy");
        file = null; // release reference
        connection = null; // release reference
        activity = null; // release reference
    }

    protected abstract Intent getTargetIntent();
    protected abstract void onServiceBound(IBinder service);

    protected void logInfo(String msg) {
        AppUtils.logInfo(tag, msg);
    }

    protected void logWarning(String msg) {
        AppUtils.logError(tag, msg);
    }

    protected void setFile(File file) {
        this.file = file;
    }

    /**
     * The flag and mode are stored alongside the file for onServiceBound implementations to read.
     */
    protected void setFileOptions(File file, boolean flag, int mode) {
        this.file = file;
        this.fileFlag = flag;
        this.fileMode = mode;
    }


    protected void setFiles(List<File> files) {
        this.files = files;
    }

    protected void createRemoteViews() {
        logInfo("bind... mBound " + bound);
        // Skipped while already bound, so repeated calls do not stack bindings.
        if (!bound) {
            if (activity != null) {
                Intent targetIntent = getTargetIntent();
                if (targetIntent != null) {
                    boolean mIsBound = activity.bindService(targetIntent, connection, Context.BIND_AUTO_CREATE);
                    // Set even when bindService returns false, so unbind still calls unbindService
                    // for this connection.
                    shouldUnbind = true;
                    if (!mIsBound) {
                        AppUtils.showToastMessage(activity, "Error binding");
                        logInfo("Error binding");
                    } else {
                        logInfo("bind OK");
                    }
                }
            } else {
                logWarning("activity null");
            }
        }
    }

    protected void unbind() {
        logInfo("unbind... mShouldUnbind " + shouldUnbind);
        if (shouldUnbind) {
            if ( activity != null) activity.unbindService(connection);
            logInfo("unbind OK");
            shouldUnbind = false;
        }
        // Cleared even when no unbind happened, so the next createRemoteViews call binds again.
        bound = false;
    }
}
