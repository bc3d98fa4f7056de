package x4;

/**
 * Calls its listener once, ms after start(ms); cancel() drops a pending call.
 */
public class PauseTimer extends OneShotTimer {

    public interface Listener {
        void onPauseTimeout();
    }

    private Listener listener;

    public PauseTimer(Listener listener) {
        this.listener = listener;
    }

    @Override
    void onTimeout() {
        if (listener != null) listener.onPauseTimeout();
    }
}
