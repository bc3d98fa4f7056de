/*
 * Shows and requests the microphone and notification permissions. onInitialize wires the views and
 * click handlers. Every onStart re-reads the actual permission state into two flags and repaints
 * the green or red state labels, so changes made in system settings show up on return. A
 * permission button first reveals a warning text. It then reports an already granted permission,
 * shows a rationale dialog, or launches the system request. Results arrive through two launchers
 * that update the flag, show a message and repaint the label.
 */
package com.valrelin.voztextotextovoz.gral.ui_gral;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.valrelin.voztextotextovoz.R;

import app.filebase.BaseFileActivity;

import app.ui3.DialogWindowUtils;
import app.ui3.IntentUtils;
import app.ui3.MicPermissionHelper;

public class PermissionsInfoActivity extends BaseFileActivity {

    /**
     * The views and buttons stay null if the layout lacks them; every use goes through
     * null-checking helpers.
     */
    private TextView microphoneStateView;
    private Button microphoneButton;

    private TextView notificationsStateView;
    private Button notificationButton;

    /**
     * Set by refreshPermissionState on each start and by the permission results.
     */
    private boolean microphoneGranted;
    private boolean notificationsGranted;

    /**
     * The launchers are registered in field initializers, during construction and before the
     * activity starts, as the Activity Result API requires. Each result is true when the user
     * granted the permission.
     */
    private final ActivityResultLauncher<String> microphonePermissionLauncher =
            registerForActivityResult(
                new ActivityResultContracts.RequestPermission(),
                result -> onMicrophonePermissionResult(result)
            );

    private final ActivityResultLauncher<String> notificationPermissionLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.RequestPermission(),
                    result -> onNotificationPermissionResult(result)
            );

    private void requestMicrophonePermission() {
        // There are three outcomes: already granted shows only a message; a pending rationale
        // opens the explanation dialog; otherwise the system request launches directly. The
        // rationale check is false both on a first request and after "don't ask again", so both
        // cases go straight to the launcher.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED) {

            showMessage(resources.getString(R.string.already_granted));

        } else {

            // esto true si el usuario denego el permiso ↓
            if (shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)) {
                showMicrophoneRationale();
            } else {
                microphonePermissionLauncher.launch(Manifest.permission.RECORD_AUDIO);
            }
        }
    }

    private void requestNotificationPermission() {
        // Below API 33 this does nothing; setupNotificationSection never wires this path on those
        // versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.POST_NOTIFICATIONS)
                    == PackageManager.PERMISSION_GRANTED) {

                showMessage(resources.getString(R.string.already_granted));

            } else {

                // esto true si el usuario denego el permiso ↓
                if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                    showNotificationRationale();
                } else {
                    notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
                }
            }
        }
    }

    /**
     * Cancel closes the dialog, and tapping outside does not. The full-width adjustment is applied
     * after show().
     */
    private void showDialog(AlertDialog.Builder builder, String message) {
        builder.setMessage(message);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) dialog.cancel();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        DialogWindowUtils.setDialogFullWidth(dialog);
    }


    /**
     * Green means granted and red means not granted, matching stateText.
     */
    private int stateColor(boolean granted) {
        return granted ? Color.GREEN : Color.RED;
    }

    private String stateText(boolean granted) {
        return granted ? resources.getString(R.string.granted) : resources.getString(R.string.not_granted);
    }

    /**
     * Produces "<need-access text>:\n<notifications name>\n\n<manual text>:\n<app info title>".
     * The microphone version differs only in the permission name.
     */
    private String notificationRationale() {
        return
                resources.getString(R.string.you_need_to_grant_access_to_the_permission) + ":\n"
                        + resources.getString(R.string.notifications_permissions) + "\n\n"
                        + resources.getString(R.string.manually_from_app_settings_explanation) + ":\n"
                        + resources.getString(R.string.app_info_on_device_title)
                ;
    }

    private String microphoneRationale() {
        return
                resources.getString(R.string.you_need_to_grant_access_to_the_permission) + ":\n"
                        + resources.getString(R.string.microphone_permission) + "\n\n"
                        + resources.getString(R.string.manually_from_app_settings_explanation) + ":\n"
                        + resources.getString(R.string.app_info_on_device_title)
                ;
    }

    private void refreshPermissionState() {

        // This uses the inherited appContext, while the request methods use
        // getApplicationContext().
        microphoneGranted = ContextCompat.checkSelfPermission(appContext, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;

        // There are three API bands. On 33+ the runtime permission is read. On 24–32 the user's
        // notification toggle is read; for example on API 30 a disabled toggle gives false. Below
        // 24 notifications count as granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            notificationsGranted = ContextCompat.checkSelfPermission(appContext, Manifest.permission.POST_NOTIFICATIONS)
                    == PackageManager.PERMISSION_GRANTED;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NotificationManager notificationManager =
                    (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationsGranted = notificationManager.areNotificationsEnabled();
        } else {
            notificationsGranted = true;
        }
    }

    private void setupViews() {
        // CONFIGURATION
        Button btnAskPermissionFromAppInfo = (Button) findViewById(R.id.btn_ask_for_notification_permission_from_app_info);
        if (btnAskPermissionFromAppInfo != null) {
            // This button always opens the app's system settings page.
            btnAskPermissionFromAppInfo.setOnClickListener(v -> openAppInfo(v));
        }

        // MICROPHONE
        microphoneStateView = (TextView) findViewById(R.id.microphone_permission_state);
        microphoneButton = (Button) findViewById(R.id.btn_ask_for_microphone_permission);
        if (microphoneButton != null) {
            microphoneButton.setOnClickListener(v -> onMicrophoneButtonClick(v));
        }

        // NOTIFICATIONS
        setupNotificationSection();
    }

    private void setupNotificationSection() {
        LinearLayout notificationLayout = (LinearLayout) findViewById(R.id.notifications_permission_linear);
        notificationsStateView = (TextView) findViewById(R.id.notifications_permission_state);
        notificationButton = (Button) findViewById(R.id.btn_ask_for_notification_permission);

        // On 33+ the button requests the runtime permission. On 24–32 no such permission exists,
        // so it opens app settings instead. Below 24 the section is hidden and the button is never
        // wired. A missing button skips only the listener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

            if (notificationLayout != null) notificationLayout.setVisibility(View.VISIBLE);
            if (notificationButton == null) return;
            notificationButton.setOnClickListener(v -> onNotificationButtonClick(v));

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            if (notificationLayout != null) notificationLayout.setVisibility(View.VISIBLE);

            if (notificationButton == null) return;
            notificationButton.setOnClickListener(v -> onNotificationAppInfoClick(v));

        } else {

            if (notificationLayout != null) {
                notificationLayout.setVisibility(View.GONE);
            }
        }
    }

    private void openAppInfo(View view) {
        MicPermissionHelper.openAppSettings(activity);
    }

    private void onMicrophoneButtonClick(View view) {
        // The warning text is shown before any request, so it is visible whatever the outcome.
        showProblemWarning();
        requestMicrophonePermission();
    }

    private void onNotificationButtonClick(View view) {
        showProblemWarning();
        requestNotificationPermission();
    }

    private void onNotificationAppInfoClick(View view) {
        showProblemWarning();
        MicPermissionHelper.openAppSettings(activity);
    }

    private void onMicrophonePermissionResult(Boolean result) {
        // The flag is stored, the result is reported, and the label and button are repainted.
        microphoneGranted = result;
        showPermissionState(result, resources.getString(R.string.microphone_permission));
        updateMicrophoneState(result);
    }

    private void onNotificationPermissionResult(Boolean result) {
        notificationsGranted = result;
        showPermissionState(result, resources.getString(R.string.notifications_permissions));
        updateNotificationState(result);
    }

    /**
     * Opens this screen as a new task through IntentUtils.
     */
    public static void start(Activity activity) {
        IntentUtils.startActivityNewTask(activity, PermissionsInfoActivity.class);
    }

    private void setButtonVisible(Button button, boolean granted) {
        // This only reveals the button when permission is missing; when granted, the visibility
        // set by the layout or an earlier call is left as is.
        if (!granted && button != null) {
            button.setVisibility(View.VISIBLE);
        }
    }

    private void setStateText(TextView textView, String text, int color) {
        if (textView != null) {
            textView.setText(text);
            textView.setTextColor(color);
        }
    }

    /**
     * OK asks again through the launcher, the neutral button opens app settings, and Cancel closes
     * the dialog.
     */
    private void showMicrophoneRationale() {
        showDialog(
                new AlertDialog.Builder(activity)
                        .setPositiveButton(
                                R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        microphonePermissionLauncher.launch(Manifest.permission.RECORD_AUDIO);
                                    }
                                }
                        )
                        .setNeutralButton(
                                R.string.app_info_on_device_title,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        MicPermissionHelper.openAppSettings(activity);
                                    }
                                }
                        ),
                microphoneRationale()
        );
    }

    /**
     * This has the same three-button layout as the microphone rationale, for POST_NOTIFICATIONS.
     */
    private void showNotificationRationale() {
        showDialog(
                new AlertDialog.Builder(activity)
                        .setPositiveButton(
                                R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
                                    }
                                }
                        )
                        .setNeutralButton(
                                R.string.app_info_on_device_title,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        MicPermissionHelper.openAppSettings(activity);
                                    }
                                }
                        ),
                notificationRationale()
        );
    }

    private void showProblemWarning() {
        TextView warningText =
                (TextView) findViewById(R.id.tv_problems_with_permissions);
        if (warningText != null) {
            warningText.setVisibility(View.VISIBLE);
            warningText.setTextColor(Color.GREEN);
        }
    }

    private void showPermissionState(Boolean result, String text) {
        // Produces, for example, "<microphone name> <granted text>" or the not-granted form.
        showMessage(
                result ? text + " " + resources.getString(R.string.granted)
                        : text + " " + resources.getString(R.string.not_granted)
        );
    }

    private void updateMicrophoneState(boolean granted) {

        setStateText(
                microphoneStateView,
                stateText(granted),
                stateColor(granted)
        );
        setButtonVisible(microphoneButton, granted);
    }

    private void updateNotificationState(boolean granted) {

        setStateText(
                notificationsStateView,
                stateText(granted),
                stateColor(granted)
        );
        setButtonVisible(notificationButton, granted);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The flags are refreshed before the labels are painted, so each start, including a return
        // from settings, shows the current state.
        refreshPermissionState();
        updateMicrophoneState(microphoneGranted);
        updateNotificationState(notificationsGranted);
    }

    @Override
    protected void onInitialize(Bundle savedInstanceState) {
        super.onInitialize(savedInstanceState);
        // setupViews fills the view fields that onStart later repaints.
        setupViews();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_permissions_info;
    }

    @Override
    protected int getTitleRes() {
        return R.string.permission_screen_title;
    }

    @Override
    protected boolean showHomeButton() {
        return true;
    }
}
