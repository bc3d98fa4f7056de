package app.tts;

import java.io.File;

/**
 * Text-to-speech engine contract. Results of speaking and file saving come back through
 * TtsListener callbacks.
 */
interface TtsEngine {

    // prepararse para leer
    void clearUtteranceListener();

    /**
     * Returns true only when this call created a new engine, and false if one already exists.
     */
    boolean initTtsIfNull();

    void setVoiceParams(float pitch, float rate);

    // salvar archivos
    void synthesizeToFile(File file, String utteranceId);

    void synthesizeToFileAlt(File file, String utteranceId);

    void synthesizeFileIfPresent(File file, String utteranceId);

    // accion lanzadora
    void speakLine(String text, int index);

    // accion parada
    void stop();

    // accion pausa
    void pause();

    //  accion de reinicio de estados si es necesario
    void reset();

    // estados
    boolean isSpeaking();

    boolean isPaused();


    //  ajustes del TTS
    void setVolumeAndPan(float volume, float pan);

    void setPitch(float pitch);

    void setSpeechRate(float rate);

    // liberar recursos
    void destroy();

    /**
     * Receiver of engine events. Implementations check it for null before each call, and destroy()
     * drops it.
     */
    interface TtsListener {

        void onSpeakStart();

        void onSpeakError();

        void onInitFailed();

        void onInitializing();

        void onInitOk();

        void onFileDone(File file);

        void onUtteranceError(boolean langDetected, String errorMessage);

        void onUtteranceDone(String line);

        void onLastSaved(int counter);

        void onSaveMore(int counter);

        void onPauseChanged(boolean langDetected);
    }
}
