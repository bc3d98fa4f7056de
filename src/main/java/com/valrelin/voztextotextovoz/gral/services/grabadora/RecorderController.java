/*
 * Connects the recorder widgets in the host activity to a GrabadoraServiceConnection and reports
 * results through a RecorderListener. setupViews must run once the layout is inflated, because
 * every widget is looked up by id there and the null checks elsewhere only skip the work. A record
 * click flips `stopped`, then either asks the listener for a new file and starts the connection,
 * or stops it. Stopping from the button or from the connection's onPlayStopClick callback tears
 * down through stopAndReset and hands the file to onAudioReady. pause, onBeforeFinish and release
 * tear down without that hand-off. The settings dialogs write the chosen format and bit-rate
 * indexes to PrefsStore.
 */
package com.valrelin.voztextotextovoz.gral.services.grabadora;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.valrelin.voztextotextovoz.R;
import com.valrelin.voztextotextovoz.vttv.ui.GrabVttvActivity;

import java.io.File;

import app.ui3.AppUtils;
import app.ui3.DialogWindowUtils;
import app.ui3.MicPermissionHelper;
import app.ui3.PrefsStore;

/**
 * Implements RecorderNotifier because ensureConnection passes `this` to the connection, which can
 * then call back onPlayStopClick and showMessage.
 */
public class RecorderController implements RecorderNotifier {

    private final String tag = this.getClass().getSimpleName();

    /**
     * Replaced on every start attempt and kept after stopping, so onPlayStopClick can pass it to
     * onAudioReady. It is null until the first start.
     */
    private File audioFile;
    /**
     * Created lazily by ensureConnection and set to null again by stopAndReset, so each recording
     * after a reset gets a new connection.
     */
    private GrabadoraServiceConnection connection;
    private TextView showTextView, stateText;
    private Button recordButton, listAudiosButton;
    private ImageButton settingsButton;
    private LinearLayout recorderStaff;
    private RecorderListener listener;
    private Drawable micOffIcon, micOnIcon;

    private Activity activity;
    private Context context;
    private Resources resources;
    private Chronometer chronometer;

    private PrefsStore preferences;
    private MicPermissionHelper busyGuard;

    /**
     * UI toggle state, true while idle. It is separate from isRecording, which asks the
     * connection, so the two can disagree, for example after a failed start.
     */
    private boolean stopped = true;

    /**
     * Holds the selection of an open choice dialog until OK saves it, seeded from preferences when
     * the dialog opens.
     */
    private int fileTypeIndex;
    private int bitRateIndex;


    /**
     * Callbacks the host supplies for messages, button styling, the audio list and new files.
     */
    public interface RecorderListener {
        void showMessage(int idStringMsg);

        void showMessage(String msg);

        /**
         * Receives `stopped` before it is flipped, so true announces a start. stopAndReset always
         * passes false.
         */
        void onRecordingToggled(boolean isRecordingStarted);

        void setupButton(Button buttonList);

        void setupImageButton(ImageButton settingsButton);

        void showAudioList();

        File getNewAudioFile();

        void onAudioReady(File audio);
    }

    /**
     * Only stores references and loads icons; no view is bound until setupViews.
     */
    public RecorderController(Activity activity, Context context, Resources resources, PrefsStore audioEncodingManager, MicPermissionHelper busyStateManager, RecorderListener listener) {
        this.activity = activity;
        this.context = context;
        this.resources = resources;
        this.preferences = audioEncodingManager;
        this.busyGuard = busyStateManager;
        this.listener = listener;
        loadDrawables();
    }

    /**
     * Returns the preference's bit-rate value, and a fixed fallback when there are no preferences.
     * startRecording passes it to the connection.
     */
    private int getSampleRate() {
        if (this.preferences != null) {
            return this.preferences.getAudioBitRateValue();
        }
        return 705600;
    }

    private String getDialogTitle() {
        return resources.getString(R.string.preferences) + " " + resources.getString(R.string.recorder);
    }

    /**
     * The listener styles the button before its click is wired to onRecordClick.
     */
    private void setupRecordButton() {
        recordButton = activity.findViewById(R.id.btn_grabar_micro);
        if (listener != null) listener.setupButton(recordButton);
        if (recordButton != null) {
            recordButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRecordClick();
                }
            });
        }
    }

    private void setupListButton() {
        listAudiosButton = activity.findViewById(R.id.btn_list_audios_grabadora);
        if (listener != null) listener.setupButton(listAudiosButton);
        if (listAudiosButton != null) {
            listAudiosButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onListClick();
                }
            });
        }
    }

    /**
     * The menu variant is chosen by comparing simple class names, so only GrabVttvActivity gets
     * the extra hide entry, which is item index 3 in onSettingsMenuChoice.
     */
    private void setupSettingsButton() {
        settingsButton = activity.findViewById(R.id.ib_settings_grabadora);
        if (listener != null) listener.setupImageButton(settingsButton);
        if (settingsButton != null) {
            settingsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activity == null) return;

                    String activityName = activity.getClass().getSimpleName();
                    if (GrabVttvActivity.class.getSimpleName().equals(activityName)) {
                        showSettingsMenuWithHide();
                    } else {
                        showSettingsMenu();
                    }
                }
            });
        }
    }

    /**
     * With a null context both icons stay null, and the state methods then leave the button's
     * current drawable in place.
     */
    private void loadDrawables() {
        if (context != null) {
            micOffIcon = AppUtils.getDrawableCompat(context, R.drawable.ic_microphone_variant_off_black_36dp);
            micOnIcon = AppUtils.getDrawableCompat(context, R.drawable.ic_microphone_variant_black_36dp);
        }
    }

    private void prepareFile() {
        audioFile = getOutputFile();
    }

    private void ensureConnection() {
        if (connection == null) {
            logDebug("new GrabadoraConnection");
            connection = new GrabadoraServiceConnection(activity, this);
        }
    }

    /**
     * The show text view is how the user restores the controls after the hide entry: resetUi makes
     * the record, list and settings buttons visible again and hides the text view.
     */
    private void setupShowButton() {
        showTextView = activity.findViewById(R.id.tv_show_grabadora);
        if (showTextView != null) {
            showTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resetUi();
                    setShowButtonVisible(false);
                }
            });
        }
    }

    /**
     * Starts with empty state text and the recording widgets hidden.
     */
    private void setupStaffViews() {
        recorderStaff = activity.findViewById(R.id.linear_recorder_staff);
        stateText = activity.findViewById(R.id.tv_record_micro_state);
        if (stateText != null) stateText.setText("");
        chronometer = activity.findViewById(R.id.chronometer);
        setStaffVisible(false);
    }

    /**
     * Decides the container flag from the extension preference: ".m4a" or ".mp4" gives true.
     * Without preferences the default ".mp3" gives false.
     */
    private boolean isMp4Format() {
        String ext = ".mp3";
        if (this.preferences != null) {
            ext = this.preferences.getAudioExtension();
        }
        return ext.equals(".m4a") || ext.equals(".mp4");
    }

    /**
     * False whenever no connection exists.
     */
    private boolean isRecording() {
        return this.connection != null && this.connection.isRecording();
    }

    private void logDebug(String msg) {
        AppUtils.logInfo(tag, msg);
    }

    /**
     * Shows a single button labelled cancel that only closes the dialog; the width is adjusted
     * after show().
     */
    private void showInfoDialog(int titleResId, int messageResId) {
        if (activity == null) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setIcon(android.R.drawable.ic_menu_info_details)
                .setTitle(titleResId)
                .setMessage(messageResId);
        builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismissDialog(dialog);
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
        DialogWindowUtils.setDialogFullWidth(dialog);
    }

    /**
     * While recording, the list is reached only through the stop dialog.
     */
    private void onListClick() {
        if (isRecording()) {
            showStopDialog();
        } else {
            if (listener != null) listener.showAudioList();
        }
    }

    /**
     * When the mic-permission helper reports that permission is still needed, the click does
     * nothing and `stopped` keeps its value.
     */
    private void onRecordClick() {
        if (busyGuard != null && busyGuard.needsMicPermission()) {
            return;
        }
        togglePlayPause();
    }

    /**
     * Called after togglePlayPause has already set `stopped` to false and announced the start to
     * the listener.
     */
    private void startRecording() {
        prepareFile();

        // A null file from the listener or a file not on disk aborts the start. Resetting
        // `stopped` makes the next click try to start again.
        if (audioFile == null || !audioFile.exists()) {
            if (listener != null) listener.showMessage(R.string.error_file_not_exits);
            stopped = true;
            return;
        }

        boolean needsMp4 = isMp4Format();
        ensureConnection();

        if (connection == null) return;

        // The UI switches to recording before the connection is asked to start, so the chronometer
        // starts at this call.
        showRecordingUi();
        connection.startRecording(audioFile, needsMp4, getSampleRate());
    }

    private void stopRecording() {
        if (connection != null) connection.stopRecording();
        // Stopping ends in the same teardown a notification stop uses, including
        // onAudioReady.
        onPlayStopClick();
    }

    /**
     * The listener is told the old state first, then the flag is flipped before acting. Stopping
     * goes through stopRecording and therefore ends in onAudioReady.
     */
    private void togglePlayPause() {
        logDebug("playPauseGrab " + stopped);
        if (listener != null) listener.onRecordingToggled(stopped);
        if (stopped) {
            stopped = false;
            startRecording();
        } else {
            stopped = true;
            stopRecording();
        }
    }

    /**
     * Idle look: record label, mic-on icon, and the button forced visible.
     */
    private void showRecordState() {
        if (recordButton != null) {
            recordButton.setText(resources.getString(R.string.record));
            recordButton.setVisibility(View.VISIBLE);
            if (micOnIcon != null) {
                recordButton.setCompoundDrawablesWithIntrinsicBounds(micOnIcon, null, null, null);
            }
        }
    }

    /**
     * Recording look: pause label with the mic-off icon. Visibility is not touched.
     */
    private void showPauseState() {
        if (recordButton != null) {
            recordButton.setText(resources.getString(R.string.pause));
            if (micOffIcon != null) {
                recordButton.setCompoundDrawablesWithIntrinsicBounds(micOffIcon, null, null, null);
            }
        }
    }

    /**
     * When hidden, the container stays INVISIBLE so it keeps its layout space, while the state
     * text and chronometer become GONE.
     */
    private void setStaffVisible(boolean visible) {
        if (visible) {
            if (recorderStaff != null) recorderStaff.setVisibility(View.VISIBLE);
            if (stateText != null) stateText.setVisibility(View.VISIBLE);
            if (chronometer != null) chronometer.setVisibility(View.VISIBLE);
        } else {
            if (recorderStaff != null) recorderStaff.setVisibility(View.INVISIBLE);
            if (stateText != null) stateText.setVisibility(View.GONE);
            if (chronometer != null) chronometer.setVisibility(View.GONE);
        }
    }

    private void setShowButtonVisible(boolean visible) {
        if (showTextView != null) {
            showTextView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setRecordButtonVisible(boolean visible) {
        if (recordButton != null) {
            recordButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setListButtonVisible(boolean visible) {
        if (listAudiosButton != null) {
            listAudiosButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setSettingsVisible(boolean visible) {
        if (settingsButton != null) {
            settingsButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Order matters: showRecordState needs the record button found first, and the other setup
     * methods each look up their own views.
     */
    public void setupViews() {
        setupShowButton();
        setupRecordButton();
        showRecordState();
        setupStaffViews();
        setupListButton();
        setupSettingsButton();
    }

    /**
     * Tears down only an active recording and does not call onAudioReady.
     */
    public void pause() {
        logDebug("pauseAll");
        if (isRecording()) stopAndReset();
    }

    /**
     * Restores the idle controls, stops the chronometer and clears the state text.
     */
    private void resetUi() {
        showRecordState();
        setListButtonVisible(true);
        setSettingsVisible(true);
        setStaffVisible(false);

        if (chronometer != null) chronometer.stop();
        if (stateText != null) stateText.setVisibility(View.GONE);
        if (stateText != null) stateText.setText("");
    }

    /**
     * Setting the base to the current elapsedRealtime makes the chronometer count from zero.
     */
    private void showRecordingUi() {
        AppUtils.hideKeyboard(activity);
        showPauseState();
        setListButtonVisible(false);
        setSettingsVisible(false);
        setStaffVisible(true);

        if (chronometer != null) {
            chronometer.setVisibility(View.VISIBLE);
            chronometer.setBase(SystemClock.elapsedRealtime());
            chronometer.start();
        }

        if (stateText != null) stateText.setVisibility(View.VISIBLE);
        if (stateText != null) stateText.setText(resources.getString(R.string.recording));
    }

    /**
     * The choice is kept in bitRateIndex and saved only on OK, and a toast shows the chosen label.
     * The current index is read from preferences without a null check.
     */
    private void showBitRateDialog() {
        String message = resources.getString(R.string.audio_encoding_bit_rate_grabadora_title) + "\n"
                + resources.getString(R.string.only_for) + ": " + resources.getString(R.string.m4a) + ", " + resources.getString(R.string.mp4);

        final String[] items = resources.getStringArray(R.array.audio_encoding_bit_rate_grabadora_letras);
        int currentIndex = preferences.getAudioBitRateIndex();
        bitRateIndex = currentIndex;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(message)
                .setSingleChoiceItems(items, currentIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedIndex) {
                        bitRateIndex = selectedIndex;
                    }
                });

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (preferences != null) preferences.setAudioEncodingBitRate(bitRateIndex);
                AppUtils.showToastFromArray(activity, items, bitRateIndex);
                dismissDialog(dialog);
            }
        });
        showCancelDialog(builder);
    }

    /**
     * Same pattern as the bit-rate dialog, storing the format index through setAudioFormat.
     */
    private void showFileTypeDialog() {
        final String[] items = resources.getStringArray(R.array.tipo_archivo_letras);
        int currentIndex = preferences.getAudioFormatIndex();
        fileTypeIndex = currentIndex;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(R.string.btn_file_type_title)
                .setSingleChoiceItems(items, currentIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedIndex) {
                        fileTypeIndex = selectedIndex;
                    }
                });
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (preferences != null) preferences.setAudioFormat(fileTypeIndex);
                AppUtils.showToastFromArray(activity, items, fileTypeIndex);
                dismissDialog(dialog);
            }
        });
        showCancelDialog(builder);
    }

    /**
     * Stop re-checks isRecording, because the recording may have ended while the dialog was open,
     * then shows the audio list in either case.
     */
    private void showStopDialog() {
        if (activity == null) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(R.string.recording);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismissDialog(dialog);
            }
        });
        builder.setPositiveButton(R.string.stop_recorder, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // togglePlayPause ends in stopRecording, so the file is passed to onAudioReady
                // before the list is shown.
                if (isRecording()) togglePlayPause();
                if (listener != null) listener.showAudioList();
                dismissDialog(dialog);
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Three entries, mapped by index 0 to 2 in onSettingsMenuChoice.
     */
    private void showSettingsMenu() {
        if (activity == null) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        String title = getDialogTitle();
        builder.setIcon(R.drawable.ic_preferences24dp);
        builder.setTitle(title);
        builder.setItems(new String[]{
                resources.getString(R.string.btn_file_type_title),
                resources.getString(R.string.audio_encoding_bit_rate_grabadora_title),
                resources.getString(R.string.info)
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onSettingsMenuChoice(dialog, which);
            }
        });
        showDialogWithCancel(builder);
    }

    /**
     * Same as showSettingsMenu plus a fourth hide entry, index 3.
     */
    private void showSettingsMenuWithHide() {
        if (activity == null) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        String title = getDialogTitle();
        builder.setIcon(R.drawable.ic_preferences24dp);
        builder.setTitle(title);
        builder.setItems(new String[]{
                resources.getString(R.string.btn_file_type_title),
                resources.getString(R.string.audio_encoding_bit_rate_grabadora_title),
                resources.getString(R.string.info),
                resources.getString(R.string.hide) + " " + resources.getString(R.string.recorder)
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onSettingsMenuChoice(dialog, which);
            }
        });
        showDialogWithCancel(builder);
    }

    /**
     * Adds cancel as the negative button, beside an OK positive button already set by the caller.
     */
    private void showCancelDialog(AlertDialog.Builder builder) {
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismissDialog(dialog);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Puts cancel on the positive slot, for item-list menus that have no other button.
     */
    private void showDialogWithCancel(AlertDialog.Builder builder) {
        builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismissDialog(dialog);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Index 3 stops any recording, hides every control and shows the text view that restores them.
     * It returns without the explicit dismiss that indexes 0 to 2 get.
     */
    private void onSettingsMenuChoice(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                showFileTypeDialog();
                break;
            case 1:
                showBitRateDialog();
                break;
            case 2:
                showInfoDialog(R.string.recorder, R.string.info_recorder_explanation);
                break;
            case 3:
                stopAndReset();
                hideAll();
                setShowButtonVisible(true);
                return;
            default:
                return;
        }
        dismissDialog(dialog);
    }

    /**
     * The show text view is not touched here; callers set it separately.
     */
    public void hideAll() {
        setRecordButtonVisible(false);
        setListButtonVisible(false);
        setSettingsVisible(false);
        setStaffVisible(false);
    }

    /**
     * Shared teardown: it destroys and drops the connection, marks the state idle, notifies the
     * listener and resets the UI. It does not call onAudioReady; callers that need the file do
     * that afterwards.
     */
    private void stopAndReset() {
        if (connection != null) connection.destroyConnection();
        connection = null;
        stopped = true;
        if (listener != null) listener.onRecordingToggled(false);
        resetUi();
    }

    /**
     * A failure to dismiss is only logged, so callers in click handlers never throw.
     */
    private void dismissDialog(DialogInterface dialogInterface) {
        if (dialogInterface != null) {
            try {
                dialogInterface.dismiss();
            } catch (Exception e) {
                AppUtils.logError(tag, "ko " + e);
            }
        }
    }

    /**
     * Reached from the connection and from stopRecording. It passes whatever audioFile was last
     * prepared, which is null if no start was ever tried.
     */
    @Override
    public void onPlayStopClick() {
        logDebug("onClickPlayStopGrabadoraNotification");
        stopAndReset();
        if (listener != null) listener.onAudioReady(audioFile);
    }

    @Override
    public void showMessage(String message) {
        if (listener != null) listener.showMessage(message);
    }

    /**
     * Returns null without a listener, and startRecording treats that as a missing file.
     */
    File getOutputFile() {
        if (listener != null) return listener.getNewAudioFile();
        return null;
    }

    /**
     * Same teardown as pause: only when recording, and without onAudioReady.
     */
    public void onBeforeFinish() {
        logDebug("beforeFinishActivity");
        if (isRecording()) stopAndReset();
    }

    /**
     * stopAndReset runs before the references are cleared, so the listener still gets
     * onRecordingToggled(false) and the UI is reset first.
     */
    public void release() {
        stopAndReset();
        listener = null;
        busyGuard = null;
        preferences = null;
        resources = null;
        chronometer = null;
        context = null;
        activity = null;
    }
}
