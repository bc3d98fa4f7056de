/*
 * Contract between the voice screen and a recognizer implementation: the screen drives the engine
 * through these methods and receives its events as VoiceEngineCallback calls.
 */
package app.voice;

import android.app.Activity;
import android.content.Intent;

/**
 * A speech-to-text engine. Its events come back through VoiceEngineCallback.
 */
interface VoiceEngine {

    void startRecognition(Activity activity);

    void toggleRecognition();

    void stop();

    void cancel();

    void destroy();

    boolean isRecording();

    void setContinuous(boolean continuous);

    /**
     * The screen forwards its activity results here, so an engine that used a dialog can take its
     * answer.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    interface VoiceEngineCallback {
        void onVoiceEnded();

        void onVolumeChanged();

        void onLevelChanged(int level);

        void onSpeechEnd();

        void onRecognitionReset();

        void onRecognitionStart();

        void onRecognitionError(int errorResId);

        void onNoResults();

        void onSpeechBegin();

        void onEndOfSpeech();

        void onRecordingIncomplete();

        void onResults(String[] values);

        void onLanguageMissing();

        void onRecognizerNull();

        /**
         * A query rather than an event: the engine asks it in order to choose which error to
         * report.
         */
        boolean isNetworkAvailable();

        void onSpeechComplete();

        void onRecognizerReady();

        void onRecognizerBusy();

        void onSessionEnded();

        void onErrorCode(int errorResId);

        void onRestart();

        void onRecognitionToggleNoop();
    }
}
