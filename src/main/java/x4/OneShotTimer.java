package x4;

import android.os.Handler;
import android.os.Looper;

/**
 * One-shot timer on the main looper: start(ms) calls onTimeout once after ms, cancel() drops a
 * pending call. The player's timers differ only in the listener they call.
 */
abstract class OneShotTimer {

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            onTimeout();
        }
    };

    abstract void onTimeout();

    public void start(long ms) {
        handler.postDelayed(timeout, ms);
    }

    public void cancel() {
        handler.removeCallbacks(timeout);
    }
}
