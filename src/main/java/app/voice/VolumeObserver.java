/*
 * Holds the system AudioManager and acts on the music stream. It reports whether the volume is low
 * and mutes or unmutes the stream. After release drops the manager, every method does nothing or
 * returns false.
 */
package app.voice;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;

/**
 * Watches the system settings while listening and mutes the music stream, so the recognizer's
 * beeps are not heard; restoreAudio unmutes it.
 */
class VolumeObserver extends ContentObserver {

    private AudioManager audioManager;

    VolumeObserver(Context context, Handler handler) {
        super(handler);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    boolean isVolumeLow() {
        if (audioManager == null) return false;
        // Integer division: with a maximum of 15 the threshold is 5, so levels 0 to 4 count as
        // low.
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                < audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 3;
    }

    void muteAudio() {
        // Flags 0 change the volume without showing the system volume UI.
        if (audioManager != null)
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0);
    }

    void restoreAudio() {
        if (audioManager != null)
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0);
    }

    void release() {
        audioManager = null;
    }
}
