/*
 * Runs a one-shot delay on the main looper that does not stack: a start while one is pending
 * reports onAlreadyOn instead of posting again.
 */
package x4;

import android.os.Handler;
import android.os.Looper;

/**
 * One-shot timer on the main looper: start(ms) calls the listener once after ms, cancel() drops a
 * pending call.
 */
public class SeekTimer {

    public interface Listener {
        void onSeekTimeout();

        void onAlreadyOn();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Listener listener;
    private boolean running;

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            // Cleared before the listener runs, so onSeekTimeout may call start again.
            running = false;
            if (listener != null) listener.onSeekTimeout();
        }
    };

    public SeekTimer(Listener listener) {
        this.listener = listener;
    }

    public void start(int ms) {
        // The pending delay keeps its first deadline and the new ms is dropped.
        if (running) {
            if (listener != null) listener.onAlreadyOn();
            return;
        }
        running = true;
        handler.postDelayed(timeout, ms);
    }

    public void cancel() {
        running = false;
        handler.removeCallbacks(timeout);
    }
}
