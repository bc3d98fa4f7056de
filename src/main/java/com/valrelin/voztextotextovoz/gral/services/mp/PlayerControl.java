/*
 * Defines the player operations MPService calls on MediaPlayerHolder, with the nested callbacks
 * the player sends back. load only prepares a file, while loadAndPlay and loadPlaylist also start
 * playback. onStopTrackingTouch completes a seek that setSeeking began.
 */
package com.valrelin.voztextotextovoz.gral.services.mp;

import android.widget.SeekBar;

import java.io.File;
import java.util.List;

interface PlayerControl {

    interface PlayerListener {
        void onError(String message);
        void onStart(int duration);
        void onTrackChanged(File file);
        void onDuration(int duration);
        void onCompletion();
        void onPlayerUnavailable();
        void onPause();
        void onErrorResource(int resId);
    }


    void load(File file);
    void loadPlaylist(List<File> files);
    void loadAndPlay(File file);

    void seekTo(int position);
    void setSeeking(boolean seeking);
    void play();
    boolean isPlaying();
    void pause();
    void release();
    int getPosition();
    boolean isCreated();

    void onStopTrackingTouch(SeekBar seekBar);
}
