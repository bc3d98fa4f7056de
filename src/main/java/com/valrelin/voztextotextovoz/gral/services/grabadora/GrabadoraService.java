/*
 * Foreground service that owns the recorder. setUpNotification creates the recorder, so it must
 * run before startRecording; the bound connection calls them in that order. A recording runs init,
 * then goes foreground, then starts, and it is ended by stop, by destroy, or by the notification's
 * play/stop action. Recorder text errors go to the RecorderNotifier, and the notification action
 * also stops recording and informs that notifier.
 */
package com.valrelin.voztextotextovoz.gral.services.grabadora;

import java.io.File;

import app.service.BaseNotificationService;
import app.service.NotificationBuilder;
import app.ui3.AppUtils;

public class GrabadoraService extends BaseNotificationService
        implements AudioRecorder.RecorderListener {
    private AudioRecorder recorder;
    private RecorderNotifier listener;

    @Override
    public void onErrorResource(int resource) {
        super.onErrorResource(resource);
    }
    @Override
    public void onMessage(String msg) {
        super.onMessage(msg);
    }
    @Override
    public void onErrorMessage(String msgError) {
        // Only text errors reach the listener; resource errors and messages go to the base service
        // handlers.
        if (listener != null) {
            listener.showMessage(msgError);
        }
    }

    @Override
    protected NotificationBuilder createNotificationBuilder() {
        return new GrabadoraNotification(context);
    }

    @Override
    protected int getNotificationId() {
        // Must match the id set in GrabadoraNotification.
        return 1;
    }

    @Override
    protected BaseNotificationService createNotificationService() {
        return this;
    }

    @Override
    protected void handleAction(String action) {
        // This is the action string GrabadoraNotification puts on its play/stop button.
        if (action != null && action.equals("com.valrelin.voztextotextovoz.ACTION_PLAY_STOP_GRABADORA")) {
            stopFromNotification();
        }
    }

    @Override
    public void setUpNotification() {
        super.setUpNotification();
        recorder = new MediaRecorderWrapper(this);

    }

    @Override
    public void onDestroy() {
        destroyService();
        super.onDestroy();
    }

    public void destroyService() {
        logInfo("destroy");
        releaseRecorder();
        listener = null;
    }

    public boolean isRecording() {
        return recorder != null && recorder.isRecording();
    }

    public void setListener(RecorderNotifier listener) {
        this.listener = listener;
    }

    public void startRecording(final File file, boolean fileFlag, int mode) {
        if (recorder != null) {
            recorder.init(file, fileFlag, mode);
        }

        // If setUpNotification has not run, the recorder is null, so the service still goes
        // foreground but nothing records.
        startForegroundNotification();

        if (recorder != null) {
            recorder.start();
        }
    }

    public void stopRecording() {
        logInfo("stopMyService");
        if (recorder != null) {
            recorder.stop();
        }
        // Leaves the foreground and stops the service only after the recorder has stopped.
        stopForegroundAndStopSelf();
    }

    private void releaseRecorder() {
        if (recorder != null) {
            logInfo("destroyGrabadora ok");
            recorder.destroy();
        } else {
            logInfo("destroyGrabadora ko ya es null");
        }
        recorder = null;
    }

    private void stopFromNotification() {
        AppUtils.logInfo(tag, "BASE stopFromNotification");
        stopRecording();
        if (listener != null) {
            // The connection's onPlayStopClick then unbinds and destroys this service.
            listener.onPlayStopClick();
        }
    }
}
