/*
 * Wraps one MediaPlayer for the service and reports its events through a PlayerListener. Each load
 * releases any old player, builds a new one with speech attributes and an error listener, then
 * resets, sets the data source and prepares synchronously. loadAndPlay and loadPlaylist then start
 * it, while load leaves it prepared. In playlist mode, each completed track moves to the next
 * index in the same player until the list runs out, and then completion is reported. Errors during
 * start or preparation are reported as a string resource, or by releasing the player so that a
 * later start reports it as unavailable.
 */
package com.valrelin.voztextotextovoz.gral.services.mp;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.SeekBar;

import com.valrelin.voztextotextovoz.R;

import app.ui3.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class MediaPlayerHolder implements PlayerControl {
    private final String tag = this.getClass().getSimpleName();

    private PlayerListener listener;

    private Context context;
    private MediaPlayer player;
    /**
     * Set to true by setSeeking while the user drags the seek bar, and consumed once by
     * onStopTrackingTouch.
     */
    private boolean seeking;

    private List<File> playlist = new ArrayList<>();
    private boolean isPlaylist = false;
    /**
     * The index into playlist of the track now loaded. Only playNext advances it, and loadPlaylist
     * resets it to 0.
     */
    private int playlistIndex = 0;

    MediaPlayerHolder(Context context, PlayerListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    private void attachCompletionListener() {
        if (player == null) return;
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                logInfo(" OnCompletion");
                onTrackEnded();
            }
        });
    }

    private void attachErrorListener() {
        if (player == null) return;
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                try {
                    if (player != null) {
                        // Resetting returns the failed player to its idle state so that it can be
                        // given a new source.
                        player.reset();
                    }
                } catch (Exception e) {
                    logError("ko reset" + e);
                }
                String error = "Error MediaPlayer " + what + " " + extra;
                if (listener != null) {
                    listener.onError(error);
                }
                // Returning true also keeps MediaPlayer from calling the completion listener for
                // this error.
                return true; // true if the method handled the error
            }
        });
    }

    private void notifyError(int errorRes) {
        if (listener != null) {
            // Completion follows the resource error, so the listener treats the failed play as
            // ended.
            listener.onErrorResource(errorRes);
            listener.onCompletion();
        }
    }

    private void startPlayer() {
        logInfo("startMediaPlayer");
        if (player != null) {
            // The duration is sent before starting and is -1 if it can't be read.
            notifyDuration();
            try {
                player.start();
                // The completion listener is attached only after start succeeds, so track advance
                // depends on a successful start.
                attachCompletionListener();
            } catch (IllegalStateException e) {
                logError("ko start " + e);
                notifyError(R.string.error_media_player_can_not_play_this_file);
                return;
            }
            if (listener != null) {
                // Sent only when start succeeded.
                listener.onStart(getDuration());
            }
        } else {
            // This happens, for example, when createMediaPlayer failed and released the player to
            // null.
            logError("ko mp null");
            notifyError(R.string.error_media_player_can_not_play_this_file);
            if (listener != null) {
                listener.onPlayerUnavailable();
            }
        }
    }

    private void releasePlayer() {
        logInfo("stopReleaseAndNullMediaPlayer");
        // The player is stopped only if it is playing, but release is always attempted and the
        // field always ends as null.
        if (isPlaying()) {
            try {
                if (player != null) {
                    player.stop();
                }
            } catch (IllegalStateException e) {
                logError("ko stop " + e);
            }
        }
        try {
            if (player != null) {
                player.release();
            }
        } catch (Exception e) {
            logError("ko release " + e);
        }
        player = null;
    }

    /**
     * create player
     */
    private void createMediaPlayer(File file) {
        // The current player is reset, given the file and prepared, or released to null on failure.
        // With null, startPlayer reports the player as unavailable. The Uri is a bare path with no
        // scheme.
        if (player == null || file == null) return;
        Uri uri = Uri.parse(file.getAbsolutePath());
        if (uri == null) {
            notifyError(R.string.error_file_not_exits);
            return;
        }

        if (context != null) {
            try {
                logInfo("createMediaPlayer uri " + uri.toString());
                // Resetting lets the same player take a new source, which is how playNext moves
                // between tracks without creating a new player.
                player.reset();
                player.setDataSource(context, uri);
                // prepare blocks the caller until the player is ready, so startPlayer can follow
                // directly.
                player.prepare();
                return;
            } catch (Exception e) {
                logError("ko create MP " + e);
                releasePlayer();
                return;
            }
        } else {
            logInfo("ko mContext null");
        }
        // This is reached only when context is null.
        notifyError(R.string.error_media_player_can_not_play_this_file);
    }

    private int getDuration() {
        // -1 is returned when there is no player or when reading the duration throws.
        int duration = -1;
        if (player != null) {
            try {
                duration = player.getDuration();
            } catch (Exception e) {
                logError("ko getDuration " + e);
            }
        }
        return duration;
    }

    private File getPlaylistItem(int index) {
        File file = null;
        // An out-of-range index or a null list throws here and yields null. playNext treats null
        // as the end of the list.
        try {
            file= playlist.get(index);
        } catch (Exception e) {
            AppUtils.logError(tag, "ko " + e);
        }
        return file;
    }

    private boolean initPlayer() {
        AppUtils.logInfo(tag, "initNewMediaPlayer");

        // Each load replaces the player, so its completion listener is attached again only by the
        // next successful start.
        if (player != null) {
            releasePlayer();
        }
        player = new MediaPlayer();

        applyAudioAttributes();
        attachErrorListener();

        // The result is always false, so the load methods always continue past their check.
        return false;
    }

    private void logInfo(String s) {
        AppUtils.logInfo(tag, s);
    }

    private void logError(String s) {
        AppUtils.logError(tag, s);
    }


    ///////////////////////////////////////////////////////////////////
    /////////////////////////////// CALLBACKS  ////////////////////////
    ///////////////////////////////////////////////////////////////////

    private void onTrackEnded() {
        if (isPlaylist) {
            playNext();
        } else {
            if (listener != null) {
                listener.onCompletion();
            }
        }
    }

    private void playNext() {
        // For a list of three files, the end of index 2 raises the index to 3. getPlaylistItem
        // then returns null, and onCompletion is sent.
        playlistIndex++;
        AppUtils.logInfo(tag, "playNext " + playlistIndex);
        File file = getPlaylistItem(playlistIndex);
        if (file != null) {
            createMediaPlayer(file);
            startPlayer();
            if (listener != null) {
                // The track change is reported even if startPlayer failed to start the new file.
                listener.onTrackChanged(file);
            }
        } else {
            if (listener != null) {
                listener.onCompletion();
            }
        }
    }

    ///////////////////////////////////////////////////////////////////
    /////////////////////////////// CALLBACKS  ////////////////////////
    ///////////////////////////////////////////////////////////////////

    private void applyAudioAttributes() {
        if (player != null) {
            AudioAttributes attrs = AudioAttributesHelper.createAudioAttributes();
            if (attrs != null)
                player.setAudioAttributes(attrs);
        }
    }

    private void notifyDuration() {
        int duration = getDuration();
        if (listener != null) {
            listener.onDuration(duration);
        }
    }

    @Override
    public void load(File file) {
        logInfo("initNewMediaPlayerAndCreate");
        if (initPlayer()) return;
        isPlaylist = false;
        createMediaPlayer(file);
    }

    @Override
    public void loadPlaylist(List<File> files) {
        logInfo("initNewMediaPlayerAndCreate( playList");
        if (initPlayer()) return;
        isPlaylist = true;
        // The caller's list is kept by reference, so later changes to it affect which tracks play
        // next.
        playlist = files;
        playlistIndex = 0;
        createMediaPlayer(getPlaylistItem(0));
        startPlayer();
    }

    @Override
    public void loadAndPlay(File file) {
        logInfo("initNewMediaPlayerCreateAndStart");
        if (initPlayer()) return;
        isPlaylist = false;
        createMediaPlayer(file);
        startPlayer();
    }

    @Override
    public void seekTo(int position) {
        if (player != null) {
            try {
                player.seekTo(position);
            } catch (IllegalStateException e) {
                logError("ko " + e);
            } catch (Exception e) {
                logError("ko " + e);
            }
        }
    }

    @Override
    public void setSeeking(boolean seeking) {
        this.seeking = seeking;
    }

    @Override
    public void play() {
        logInfo("playMediaPlayer");
        // Through startPlayer, a resume also sends onDuration and onStart again.
        if (!(isPlaying())) {
            startPlayer();
        }
    }

    @Override
    public boolean isPlaying() {
        try {
            return player != null && player.isPlaying();
        } catch (IllegalStateException e) {
            logError("ko isPlaying " + e);
        }
        return false;
    }

    @Override
    public void pause() {
        logInfo("pauseMediaPlayer");
        if (isPlaying()) {
            try {
                if (player != null) {
                    player.pause();
                }
            } catch (IllegalStateException e) {
                logError("KO pause " + e);
            }

            // onPause is sent only if the player was playing when pause was called.
            if (listener != null) {
                listener.onPause();
            }
        }
    }

    @Override
    public void release() {
        logInfo("destroy");
        releasePlayer();
        player = null;
        // Clearing the listener and context means any callback still pending reaches no one.
        listener = null;
        context = null;
    }

    @Override
    public int getPosition() {
        if (player != null) {
            try {
                return player.getCurrentPosition();
            } catch (Exception e) {
                logError("ko " + e);
            }
        }
        return 0;
    }

    @Override
    public boolean isCreated() {
        return player != null;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        logInfo("onStopTrackingTouch");
        // Acts only when setSeeking(true) came first, and the seek goes to the bar's progress, or
        // to 0 when there is no bar.
        if (seeking) {
            seeking = false;
            seekTo(seekBar != null ? seekBar.getProgress() : 0);
            try {
                if (player != null && player.isPlaying()) {
                    // When still playing after the seek, startPlayer sends onDuration and onStart
                    // again, which restarts ticking in MPService.
                    startPlayer();
                }
            } catch (IllegalStateException e) {
                logError("ko " + e);
            }
        }
    }

}
