/*
 * Connects an activity to MPService through BoundServiceHelper and passes each PlaybackListener
 * event from the service on to the activity's listener. Play requests store the file or list and,
 * when already bound, send it to the service at once. Otherwise, onServiceBound replays the stored
 * request through initPlayer after it has set up the service. Other calls are forwarded only while
 * a service reference exists and return defaults otherwise. destroyConnection destroys the
 * service, unbinds, and drops the listener.
 */
package com.valrelin.voztextotextovoz.gral.services.mp;

import android.app.Activity;
import android.content.Intent;
import android.os.IBinder;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import app.service.BaseNotificationService;
import app.service.BoundServiceHelper;

import java.io.File;
import java.util.List;

class MPServiceConnection extends BoundServiceHelper implements PlaybackListener {

    private MPService service;
    private PlaybackListener listener;

    /**
     * Records whether the stored request should start playing when it is replayed after binding.
     * It is false for playFile and true for playFileAndStart and playList.
     */
    private boolean startOnConnect;

    MPServiceConnection(Activity activity, PlaybackListener listener) {
        super(activity);
        this.listener = listener;
    }


    /////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////// PLAYBACK ///////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onError(String message) {
        if (listener != null) {
            listener.onError(message);
        }
    }

    @Override
    public void onStart(int duration) {
        if (listener != null) {
            listener.onStart(duration);
        }
    }

    @Override
    public void onTrackChanged(File file) {
        if (listener != null) {
            listener.onTrackChanged(file);
        }
    }

    @Override
    public void onDuration(int duration) {
        if (listener != null) {
            listener.onDuration(duration);
        }
    }

    @Override
    public void onCompletion() {
        if (listener != null) {
            listener.onCompletion();
        }
    }

    @Override
    public void onPlayerUnavailable() {
        if (listener != null) {
            listener.onPlayerUnavailable();
        }
    }

    @Override
    public void onPause() {
        if (listener != null) {
            listener.onPause();
        }
    }

    @Override
    public void onPosition(int position) {
        if (listener != null) {
            listener.onPosition(position);
        }
    }

    @Override
    public void onProgress(int position) {
        if (listener != null) {
            listener.onProgress(position);
        }
    }

    @Override
    public void onStopFromNotification() {
        if (listener != null) {
            listener.onStopFromNotification();
        }
    }

    @Override
    public void onDestroyRequested() {
        if (listener != null) {
            listener.onDestroyRequested();
        }
    }

    /////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////// PLAYBACK ///////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////////


    /////////////////////////////////////////////////////////
    ///////////////////////// BIND POATTERN ////////////////
    /////////////////////////////////////////////////////////

    private void releaseService() {
        if (service != null) {
            service.destroyService();
        }
        service = null;
    }

    @Override
    protected void createChannel() {
        // destroyConnection calls this last. Clearing the listener means no callback that arrives
        // after teardown reaches the activity.
        logInfo("destroy");
        listener = null;
        super.createChannel();
    }

    @Override
    protected Intent getTargetIntent() {
        if (activity != null) {
            return new Intent(activity, MPService.class);
        }
        return null;
    }

    @Override
    protected void onServiceBound(IBinder service) {
        // The binder must be MPService's LocalBinder and activity an AppCompatActivity; any other
        // type throws ClassCastException.
        this.service =
                (MPService) ((BaseNotificationService.LocalBinder) service).getService();
        if (this.service != null) {
            // The order matters here. menuFragment lets service errors reach the UI thread, the
            // listener receives events, onServiceReady creates the player, and only then is the
            // stored request replayed.
            this.service.setMenuFragment((AppCompatActivity) activity);
            this.service.setListener(this);
            this.service.onServiceReady();
            // Each time the service binds, the activity's listener is told through
            // onDestroyRequested before playback is set up.
            onDestroyRequested();
            initPlayer();
        }
    }

    /////////////////////////////////////////////////////////
    ///////////////////////// METHODS TO CALL IN ACTIVITY ////////////
    /////////////////////////////////////////////////////////

    void destroyConnection() {
        logInfo("destroyMyConnection");
        // The service is destroyed before unbinding, so it stops itself rather than relying on the
        // unbind.
        releaseService();
        unbind();
        createChannel();
    }

    int getPosition() {
        return service != null ? service.getPosition() : 0;
    }

    void playFile(File file) {
        this.startOnConnect = false;
        setFile(file);
        createRemoteViews();
        // When the service is not yet bound, the file is only stored, and initPlayer plays it once
        // binding completes. When already bound, start=false means no foreground promotion happens
        // from here.
        if (bound && service != null) {
            service.playFile(this.file, false);
        }
    }

    void playFileAndStart(File file) {
        this.startOnConnect = true;
        setFile(file);
        createRemoteViews();
        if (bound && service != null) {
            service.playFileAndStart(this.file, false);
        }
    }

    void playList(List<File> files) {
        this.startOnConnect = true;
        setFiles(files);
        createRemoteViews();
        if (bound && service != null) {
            service.playList(this.files, false);
        }
    }

    boolean isReady() {
        return service != null && service.isReady();
    }

    boolean isPlaying() {
        return service != null && service.isPlaying();
    }

    void setSeeking(boolean seeking) {
        if (service != null) {
            service.setSeeking(seeking);
        }
    }

    void onSeekBarStop(SeekBar sb) {
        if (service != null) {
            service.onSeekBarStop(sb);
        }
    }

    void pause() {
        if (service != null) {
            service.pausePlayback();
        }
    }

    void play() {
        if (service != null) {
            service.startPlayback();
        }
    }

    void seekTo(int position) {
        if (service != null) {
            service.seekTo(position);
        }
    }

    /////////////////////////////////////////////////////////
    ///////////////////////// METHODS TO CALL IN ACTIVITY ////////////
    /////////////////////////////////////////////////////////


    /////////////////////////////////////////////////////////
    //////////////////////// PRIVATE METHODS ////////////////
    /////////////////////////////////////////////////////////

    private void initPlayer() {
        logInfo("initNewMPAndCreateStartOrNotNEW " +
                "(after onServiceConnected) " + startOnConnect);
        // A stored single file takes priority over a stored list. A list is replayed only when
        // startOnConnect is set. For example, playFileAndStart(f) made before binding leads to
        // playFileAndStart(f, true) on bind, which promotes the notification to the foreground.
        if (file != null) {
            if (startOnConnect) {
                service.playFileAndStart(file, true);
            } else {
                service.playFile(file, true);
            }
        } else if (files != null && startOnConnect) {
            service.playList(files, true);
        }
    }

    /////////////////////////////////////////////////////////
    //////////////////////// PRIVATE METHODS ////////////////
    /////////////////////////////////////////////////////////
}
