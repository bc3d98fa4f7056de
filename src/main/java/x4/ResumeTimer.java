package x4;

/**
 * Calls its listener once, ms after start(ms); cancel() drops a pending call.
 */
public class ResumeTimer extends OneShotTimer {

    public interface Listener {
        void onResumeTimeout();
    }

    private Listener listener;

    public ResumeTimer(Listener listener) {
        this.listener = listener;
    }

    @Override
    void onTimeout() {
        if (listener != null) listener.onResumeTimeout();
    }
}
