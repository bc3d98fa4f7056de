/*
 * Runs audio playback as a bound notification service that owns one PlayerControl and relays its
 * events to a PlaybackListener. The player is created only in onServiceReady, so every playback
 * call made before that does nothing to the player, though notifications may still change. While
 * playback runs, a runnable on the main looper reports the player position to the listener once a
 * second. Start callbacks move the notification to the foreground, and pause, completion and error
 * callbacks move it to the background. Both destroyService and onDestroy release the player and
 * the handler, and destroyService also stops the service.
 */
package com.valrelin.voztextotextovoz.gral.services.mp;

import android.os.Handler;
import android.os.Looper;
import android.widget.SeekBar;

import app.service.BaseNotificationService;
import app.service.NotificationBuilder;
import app.ui3.AppUtils;

import java.io.File;
import java.util.List;

public class MPService extends BaseNotificationService implements PlayerControl.PlayerListener {

    private PlayerControl mp;
    private PlaybackListener listener;

    private boolean stopped = false;

    /**
     * Bound to the main looper, so ticks and the listener calls they make run on the main thread.
     * releaseHandler sets it to null, which is why every use checks for null.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reposts itself every 1000 ms until stopped. For example, started at 0 ms, it ticks at 1000,
     * 2000 and 3000 ms, and so on.
     */
    private Runnable runnableUpdateUi = new Runnable() {
        @Override
        public void run() {
            if (stopped) {
                stopRunnableUpdateUi();
            } else {
                tick();
                if(handler!=null) handler.postDelayed(this, 1000);
            }
        }
    };

    /////////////////////////////////////////////////////////////////////
    ///////////////////////////// RUNNABLE //////////////////////////////
    /////////////////////////////////////////////////////////////////////

    private void stopRunnableUpdateUi() {
        logInfo("removeCallBacksHandler");
        // The flag is set before the callbacks are removed, so a run that is already executing
        // ends the chain instead of posting itself again.
        stopped = true;
        if (handler != null) {
            handler.removeCallbacks(runnableUpdateUi);
        }
    }

    private void sendProgress(int progress) {
        if (listener != null) {
            listener.onProgress(progress);
        }
    }

    private void startRunnableUpdateUi() {
        logInfo("startRunnableUpdateUi");
        stopped = false;
        if (handler != null) {
            handler.postDelayed(runnableUpdateUi, 1000);
        }
    }

    /////////////////////////////////////////////////////////////////////
    //////////////////////////// NOTIFICATION ///////////////////////////
    /////////////////////////////////////////////////////////////////////

    private void updateUi(int position) {
        logInfo("updateUi");
        if (listener != null) {
            listener.onPosition(position);
        }
    }

    // envia la posicion actual al listener
    private void tick() {
        // The position is 0 when there is no player, and the same value goes out through both
        // onProgress and onPosition.
        int position = getPosition();
        sendProgress(position);
        updateUi(position);
    }

    // viene del servicio (notificacion) si le da a parar
    private void onStopFromNotification() {
        AppUtils.logInfo(tag, "stopFromNotification");
        if (listener != null) {
            listener.onStopFromNotification();
        } else {
            // No listener means the UI side has gone, so the service tears itself down.
            destroyService(); //mp fragment ya no esta asi que paro y destruyo yo
        }
    }

    /////////////////////////////////////////////////////////////////////
    ////////////////////////////// RELEASE //////////////////////////////
    /////////////////////////////////////////////////////////////////////

    private void releaseHandler() {
        stopped = true;
        stopRunnableUpdateUi();
        // With the runnable and the handler set to null, any later start or stop of ticking does
        // nothing.
        runnableUpdateUi = null;
        handler = null;
    }

    private void releasePlayer() {
        if (mp != null) {
            mp.release();
        }
        mp = null;
    }

    /////////////////////////////////////////////////////////////////////
    ///////////////////////// MEDIA PLAYER CALLBACKS ////////////////////
    /////////////////////////////////////////////////////////////////////

    @Override
    public void onError(final String message) {
        logInfo("onErrorMediaPlayer");
        // The error reaches the listener only after the connection has set menuFragment on bind,
        // and it is delivered on that activity's UI thread.
        if (menuFragment != null) {
            menuFragment.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onError(message);
                    }
                    onMessage(message);
                }
            });
        }
        // Ticking stops and the notification drops to the background whether or not the listener
        // was reached.
        stopRunnableUpdateUi();
        updateBackgroundNotification();
    }

    @Override
    public void onStart(int duration) {
        logInfo("onStartMediaPlayer");
        // The holder sends onStart only after player.start succeeds, so this is where ticking
        // resumes after a play, a playlist step or a seek.
        startRunnableUpdateUi();
        if (listener != null)
            listener.onStart(duration);
        updateForegroundNotification();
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
        logInfo("onCompletionMediaPlayer");
        stopRunnableUpdateUi();
        updateBackgroundNotification();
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
        logInfo("onPauseMediaPlayer");
        if (listener != null) {
            listener.onPause();
        }
        updateBackgroundNotification();
    }

    /////////////////////////////////////////////////////////////////////
    //////////////////////// PUBLICOS LLAMADOS DESDE CONNECTION /////////
    /////////////////////////////////////////////////////////////////////


    public int getPosition() {
        return mp != null ? mp.getPosition() : 0;
    }

    /**
     * start is true only when the connection replays a stored request right after binding. In that
     * case the notification is first promoted to the foreground, and then this method also calls
     * updateBackgroundNotification.
     */
    public void playFile(File file, boolean start) {
        if (mp != null) {
            mp.load(file);
        }
        if (start) {
            startForegroundNotification();
        }
        updateBackgroundNotification();
    }

    public void playFileAndStart(File file, boolean start) {
        if (mp != null) {
            mp.loadAndPlay(file);
        }
        if (start) {
            startForegroundNotification();
        }
    }

    public void playList(List<File> files, boolean start) {
        if (mp != null) {
            mp.loadPlaylist(files);
        }
        if (start) {
            startForegroundNotification();
        }
    }

    public boolean isReady() {
        return mp != null && mp.isCreated();
    }

    public boolean isPlaying() {
        return mp != null && mp.isPlaying();
    }


    public void setSeeking(boolean seeking) {
        if (mp != null) {
            mp.setSeeking(seeking);
        }
    }

    public void onSeekBarStop(SeekBar sb) {
        if (mp != null) {
            mp.onStopTrackingTouch(sb);
        }
    }

    public void pausePlayback() {
        logInfo("pauseMediaPlayer");
        if (mp != null) {
            mp.pause();
        }
        stopRunnableUpdateUi();
        updateBackgroundNotification();
    }

    public void startPlayback() {
        logInfo("playMediaPlayer");
        if (mp != null) {
            mp.play();
        }
        updateForegroundNotification();
        startRunnableUpdateUi();
    }

    public void seekTo(int position) {
        if (mp != null) {
            mp.seekTo(position);
        }
    }

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }


    @Override
    public void onErrorResource(int resId) {
        super.onErrorResource(resId);
    }

    /////////////////////////////////////////////////////////////////////
    /////////////////////// PUBLICOS LLAMADOS DESDE CONNECTION //////////
    /////////////////////////////////////////////////////////////////////


    @Override
    protected NotificationBuilder createNotificationBuilder() {
        return new PlayPauseNotificationConfig(context);
    }

    @Override
    protected int getNotificationId() {
        // Matches the notificationId set in PlayPauseNotificationConfig.
        return 2;
    }

    @Override
    protected BaseNotificationService createNotificationService() {
        return this;
    }

    @Override
    protected void handleAction(String action) {
        if (action == null) return;
        // The notification's play/pause action, carrying the same string that
        // PlayPauseNotificationConfig stores in subtitle, leads to the stop path.
        if (action.equals("com.example.voztextotextovoz.ACTION_PLAY_PAUSE_MP")) {
            onStopFromNotification();
        }
    }

    @Override
    public void onServiceReady() {
        super.onServiceReady();
        // The player is created here, using the application context and this service as its
        // listener. The connection calls this on bind before it replays any pending request.
        mp = new MediaPlayerHolder(getApplicationContext(), this);
    }

    @Override
    public void onDestroy() {
        // Releases the same things as destroyService but does not stop the foreground state, since
        // the service is already being destroyed.
        releasePlayer();
        releaseHandler();
        listener = null;
        super.onDestroy();
    }


    // para destruir el servicio desde el connection
    public void destroyService() {
        logInfo("destroyMyService");
        releasePlayer();
        releaseHandler();
        stopForegroundAndStopSelf();
    }

}
