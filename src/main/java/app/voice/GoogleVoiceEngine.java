/*
 * Offers two ways to dictate. startRecognition opens the system recognition dialog, whose answer
 * comes back through onActivityResult. toggleRecognition starts or stops an in-app
 * SpeechRecognizer that reports to this object as its RecognitionListener. Both paths use the same
 * free-form intent from buildIntent, and both turn a result list into onResults or onNoResults
 * through deliverResults. The recording flag tracks the in-app session: it is set when listening
 * starts and cleared by stop, cancel, destroy, an error or a result. With continuous set, each
 * in-app result starts the next session at once.
 */
package app.voice;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import com.valrelin.voztextotextovoz.R;

import java.util.ArrayList;

/**
 * Dictation through Android's SpeechRecognizer, or through the Google dialog
 * (RecognizerIntent) whose answer comes back in onActivityResult.
 */
class GoogleVoiceEngine implements VoiceEngine, RecognitionListener {

    /**
     * onActivityResult matches this code to pick the dialog's answer out of the screen's other
     * activity results.
     */
    static final int REQUEST_CODE_RECOGNIZER = 37;

    private Context context;
    private VoiceEngineCallback callback;
    private SpeechRecognizer recognizer;
    private boolean recording;
    /**
     * Read only in onResults, to decide whether to listen again.
     */
    private boolean continuous;

    GoogleVoiceEngine(Context context, VoiceEngineCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    private Intent buildIntent() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // Up to five alternatives are requested; deliverResults passes all of them on as an array.
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);
        return intent;
    }

    @Override
    public void startRecognition(Activity activity) {
        try {
            activity.startActivityForResult(buildIntent(), REQUEST_CODE_RECOGNIZER);
        } catch (ActivityNotFoundException e) {
            // When no activity can handle the intent, this is reported the same way as a missing
            // recognizer.
            if (callback != null) callback.onRecognizerNull();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes belong to the screen and are ignored. A cancelled dialog or missing
        // data counts as an incomplete recording.
        if (requestCode != REQUEST_CODE_RECOGNIZER || callback == null) return;
        if (resultCode == Activity.RESULT_OK && data != null) {
            deliverResults(data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS));
        } else {
            callback.onRecordingIncomplete();
        }
        // Checked again because destroy, if it runs from within the earlier callback, sets
        // callback to null.
        if (callback != null) callback.onRestart();
    }

    private void startListening() {
        if (callback == null) return;
        if (!SpeechRecognizer.isRecognitionAvailable(context)) {
            callback.onRecognitionToggleNoop();
            return;
        }
        // The recognizer is created once and reused by later sessions until destroy releases it.
        if (recognizer == null) {
            recognizer = SpeechRecognizer.createSpeechRecognizer(context);
            if (recognizer == null) {
                callback.onRecognizerNull();
                return;
            }
            recognizer.setRecognitionListener(this);
        }
        callback.onVolumeChanged();
        recognizer.startListening(buildIntent());
        // recording is set only after startListening has been issued, so an early return above
        // leaves it false and the next toggle tries to start again.
        recording = true;
        callback.onRecognitionStart();
    }

    @Override
    public void toggleRecognition() {
        if (recording) stop();
        else startListening();
    }

    @Override
    public void stop() {
        // stopListening ends capture but still lets the recognizer deliver through onResults or
        // onError, unlike cancel below, which discards the session.
        if (recognizer != null) recognizer.stopListening();
        recording = false;
        if (callback != null) callback.onSpeechComplete();
    }

    @Override
    public void cancel() {
        if (recognizer != null) recognizer.cancel();
        recording = false;
        if (callback != null) callback.onRestart();
    }

    @Override
    public void destroy() {
        if (recognizer != null) recognizer.destroy();
        recognizer = null;
        recording = false;
        callback = null;
        context = null;
    }

    @Override
    public boolean isRecording() {
        return recording;
    }

    @Override
    public void setContinuous(boolean continuous) {
        this.continuous = continuous;
    }

    private void deliverResults(ArrayList<String> results) {
        // Both callers check callback for null first. An empty list is treated the same as no
        // list.
        if (results == null || results.isEmpty()) callback.onNoResults();
        else callback.onResults(results.toArray(new String[0]));
    }

    //...........................................................................................RecognitionListener
    @Override
    public void onReadyForSpeech(Bundle params) {
        if (callback != null) callback.onRecognizerReady();
    }

    @Override
    public void onBeginningOfSpeech() {
        if (callback != null) callback.onSpeechBegin();
    }

    @Override
    public void onRmsChanged(float rmsdB) {
        // The level is scaled by ten and truncated, e.g. 4.57 dB gives 45; negative values stay
        // negative.
        if (callback != null) callback.onLevelChanged((int) (rmsdB * 10));
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onEndOfSpeech() {
        if (callback == null) return;
        callback.onEndOfSpeech();
        callback.onSpeechEnd();
    }

    @Override
    public void onError(int error) {
        // Cleared before the callback check, so a failed session ends even after destroy.
        recording = false;
        if (callback == null) return;
        switch (error) {
            case SpeechRecognizer.ERROR_NO_MATCH:
            case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                callback.onNoResults();
                break;
            case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                callback.onRecognizerBusy();
                break;
            case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                callback.onSessionEnded();
                break;
            case SpeechRecognizer.ERROR_NETWORK:
            case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
            case SpeechRecognizer.ERROR_SERVER:
            case SpeechRecognizer.ERROR_LANGUAGE_NOT_SUPPORTED:
            case SpeechRecognizer.ERROR_LANGUAGE_UNAVAILABLE:
                // With no network these errors report onLanguageMissing. With a network the case
                // falls through to the generic error below.
                if (!callback.isNetworkAvailable()) {
                    callback.onLanguageMissing();
                    break;
                }
            default:
                callback.onRecognitionError(R.string.error);
        }
        // Every error ends with a reset, as a result does in non-continuous mode.
        if (callback != null) callback.onRecognitionReset();
    }

    @Override
    public void onResults(Bundle results) {
        recording = false;
        if (callback == null) return;
        deliverResults(results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION));
        // In continuous mode the next session starts at once, and the reset and end events are
        // skipped.
        if (continuous && callback != null) {
            startListening();
        } else if (callback != null) {
            callback.onRecognitionReset();
            callback.onVoiceEnded();
        }
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }
}
