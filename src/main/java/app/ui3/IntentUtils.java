/*
 * Builds and fires Intents to share files or text, open file pickers and start the app's own
 * activities. Sharing turns a File into a Uri with toFileUri, attaches it, and goes through
 * sendIntentChooser, which checks canResolveIntent before wrapping the Intent in a chooser.
 * Navigation sets NEW_TASK and CLEAR_TOP plus optional extras and goes through sendIntent, which
 * also checks canResolveIntent and reports failures with toasts. The pickers start for a result,
 * so the calling activity receives the picked content under request code 39 or 40.
 */
package app.ui3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.intent.IntentFileUtils;

import com.valrelin.voztextotextovoz.R;

import java.io.File;

public class IntentUtils {

    /**
     * Tag passed to the AppUtils log calls.
     */
    private static final String TAG = "p";

    /////  WRITE /////////////////////////////////////////////////////////////////////////////
    public static void shareTextFile(final Activity activity, final File file) {
        if (activity == null) {
            return;
        }

        if (file == null) {
            return;
        }

        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType("text/*");

        // The Uri is built from the application context, whose package name, and so the provider
        // authority, is the same as the activity's.
        final Context acxt = activity.getApplicationContext();
        final Uri uri = toFileUri(acxt, file);
        if (uri == null) {
            return;
        }

        intent.putExtra(Intent.EXTRA_STREAM, uri);

        sendIntentChooser(activity, intent);
    }

    /**
     * Audio counterpart of shareTextFile that reports its outcome: true only when the chooser was
     * actually started.
     */
    public static boolean shareAudioFile(final Activity activity, final File file) {
        if (activity == null) {
            return false;
        }

        if (file == null) {
            return false;
        }

        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType("audio/*");

        final Uri uri = toFileUri(activity, file);
        if (uri == null) {
            return false;
        }

        intent.putExtra(Intent.EXTRA_STREAM, uri);

        return sendIntentChooser(activity, intent);
    }
    private static Uri toFileUri(final Context context, final File file) {
        Uri uri = null;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            final String packageName = context.getPackageName();
            final String authority = packageName + ".fileprovider";
            try {
                uri = FileProvider.getUriForFile(context, authority, file);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                uri = Uri.fromFile(file);
            } catch (Exception e) {
                e.printStackTrace();
                if (file != null) {
                    uri = Uri.parse(file.getAbsolutePath());
                }
            }
        }
        AppUtils.logInfo(TAG, "uriFromFile: " + uri);
        return uri;
    }

    /**
     * Sends the text itself as EXTRA_TEXT rather than as a stream, so no Uri permission is needed.
     * Data that FileNameUtils.isEmpty rejects returns false before any intent is built.
     */
    public static boolean shareText(final Activity activity, final String data) {
        if (activity == null) {
            return false;
        }

        if (FileNameUtils.isEmpty(data)) {
            return false;
        }

        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, data);

        return sendIntentChooser(activity, intent);
    }

    /**
     * NEW_TASK with CLEAR_TOP brings an existing instance of className forward and removes the
     * activities above it. The receiving activity must read the extras under these exact keys.
     */
    public static void startActivityWithTab(Activity activity, String key, int idTab, Class<?> className) {
        Intent intent = new Intent(activity, className);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("PARAM_CLASS_FROM_MAIN", key);
        intent.putExtra("PARAM_TAB_INDEX", idTab);
        sendIntent(activity, intent);
    }

    public static void startActivityNewTask(Activity activity, Class<?> className) {
        if (activity == null) {
            return;
        }

        if (className == null) {
            return;
        }

        Intent intent = new Intent(activity, className);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        sendIntent(activity, intent);
    }

    /**
     * Same launch as startActivityWithTab, but passes hasOnlyHms under PARAM_HAS_ONLY_HMS.
     */
    public static void startActivityHmsOnly(Activity activity, Class<?> className, boolean hasOnlyHms) {
        if (activity == null) {
            return;
        }

        if (className == null) {
            return;
        }

        Intent intent = new Intent(activity, className);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("PARAM_HAS_ONLY_HMS", hasOnlyHms);
        sendIntent(activity, intent);
    }

    /**
     * Lets the user pick any openable audio file. The result reaches the activity's
     * onActivityResult under request code 40, the same code pickTextFileToCopy uses.
     */
    public static void openAudioPicker(final Activity act) {
        // create the intent and start the activity
        final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("audio/*");

        final Intent chooser = Intent.createChooser(intent, "Copy Audio File");

        try {
            act.startActivityForResult(chooser, 40);
        } catch (android.content.ActivityNotFoundException ex) {
            AppUtils.showToast(act, R.string.error_activity_not_found);
        }
    }

    public static void pickTextFileToCopy(final Activity activity) {
        // create the intent and start the activity
        final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, IntentFileUtils.getTextMimeTypes());

        final Intent chooser = Intent.createChooser(intent, "Copy Text File");

        try {
            activity.startActivityForResult(chooser, 40);
        } catch (android.content.ActivityNotFoundException ex) {
            AppUtils.showToast(activity, R.string.error_activity_not_found);
        }
    }

    public static void openTextFile(final Activity activity) {
        final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, IntentFileUtils.getTextMimeTypes());

        final Intent chooser = Intent.createChooser(intent, "Open Text File");
        try {
            // Request code 39 separates opening a text file from the copy pickers, which use 40.
            activity.startActivityForResult(chooser, 39);
        } catch (android.content.ActivityNotFoundException ex) {
            AppUtils.showToast(activity, R.string.error_activity_not_found);
        }
    }

    /**
     * Same launch flags, with PARAM_IS_JUMP_PREFS set to true for the target to act on.
     */
    public static void startPrefsActivity(Activity activity, Class<?> className) {
        if (activity == null) {
            return;
        }

        if (className == null) {
            return;
        }

        Intent intent = new Intent(activity, className);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("PARAM_IS_JUMP_PREFS", true);
        sendIntent(activity, intent);
    }

    /**
     * Same launch flags, with PARAM_IS_KILL set to true.
     */
    public static void startActivityKill(Activity activity, Class<?> className) {

        AppUtils.logInfo(TAG, "makeIntentKill");
        final Intent intent = new Intent(activity, className);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("PARAM_IS_KILL", true);

        sendIntent(activity, intent);
    }

    /**
     * Starts an activity only after canResolveIntent finds a handler. With no handler the user
     * sees error_sending_intent, and if the start still fails they see error_activity_not_found. A
     * missing string resource while toasting is caught and printed rather than thrown.
     */
    public static void sendIntent(final Activity activity, final Intent intent) {
        if (activity == null) {
            return;
        }
        if (intent == null) {
            return;
        }
        if (canResolveIntent(activity, intent)) {
            try {
                activity.startActivity(intent);
            } catch (android.content.ActivityNotFoundException ex) {
                AppUtils.logError(TAG, "Error, sendIntent,  e: " + ex);
                try {
                    Toast.makeText(activity, R.string.error_activity_not_found, Toast.LENGTH_SHORT).show();
                } catch (android.content.res.Resources.NotFoundException ex2) {
                    ex2.printStackTrace();
                }
            }
        } else {
            try {
                Toast.makeText(activity, R.string.error_sending_intent, Toast.LENGTH_SHORT).show();
            } catch (android.content.res.Resources.NotFoundException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Wraps the intent in a chooser titled with the share string and returns whether it started.
     * The resolve check runs on the original intent, not on the chooser. When no app handles it,
     * false comes back with no message; when starting fails, false comes back with an error toast.
     */
    private static boolean sendIntentChooser(final Activity activity, final Intent intent) {
        if (canResolveIntent(activity, intent)) {
            try {
                activity.startActivity(Intent.createChooser(intent, activity.getResources().getString(R.string.share)));
                return true;
            } catch (android.content.ActivityNotFoundException ex) {
                AppUtils.logInfo(TAG, "Error sendIntentChooser" + ex);
                AppUtils.showToastMessage(activity, activity.getResources().getString(R.string.error_no_app_can_perform_this_action));
                return false;
            }
        }
        return false;
    }

    /**
     * Asks the package manager for a matching activity; any exception, such as one from a null
     * activity or intent, counts as unresolvable.
     */
    public static boolean canResolveIntent(Activity activity, Intent intent) {
        try {
            return intent.resolveActivity(activity.getPackageManager()) != null;
        } catch (Exception ignore) {
            ignore.printStackTrace();
            return false;
        }
    }
}
