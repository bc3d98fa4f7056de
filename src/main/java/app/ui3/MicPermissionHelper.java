/*
 * Checks the microphone (RECORD_AUDIO) runtime permission and drives the request flow.
 * needsMicPermissionAsk stores askForIt in showRationale and calls checkMicPermission, which
 * returns false when the permission is held. Otherwise it returns true after one of two paths: it
 * shows the explanation dialog when askForIt is true and the system says a rationale is due, or it
 * requests the permission directly. The request uses code 125, and the host activity must pass its
 * permission results to onPermissionResult. That method toasts on success and shows the
 * explanation dialog on denial, which offers a new request or the app's system settings screen.
 */
package app.ui3;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AlertDialog.Builder;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.valrelin.voztextotextovoz.R;

public class MicPermissionHelper {

    private final String logTag = getClass().getSimpleName();
    private final Activity activity;
    private final Resources resources;
    /**
     * Overwritten on every needsMicPermissionAsk call, so each check uses the latest askForIt
     * value.
     */
    private boolean showRationale;

    public MicPermissionHelper(Activity activity, Resources resources) {
        this.activity = activity;
        this.resources = resources;
    }

    private void cancelDialog(DialogInterface dialogInterface) {
        if (dialogInterface != null) dialogInterface.cancel();
    }

    private void showRationaleDialog(Builder builder, String msg) {
        builder.setMessage(msg);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancelDialog(dialog);
            }
        });
        AlertDialog alert = builder.create();
        // Taps outside do not close the dialog; only its buttons or Back do.
        alert.setCanceledOnTouchOutside(false);
        alert.show();
        DialogWindowUtils.setDialogFullWidth(alert);
    }

    //region MIC PERMISSION
    private boolean checkMicPermission() {
        // The return value is inverted from the name: true means the permission is missing and a
        // dialog or request has just been started.
        if (ContextCompat.checkSelfPermission(activity.getApplicationContext(), Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED) {
            logDebug("doLogicGetPermissionMic FALSE, PERMISSION GRANTED");
            return false;
        } else {
            if (showRationale && ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.RECORD_AUDIO)) {
                showPermissionDeniedDialog();
            } else {
                requestMicPermission();
            }
            return true;
        }
    }

    private int getGrantResult(int[] grantResults, int index) {
        // -1 equals PackageManager.PERMISSION_DENIED, so a missing entry counts as a denial.
        int result = -1;
        try {
            result = grantResults[index];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private String getRationaleMessage() {
        StringBuilder sb = new StringBuilder();
        sb.append(resources.getString(R.string.you_need_to_grant_access_to_the_permission)).append(":");
        sb.append("\n");
        sb.append(resources.getString(R.string.microphone_record_audio));
        return sb.toString();
    }

    private boolean isGranted(int[] grantResults) {
        // An empty array, which the system sends when the request is interrupted, counts as not
        // granted and leads to the denied dialog.
        return grantResults != null
                && grantResults.length > 0
                && getGrantResult(grantResults, 0) == PackageManager.PERMISSION_GRANTED;
    }

    private void logDebug(String msg) {
        AppUtils.logVerbose(logTag, msg);
    }

    public static void openAppSettings(Activity activity) {
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // Builds a "package:" URI for this app so the settings screen opens on its details
            // page; any failure, such as no activity to handle the intent, shows an error toast
            // instead.
            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
            intent.setData(uri);
            activity.startActivity(intent);

        } catch (Exception e) {
            Toast.makeText(activity, R.string.error_activity_not_found, Toast.LENGTH_SHORT).show();
        }
    }

    private void requestMicPermission() {
        logDebug("requestPermissionMic");
        // This code must match the case in onPermissionResult; results with any other code are
        // ignored there.
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.RECORD_AUDIO},
                125);
    }

    private void showPermissionDeniedDialog() {
        Builder builder = new Builder(activity)
                .setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestMicPermission();
                            }
                        })
                .setNeutralButton(R.string.app_info_on_device_title,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                openAppSettings(activity);
                            }
                        });

        // Message layout: rationale text, a blank line, the settings explanation, then ":" and, on
        // the next line, the settings screen title that also labels the neutral button.
        StringBuilder sb = new StringBuilder(getRationaleMessage());
        sb.append("\n\n");
        sb.append(resources.getString(R.string.manually_from_app_settings_explanation));
        sb.append(":");
        sb.append("\n");
        sb.append(resources.getString(R.string.app_info_on_device_title));

        showRationaleDialog(builder, sb.toString());
    }

    private void showToast(String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    private void showPermissionGrantedMessage() {
        StringBuilder sb = new StringBuilder()
                .append(resources.getString(R.string.permission_granted))
                .append(":")
                .append("\n")
                .append(resources.getString(R.string.microphone_record_audio));

        showToast(sb.toString());
    }
    //endregion MIC PERMISSION

    //region PUBLIC
    public boolean needsMicPermission() {
        // Never shows the explanation dialog; if the permission is missing, it is requested right
        // away.
        return needsMicPermissionAsk(false);
    }

    public boolean needsMicPermissionAsk(boolean askForIt) {
        logDebug("needsPermissionMicAskForIt " + askForIt);
        showRationale = askForIt;
        return checkMicPermission();
    }

    public void onPermissionResult(int requestCode, int[] grantResults) {
        logDebug("onRequestPermissionsResult");
        switch (requestCode) {
            // On denial, the dialog's OK button calls requestMicPermission again, so the flow
            // repeats until the user grants access, cancels or opens settings.
            case 125:
                if (isGranted(grantResults)) {
                    showPermissionGrantedMessage();
                } else {
                    showPermissionDeniedDialog();
                }
                break;

            default:
                break;
        }
    }
    //endregion PUBLIC
}
