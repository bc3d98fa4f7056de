package x4;

import android.os.Handler;
import android.os.Looper;

/**
 * One-shot timer on the main looper: start(ms) calls the listener once after ms, cancel() drops a
 * pending call.
 */
public class PauseTimer {

    public interface Listener {
        void onPauseTimeout();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Listener listener;

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            if (listener != null) listener.onPauseTimeout();
        }
    };

    public PauseTimer(Listener listener) {
        this.listener = listener;
    }

    public void start(long ms) {
        handler.postDelayed(timeout, ms);
    }

    public void cancel() {
        handler.removeCallbacks(timeout);
        listener = null;
    }
}
