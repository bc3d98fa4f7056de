package x4;

/**
 * Calls its listener once, ms after start(ms); cancel() drops a pending call.
 */
public class HideTimer extends OneShotTimer {

    public interface Listener {
        void onResume();
    }

    private Listener listener;

    public HideTimer(Listener listener) {
        this.listener = listener;
    }

    @Override
    void onTimeout() {
        if (listener != null) listener.onResume();
    }
}
