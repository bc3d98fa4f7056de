/*
 * Connects a speech recognition engine, a recognition notification and a text view so that spoken
 * results are typed into the view's Editable at the cursor. Preferences from PrefsStore are loaded
 * in the constructor and partly re-read by refreshSettings, and the engine is created lazily on
 * the first mic tap. onResults prepares the recognized words and inserts them at the cursor
 * through insertText, which records cursorPos and the Editable. insertRecognized later reuses
 * those fields together with lastText to replace that same range. init must run before
 * notification toggles reach this class, and destroy tears down the engine and observer before
 * clearing every reference.
 */
package app.voice;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.style.ForegroundColorSpan;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.valrelin.voztextotextovoz.R;
import com.valrelin.voztextotextovoz.gral.notification.recognition_tts.BaseNotificationRecognitionTts;
import com.valrelin.voztextotextovoz.gral.notification.recognition_tts.RecognitionNotification;

import app.ui2.ResultListDialog;
import app.ui3.AppUtils;
import app.ui3.FileNameUtils;
import app.ui3.MicPermissionHelper;
import app.ui3.NetworkUtils;
import app.ui3.PrefsStore;

/**
 * Receives callbacks both from the voice engine and from the notification's toggle button, and
 * turns them into view updates, text edits, notification icon changes and audio mute or restore
 * calls.
 */
class VoiceToTextController implements VoiceEngine.VoiceEngineCallback, BaseNotificationRecognitionTts.RecognitionToggleListener {

    private Resources resources;
    /**
     * engineOption is compared against this constant, and a match sends mic taps through
     * startRecognition(activity) instead of toggleRecognition.
     */
    private final String googleOption = "GOOGLE_OPTION";
    private String engineOption = "CUSTOM_OPTION";
    private boolean continuous = true;
    /**
     * When true, and when a result has more than one alternative whose first entry is not
     * punctuation, all alternatives are handed to the view with pauseMs.
     */
    private boolean speakResults = true;
    /**
     * A single key looks up both highlightSpan and pauseMs, so changing it changes both.
     */
    private String spanColorKey = "SPAN_GREEN";
    /**
     * Gates registration of the volume observer in init, and also gates resetVolume and
     * restoreAudio.
     */
    private boolean observeVolume;
    /**
     * Decides which callbacks restore audio: when false, start, error and end-of-speech restore
     * it; when true, resumeAudio, restartRecognizer and onResumeActivity do.
     */
    private boolean audioMuted;
    private boolean paused;
    private boolean punctuationMode = true;
    /**
     * Read with getColorInt under the same key and position as the span color, and passed as the
     * delay to applyResults.
     */
    private int pauseMs;
    private int preferredPosition;
    /**
     * Loaded from isNotificationRecognitionAlways; the notification icon is only updated through
     * setRecognizerListening while this is true.
     */
    private boolean ttsEnabled;
    /**
     * Read from isShowFabMicTop and used only to set the volume indicator in the constructor.
     */
    private boolean ttsReady = true;
    /**
     * Set on the first user tap; from then on onPauseActivity and onResumeActivity adjust audio.
     */
    private boolean micPressed;

    private PrefsStore settings;
    private MicPermissionHelper listener;
    private Activity activity;
    private Context appContext;

    private VoiceEngine voiceEngine;
    private VoiceToTextView view;
    private RecognitionNotification recognizer;

    /**
     * Holds the most recent insertion including its separator, because insertRecognized deletes
     * exactly lastText.length() characters from cursorPos before writing the replacement.
     */
    private String lastText = "";
    /**
     * Start index of the last insertion, captured from the view in insertText.
     */
    private int cursorPos;
    /**
     * Editable fetched in insertText and reused by insertRecognized, which stays a no-op on the
     * text until insertText has run once.
     */
    private Editable editable;
    private ForegroundColorSpan highlightSpan = new ForegroundColorSpan(Color.BLUE);
    private VolumeObserver volumeObserver;
    /**
     * Alternatives from the last onResults after capitalization and punctuation mapping, listed by
     * showResults.
     */
    private String[] lastResults;

    private final String logTag = getClass().getSimpleName();

    private boolean addLineBreak;

    /**
     * loadSettings must run before setVolumeVisible because ttsReady comes from the settings; the
     * notification is not created here but in init.
     */
    VoiceToTextController(Activity activity, Context context, PrefsStore settings, int preferredPosition, Resources resources, MicPermissionHelper listener, VoiceToTextView view) {
        this.activity = activity;
        this.appContext = context.getApplicationContext();
        this.resources = resources;
        this.settings = settings;
        this.listener = listener;
        this.view = view;
        loadSettings(preferredPosition);
        setVolumeVisible(ttsReady);
        resetUi();
        refreshSpan();
    }

    /**
     * Prefixes the separator, for example "hola" becomes " hola", or ".\nhola" when addLineBreak
     * is set.
     */
    private String withSeparator(String value) {
        return (addLineBreak ? ".\n" : " ") + value;
    }

    /**
     * With null settings every field keeps its default and preferredPosition stays 0.
     */
    private void loadSettings(int preferredPosition) {
        if (settings != null) {
            engineOption = settings.getRecordGoogleDialog();
            continuous = settings.isStartAfterResults();
            speakResults = settings.isShowSpinnerResults();
            spanColorKey = settings.getSpanResults();
            this.preferredPosition = preferredPosition;
            highlightSpan = settings.getColor(spanColorKey, preferredPosition);
            pauseMs = settings.getColorInt(spanColorKey, preferredPosition);
            punctuationMode = settings.isFilterPuntoDotComaVirgula();
            ttsEnabled = settings.isNotificationRecognitionAlways();
            ttsReady = settings.isShowFabMicTop();
            addLineBreak = settings.isSaltarLinea();
        }
    }

    private void notifyListenerStop() {
        if (listener != null) listener.needsMicPermission();
    }

    /**
     * Registers this as the toggle listener and hands over the activity, which must be an
     * AppCompatActivity or the cast throws ClassCastException.
     */
    private void createRecognizer() {
        if (recognizer != null) recognizer = null;
        recognizer = new RecognitionNotification(appContext);
        recognizer.setRecognitionListener(this);
        recognizer.setActivity(((AppCompatActivity) activity));
    }

    private void resetUi() {
        if (view != null) view.resetView();
    }

    private void stopMicUi() {
        if (view != null) view.hideMic();
    }

    /**
     * Only GoogleVoiceEngine is constructed here whatever engineOption holds; engineOption only
     * selects which engine method a tap calls.
     */
    private void initGoogleEngine() {
        traceStep("initVozTextoGoogleImp");
        traceImpl("VTGoogle");
        voiceEngine = new GoogleVoiceEngine(appContext, this);
    }

    /**
     * Applies the continuous preference once at creation; later changes reach the engine only
     * through refreshSettings.
     */
    private void initVoiceEngineIfNull() {
        traceStep("initNewVozTextoImpIfNull");
        if (voiceEngine == null) {
            initGoogleEngine();
            if (voiceEngine != null) voiceEngine.setContinuous(continuous);
        }
    }

    /**
     * The volume observer is registered only when observe is true. destroy unregisters it whenever
     * one is registered.
     */
    public void init(boolean observe, boolean muteAudio) {
        // The notification is created first so its toggle callbacks can reach this controller.
        createRecognizer();
        observeVolume = observe;
        audioMuted = muteAudio;
        if (observeVolume) registerVolumeObserver();
    }

    /**
     * notifyForDescendants is true, so any change under Settings.System notifies the observer; new
     * Handler() binds to the calling thread's Looper, so init must run on a thread that has one.
     */
    private void registerVolumeObserver() {
        volumeObserver = new VolumeObserver(appContext, new Handler());
        if (appContext != null)
            appContext.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, volumeObserver);
    }

    /**
     * Replaces the range [cursorPos, cursorPos + lastText.length()) with the separated result, or
     * removes it when the result is empty. Example: cursorPos 5 and lastText " hola" delete
     * indexes 5 to 10, then insert " hello" at 5.
     */
    private void insertRecognized(String result) {
        String text;
        if (!FileNameUtils.isEmpty(result))
            text = withSeparator(result);
        else text = "";
        // A negative cursor aborts before the view is told to begin editing and before lastText
        // changes.
        if (cursorPos < 0) return;
        notifyTextChanged();
        int start = cursorPos;
        int end = lastText.length() + start;
        // If the text was edited so that the old range no longer fits, delete throws; the error is
        // logged and the new text is not inserted.
        try {
            if (editable != null) {
                editable = editable.delete(start, end);
                editable = editable.insert(start, text);
            }
        } catch (Exception e) {
            logError("ko " + e);
        }
        // lastText is updated even when the edit failed, so the next replacement uses the new
        // length.
        lastText = text;
        if (editable != null) {
            applySpan(cursorPos, text.length());
            setSelection(cursorPos + text.length(), editable.length());
        }
    }

    /**
     * Removes the last insertion by replacing it with an empty string.
     */
    void clearText() {
        insertRecognized("");
    }

    private void showTextOnUi(String partial) {
        if (activity == null) return;
        // The view update is posted with runOnUiThread, and view is read when the Runnable runs,
        // so a view cleared by destroy in between is skipped.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (view != null) view.setPartialText(partial);
            }
        });
    }

    public void publishText(String text) {
        // Partial text is dropped silently while the view reports it is not ready.
        if (hasView()) showTextOnUi(text);
    }

    private boolean hasView() {
        return view != null && view.isTextReady();
    }

    private void showMessage(String message) {
        if (view != null) view.showMessage(message);
    }

    private void showToast(int resId) {
        if (view != null) view.showMessageResource(resId);
    }

    private void showErrorMessage(String message) {
        if (view != null)
            view.showResourceText(R.string.voice_to_text, message);
    }

    /**
     * The span is re-set on the view first, and the range is applied only for a positive length.
     * Example: start 5 and length 6 give positions {5, 11}.
     */
    private void applySpan(int start, int length) {
        if (highlightSpan != null) {
            refreshSpan();
            if (length <= 0) return;
            int[] pos = new int[2];
            pos[0] = start;
            pos[1] = start + length;
            setSpanRange(highlightSpan, pos);
        }
    }

    private void setSpanOnView(ForegroundColorSpan span) {
        if (view != null) view.setSpan(span);
    }

    private void setSpanRange(ForegroundColorSpan span, int[] positions) {
        if (view != null) view.applySpanRange(span, positions);
    }

    private void refreshSpan() {
        if (highlightSpan != null) setSpanOnView(highlightSpan);
    }

    private void notifyTextChanged() {
        if (view != null) view.beginEditing();
    }

    private void setSelection(int line, int start) {
        if (view != null) view.selectRange(line, start);
    }

    private void setVolumeVisible(boolean imgVolumeVisible) {
        if (view != null) view.setVolumeIndicator(imgVolumeVisible);
    }

    private void hideWaiting() {
        if (view != null) view.notifyStart();
    }

    private void hideSpinner() {
        if (view != null) view.hideVoiceStatus();
    }

    private void notifyMicReady() {
        if (view != null) view.notifyCancelled();
    }

    private boolean isEngineRecording() {
        return voiceEngine != null && voiceEngine.isRecording();
    }

    void setRecognizerListening(boolean value) {
        // The notification icon only follows listening state when the always-on notification
        // preference is set.
        if (ttsEnabled && recognizer != null) recognizer.updateIcon(value);
    }

    private void notifyReady() {
        if (view != null) view.notifyStop();
    }

    private void hideRecording() {
        if (view != null) view.showMicOn();
    }

    private boolean isGoogleOption() {
        return googleOption.equals(engineOption);
    }

    private void showGoogleOptionMessage() {
        try {
            showMessage(buildGoogleOptionMessage());
        } catch (Resources.NotFoundException e) {
            logError("ko " + e);
        }
    }

    private String buildGoogleOptionMessage() {
        // Returns an empty message once resources are cleared by destroy; otherwise it joins four
        // strings on separate lines, with the option constant embedded.
        return resources != null ? (resources.getString(R.string.not_allow) + "\n" + googleOption + " " + resources.getString(R.string.activated) + "\n " + resources.getString(R.string.change_pref) + " " + resources.getString(R.string.CUSTOM_OPTION)) : "";
    }

    private void onClickFabMic() {
        logTrace("onClickFabMic");
        AppUtils.hideKeyboard(activity);
        // Chooses the dialog path or the toggle path from engineOption at tap time, so a changed
        // preference applies on the next tap.
        if (isGoogleOption()) onClickPlayStopMicGoogleDialog();
        else onClickPlayStopMic();
    }

    private void checkVolumeLow() {
        if (volumeObserver != null && volumeObserver.isVolumeLow())
            showToast(R.string.volume_low);
    }

    private void onClickPlayStopMic() {
        logTrace("onClickPlayStopMic");
        initVoiceEngineIfNull();
        if (voiceEngine != null) voiceEngine.toggleRecognition();
    }

    private void onClickPlayStopMicGoogleDialog() {
        logTrace("onClickPlayStopMicGoogleDialog");
        // The mic UI is hidden and audio is muted (when observing) before the dialog recognition
        // starts.
        stopMicUi();
        resetVolume();
        startGoogleDialog(activity);
    }

    /**
     * Despite its use as a reset, this calls muteAudio, and only while volume observation is on.
     */
    private void resetVolume() {
        if (observeVolume && volumeObserver != null) volumeObserver.muteAudio();
    }

    private void startGoogleDialog(Activity activity) {
        initVoiceEngineIfNull();
        if (voiceEngine != null) voiceEngine.startRecognition(activity);
    }

    private void cancelEngine() {
        if (voiceEngine != null) voiceEngine.cancel();
    }

    public void pauseRecognizer() {
        cancelEngine();
        if (recognizer != null) recognizer.refreshNotification();
    }

    /**
     * Turns the icon off and refreshes the notification without touching the engine.
     */
    private void stopAndCancel() {
        if (recognizer != null) {
            recognizer.updateIcon(false);
            recognizer.refreshNotification();
        }
    }

    void stopRecognizer() {
        if (recognizer != null) recognizer.updateIcon(false);
    }

    void cancelRecognizer() {
        if (recognizer != null) recognizer.refreshNotification();
    }

    void resetRecognizerState() {
        cancelEngine();
        if (recognizer != null) recognizer.refreshNotification();
    }

    void releaseRecognizer() {
        if (recognizer != null) recognizer.clearRecognitionListener();
    }

    void stopEngine() {
        if (voiceEngine != null) voiceEngine.stop();
    }

    void setObserveVolume(boolean observeVolume) {
        this.observeVolume = observeVolume;
    }

    /**
     * Persists the choice and enables or disables the mic control to match it.
     */
    void setSpeakResults(boolean value) {
        speakResults = value;
        if (settings != null) settings.setShowSpinnerResults(value);
        setMicActive(value);
    }

    private void setMicActive(boolean value) {
        if (view != null) view.setMicEnabled(value);
    }

    // A spoken punctuation word is replaced by the symbol itself
    private String[] replacePunctuationWords(String[] values) {
        // Dot words are checked before comma words, and a match replaces the whole array with one
        // symbol. Example: ["hola", "Punto"] becomes ["."], so the other alternatives are dropped.
        if (containsDotWord(values)) return new String[]{".",};
        else if (containsCommaWord(values)) return new String[]{",",};
        else return values;
    }

    /**
     * Matching is case-insensitive through toLowerCase; a null element throws inside the try, the
     * error is printed, and the null check then skips that element.
     */
    private boolean containsDotWord(String[] values) {
        for (String value : values) {
            try {
                value = value.toLowerCase();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if ((value != null) && (value.equals("punto") || value.equals("dot") || value.equals("point") || value.equals("ponto")))
                return true;
        }
        return false;
    }

    /**
     * Matches the same way as containsDotWord, including the accented "vírgula".
     */
    private boolean containsCommaWord(String[] values) {
        for (String value : values) {
            try {
                value = value.toLowerCase();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if ((value != null) && (value.equals("coma") || value.equals("virgule") || value.equals("virgula") || value.equals("vírgula")))
                return true;
        }
        return false;
    }

    void restoreAudio() {
        logTrace("setAudioAsItWasIfPrefOn");
        if (observeVolume && volumeObserver != null) volumeObserver.restoreAudio();
    }

    /**
     * True when the character before the cursor is '.' or the two before it are ". ". Example:
     * "Hola. " with cursor 6 reads ' ' at 5 and '.' at 4 and returns true. At cursor 0, charAt(-1)
     * throws, the error is logged and the result is false.
     */
    private boolean isDotBeforeCursor(Editable value) {
        if (value == null) return false;
        if (value.length() <= 0) return false;
        int pos = getCursorPosition();
        if (pos < 0) return false;
        String lastCharText = null;
        try {
            lastCharText = String.valueOf(value.charAt(pos - 1));
        } catch (Exception e) {
            logError("Error isPuntoBeforeCursor, lastChart, e " + e);
        }
        if (lastCharText != null && lastCharText.equals("."))
            return true;
        String beforeLastCharText = null;
        try {
            beforeLastCharText = String.valueOf(value.charAt(pos - 2));
        } catch (Exception e) {
            logError("Error isPuntoBeforeCursor, beforeLastChart, e " + e);
        }
        if (lastCharText != null && beforeLastCharText != null) {
            return lastCharText.equals(".") || (lastCharText.equals(" ") && beforeLastCharText.equals("."));
        }
        return false;
    }

    /**
     * Only the character directly before the cursor counts, so "Hola? " with the cursor after the
     * space returns false; index errors are swallowed.
     */
    private boolean isQuestionBeforeCursor(Editable value) {
        if (value == null) return false;
        if (value.length() <= 0) return false;
        int pos = getCursorPosition();
        if (pos < 0) return false;
        String lastCharText = null;
        try {
            lastCharText = String.valueOf(value.charAt(pos - 1));
        } catch (Exception e) {
        }
        if (lastCharText != null && (lastCharText.equals("?") || lastCharText.equals("!")))
            return true;
        return false;
    }

    private boolean isPunctuation(String value) {
        return value != null && (value.equals(".") || value.equals(","));
    }

    // True when current equals previous without its one- or two-character leading separator
    private boolean endsWithWord(String current, String previous) {
        // Example: previous " hola" and current "hola" match through substring(1), and ".\nhola"
        // matches "hola" through substring(2). An empty previous makes both substrings throw, and
        // the result is false.
        if (current != null && previous != null) {
            int len = previous.length();
            String textPrevious_1 = null;
            try {
                textPrevious_1 = previous.substring(1, len);
            } catch (Exception e) {
                logError("ko " + e);
            }
            String textPrevious2 = null;
            try {
                textPrevious2 = previous.substring(2, len);
            } catch (Exception e) {
                logError("ko " + e);
            }
            return current.equals(textPrevious_1) || current.equals(textPrevious2);
        }
        return false;
    }

    private int getCursorPosition() {
        // Falls back to 0 without a view, so insertion then goes to the start of the text.
        return view == null ? 0 : view.getCursor();
    }

    private Editable getEditableText() {
        return view == null ? null : view.getEditable();
    }

    private void dismissDialog(DialogInterface dialog) {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private boolean isBusyListening(boolean ui) {
        // A true answer from the permission helper blocks the mic tap; without a listener nothing
        // is blocked.
        return listener != null && listener.needsMicPermissionAsk(ui);
    }

    private void showLanguageNotDownloaded() {
        showOfflineDialog(activity, resources.getString(R.string.no_internet_connection) + "\n\n" + resources.getString(R.string.text_to_voice_language_is_not_downloaded) + "\n\n" + resources.getString(R.string.please_install_the_language_that_you_are_using_on_your_device));
    }

    /**
     * Each of the three buttons dismisses the dialog after its action; the positive button opens
     * app info through the controller's current activity field, not the parameter.
     */
    private void showOfflineDialog(final Activity activity, String message) {
        if (activity != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(message);
            builder.setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dismissDialog(dialog);
                }
            });
            builder.setPositiveButton(R.string.check_languages_downloaded, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    LanguageChecker.openAppInfo(VoiceToTextController.this.activity);
                    dismissDialog(dialog);
                }
            });
            builder.setNegativeButton(R.string.info_off_line, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (view != null) view.showOfflineInfo();
                    dismissDialog(dialog);
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    private void traceStep(String message) {
        // no-op
    }

    private void traceImpl(String message) {
        // no-op
    }

    private void logTrace(String message) {
        // no-op
    }

    private void logError(String message) {
        AppUtils.logError(logTag, message);
    }

    /**
     * Cancels recognition, restores audio only in muted mode, then refreshes the notification.
     */
    void restartRecognizer() {
        cancelEngine();
        restoreAudioIfMuted();
        if (recognizer != null) recognizer.refreshNotification();
    }

    void insertIfChanged(String value) {
        // Skips rewriting when the value equals the last insertion without its separator. Example:
        // lastText " hola" and value "hola" leave the text untouched.
        if (!endsWithWord(value, lastText)) insertRecognized(value);
    }

    void insertRecognizedAt(int startIndex, String value) {
        insertRecognized(value);
    }

    void showResults() {
        // Falls back to a toast when no results have arrived yet or the last array was empty.
        if (lastResults != null && lastResults.length > 0)
            ResultListDialog.show((AppCompatActivity) activity, lastResults);
        else showToast(R.string.no_results);
    }

    void onClickFabMicTop() {
        onClickFabMicTopByUser();
    }

    void onClickFabMicTopByUser() {
        logTrace("onClickFabMicTopByUser");
        // Returns before micPressed is set when the permission helper asks first, so audio
        // handling on pause and resume only starts after an accepted tap.
        if (isBusyListening(false)) return;
        micPressed = true;
        onClickFabMic();
    }

    public void destroy() {
        // The engine is destroyed before its reference is cleared, and the observer is
        // unregistered before appContext is cleared, because unregistering needs the context's
        // ContentResolver.
        if (voiceEngine != null) voiceEngine.destroy();
        voiceEngine = null;
        recognizer = null;
        unregisterVolumeObserver();
        view = null;
        listener = null;
        resources = null;
        settings = null;
        appContext = null;
        activity = null;
    }

    /**
     * The observer is released even without a context, and the field is cleared in every case, so
     * a second call does nothing.
     */
    void unregisterVolumeObserver() {
        if (volumeObserver != null) {
            if (appContext != null) appContext.getContentResolver().unregisterContentObserver(volumeObserver);
            volumeObserver.release();
        }
        volumeObserver = null;
    }

    void resumeVoice() {
        // Acts only while the engine is recording: recognition is cancelled and the notification
        // icon is turned off.
        if (isEngineRecording()) {
            cancelEngine();
            if (paused) {
                stopRecognizer();
            } else if (ttsEnabled) {
                stopRecognizer();
            }
        }
    }

    void resumeAudio() {
        // In muted mode, audio is restored and a low-volume toast is shown when the observer
        // reports low volume.
        if (audioMuted) {
            restoreAudio();
            checkVolumeLow();
        }
    }

    private void restoreAudioIfUnmuted() {
        if (!audioMuted) restoreAudio();
    }

    private void restoreAudioIfMuted() {
        if (audioMuted) restoreAudio();
    }

    @Override
    public void onVoiceEnded() {
        setRecognizerListening(false);
    }

    @Override
    public void onVolumeChanged() {
        // Each system settings change re-mutes through resetVolume, which does nothing unless
        // volume observation is on.
        resetVolume();
    }

    @Override
    public void onLevelChanged(int level) {
        if (view != null) view.showLevel(level);
    }

    @Override
    public void onRecognitionToggle() {
        // With the dialog option active, a notification tap only shows a message. Otherwise the
        // icon is set to the opposite of the current recording state, and the toggle is posted to
        // the UI thread.
        if (isGoogleOption()) showGoogleOptionMessage();
        else {
            if (recognizer != null)
                recognizer.updateIcon(!isEngineRecording());
            if (activity != null)
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onClickPlayStopMic();
                    }
                });
        }
    }

    @Override
    public void onSpeechEnd() {
        hideWaiting();
    }

    @Override
    public void onRecognitionReset() {
        hideRecording();
        notifyReady();
    }

    @Override
    public void onRecognitionStart() {
        notifyMicReady();
        if (!audioMuted) restoreAudio();
    }

    @Override
    public void onRecognitionError(int errorResId) {
        // Resets the view, turns the icon off, restores audio outside muted mode, and shows the
        // message for the given resource id.
        resetUi();
        setRecognizerListening(false);
        if (!audioMuted) restoreAudio();
        if (resources != null) showMessage(resources.getString(errorResId));
    }

    @Override
    public void onNoResults() {
        // Falls back to a literal message once resources are cleared.
        showMessage(resources != null ? resources.getString(R.string.no_results) : "No results");
    }

    @Override
    public void onSpeechBegin() {
        hideSpinner();
        stopMicUi();
    }

    @Override
    public void onEndOfSpeech() {
        setRecognizerListening(false);
        restoreAudioIfUnmuted();
        // Publishing an empty string clears the partial text shown while the user spoke.
        publishText("");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (voiceEngine != null) voiceEngine.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRecordingIncomplete() {
        showMessage(resources.getString(R.string.recording_incomplete));
    }

    void setAddLineBreak(boolean addLineBreak) {
        this.addLineBreak = addLineBreak;
    }

    @Override
    public void onResults(String[] values) {
        // Rejects a null or empty array before values[0] is read.
        if (!FileNameUtils.hasItems(values)) {
            showMessage("Opps! no results");
            return;
        }
        String text;
        Editable current = getEditableText();
        // Results are passed through capitalizeAll when line breaks are on, or when the text
        // before the cursor ends a sentence with '.', '?' or '!'.
        if (addLineBreak || isQuestionBeforeCursor(current) || isDotBeforeCursor(current))
            values = FileNameUtils.capitalizeAll(values);
        if (punctuationMode) values = replacePunctuationWords(values);
        boolean isPunctuation = isPunctuation(values[0]);
        // A lone punctuation symbol is inserted without the separator, so "." attaches directly to
        // the previous word.
        if (isPunctuation)
            text = values[0];
        else text = withSeparator(values[0]);
        // lastText is set before insertion so a later insertRecognized replaces exactly this
        // range; it is cleared again if the text turns out empty.
        lastText = text;
        if (!FileNameUtils.isEmpty(text))
            insertText(text);
        else {
            lastText = "";
            showToast(R.string.no_results);
        }
        // Multiple alternatives may be offered to the view; a single result disables the mic
        // control, which always happens after punctuation mapping because mapping leaves one
        // element.
        if (values.length > 1) {
            if (speakResults && !isPunctuation)
                sendResults(values);
        } else setMicActive(false);
        lastResults = values;
    }

    private void sendResults(String[] values) {
        if ((values != null && values.length > 0) && view != null)
            view.applyResults(values, pauseMs);
    }

    private void insertText(String text) {
        // Records the cursor as the start of this insertion for later replacement. A negative
        // cursor aborts with a message and leaves the Editable untouched.
        cursorPos = 0;
        cursorPos = getCursorPosition();
        if (cursorPos < 0) {
            showMessage("Opps! cursor position negative");
            return;
        }
        editable = null;
        try {
            // The Editable is fetched fresh here, and any Throwable from the view is logged
            // instead of thrown.
            editable = getEditableText();
        } catch (Throwable e) {
            logError("ko " + e);
        }
        try {
            if (editable != null) editable = editable.insert(cursorPos, text);
        } catch (Exception e) {
            logError("ko " + e);
        }
        if (editable != null) {
            // The inserted text is highlighted, and the selection is moved past it with the full
            // text length as the second bound.
            applySpan(cursorPos, text.length());
            setSelection(cursorPos + text.length(), editable.length());
        }
    }

    @Override
    public void onLanguageMissing() {
        showLanguageNotDownloaded();
        setRecognizerListening(false);
    }

    @Override
    public void onRecognizerNull() {
        // The error is posted to the UI thread; without an activity nothing is shown.
        if (activity != null)
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onErrorCode(R.string.error_recognizer_intent_is_null_alert);
                }
            });

    }

    public void onResumeActivity() {
        // When the always-on notification is off and the engine is still recording, the icon is
        // turned back on; after a user tap, audio is restored in muted mode if nothing is
        // recording.
        paused = true;
        if (!ttsEnabled) {
            if (isEngineRecording() && recognizer != null) recognizer.updateIcon(true);
        }
        if (micPressed) {
            if (!isEngineRecording()) restoreAudioIfMuted();
        }
    }

    @Override
    public boolean isNetworkAvailable() {
        // Network checks use the application context, which is null after destroy.
        return NetworkUtils.isNetworkAvailable(appContext);
    }

    @Override
    public void onSpeechComplete() {
        stopMicUi();
    }

    @Override
    public void onRecognizerReady() {
        // The mic control is disabled and the notification icon shows listening.
        setMicActive(false);
        setRecognizerListening(true);
    }

    @Override
    public void onRecognizerBusy() {
        showToast(R.string.error_recognition_busy);
        setRecognizerListening(false);
    }

    @Override
    public void onSessionEnded() {
        // Notifies the permission helper through needsMicPermission and turns the icon off.
        notifyListenerStop();
        setRecognizerListening(false);
    }

    @Override
    public void onErrorCode(int errorResId) {
        if (view != null)
            view.showErrorResource(R.string.voice_to_text, errorResId);
    }

    @Override
    public void onRestart() {
        resetUi();
    }

    public void refreshSettings() {
        // Only five preferences are re-read here: span key, continuous, engine option, punctuation
        // mode and always-on notification. The others keep their constructor values.
        if (settings == null) return;

        String savedSpanColorKey = settings.getSpanResults();
        // A new span key reloads both the pause delay and the highlight span for the stored
        // preferredPosition.
        if (spanColorKey != null && !spanColorKey.equals(savedSpanColorKey)) {
            spanColorKey = savedSpanColorKey;
            refreshSpan();
            pauseMs = settings.getColorInt(spanColorKey, preferredPosition);
            highlightSpan = settings.getColor(spanColorKey, preferredPosition);
        }

        boolean newContinuous = settings.isStartAfterResults();
        if (continuous != newContinuous) {
            continuous = newContinuous;
            // An existing engine receives the new continuous setting at once; otherwise it is
            // applied when the engine is created.
            if (voiceEngine != null) voiceEngine.setContinuous(newContinuous);
        }

        String savedRecordDialog = settings.getRecordGoogleDialog();
        if (engineOption != null && !engineOption.equals(savedRecordDialog)) {
            engineOption = savedRecordDialog;
        }

        boolean puntoComaVirgula = settings.isFilterPuntoDotComaVirgula();
        if (punctuationMode != puntoComaVirgula) {
            punctuationMode = puntoComaVirgula;
        }

        boolean notificationRecognitionAlways = settings.isNotificationRecognitionAlways();
        if (ttsEnabled != notificationRecognitionAlways) {
            ttsEnabled = notificationRecognitionAlways;
        }
    }

    public void onPauseActivity() {
        // After a user tap, audio is muted in muted mode while the activity is paused.
        paused = false;
        if (micPressed) {
            if (audioMuted) resetVolume();
        }
    }

    @Override
    public void onRecognitionToggleNoop() {
        // Shows two resource strings on separate lines under the voice_to_text tag; nothing is
        // shown after destroy.
        if (resources != null)
            showErrorMessage(resources.getString(R.string.speech_recognizer_not_available) + "\n" + resources.getString(R.string.record_voice_to_text_by_google));
    }

    public void onTtsToggled(boolean isActive) {
        // Without the always-on notification, an active state turns the icon off and refreshes,
        // and an inactive one only refreshes; with it, the icon is turned off when nothing is
        // recording.
        if (!ttsEnabled) {
            if (isActive) stopAndCancel();
            else cancelRecognizer();
        } else if (!isEngineRecording()) {
            setRecognizerListening(false);
        }
    }

    void stopIfIdle() {
        // Refreshes the notification only in always-on mode while the engine is idle.
        if (ttsEnabled && !isEngineRecording())
            cancelRecognizer();

    }

    /**
     * The view contract the controller drives; every call from the controller is guarded by a null
     * check on the view.
     */
    public interface VoiceToTextView {
        void setSpan(ForegroundColorSpan span);

        /**
         * The controller passes the index just after the inserted text first and the whole
         * Editable length second.
         */
        void selectRange(int startLine, int endLine);

        void showLevel(int level);

        void beginEditing();

        void resetView();

        void notifyCancelled();

        /**
         * Receives all result alternatives together with pauseMs as the delay.
         */
        void applyResults(String[] values, int delayMs);

        void notifyStart();

        void notifyStop();

        void hideVoiceStatus();

        void hideMic();

        void setMicEnabled(boolean enabled);

        void showMicOn();

        void setVolumeIndicator(boolean enabled);

        boolean isTextReady();

        void setPartialText(String text);

        void showMessage(String message);

        void showMessageResource(int resId);

        void showResourceText(int tag, String message);

        void showErrorResource(int tag, int errorResId);

        /**
         * positions holds two entries, the start and the exclusive end of the highlighted range.
         */
        void applySpanRange(ForegroundColorSpan span, int[] positions);

        /**
         * A negative value makes insertText abort, and makes the dot check return false.
         */
        int getCursor();

        Editable getEditable();

        void showOfflineInfo();
    }
}
