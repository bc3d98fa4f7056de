/*
 * Runs an Android CountDownTimer over the configured delay with a one-second interval. Each tick
 * passes the remaining time to the listener as m:ss text, and the end of the countdown calls
 * onCountdownEnd. The running flag is true from start until the timer finishes or is cancelled.
 */
package app.countdown;

import android.app.Activity;
import android.os.CountDownTimer;

import java.util.Locale;

/**
 * Counts down the delay before speaking, once a second, and then calls onCountdownEnd.
 */
public class CountdownTimer {

    public interface CountdownListener {
        void onCountdownTick(String timeText);

        void onCountdownEnd();
    }

    private final long delay;
    private final CountdownListener listener;
    private CountDownTimer timer;
    private boolean running;

    public CountdownTimer(Activity activity, long delay, CountdownListener listener) {
        this.delay = delay;
        this.listener = listener;
    }

    public void start() {
        running = true;
        timer = new CountDownTimer(delay, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds the remaining milliseconds up to whole seconds, so a tick just under a
                // second still shows that second: 4500 ms gives 5, shown as 0:05, and 65000 ms
                // gives 65, shown as 1:05.
                long seconds = (millisUntilFinished + 999) / 1000;
                listener.onCountdownTick(String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60));
            }

            @Override
            public void onFinish() {
                running = false;
                listener.onCountdownEnd();
            }
        }.start();
    }

    public void cancel() {
        if (timer != null) timer.cancel();
        running = false;
    }

    public boolean isRunning() {
        return running;
    }
}
