/*
 * Adapts a speech-to-text controller to an activity's views. The constructor loads tints and
 * icons, binds the mic button and keyboard layout from the activity, and then builds a
 * VoiceToTextController with this object as its view. Public methods forward lifecycle and
 * settings calls to that controller; once destroy has cleared the controller they do nothing. The
 * controller calls back through the VoiceToTextView methods, which recolor the mic button, fill a
 * results spinner inflated on first use, and pass text, levels and messages to the VoiceListener.
 * A spinner choice goes back into the controller through insertIfChanged.
 */
package app.voice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Selection;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.valrelin.voztextotextovoz.R;

import app.ui3.AppUtils;
import app.ui3.MicPermissionHelper;
import app.ui3.PrefsStore;
import app.voice.VoiceToTextController.VoiceToTextView;

/**
 * Handles clicks itself, so the mic button and the spinner's delete button share onClick and
 * onLongClick, which tell them apart by view id.
 */
public class VoiceInputPanel implements View.OnClickListener,
        View.OnLongClickListener, VoiceToTextView {

    /**
     * Taken from the runtime class's simple name and used only for the log lines in
     * inflateSpinnerStub.
     */
    private final String TAG = getClass().getSimpleName();

    private Activity activity;

    /**
     * Application context used for drawable and color lookups and passed to the results adapter;
     * cleared in destroy.
     */
    private Context appContext;

    private RelativeLayout keyboardAndMicLayout;
    private ProgressBar micProgressBar;
    private FloatingActionButton micButton;
    /**
     * Stays null until the results stub has been inflated, so every use checks it first.
     */
    private LinearLayout spinnerContainer;
    private Spinner resultsSpinner;

    //mic status
    private int idleTint;
    /**
     * Resolved once in loadResources; the apply*Tint methods wrap them in a ColorStateList each
     * time they run.
     */
    private int listeningTint;
    private int micWarningTint;
    private int micActiveTint;
    private Drawable micDrawable;
    private Drawable micOffDrawable;

    /**
     * Set once inflation has been attempted without an exception, so the stub is inflated at most
     * once and later calls reuse the bound views.
     */
    private boolean spinnerInflated;


    /**
     * Null after destroy; every forwarding method checks it, so calls made after teardown are
     * ignored.
     */
    private VoiceToTextController speechController;
    private VoiceListener listener;

    /**
     * The activity must already have its content view, since views are looked up on it here.
     * Resources load before the controller is built because idleTint is handed to it as a plain
     * int, and binding comes first so the mic button's click listener is already set.
     */
    public VoiceInputPanel(Activity activity, Context context, PrefsStore prefs, Resources res, MicPermissionHelper helper, VoiceListener listener) {
        this.activity = activity;
        this.appContext = context.getApplicationContext();
        this.listener = listener;
        loadResources();
        bindKeyboardViews();
        speechController = new VoiceToTextController(
                activity,
                context,
                prefs,
                idleTint,
                res,
                helper,
                this);
    }

    @Override
    public boolean isTextReady() {
        // False when no listener is set, which includes every call after destroy.
        return listener != null && listener.isActive();
    }

    /**
     * Called from the spinner's selection listener; after destroy the choice is dropped.
     */
    private void forwardSelectedText(String s) {
        if (speechController != null) {
            speechController.insertIfChanged(s);
        }
    }

    private void ensureSpinnerInflated() {
        if (!spinnerInflated) {
            inflateSpinnerStub();
        }
    }

    /**
     * The delete button gets both listeners, so a tap clears text and a long press hides the
     * results. The spinner may come back null, and applyResults checks for that.
     */
    private void bindSpinnerViews(View root) {
        // Direct views from inflated spinner
        spinnerContainer = root.findViewById(R.id.linear_container_spinner_results);

        ImageButton btnDelete = root.findViewById(R.id.btn_delete_last_from_spinner);
        if (btnDelete != null) {
            btnDelete.setOnClickListener(this);
            btnDelete.setOnLongClickListener(this);
        }
        resultsSpinner = root.findViewById(R.id.spinner_results_new);
    }

    /**
     * If the stub id is missing, the null ViewStub makes inflate throw a NullPointerException,
     * which the catch logs and passes to reportError. No flag is set in that case, so a later call
     * tries again.
     */
    private void inflateSpinnerStub() {
        if (activity == null) return;
        ViewStub viewStubResults = (ViewStub) activity.findViewById(R.id.view_stub_spinner_results);
        View noResults;
        try {
            noResults = viewStubResults.inflate();

            // The flag is set before the null check, so a null root also counts as inflated; no
            // retry follows and the spinner fields stay null.
            spinnerInflated = true;
            AppUtils.logInfo(TAG, "OK inflate stub SpinnerResults");
            if (noResults == null) {
                return;
            }
        } catch (Exception e) {
            AppUtils.logError(TAG, "error inflate stub SpinnerResults " + e);
            reportError("error inflate stub SpinnerResults");
            return;
        }
        bindSpinnerViews(noResults);
    }

    /**
     * Only the mic button gets a listener here. The layout and progress bar may be null, and each
     * later use checks them.
     */
    private void bindKeyboardViews() {
                keyboardAndMicLayout = activity.findViewById(R.id.relative_keyboard_and_mic_top);
                micProgressBar = activity.findViewById(R.id.progress_bar_mic_recording);
                micButton = activity.findViewById(R.id.fab_mic);
                if (micButton != null) {
                    micButton.setOnClickListener(this);
                }
    }

    private void loadResources() {
        micDrawable = AppUtils.getDrawableCompat(appContext, R.drawable.ic_mic_black_36dp);
        micOffDrawable = AppUtils.getDrawableCompat(appContext, R.drawable.ic_mic_off_black_36dp);
        micActiveTint = AppUtils.getColorCompat(appContext, R.color.red500);
        micWarningTint = AppUtils.getColorCompat(appContext, R.color.amber500);
        idleTint = AppUtils.getColorCompat(appContext, R.color.green300);
        listeningTint = AppUtils.getColorCompat(appContext, R.color.green600);
    }
    //...........................................................................................VoiceToTextController.....................................................................

    public void pauseSpeech() {
        if (speechController != null) {
            speechController.onClickFabMicTop();
        }
    }

    /**
     * Also shows or hides the results container. Enabling inflates the stub even when the
     * controller is already gone.
     */
    public void setResultsEnabled(boolean enabled) {
        if (speechController != null) {
            speechController.setSpeakResults(enabled);
        }
        setMicEnabled(enabled);
    }

    public void setVoiceOption(int which, String item) {
        if (speechController != null) {
            speechController.insertRecognizedAt(which, item);
        }
    }

    public void resetSpeech() {
        if (speechController != null) {
            speechController.resumeVoice();
        }
    }

    /**
     * Both flags go to the controller's init in this order.
     */
    public void setMicOptions(boolean speakResults, boolean toastResults) {
        if (speechController != null) {
            speechController.init(speakResults, toastResults);
        }
    }

    /**
     * Mapped to the controller's unregisterVolumeObserver.
     */
    public void startListening() {
        if (speechController != null) {
            speechController.unregisterVolumeObserver();
        }
    }

    public void cancelSpeech() {
        if (speechController != null) {
            speechController.onResumeActivity();
        }
    }

    public void resumeSpeech() {
        if (speechController != null) {
            speechController.refreshSettings();
        }
    }

    public void setAutoRestart(boolean autoRestart) {
        if (speechController != null) {
            speechController.onTtsToggled(autoRestart);
        }
    }

    public void clearResults() {
        if (speechController != null) {
            speechController.stopIfIdle();
        }
    }

    public void resetAll() {
        if (speechController != null) {
            speechController.pauseRecognizer();
        }
    }

    public void restartSpeech() {
        if (speechController != null) {
            speechController.releaseRecognizer();
        }
    }

    public void refreshSpeech() {
        if (speechController != null) {
            speechController.resumeAudio();
        }
    }

    /**
     * Mapped to the controller's restoreAudio.
     */
    public void restoreAudioIfUnmuted() {
        if (speechController != null) {
            speechController.restoreAudio();
        }
    }

    public void releaseResources() {
        if (speechController != null) {
            speechController.stopEngine();
        }
    }

    public void finishSpeech() {
        if (speechController != null) {
            speechController.stopRecognizer();
        }
    }

    public void restartRecognizer() {
        if (speechController != null) {
            speechController.cancelRecognizer();
        }
    }

    public void closeSession() {
        if (speechController != null) {
            speechController.showResults();
        }
    }

    public void stopRecording() {
        if (speechController != null) {
            speechController.onPauseActivity();
        }
    }

    public void onActivityResultForward(int requestCode, int resultCode, Intent data) {
        if (speechController != null) {
            speechController.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The controller is destroyed before the references are cleared. The view fields are kept, so
     * isMicVisible still reads the button.
     */
    public void destroy() {
        if (speechController != null) {
            speechController.destroy();
        }
        speechController = null;
        listener = null;
        appContext = null;
        activity = null;
    }

    public boolean isMicVisible() {
        // Only VISIBLE counts; INVISIBLE or GONE buttons skip the tint changes in the notify
        // methods.
        return micButton != null && micButton.getVisibility() == View.VISIBLE;
    }

    //...........................................................................................VoiceToTextView implementation.........................................................
    @Override
    public void setMicEnabled(boolean enabled) {
        // Disabling never inflates, so if the stub was never inflated the container is null and
        // nothing changes.
        if (enabled) {
            ensureSpinnerInflated();
        }

        if (spinnerContainer != null) {
            spinnerContainer.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void hideVoiceStatus() {
        if (micProgressBar != null) {
            // Makes the progress bar visible; showMicOn is the call that hides it again.
            micProgressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showErrorResource(int msgId, int duration) {
        if (listener != null) {
            // The message id and duration go to onRangeChanged unchanged.
            listener.onRangeChanged(msgId, duration);
        }
    }

    /**
     * The caret goes to start; end is the text length.
     */
    @Override
    public void selectRange(int start, int end) {
        // Collapses the selection to a caret at start. It does nothing when there is no listener
        // or the listener returns no Editable.
        Editable editable = getEditable();
        if (editable != null) Selection.setSelection(editable, start);
    }

    /**
     * The recognizer's level goes to the listener's progress.
     */
    @Override
    public void showLevel(int level) {
        if (listener != null) {
            // The second argument is always 0.
            listener.onProgressChanged2(level, 0);
        }
    }

    @Override
    public void showResourceText(int id, String text) {
        if (listener != null) {
            listener.onError(id, text);
        }
    }

    @Override
    public void showMessage(String message) {
        if (listener != null) {
            listener.onError(message);
        }
    }

    /**
     * Also used by inflateSpinnerStub to report a failed inflation through onPathChosen.
     */
    public void reportError(String message) {
        if (listener != null) {
            listener.onPathChosen(message);
        }
    }

    @Override
    public void applyResults(String[] options, int size) {
        // Runs first so the stub is inflated and resultsSpinner is bound before it is used. If
        // inflation failed, the adapter is built but never attached.
        setMicEnabled(true);

        ResultsSpinnerAdapter adapter = new ResultsSpinnerAdapter(
                activity,
                appContext,
                options,
                size
        );
        if (resultsSpinner != null) {
            resultsSpinner.setVisibility(View.VISIBLE);
            resultsSpinner.setAdapter(adapter);
            // The first option is selected without animation before the listener is attached. Each
            // later selection forwards that item's text.
            resultsSpinner.setSelection(0, false);
            resultsSpinner.setOnItemSelectedListener(spinnerSelectionListener);
        }
    }

    @Override
    public void notifyCancelled() {
        // Each notify method pairs a button look with one listener callback. Cancel sets the off
        // icon and warning tint, stop sets the idle tint, start sets the listening tint, and
        // hideMic sets the mic icon and active tint.
        if (isMicVisible()) {
            applyMutedTint(micButton);
        }
        if (listener != null) {
            listener.onMicStopped();
        }
    }

    @Override
    public void notifyStop() {
        if (isMicVisible()) {
            applyIdleTint(micButton);
        }
        if (listener != null) {
            listener.showProgressBar();
        }
    }

    @Override
    public void notifyStart() {
        if (isMicVisible()) applyListeningTint(micButton);

        if (listener != null)
            listener.onRecordingEnded();
    }

    @Override
    public void setPartialText(String s) {
        if (listener != null) {
            listener.onSpokenText(s);
        }
    }

    @Override
    public void hideMic() {
        if (isMicVisible()) applyActiveTint(micButton);
        if (listener != null)
            listener.onRecognizerReady();
    }

    @Override
    public void setVolumeIndicator(boolean visible) {
        // Returns early if the mic button was never bound. The view shown or hidden is looked up
        // again by the same fab_mic id, and that lookup is skipped after destroy.
        if (micButton == null) {
            return;
        }
        if (visible) {
            if (activity == null) {
                return;
            }
            FloatingActionButton pb = (FloatingActionButton) activity.findViewById(R.id.fab_mic);
            if (pb == null) {
                return;
            }
            pb.setVisibility(View.VISIBLE);

        } else {
            if (activity == null) {
                return;
            }
            FloatingActionButton pb = (FloatingActionButton) activity.findViewById(R.id.fab_mic);
            if (pb == null) {
                return;
            }
            pb.setVisibility(View.GONE);
        }
    }

    @Override
    public void setSpan(ForegroundColorSpan span) {
        if (listener != null) {
            listener.applyHighlight(span);
        }
    }

    @Override
    public int getCursor() {
        // 0 when there is no listener, so the controller gets a valid index even after destroy.
        return listener != null ? listener.getSelectedIndex() : 0;
    }

    @Override
    public void applySpanRange(ForegroundColorSpan span, int[] range) {
        if (listener != null) {
            listener.onHighlight(span, range);
        }
    }

    @Override
    public Editable getEditable() {
        // Null when there is no listener; selectRange checks for this.
        return listener != null ? listener.getInputText() : null;
    }

    @Override
    public void showMessageResource(int messageResId) {
        if (listener != null) {
            listener.onItemClicked(messageResId);
        }
    }

    @Override
    public void showMicOn() {
        // Only turns VISIBLE into INVISIBLE; a GONE bar is left as it is.
        if (micProgressBar != null) {
            if (micProgressBar.getVisibility() == View.VISIBLE) {
                micProgressBar.setVisibility(View.INVISIBLE);
            }
        }
    }
    @Override
    public void resetView() {
        // The active look and onRecognizerReady come first, then the progress bar is hidden.
        hideMic();
        showMicOn();
    }

    @Override
    public void beginEditing() {
        if (listener != null) {
            listener.onListeningStopped();
        }
    }

    @Override
    public void showOfflineInfo() {
        if (listener != null) {
            listener.onListeningStarted();
        }
    }

    //...........................................................................................onClick...............................................................................
    @Override
    public void onClick(View v) {
        // Clicks after destroy are ignored, because the controller is null then.
        if (v == null || speechController == null) {
            return;
        }
        int id = v.getId();

        if (id == R.id.fab_mic) {
            speechController.onClickFabMicTopByUser();
        } else if (id == R.id.btn_delete_last_from_spinner) {
            // The keyboard is hidden before the controller clears text, using the activity
            // reference, which is still set because the controller is checked above.
            AppUtils.hideKeyboard(activity);
            speechController.clearText();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // A long press on the delete button hides the results. It returns true, which consumes the
        // event, so Android does not also deliver a click.
        if (v != null && v.getId() == R.id.btn_delete_last_from_spinner) {
            setMicEnabled(false);
            return true;
        }
        return false;
    }
    //...........................................................................................SpinnerResults........................................................................
    private final  AdapterView.OnItemSelectedListener spinnerSelectionListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int groupId, long id) {
            // Reads the spinner's current item instead of using the callback position.
            // String.valueOf turns a null item into the text "null".
            String selected = String.valueOf(resultsSpinner.getSelectedItem());
            forwardSelectedText(selected);
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    };

    //...........................................................................................FloatingActionButton...................................................................
    public void applyMutedTint(FloatingActionButton fab) {
        // The muted look changes both icon and color. Example: after a cancel the off icon stays
        // until applyActiveTint puts the mic icon back.
        if (fab != null) {
            fab.setImageDrawable(micOffDrawable);
            fab.setBackgroundTintList(ColorStateList.valueOf(micWarningTint));
        }
    }

    public void applyActiveTint(FloatingActionButton fab) {
        if (fab != null) {
            fab.setImageDrawable(micDrawable);
            fab.setBackgroundTintList(ColorStateList.valueOf(micActiveTint));
        }
    }

    /**
     * Changes only the color and keeps whichever icon was set last, so after applyMutedTint the
     * off icon stays visible.
     */
    public void applyIdleTint(FloatingActionButton fab) {
        if (fab != null) {
            fab.setBackgroundTintList(ColorStateList.valueOf(idleTint));
        }
    }

    public void applyListeningTint(FloatingActionButton fab) {
        if (fab != null) {
            fab.setBackgroundTintList(ColorStateList.valueOf(listeningTint));
        }
    }

    /**
     * Mapped to the controller's setAddLineBreak.
     */
    public void setContinuous(boolean enabled) {
        if (speechController != null) {
            speechController.setAddLineBreak(enabled);
        }
    }

    public void setRecognitionEnabled(boolean enabled) {
        if (speechController != null) {
            speechController.setRecognizerListening(enabled);
        }
    }

    /**
     * Runs the same clearText as the delete button, but leaves the keyboard as it is.
     */
    public void undoLast() {
        if (speechController != null) {
            speechController.clearText();
        }
    }

    public void setLayoutVisible(boolean show) {
        // The layout may be absent from the activity, so a null check guards it.
        if (keyboardAndMicLayout != null) {
            keyboardAndMicLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Implemented by the host. Every method is reached only through this panel's VoiceToTextView
     * callbacks or isTextReady, and each call is skipped when the listener is null.
     */
    public interface VoiceListener {
        void onError(String message);

        void onError(int msgId, String key);

        void showProgressBar();

        void onRangeChanged(int msgId, int duration);

        void onPathChosen(String path);

        void onProgressChanged2(int progress, int seconds);

        void onSpokenText(String spokenText);

        void onRecordingEnded();

        Editable getInputText();

        void applyHighlight(ForegroundColorSpan span);

        int getSelectedIndex();

        void onHighlight(ForegroundColorSpan span, int[] range);

        void onItemClicked(int msgId);

        void onRecognizerReady();

        void onMicStopped();

        void onListeningStarted();

        void onListeningStopped();

        boolean isActive();
    }
}
