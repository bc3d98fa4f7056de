package com.valrelin.voztextotextovoz.gral.services.mp;

import android.media.AudioAttributes;

/**
 * Crea los atributos de audio que MediaPlayerHolder pone en el reproductor de audio
 */
class AudioAttributesHelper {
    /**
     * Marks the stream as media usage with speech content. A new instance is built on each call.
     */
    static AudioAttributes createAudioAttributes() {
        return new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build();
    }
}
