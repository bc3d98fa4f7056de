package launch;

import android.app.Activity;
import android.content.Intent;

/**
 * Checks the intent that started the launcher screen. A launcher intent that arrives while the
 * task already has a root activity would open a second copy of the app on top of it; the checker
 * reports it so the new instance finishes and the running task comes to the front.
 */
public class IntentChecker {

    /**
     * Returns true when the activity is not the task root and was started from the launcher
     * (ACTION_MAIN with CATEGORY_LAUNCHER). A null intent or activity gives false.
     */
    public boolean checkIntent(Intent intent, Activity activity) {
        if (intent == null || activity == null) {
            return false;
        }
        if (activity.isTaskRoot()) {
            return false;
        }
        return Intent.ACTION_MAIN.equals(intent.getAction())
                && intent.hasCategory(Intent.CATEGORY_LAUNCHER);
    }
}
