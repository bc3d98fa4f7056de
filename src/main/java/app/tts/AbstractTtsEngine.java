/*
 * Holds the state shared by TTS engine implementations: the listener, the file being synthesized,
 * a save counter and the paused, ready and awaitingDone flags that subclasses read and set.
 * Engines start paused and not ready. pause, stop and reset here only set the paused flag, and
 * dispatchDone forwards a finished line to the listener only while not paused.
 */
package app.tts;

import android.content.Context;

import java.io.File;

public abstract class AbstractTtsEngine implements TtsEngine {

    /**
     * Starts at 1; subclasses use it as the running number reported for saved chunks.
     */
    int counter = 1;

    File file;
    Context context;
    TtsEngine.TtsListener listener;
    boolean awaitingDone;
    boolean paused;
    boolean ready;

    AbstractTtsEngine(Context context, TtsEngine.TtsListener listener) {
        this.context = context;
        this.listener = listener;
        awaitingDone = false;
        paused = true;
        ready = false;
    }

    // No-op.
    protected void log(String message) {
    }

    // No-op.
    protected void logError(String message) {
    }

    void dispatchDone(String line) {
        log("onDoneUtteranceDefault " + paused);
        if (!paused && listener != null)
            listener.onUtteranceDone(line);
    }

    @Override
    public void stop() {
        paused = true;
    }

    @Override
    public void pause() {
        log("pause");
        paused = true;
    }

    @Override
    public void reset() {
        paused = true;
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public void destroy() {
        // After this, every listener callback guarded by a null check does nothing.
        listener = null;
        context = null;
    }
}
