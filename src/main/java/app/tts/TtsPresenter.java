/*
 * Connects a text-to-speech engine, a countdown timer, a status notification and a UI view.
 * Callbacks from the engine and the timer become view updates, and UI requests become engine
 * calls. The engine is created lazily by initAndroidTts. A request that arrives while the engine
 * is still initializing is parked in pendingAction, pendingFile, pendingText and fileName, and
 * onInitOk replays it. Several callbacks post their view work to the activity's UI thread, and
 * every view call is null-guarded because destroy2 nulls the view and the other references. Long
 * texts are saved as numbered audio chunks of at most MAX_TEXT_LENGTH characters, and a finished
 * utterance can be repeated a set number of times before the view is told it ended.
 */
package app.tts;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import androidx.appcompat.app.AppCompatActivity;

import com.valrelin.voztextotextovoz.R;
import com.valrelin.voztextotextovoz.gral.notification.recognition_tts.BaseNotificationRecognitionTts;
import com.valrelin.voztextotextovoz.gral.notification.recognition_tts.TtsNotification;

import java.io.File;

import app.countdown.CountdownTimer;
import app.ui.MessageTexts;
import app.ui3.IntentUtils;
import app.ui3.PrefsStore;

/**
 * One instance listens to all three sources: it is passed to the engine in initGoogleTts, to each
 * new timer in startCountdownIfPref and to the notification in initNotification.
 */
public class TtsPresenter
        implements TtsEngine.TtsListener, CountdownTimer.CountdownListener,
        BaseNotificationRecognitionTts.TtsToggleListener {

    /**
     * Vista que el presenter usa para actualizar la UI.
     */
    public interface TtsView {

        // ── Estado de reproducción ──
        void showSpeaking();
        void showNotSpeaking();
        void onSpeechStopped();
        void onSpeakingCancelled();
        void onStopped();

        // ── Textos en views ──
        void showTitle(String txt);
        void showStatusText(String txt);
        void onUtteranceFinished(String utteranceId);

        // ── Diálogos ──
        void showSavingFilesDialog();
        void hideSavingFilesDialog();
        void showNoTtsFileDialog();
        void showNullFileError();
        void showError(int resId);
        void showDialog(String text, boolean wait);
        void dismissDialog();
        void showTextTooLongDialog(int length, int maxSize);

        // ── Ficheros de voz ──
        File getVoiceFile(String fileName, String text);
        void showMessage(String text);

        // ── Acciones sobre la UI ──
        void setCountdownText(String text);

        void onCountdownFinished();
        void onSpeedChanged();
        void prepareTtsFile();
        void setPitchProgress(int progress);
        void setSpeechRateProgress(int progress);
        void showSpeedLabels(int speechRate, int pitch);
        void showRepeating();
        void showLoader();
        void hideLoader();
        void playCurrentLine();

        /**
         * onInitOk checks this gate after applying the voice parameters; a false return leaves any
         * queued action unplayed.
         */
        boolean isReadyToSpeak();

        /**
         * onInitOk reads this once and passes it to handleListenWhenIdle or
         * handleListenWhenSpeaking as isStopRecording.
         */
        boolean isListening();

        void showListening();

        void showAfterPlay();
    }

    /**
     * Values for pendingAction, which tell onInitOk what to replay once the engine reports it is
     * ready.
     */
    private static final int ACTION_NONE = 0;
    private static final int ACTION_FILE = 1;
    private static final int ACTION_TEXT = 2;

    /**
     * Character limit for one synthesis request; speakLongText shows a dialog above it, and
     * splitTextAndSave cuts longer text into chunks of exactly this size.
     */
    private static final int MAX_TEXT_LENGTH = 3850;

    // 1 = no repetition of the spoken text
    private static final int CHECK_POINT_NUMBER = 1;

    /**
     * Used to post work to the UI thread and as the host for sharing audio; it must be an
     * AppCompatActivity because initNotification casts it.
     */
    private Activity activity;
    private Context context;
    private MessageTexts textProvider;
    private Resources resources;
    private PrefsStore settings;
    private TtsView view;

    private TtsEngine engine;
    private CountdownTimer timer;
    private TtsNotification notification;

    /**
     * These defaults stay only when settings is null; otherwise the constructor replaces them.
     * They are slider positions, which settings.getSpeedMultiplier and getPitchMultiplier turn
     * into engine multipliers.
     */
    private int speechRate = 2;
    private int pitch = 2;
    private boolean autoPlay;
    private boolean stripNewlines = true;
    /**
     * Set whenever a repeat count other than 1 is loaded and never cleared in this class. With a
     * count of 1, tryRepeat still returns false, because the counter goes to 2, which is above 1.
     */
    private boolean repeatEnabled;
    /**
     * True between setPaused and resumeFromPause; it blocks new countdowns and changes how the
     * init and stop paths update the notification and view.
     */
    private boolean paused;

    /**
     * repeatCount is the total number of plays wanted per line; repeatCounter counts the plays
     * completed for the current line and goes back to 1 after the last one.
     */
    private int repeatCount = 1;
    private int repeatCounter = 1;


    // Android Tts State
    private int pendingAction = ACTION_NONE;
    /**
     * Shared by both queued actions: the text to speak for ACTION_TEXT, or the second argument
     * given to playVoiceFile for ACTION_FILE.
     */
    private String pendingText;
    private File pendingFile;


    /**
     * Set by speakOrQueueText and speakLongText, and read later by splitTextAndSave to name saved
     * files, so it always holds the most recent request's name.
     */
    private String fileName;
    /**
     * Only speakLongText assigns it, even for text above the limit, so a later direct call to
     * splitTextAndSave still has the long text to split.
     */
    private String textToSpeak;
    /**
     * One-shot flag: showRepeatTitle shows the repeat-count title once and then clears it; it is
     * raised again whenever a repeat count other than 1 is loaded.
     */
    private boolean pendingRepeatTitle;

    /**
     * Settings are read before initTtsOnInit because autoPlay decides whether the engine is
     * created during construction; the notification is created in every case. With null settings
     * the field defaults remain: rate 2, pitch 2, newline stripping on, one play per line.
     */
    TtsPresenter(Activity activity, Context context, MessageTexts textProvider,
                 Resources resources, PrefsStore settings, TtsView view) {
        this.activity = activity;
        this.context = context;
        this.textProvider = textProvider;
        this.resources = resources;
        this.settings = settings;
        this.view = view;
        paused = false;

        if (settings != null) {
            speechRate = settings.getPitchInt();
            pitch = settings.getSpeechRateInt();
            autoPlay = settings.isPlayOnInit();
            stripNewlines = settings.isRemoveSaltoLineaOnSpeak();
            repeatCount = settings.getRepetirFraseTts();
            // Any count other than 1 turns repeating on and queues the title that announces it on
            // the first repeat.
            if (repeatCount != CHECK_POINT_NUMBER) {
                repeatEnabled = true;
                pendingRepeatTitle = true;
            }
        }
        // auto inicialización
        initTtsOnInit();
        // crear notificación
        initNotification();
    }

    // ################################################################################################
    // ################################################################################################
    //
    //                          CICLO DE VIDA
    //
    // ################################################################################################
    // ################################################################################################

    public void destroy2() {
        // The engine and timer are released first, then every reference is nulled; runnables
        // already posted re-check view when they run and skip their updates.
        if (engine != null) {
            engine.destroy();
        }
        engine = null;
        notification = null;
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
        view = null;
        settings = null;
        resources = null;
        textProvider = null;
        context = null;
        activity = null;
    }

    // ################################################################################################
    // ################################################################################################
    //
    //                          TtsListener
    //
    // ################################################################################################
    // ################################################################################################

    // ── INICIALIZACION ──────────────────────────────────────────────────────────
    @Override
    public void onInitOk() {
        if (view != null) view.dismissDialog();
        // Voice parameters are applied before anything is spoken, so a replayed request uses the
        // stored rate and pitch.
        setSpeechRate(speechRate, pitch);
        if (!canSpeak()) return;
        // autoPlay takes precedence: when it is on, a queued file or text is not replayed here and
        // pendingAction keeps its value.
        if (autoPlay) {
            handleListenWhenIdle(isViewPlaying());
        } else if (pendingAction == ACTION_FILE) {
            playVoiceFile(pendingFile, pendingText);
            pendingAction = ACTION_NONE;
        } else if (pendingAction == ACTION_TEXT) {
            // The text path also uses the fileName that speakOrQueueText stored alongside the
            // text; the action is cleared only after the call returns.
            speakLongText(fileName, pendingText);
            pendingAction = ACTION_NONE;
        } else {
            // With autoPlay off and nothing queued, only the listening state is refreshed.
            handleListenWhenSpeaking(isViewPlaying());
        }
    }

    @Override
    public void onInitFailed() {
        if (view != null) view.dismissDialog();
        String msg = resources != null ? resources.getString(R.string.error_tts_not_available) : "";
        // postStatus writes the same message into both the title and the status text on the UI
        // thread.
        postStatus(msg);
    }

    @Override
    public void onInitializing() {
        if (view != null) view.showLoader();
    }

    // ── PLAY ────────────────────────────────────────────────────────────────────
    @Override
    public void onSpeakStart() {
        if (view != null) view.showSpeaking();
    }

    @Override
    public void onSpeakError() {
        if (activity == null) return;
        // Posting to the UI thread lets this callback be called from any thread; view is read
        // again inside the runnable because destroy2 may null it before the post runs.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (view != null) view.showNotSpeaking();
                if (view != null) view.showError(R.string.error_tts_speak);
            }
        });
    }

    // ── TERMINADO ───────────────────────────────────────────────────────────────
    @Override
    public void onUtteranceDone(final String id) {
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The local is true when the engine reports it is paused, so only an unpaused
                // engine leads to a repeat or to onUtteranceFinished.
                boolean speaking = engine != null && engine.isPaused();
                if (!speaking) {
                    // Trace with repeatCount 3: the first completion raises the counter to 2 and
                    // the second to 3, and both return here. The third raises it to 4, resets it
                    // to 1 and falls through to onUtteranceFinished. For a repeat, only
                    // view.showRepeating is called; the presenter does not queue the text again
                    // itself.
                    if (tryRepeat()) { // LOOP
                        return;
                    }
                    if (view != null) view.onUtteranceFinished(id);
                }
            }
        });
    }

    @Override
    public void onFileDone(final File file) {
        if (activity == null) return;
        try {
            // Blocks the calling thread for 1.5 seconds before sharing; an interrupt is reported
            // to the view and sharing still goes ahead.
            Thread.sleep(1500);
        } catch (InterruptedException excepcion) {
            if (view != null) view.showMessage("sleeping Exception!");
            logError("ko " + excepcion);
        }

        if (view != null) view.showDialog("", false);
        // activity is checked again because destroy2 may have run during the sleep.
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (file != null) {
                    // A false return from the share helper and a null file both end in the same
                    // error message.
                    boolean startSharing = IntentUtils.shareAudioFile(activity, file);
                    if (!startSharing) {
                        if (view != null) view.showError(R.string.error_sharing_file_audio);
                    }
                } else if (view != null) {
                    view.showError(R.string.error_sharing_file_audio);
                }
            }
        });
    }

    // ── UTTERANCE ───────────────────────────────────────────────────────────────
    @Override
    public void onPauseChanged(boolean enabled) {
        if (view != null) view.dismissDialog();
        String warning = resources.getString(R.string.error_tts_utterance);
        // When enabled is false, the hint about downloading languages is appended to the utterance
        // warning.
        if (!enabled) {
            warning += resources.getString(R.string.tts_needs_download_languages);
        }
        if (view != null) view.showMessage(warning);
    }


    @Override
    public void onUtteranceError(boolean enabled, String error) {
        if (view != null) view.dismissDialog();
        // The engine's error text is shown unchanged, with the same language-download hint
        // appended when enabled is false.
        String warning = error;
        if (!enabled) {
            warning += resources.getString(R.string.tts_needs_download_languages);
        }
        if (view != null) view.showMessage(warning);
    }


    // ── FILE ────────────────────────────────────────────────────────────────────
    @Override
    public void onLastSaved(int totalFiles1) {
        if (view != null) view.hideSavingFilesDialog();
        if (view != null) view.dismissDialog();
        if (resources == null) return;

        // The dialog gives the menu path to the saved voice files, while showMessage reports how
        // many were written.
        String fileNumberInfo = resources.getString(R.string.number_of_files_saved_) + " " + totalFiles1;
        String fileListMenu = resources.getString(R.string.open_file) + ":\n"
                + resources.getString(R.string.menu_top_right)
                + " - " + resources.getString(R.string.list_files) + " - "
                + resources.getString(R.string.voices);

        if (view != null) view.showDialog(fileListMenu, false);
        if (view != null) view.showMessage(fileNumberInfo);
    }

    @Override
    public void onSaveMore(int fileNumber) {
        // The first file gets no progress dialog; from the second on, a waiting dialog with the
        // file number is shown.
        if (fileNumber > 1) {
            if (textProvider != null) {
                String msg = textProvider.recordingFileMessage(fileNumber);
                if (view != null) view.showDialog(msg, true);
            }
        }
    }

    // ── ONTOGGLE ────────────────────────────────────────────────────────────────
    @Override
    public void onTtsToggle() {
        if (notification != null) {
            // The icon is set to the inverse of the engine's current speaking state, and then
            // onSpeechStopped is posted to the view.
            notification.updateIcon(!isEngineSpeaking());
        }
        notifySpeechStopped();
    }

    // ── COUNTDOWN ────────────────────────────────────────────────────────────────
    @Override
    public void onCountdownTick(String timeText) {
        if (view != null) view.setCountdownText(timeText);
    }

    @Override
    public void onCountdownEnd() {
        // stopAll also calls this right after clearing the label itself, so on that path the view
        // gets onCountdownFinished after a cleared label either way.
        logDebug("onFinishCDT");
        if (view != null) view.setCountdownText("");
        if (view != null) view.onCountdownFinished();
    }

    // ################################################################################################
    // ################################################################################################
    //
    //                          iniciar p2
    //
    // ################################################################################################
    // ################################################################################################

    private void initTtsOnInit() {
        // The engine is started here only when autoPlay is set; otherwise the first speak, play or
        // slider request creates it through initAndroidTts.
        logDebug("initAndroidTtsIfNullIfPrefPlayOnInitTrue");
        if (autoPlay) {
            initAndroidTts();
        }
    }

    void playCurrentLineIfOnInit() {
        logDebug("playCurrentLineIfPrefPlayOnInit");
        if (autoPlay) {
            if (view != null) view.playCurrentLine();
        }
    }

    void startCountdownIfPref() {
        logDebug("startCDTIfPref");
        // No countdown starts while paused, and a delay of zero from settings turns it off.
        if (paused) return;
        long delay = settings.getSecondsToStopMs();
        if (delay == 0) return;

        // The old timer is cancelled and replaced, so only one countdown ticks at a time.
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
        timer = new CountdownTimer(activity, delay, this);
        timer.start();

        // update title
        if (settings != null) {
            // The title reflects whether saving on countdown end is switched on.
            boolean countdownPref = settings.isSaveOnFinishCdt();
            if (textProvider != null) {
                if (view != null) view.showTitle(textProvider.cdtStatus(countdownPref));
            }
        }
    }

    void speakOrQueueText(String fileName, String text) {
        // Only one pending action is kept, so a second call before init completes overwrites the
        // parked request.
        if (initAndroidTts()) {
            // Init en progreso -> guardar para cuando onInitOk dispare
            pendingAction = ACTION_TEXT;
            this.fileName = fileName;
            this.pendingText = text;
        } else {
            // Init ya completado previamente hablar ahora
            speakLongText(fileName, text);
        }
    }

    void playOrQueueFile(File file, String text) {
        // Same queuing rule as speakOrQueueText; onInitOk replays the file and text through
        // playVoiceFile, and a later request replaces this one.
        if (initAndroidTts()) {
            pendingAction = ACTION_FILE;
            pendingFile = file;
            pendingText = text;
        } else {
            playVoiceFile(file, text);
        }
    }

    void showPlayingText(String text, boolean isButtonControl) {
        // Only playback not started by a button, with autoPlay on, puts the spoken text into the
        // title.
        if (!isButtonControl) {
            if (autoPlay) {
                if (view != null) view.showTitle(text);
            }
        }
    }

    boolean isAutoPlay() {
        return autoPlay;
    }

    // ################################################################################################
    // ################################################################################################
    //
    //                          save voice
    //
    // ################################################################################################
    // ################################################################################################

    private void saveVoiceFile(String txtPartTitle, String text) {
        // Used for a single-file save and for the last chunk; the file must exist, otherwise the
        // no-file dialog is shown.
        File voiceTextFile = getVoiceFile(txtPartTitle, text);
        if (fileExists(voiceTextFile)) {
            if (engine != null) engine.synthesizeFileIfPresent(voiceTextFile, text);
        } else {
            if (view != null) view.showNoTtsFileDialog();
        }
    }

    private void saveVoicePart(String txtPartTitle, String text) {
        // Intermediate chunks only need a non-null file and go through the engine's alternate file
        // synthesis; a null file is skipped without a dialog.
        File voiceTextFile = getVoiceFile(txtPartTitle, text);
        if (voiceTextFile != null) {
            if (engine != null) engine.synthesizeToFileAlt(voiceTextFile, text);
        }
    }

    private File getVoiceFile(String fileName, String textToCheck) {
        if (view != null) return view.getVoiceFile(fileName, textToCheck);
        return null;
    }

    void splitTextAndSave() {
        logDebug("splitTextAndSaveVoice");

        // Null or empty text is ignored before any dialog is shown.
        if (textToSpeak == null) return;
        int numChars = textToSpeak.length();
        if (numChars <= 0) return;

        // view.prepareTtsFile and the saving dialog run once, before any chunk is handed to the
        // engine.
        if (view != null) {
            view.prepareTtsFile();
            view.showSavingFilesDialog();
        }

        // Long text reaches this branch only through a direct call, since speakLongText sends text
        // above the limit to the too-long dialog instead.
        if (numChars > MAX_TEXT_LENGTH) {
            int numFilesRecord = 1;
            int start = 0;
            int end = MAX_TEXT_LENGTH;
            String txt = "";
            String speechText;

            // The loop ends through an exception: substring with an end past the text throws, and
            // the catch saves the tail. Trace for 8000 characters: 0 to 3850 is saved as _01, 3850
            // to 7700 as _02, then end 11550 fails and 7700 to 8000 is saved as _03.
            while (true) {
                logDebug("start " + start + ",  end " + end + ", numFilesRecord " + numFilesRecord);

                // Titles are cut to 40 characters, and a null title becomes empty, so those parts
                // are named only by the number suffix.
                String fileNameTruncated = truncateTitle(fileName);
                if (fileNameTruncated == null) fileNameTruncated = "";

                String txtPartTitle;
                // Numbers below 10 get a leading zero, giving _01 to _09 and then _10 onward.
                if (numFilesRecord < 10) {
                    txtPartTitle = fileNameTruncated + "_0" + numFilesRecord;
                } else {
                    txtPartTitle = fileNameTruncated + "_" + numFilesRecord;
                }

                try {
                    txt = textToSpeak.substring(start, end);
                    saveVoicePart(txtPartTitle, txt);

                    start += MAX_TEXT_LENGTH;
                    end += MAX_TEXT_LENGTH;
                    numFilesRecord++;

                } catch (Exception exception) {
                    // last part: from start to the end of the text
                    try {
                        // When the length is an exact multiple of the limit, start equals numChars
                        // here, so the final part is an empty string; for 7700 characters, _01 and
                        // _02 take all the text and _03 is empty.
                        speechText = textToSpeak.substring(start, numChars);
                    } catch (Exception excep) {
                        logError("ko " + exception);
                        speechText = txt;
                    }
                    saveVoiceFile(txtPartTitle, speechText);
                    break;
                }
            }

        } else {
            // save with the title of the file
            saveVoiceFile(fileName, textToSpeak);
        }
    }

    private void setAutoPlay(boolean value) {
        autoPlay = value;
    }

    // ################################################################################################
    // ################################################################################################
    //
    //                          CHECKS AND VALIDATIONS
    //
    // ################################################################################################
    // ################################################################################################

    private boolean fileExists(File voiceTextFile) {
        // A null file and a file whose existence check throws both count as missing.
        if (voiceTextFile == null) return false;
        try {
            return voiceTextFile.exists();
        } catch (Exception exception) {
            logError("ko " + exception);
        }
        return false;
    }

    private boolean canSpeak() {
        // With no view, the presenter assumes it may speak.
        if (view != null) return view.isReadyToSpeak();
        return true;
    }

    private boolean isViewPlaying() {
        // Returns false when there is no view, so the handleListen helpers then change nothing.
        if (view != null) return view.isListening();
        return false;
    }

    private boolean tryRepeat() {
        if (repeatEnabled) {
            repeatCounter++;
            if (repeatCounter <= repeatCount) {
                if (view != null) view.showRepeating();
                showRepeatTitle();
                return true;
            } else {
                // Going back to 1 makes the next line start a fresh cycle of repeatCount plays.
                repeatCounter = CHECK_POINT_NUMBER;
            }
        }
        return false;
    }

    private boolean isTimerRunning() {
        return timer != null && timer.isRunning();
    }

    boolean isEngineSpeaking() {
        return (engine != null && engine.isSpeaking());
    }

    // ################################################################################################
    // ################################################################################################
    //
    //                          STARTS / STOPS / CONTROLS
    //
    // ################################################################################################
    // ################################################################################################

    boolean initAndroidTts() {
        logDebug("initAndroidTtsIfNull");
        // The engine is built once, with the application context and this presenter as its
        // listener. The return value is the engine's own initTtsIfNull result, which the queuing
        // callers read as init in progress.
        initGoogleTts();
        return engine != null && engine.initTtsIfNull();
    }

    private void initGoogleTts() {
        if (engine == null) {
            logDebug("initTtsGoogleImp, init new TtsGoogleImp");
            engine = new TtsGoogleImpl(context.getApplicationContext(), this);
        } else {
            logDebug("initTtsGoogleImp, already initiated TtsGoogleImp");
        }
    }

    void cancelTimer() {
        // Acts only while a timer is running: it cancels the timer, clears the label and switches
        // the title to the stop help text.
        if (isTimerRunning()) {
            if (timer != null) timer.cancel();

            if (view != null) view.setCountdownText("");
            if (textProvider != null) {
                if (view != null) view.showTitle(textProvider.cdtStopHelp());
            }
        }
    }

    void stopAll() {
        // stop comes before pause, and the view is marked not speaking between them; the
        // notification icon goes off only if paused is still true when the posted check runs.
        if (engine != null) {
            engine.stop();
            if (view != null) view.showNotSpeaking();
            engine.pause();
            updateIconIfPaused();
        }
        // Exactly one of onCountdownFinished (through onCountdownEnd) or onStopped reaches the
        // view, depending on whether a countdown was running.
        if (isTimerRunning()) {
            if (timer != null) timer.cancel();
            if (view != null) view.setCountdownText("");

            if (textProvider != null) {
                if (view != null) view.showTitle(textProvider.cdtFinishedText());
            }
            onCountdownEnd();
        } else {
            if (view != null) view.onStopped();
        }
    }

    void stopIfSpeaking() {
        // STOP IF SPEECH
        if (engine != null && engine.isSpeaking()) {
            // Unlike stopRecognitionIfActive, this leaves the notification icon and the view's
            // cancel callback untouched.
            engine.stop();
            if (view != null) view.showNotSpeaking();
        }
    }

    void stopRecognitionIfActive() {
        // STOP IF speaking
        if (isEngineSpeaking()) {
            // Only when the engine was speaking: it stops the engine, marks the view not speaking
            // and cancelled, and turns the notification icon off.
            if (engine != null) engine.stop();

            if (view != null) {
                view.showNotSpeaking();
                view.onSpeakingCancelled();
            }
            if (notification != null) {
                notification.updateIcon(false);
            }
        }
    }

    void stopAllSpeech() {
        // Only detaches listeners; playback itself is not stopped here.
        clearNotificationTtsListener();
        if (engine != null) engine.clearUtteranceListener();
    }

    void stopSpeakingView() {
        // Stops without first checking whether the engine is speaking, unlike stopIfSpeaking.
        if (engine != null) engine.stop();
        if (view != null) view.showNotSpeaking();
    }


    private void playVoiceFile(File voiceTextFile, String fileName) {
        // A null file and a missing file get different dialogs; only an existing file is sent to
        // the engine, with the text as its second argument.
        if (voiceTextFile != null) {
            if (fileExists(voiceTextFile)) {
                if (view != null) view.prepareTtsFile();
                if (engine != null) engine.synthesizeToFile(voiceTextFile, fileName);
            } else {
                if (view != null) view.showNoTtsFileDialog();
            }
        } else {
            if (view != null) view.showNullFileError();
        }
    }

    void speakText(String text, int queueMode) {
        // Each CRLF, CR or LF becomes one space. CRLF is tried first, so "a\r\nb" becomes "a b"
        // rather than getting two spaces. A null text fails here, is logged, and is still passed
        // on to the engine.
        if (stripNewlines) {
            try {
                text = text.replaceAll("\\r\\n|\\r|\\n", " ");
            } catch (Exception e) {
                logError("ko " + e);
            }
        }

        if (engine != null) engine.speakLine(text, queueMode);
    }

    private void stopNotificationRecognition() {
        // Turns the icon off before refreshing; stopNotificationRecognition2 only refreshes.
        if (notification != null) {
            notification.updateIcon(false);
            notification.refreshNotification();
        }
    }

    void stopNotificationRecognition2() {
        if (notification != null) {
            notification.refreshNotification();
        }
    }

    // ################################################################################################
    // ################################################################################################
    //
    //                          notification
    //
    // ################################################################################################
    // ################################################################################################

    private void initNotification() {
        if (notification != null) {
            notification = null;
        }
        // Replaces any earlier notification every time; activity must be an AppCompatActivity, or
        // the cast throws ClassCastException.
        notification = new TtsNotification(context);
        notification.setTtsListener(this);
        notification.setActivity((AppCompatActivity) activity);
    }

    private void resetNotification() {
        // Turns the icon off, then posts onSpeechStopped; the handleListen helpers call this when
        // paused.
        if (notification != null) {
            notification.updateIcon(false);
        }
        notifySpeechStopped();
    }

    private void resumeNotification() {
        // Sets the icon on only while the engine speaks; setPaused calls this.
        if (isEngineSpeaking()) {
            if (notification != null) {
                notification.updateIcon(true);
            }
        }
    }

    private void clearNotificationTtsListener() {
        if (notification != null) {
            notification.clearTtsListener();
        }
    }

    // ################################################################################################
    // ################################################################################################
    //
    //                          SHOW / HIDE UI HELPERS
    //
    // ################################################################################################
    // ################################################################################################

    private void notifySpeechStopped() {
        if (activity == null) return;
        // Posted, so notification and engine callbacks can call it from any thread; view is
        // checked again when the runnable runs.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (view != null) view.onSpeechStopped();
            }
        });
    }

    private void showListeningView() {
        if (view != null) view.showListening();
    }

    private void showAfterPlayView() {
        if (view != null) view.showAfterPlay();
    }

    private void hideBusy() {
        if (view != null) view.hideLoader();
    }

    // ################################################################################################
    // ################################################################################################
    //
    //                          speed / pitch / slider
    //
    // ################################################################################################
    // ################################################################################################

    void updateSpeedLabels() {
        // Shows the stored slider positions, not the engine multipliers.
        if (view != null) view.showSpeedLabels(speechRate, pitch);
    }

    void handleRateChange(int progress, boolean isRecording) {
        // Slider changes are refused with an error while recording; otherwise the value is stored
        // and applied.
        if (isRecording) {
            if (view != null) view.showError(R.string.fab_mic_down_title);
        } else {
            setRateAndRestart(progress);
        }
    }

    void handlePitchChange(int progress, boolean isRecording) {
        if (isRecording) {
            if (view != null) view.showError(R.string.fab_mic_down_title);
        } else {
            setPitchAndRestart(progress);
        }
    }

    void setRateAndRestart(int value) {
        // Makes sure the engine exists before the new value is applied and persisted.
        initAndroidTts();
        setSpeechRate(value);
        if (view != null) view.onSpeedChanged();
    }

    void setPitchAndRestart(int value) {
        initAndroidTts();
        setPitch(value);
        if (view != null) view.onSpeedChanged();
    }

    private void postStatus(final String msg) {
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.showTitle(msg);
                    view.showStatusText(msg);
                }
            }
        });
    }

    private void setSpeechRate(int valueSp, int pitch) {
        // The multipliers fall back to 1 when settings is null; the engine receives pitch first,
        // then speed.
        float speed = 1;
        float pitchRate = 1;
        if (settings != null) {
            speed = settings.getSpeedMultiplier(valueSp);
            pitchRate = settings.getPitchMultiplier(pitch);
        }
        if (engine != null) engine.setVoiceParams(pitchRate, speed);
    }

    private void setSpeechRate(int valueSp) {
        // The rate is saved through settings.setPitch and read back by getPitchInt in the
        // constructor and in refreshSettings, so a slider change does not look like a new value to
        // refreshSettings.
        this.speechRate = valueSp;
        if (settings != null) {
            settings.setPitch(speechRate);
            float speed = settings.getSpeedMultiplier(valueSp);
            if (engine != null) engine.setSpeechRate(speed);
        }
    }

    private void setPitch(int valueP) {
        // Counterpart of setSpeechRate: saved through setSpeechRateBetter and read back by
        // getSpeechRateInt; the local float hides the pitch field only inside this block.
        this.pitch = valueP;
        if (settings != null) {
            settings.setSpeechRateBetter(pitch);
            float pitch = settings.getPitchMultiplier(valueP);
            if (engine != null) engine.setPitch(pitch);
        }
    }

    private void speakLongText(String fileName, String textToSpeak) {
        // The limit is inclusive: 3850 characters go straight to splitTextAndSave as one file,
        // while 3851 only open the too-long dialog with both numbers.
        this.fileName = fileName;
        this.textToSpeak = textToSpeak;
        final int numChars = textToSpeak.length();

        // size of the file
        if (numChars > MAX_TEXT_LENGTH) {
            if (view != null) view.showTextTooLongDialog(numChars, MAX_TEXT_LENGTH);
        } else {
            splitTextAndSave();
        }
    }

    // ################################################################################################
    // ################################################################################################
    //
    //                          settings
    //
    // ################################################################################################
    // ################################################################################################

    public void setPaused() {
        // Marking the presenter paused blocks countdowns; the icon is then set on only if the
        // engine is still speaking.
        paused = true;
        resumeNotification();
    }

    public void resumeFromPause() {
        // The speaking indicator is rebuilt from the engine's current state.
        paused = false;
        if (isEngineSpeaking()) {
            if (view != null) view.showSpeaking();
        } else {
            if (view != null) view.showNotSpeaking();
        }
    }

    public void refreshSettings() {
        // Once destroy2 has cleared settings, nothing is reloaded.
        if (settings == null) return;

        boolean receivedStripNewlines = settings.isRemoveSaltoLineaOnSpeak();
        if (stripNewlines != receivedStripNewlines) {
            stripNewlines = receivedStripNewlines;
        }

        boolean receivedAutoplay = settings.isPlayOnInit();
        if (autoPlay != receivedAutoplay) {
            setAutoPlay(receivedAutoplay);
        }
        // Runs after autoPlay is updated, so switching autoplay on creates and starts the engine
        // at once.
        initTtsOnInit();

        // repeat tts
        int receivedRepeatCount = settings.getRepetirFraseTts();
        // Only a changed count is reloaded; repeatCounter is not reset here, so a cycle in
        // progress continues against the new count.
        if (repeatCount != receivedRepeatCount) {
            repeatCount = receivedRepeatCount;
            if (repeatCount != CHECK_POINT_NUMBER) {
                repeatEnabled = true;
                pendingRepeatTitle = true;
            }
        }

        // speed engine
        int receivedSpeechRate = settings.getPitchInt();
        int receivedPitch = settings.getSpeechRateInt();
        // The engine and the sliders are updated only when either value differs; the local float
        // pitch declared below hides the int field, so the engine receives the multiplier.
        if (speechRate != receivedSpeechRate || pitch != receivedPitch) {
            speechRate = receivedSpeechRate;
            pitch = receivedPitch;
            // engine speed
            float speed = settings.getSpeedMultiplier(receivedSpeechRate);
            float pitch = settings.getPitchMultiplier(receivedPitch);

            if (engine != null) engine.setVoiceParams(pitch, speed);

            // view speed
            if (view != null) {
                view.setSpeechRateProgress(receivedSpeechRate);
                view.setPitchProgress(receivedPitch);
            }
        }

    }

    void toggleNotification(boolean isChecked) {
        // Checked turns the icon off and refreshes; unchecked only refreshes.
        if (isChecked) {
            stopNotificationRecognition();
        } else {
            stopNotificationRecognition2();
        }
    }

    void togglePlay() {
        if (engine != null) {
            // A non-paused engine is reset and stopped, and any countdown is cancelled; a paused
            // engine only hides the loader.
            if (!engine.isPaused()) {
                engine.reset();
                stopSpeakingView();
                cancelTimer();
            } else {
                hideBusy();
            }
        } else {
            if (view != null) view.showError(R.string.error_tts_is_null);
        }
    }

    private void showRepeatTitle() {
        // The flag is cleared even without resources, so the title is offered at most once each
        // time a count other than 1 is loaded.
        if (!pendingRepeatTitle) return;
        if (resources != null) {
            String repeatPhraseText = resources.getString(R.string.repetir_frase_tts_pref_title)
                    + " " + resources.getString(R.string.on) + " " + repeatCount;
            if (view != null) {
                view.showTitle(repeatPhraseText);
            }
        }
        pendingRepeatTitle = false;
    }

    // ################################################################################################
    // ################################################################################################
    //
    //                          helpers
    //
    // ################################################################################################
    // ################################################################################################

    private String truncateTitle(String title) {
        // Titles over 40 characters keep their first 40; a 55-character title becomes its first 40
        // characters, while null and shorter titles pass through unchanged.
        if (title != null && title.length() > 40) {
            try {
                title = title.substring(0, 40);
            } catch (Exception exception) {
                logError("ko " + exception);
            }
        }
        return title;
    }

    private void updateIconIfPaused() {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // paused is read when the runnable runs, not when it is posted.
                    if (paused) {
                        if (notification != null) {
                            notification.updateIcon(false); // visual pause in notification icon
                        }
                    }
                }
            });
        }
    }

    // ################################################################################################
    // ################################################################################################
    //
    //                          handleListen
    //
    // ################################################################################################
    // ################################################################################################

    private void handleListenWhenSpeaking(final boolean isStopRecording) {
        // isStopRecording is captured before posting. When paused and true, the notification and
        // view are reset; when not paused and the engine is silent, the listening state is shown.
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (paused) {
                    if (isStopRecording) {
                        resetNotification();
                        stopSpeakingView();
                    }
                } else {
                    if (!isEngineSpeaking()) {
                        if (isStopRecording) {
                            showListeningView();
                        }
                    }
                }
            }
        });
    }

    /**
     * Same as handleListenWhenSpeaking except for the final step: it shows the after-play state;
     * onInitOk uses it when autoPlay is on.
     */
    private void handleListenWhenIdle(final boolean isStopRecording) {
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (paused) {
                    if (isStopRecording) {
                        resetNotification();
                        stopSpeakingView();
                    }
                } else {
                    if (!isEngineSpeaking()) {
                        if (isStopRecording) {
                            showAfterPlayView();
                        }
                    }
                }
            }
        });
    }

    // ################################################################################################
    // ################################################################################################
    //
    //                          error  / logger
    //
    // ################################################################################################
    // ################################################################################################


    protected void logError(String txt) {
    }

    /**
     * Both log hooks have empty bodies, so every log call in this class does nothing unless a
     * subclass overrides them.
     */
    protected void logDebug(String txt) {
    }
}
