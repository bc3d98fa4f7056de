package startup;

import android.app.Activity;
import android.util.Log;

/**
 * Start-up hook of the launcher screen, called before super.onCreate.
 */
public class StartupHelper {

    private static final String TAG = "StartupHelper";

    public static void install(Activity activity) {
        if (activity == null) return;
        Log.i(TAG, "INIT APP " + activity.getClass().getSimpleName());
    }
}
