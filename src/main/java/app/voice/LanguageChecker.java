package app.voice;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import com.valrelin.voztextotextovoz.R;

/**
 * Opens the system app-info screen of the Google app, the speech recognizer whose downloaded
 * languages the user checks there.
 */
public class LanguageChecker {

    private static final String RECOGNIZER_PACKAGE = "com.google.android.googlequicksearchbox";

    public static void openAppInfo(Activity activity) {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", RECOGNIZER_PACKAGE, null));
            activity.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(activity, R.string.error_activity_not_found, Toast.LENGTH_SHORT).show();
        }
    }
}
