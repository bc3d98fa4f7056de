/*
 * Drives the Android TextToSpeech service behind the TtsEngine contract and turns its asynchronous
 * callbacks into TtsListener events. initTtsIfNull creates the TextToSpeech instance; its init
 * callback sets ready and attaches the progress listener, and speaking, pitch, rate and file
 * synthesis do nothing until ready is true. Finished utterances are routed by id: three fixed ids
 * mark file-saving work, while any other id, such as the line index passed to speakLine, counts as
 * a spoken line. destroy shuts the instance down and nulls it, so a later initTtsIfNull builds a
 * new one.
 */
package app.tts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.io.File;

class TtsGoogleImpl extends AbstractTtsEngine {

    private TextToSpeech tts;

    /**
     * Created up front so the first initTtsIfNull has it; clearUtteranceListener and destroy null
     * it, and initTtsIfNull recreates it in that case.
     */
    private TextToSpeech.OnInitListener initListener = new TextToSpeech.OnInitListener() {
        @Override
        public void onInit(int status) {
            onTtsInit(status);
        }
    };

    TtsGoogleImpl(Context context, TtsEngine.TtsListener listener) {
        super(context, listener);
    }

    /**
     * Reports a file once per request: the synthesis methods set awaitingDone and this clears it,
     * so a repeated done callback does not call onFileDone twice.
     */
    private void finishFileSynthesis() {
        if (awaitingDone) {
            awaitingDone = false;
            if (listener != null)
                listener.onFileDone(file);
        }
    }

    private void onUtteranceDone(String utteranceId) {
        log("onDoneUtterance " + utteranceId + " isPaused: " + paused);
        // E.g. two "utterance_id_save_voz_one_more" completions report counter 1 then 2, and a
        // following "utterance_id_save_voz_last" reports 3 and resets counter to 1.
        switch (utteranceId) {
            case "utterance_id_share_voz":
                finishFileSynthesis();
                break;
            case "utterance_id_save_voz_one_more":
                if (listener != null)
                    listener.onSaveMore(counter);
                counter++;
                break;

            case "utterance_id_save_voz_last":
                if (listener != null)
                    listener.onLastSaved(counter);
                counter = 1;
                break;

            default:
                // Spoken lines land here; dispatchDone drops them while paused, so a line that
                // finishes after pause is not reported.
                dispatchDone(utteranceId);

        }
    }

    private void onUtteranceError(String utteranceId, int errorCode) {
        log("onError NEW " + utteranceId + ", " + errorCode);
        // Forcing the paused state also makes dispatchDone ignore later line completions until
        // speakLine runs again.
        paused = true;
        if (listener != null)
            listener.onUtteranceError(
                    TtsUtils.isDefaultLanguageAvailable(tts),
                    TtsUtils.getErrorMessage(errorCode)
            );
    }

    /**
     * Handles the older one-argument error callback, which has no error code, so it reports a
     * pause change instead of an error message.
     */
    private void onUtteranceErrorOld(String utteranceId) {
        log("onErrorUtteranceOLD " + utteranceId);
        paused = true;
        if (listener != null)
            listener.onPauseChanged(TtsUtils.isDefaultLanguageAvailable(tts));
    }

    private void onTtsInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            log("onInit Tts ok");
            ready = true;
            // tts is null if destroy ran before this callback arrived; ready is still set, but no
            // progress listener is attached and onInitOk is not sent.
            if (tts != null) {
                attachListener();
                if (listener != null)
                    listener.onInitOk();
            }
        } else {
            log("onInit ko");
            ready = false;
            if (listener != null)
                listener.onInitFailed();
        }
    }

    @SuppressLint("ObsoleteSdkInt")
    private void attachListener() {
        if (tts != null)
            tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onStart(String utteranceId) {
                    log("Utterance onStart, utteranceId: " + utteranceId);
                }

                @Override
                public void onDone(String utteranceId) {
                    onUtteranceDone(utteranceId);
                }

                @Override
                public void onError(String utteranceId) {
                    onUtteranceErrorOld(utteranceId);
                }

                @Override
                public void onError(String utteranceId, int errorCode) {
                    super.onError(utteranceId, errorCode);
                    onUtteranceError(utteranceId, errorCode);
                }
            });
    }

    @Override
    public void synthesizeToFile(File file, String utteranceId) {
        // Ignored until init succeeded; file and awaitingDone are set before the request so the
        // done callback can report them.
        if (tts != null && ready) {
            this.file = file;
            awaitingDone = true;
            TtsUtils.saveSpeechToFile(tts, utteranceId, file);
        }

    }

    @Override
    public void pause() {
        log("pause");
        super.pause();
        // The base class only flips the flag; this also passes tts to TtsUtils.stopSpeaking.
        TtsUtils.stopSpeaking(tts);
    }

    @Override
    public boolean isSpeaking() {
        // Returns false when there is no instance or the query throws.
        if (tts != null)
            try {
                return tts.isSpeaking();
            } catch (Exception e) {
                logError("ko " + e);
            }
        return false;
    }

    @Override
    public void setPitch(float pitch) {
        log("setPitch  isInitTtsOk" + ready);
        if (ready)
            try {
                if (tts != null)
                    tts.setPitch(pitch);
            } catch (Exception e) {
                logError("ko " + e);
            }
    }

    @Override
    public void synthesizeFileIfPresent(File file, String utteranceId) {
        if (null != file && tts != null && ready) {
            awaitingDone = true;
            TtsUtils.saveVoiceLast(tts, utteranceId, file);
        }
    }

    @Override
    public boolean initTtsIfNull() {
        // Returns true only when a new instance was requested; readiness arrives later through
        // onTtsInit, so callers must not assume ready on return.
        if (tts == null) {
            log("initAndroidTtsIfNull, init new TextToSpeech V165 DESCUBIERTO bug?");
            if (listener != null)
                listener.onInitializing();
            if (initListener == null) {
                initListener = new TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int status) {
                        onTtsInit(status);
                    }
                };
            }
            tts = new TextToSpeech(context, initListener);
            return true;
        } else {
            log("initAndroidTtsIfNull, already initiated TextToSpeech");
            return false;
        }
    }

    @Override
    public void setVoiceParams(float pitch, float rate) {
        setPitch(pitch);
        setSpeechRate(rate);
    }

    @Override
    public void speakLine(String line, int index) {
        log("speakLine " + index);
        if (ready) {
            if (listener != null)
                listener.onSpeakStart();
            try {
                // The line index becomes the utterance id, which the done callback routes to the
                // default branch of onUtteranceDone.
                String utteranceId = String.valueOf(index);
                // Cleared before queuing so this line's completion passes the paused check in
                // dispatchDone; QUEUE_ADD appends, so consecutive calls play in order.
                paused = false;
                if (tts != null)
                    tts.speak(line, TextToSpeech.QUEUE_ADD, null, utteranceId);
            } catch (Exception e) {
                paused = true;
                if (listener != null)
                    listener.onSpeakError();
                logError("Error speakLine  e " + e);
            }
        }
    }

    @Override
    public void setVolumeAndPan(float volume, float pan) {
        if (ready) {
            // Runs only once init has succeeded; tts is passed as is, even if null.
            TtsUtils.applyPitchAndRate(tts, volume, pan);
        }
    }

    @Override
    public void setSpeechRate(float rate) {
        if (ready)
            try {
                if (tts != null)
                    tts.setSpeechRate(rate);
            } catch (Exception e) {
                logError("ko " + e);
            }
    }

    @SuppressLint("ObsoleteSdkInt")
    @Override
    public void clearUtteranceListener() {
        // Removes progress callbacks from the live instance; nulling initListener makes the next
        // initTtsIfNull create a fresh one.
        if (tts != null)
            tts.setOnUtteranceProgressListener(null);
        initListener = null;
    }

    @Override
    public void synthesizeToFileAlt(File file, String utteranceId) {
        if (null != file && tts != null && ready) {
            awaitingDone = true;
            TtsUtils.saveVoiceOneMore(tts, utteranceId, file);
        }
    }

    @Override
    public void destroy() {
        log("destroy TtsGoogleImpl");
        initListener = null;
        TtsUtils.shutdownTts(tts);
        // Nulling tts lets a later initTtsIfNull build a new instance, and ready-guarded methods
        // that check tts skip their work meanwhile.
        tts = null;
        super.destroy();
    }
}
