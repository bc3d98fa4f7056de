/*
 * Requests audio focus and reports its loss. requestFocus asks for AUDIOFOCUS_GAIN through an
 * AudioFocusRequest on API 26 and later, or through the stream-based legacy call on earlier
 * versions. The shared change listener forwards permanent or transient loss to a
 * FocusLossListener. releaseFocus abandons focus with the API matching the platform level and then
 * nulls every field, so a later requestFocus makes no request.
 */
package app.ui3;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;

public class FocusHelper {

    public interface FocusLossListener {
        void onFocusLost();
    }

    private AudioFocusRequest focusRequest;
    /**
     * Ducking losses and every gain, including a delayed grant, are ignored. Only the two loss
     * codes below reach the listener.
     */
    private AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {
            // Se avisa al listener tanto en la perdida definitiva como en la temporal
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                if (listener != null) {
                    listener.onFocusLost();
                }
            }
            else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                if (listener != null) {
                    listener.onFocusLost();
                }
            }
        }
    };
    private AudioManager audioManager;

    private FocusLossListener listener;

    // Constructores //////

    public FocusHelper(Context context, FocusLossListener listener) {
        // The context is used only here to look up the AudioManager and is not kept.
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.listener = listener;
    }

    private void requestLegacyFocus() {
        if (audioManager != null && focusListener != null) {
            audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    private void requestFocusRequest() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_UNKNOWN)
                    .setContentType(AudioAttributes.CONTENT_TYPE_UNKNOWN)
                    .build();
            if (attributes != null) {
                if (focusListener != null) {
                    // Delayed gain is accepted here, which AudioFocusRequest allows only when a
                    // change listener is set. That is why the build stays inside the listener
                    // check.
                    focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN).setAudioAttributes(attributes).setAcceptsDelayedFocusGain(true).setOnAudioFocusChangeListener(focusListener).build();
                }
                if (focusRequest != null && audioManager != null) {
                    audioManager.requestAudioFocus(focusRequest);
                }
            }
        }
    }

    /////Audio focus//////

    public void releaseFocus() {
        if (audioManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (focusRequest != null) {
                    audioManager.abandonAudioFocusRequest(focusRequest);
                }
            }
            else {
                if (focusListener != null) {
                    audioManager.abandonAudioFocus(focusListener);
                }
            }
        }
        // Cleared even when no focus was held, which makes the helper usable for only one request
        // cycle.
        focusRequest = null;
        focusListener = null;
        audioManager = null;
        listener = null;
    }

    public void requestFocus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            requestFocusRequest();// oreo version
        }
        else {
            requestLegacyFocus();
        }
    }

}
