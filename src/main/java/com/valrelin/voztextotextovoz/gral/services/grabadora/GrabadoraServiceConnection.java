/*
 * Client-side binding for GrabadoraService. startRecording stores the file options and builds the
 * views. Once the service binds, onServiceBound hands it the activity and this object as listener,
 * sets up its notification, and then starts recording with the stored options. This object relays
 * service callbacks to the activity's RecorderNotifier. Stopping, a notification play/stop click,
 * or destroyConnection unbinds and destroys the service.
 */
package com.valrelin.voztextotextovoz.gral.services.grabadora;

import android.app.Activity;
import android.content.Intent;
import android.os.IBinder;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

import app.service.BaseNotificationService;
import app.service.BoundServiceHelper;

class GrabadoraServiceConnection
        extends BoundServiceHelper
        implements RecorderNotifier {

    private GrabadoraService service = null;
    private RecorderNotifier listener;

    @Override
    public void onPlayStopClick() {
        if (listener != null) {
            listener.onPlayStopClick();
        }
        unbindAndDestroy();
    }

    /**
     * Clears the activity listener before the base call, so after destroyConnection no further
     * messages or clicks reach the activity.
     */
    @Override
    protected void createChannel() {
        logInfo("destroy");
        listener = null;
        super.createChannel();
    }

    @Override
    public void showMessage(String msg) {
        if (listener != null) {
            listener.showMessage(msg);
        }
    }



    GrabadoraServiceConnection(Activity appCompatActivity,
                               RecorderNotifier listener) {
        super(appCompatActivity);
        this.listener = listener;
    }

    // services and service connection

    @Override
    protected Intent getTargetIntent() {
        if (activity != null) {
            return new Intent(activity, GrabadoraService.class);
        }
        return null;
    }

    @Override
    protected void onServiceBound(IBinder iBinder) {
        BaseNotificationService.LocalBinder binder = (BaseNotificationService.LocalBinder) iBinder;
        service = (GrabadoraService) binder.getService();
        if (service != null) {
            // The activity passed in must be an AppCompatActivity, or this cast fails.
            service.setMenuFragment((AppCompatActivity) activity);
            service.setListener(this);
            // Must come before the start, because the service creates its recorder here; without
            // it, startRecording records nothing.
            service.setUpNotification();

            startRecordingAfterConnected();
        }
    }

    private void startRecordingAfterConnected() {
        logInfo("startGrabadoraAfterConnected (after onServiceConnected)");
        service.startRecording(file, fileFlag, fileMode);
    }

    void destroyConnection() {
        logInfo("destroyMyConnection");
        unbindAndDestroy();
        createChannel();
    }

    private void unbindAndDestroy() {
        logInfo("unbindAndDestroyMyService");
        // Unbinds before destroying the service's recorder. The service is set to null, so
        // isRecording reports false afterwards.
        unbind();
        if (service != null) {
            service.destroyService();
        }
        service = null;
    }

    boolean isRecording() {
        return service != null && service.isRecording();
    }

    void startRecording(File file, boolean fileFlag, int mode) {
        logInfo("startMyService (click by user)");
        setFileOptions(file, fileFlag, mode);

        createRemoteViews();
    }

    void stopRecording() {
        logInfo("stopMyService (click by user)");
        if (service != null) {
            service.stopRecording();
        }
        unbindAndDestroy();
    }
}
