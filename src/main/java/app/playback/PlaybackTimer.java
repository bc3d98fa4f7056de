package app.playback;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Checks the reader's page once a second while it runs and reports the progress when the page or
 * the page count changed, as long as the page bar is active and a book has pages.
 */
public class PlaybackTimer {

    public interface Listener {
        void onReadingProgress(int current, int total);
    }

    private static final long INTERVAL_MS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Activity activity;
    private Listener listener;
    private boolean active;
    private boolean running;
    private int pageIndex;
    private int pageCount;
    private int shownIndex = -1;
    private int shownCount = -1;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running || activity == null || activity.isFinishing()) return;
            refresh();
            handler.postDelayed(this, INTERVAL_MS);
        }
    };

    public PlaybackTimer(Activity activity, Listener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    private void refresh() {
        if (listener != null && active && pageCount > 0
                && (pageIndex != shownIndex || pageCount != shownCount)) {
            shownIndex = pageIndex;
            shownCount = pageCount;
            listener.onReadingProgress(pageIndex + 1, pageCount);
        }
    }

    public void start() {
        cancel();
        running = true;
        handler.postDelayed(tick, INTERVAL_MS);
    }

    public void cancel() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void onIndexChanged(int index) {
        pageIndex = index;
    }

    /**
     * A new page count means a book finished loading, so a timer cancelled while it loaded runs
     * again.
     */
    public void onCountChanged(int count) {
        pageCount = count;
        if (!running) start();
    }

    public void release() {
        cancel();
        listener = null;
        activity = null;
    }
}
