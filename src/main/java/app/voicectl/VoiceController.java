package app.voicectl;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;

import com.valrelin.voztextotextovoz.R;

/**
 * Shows the voice input state on the reader screen: the level and the progress on the mic
 * progress bar, and which voice views are shown in edit mode and in normal mode. It finds its
 * views lazily, so it works on any layout that holds them and does nothing on one that does not.
 */
public class VoiceController {

    /**
     * Implemented by the reader screen, which receives the voice events and forwards the level and
     * progress back here.
     */
    public interface Callback {
        void onVoiceLevelChanged(int level);
        void onVoiceProgress(int current, int total);
        void onMicClick();
        void setContinuousListening(boolean continuous);
    }

    private Activity activity;
    private Callback callback;
    private boolean seekbarLinesVisible;

    public VoiceController(Activity activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    private ProgressBar findProgressBar() {
        return activity != null ? (ProgressBar) activity.findViewById(R.id.progress_bar_mic_recording) : null;
    }

    private void setViewVisible(int id, boolean visible) {
        View view = activity != null ? activity.findViewById(id) : null;
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Edit mode leaves no room for the small keyboard.
     */
    public void onEditMode() {
        setViewVisible(R.id.linear_keyboard_container, false);
    }

    public void onNormalMode() {
        setViewVisible(R.id.linear_keyboard_container, true);
        showLevel(0);
    }

    /**
     * The mic progress bar is shown as a lines bar while the seekbar-lines setting is on.
     */
    public void setSeekbarLinesVisible(boolean visible) {
        seekbarLinesVisible = visible;
    }

    public void showLevel(int level) {
        ProgressBar bar = findProgressBar();
        if (bar != null && !seekbarLinesVisible) {
            bar.setMax(100);
            bar.setProgress(Math.max(0, Math.min(100, level)));
        }
    }

    /**
     * A total of 0 or less shows an empty bar.
     */
    public void showProgress(int current, int total) {
        ProgressBar bar = findProgressBar();
        if (bar != null) {
            bar.setMax(total > 0 ? total : 1);
            bar.setProgress(total > 0 ? current : 0);
        }
    }

    public void release() {
        callback = null;
        activity = null;
    }
}
