/*
 * Runs an audio player panel that is hidden in a ViewStub. The stub is inflated on demand, and its
 * controls are wired to one MPServiceConnection, which is created when playback first starts.
 * Events coming back from the connection and the timers update the icons, the seek bar and the
 * labels, and they reach the host through MediaPlayerListener and the nested PlaybackListener.
 * Call ensureInflated before any play method, or every view update is skipped. In automatic mode,
 * playback runs in timed segments: play, then SeekTimer, then pause and HideTimer.
 */
package com.valrelin.voztextotextovoz.gral.services.mp;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.valrelin.voztextotextovoz.R;
import com.valrelin.voztextotextovoz.vttv.ui.GrabVttvActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.ui3.AppUtils;
import app.ui3.DialogWindowUtils;
import app.ui3.FileNameUtils;
import app.ui3.PrefsStore;
import x4.HideTimer;
import x4.PauseTimer;
import x4.ResumeTimer;
import x4.SeekTimer;

/**
 * One instance serves as the listener for every bound view, the seek bar, the service connection
 * and the four timers. Within this class, the player, file, automaticMode and timer fields are
 * changed only through these callbacks and the public methods.
 */
@SuppressWarnings("FieldCanBeLocal")
public class AudioPlayerView implements View.OnClickListener,
        View.OnLongClickListener,
        SeekBar.OnSeekBarChangeListener,
        com.valrelin.voztextotextovoz.gral.services.mp.PlaybackListener,
        SeekTimer.Listener,
        HideTimer.Listener,
        ResumeTimer.Listener,
        PauseTimer.Listener {

    private final String logTag = getClass().getSimpleName();

    /**
     * Host callbacks for file actions and for messages. showToast sends its text through
     * onPathChosen, showErrorMessage uses showMessage, and showMessageRes passes a string resource
     * id through onItemClicked.
     */
    public interface MediaPlayerListener {
        void onFileChanged();
        void onPathChosen(String path);
        void showMessage(String message);
        void onItemClicked(int resMessage);
        void onPlayerStopped();
        void onShare(File shareFile);
        void onRename(File renameFile);
        void onDelete(File deleteFile);
    }

    /**
     * Notified when playback starts or pauses after a timer, when automatic mode starts, when the
     * formatted position is reported through onNameChanged, and on a long press of the position
     * label. Inside this class the simple name means this nested type, so the same-named interface
     * that the class implements is written with its full package name.
     */
    public interface PlaybackListener {
        void onPlaybackPause();
        void onPlaybackEnd();
        void onPlaybackStart();
        void onNameChanged(String text);
        void onLongPress();
    }

    //class controllers
    private Activity activity;
    private Context context;

    /**
     * Null until a play method creates it. releasePlayer destroys the connection and sets this
     * back to null, and every use checks for null first.
     */
    private MPServiceConnection player;
    private PrefsStore settings;
    private MediaPlayerListener mediaListener;
    private PlaybackListener playbackListener;
    /**
     * The current track. It is set by the play methods and by onTrackChanged, and it is passed as
     * is, possibly null, to the share, rename and delete callbacks.
     */
    private File file;
    /**
     * While true, onResume plays and starts the SeekTimer, and onSeekTimeout pauses and starts the
     * HideTimer. stopAutomatic, onCompletion and onError clear it.
     */
    private boolean automaticMode = false;
    private List<File> files = new ArrayList<>();
    /**
     * Set once stub inflation succeeds, so ensureInflated never inflates the same ViewStub twice.
     */
    private boolean inflated;

    private SeekTimer seekTimer;
    private HideTimer hideTimer;
    private PauseTimer pauseTimer;
    private ResumeTimer resumeTimer;
    /**
     * Holds the index chosen in the seconds dialog, not a number of seconds. It is saved only when
     * OK is pressed.
     */
    private int stopSeconds;

    //layout
    private @Nullable
    LinearLayout containerLayout;
    /**
     * Every view field stays null until inflateStub binds it, and stays null if the layout lacks
     * that id, so each access is null-checked.
     */
    private @Nullable
    LinearLayout topLayout;
    private @Nullable
    ImageView playPauseButton;
    private @Nullable
    SeekBar seekBar;
    private @Nullable
    TextView fileNameView;
    private @Nullable
    ImageView shareButton;
    private @Nullable
    ImageView renameButton;
    private @Nullable
    ImageView deleteButton;
    private @Nullable
    TextView currentPosView;
    private @Nullable
    TextView durationView;
    private @Nullable
    TextView moreView;
    private @Nullable
    ImageView autoPlayButton;

    //others
    private final Drawable playIcon;
    private final Drawable pauseIcon;
    private final int tintColor;

    /**
     * Only resolves the drawables and the tint colour. No view is touched here, because inflation
     * waits for ensureInflated.
     */
    public AudioPlayerView(Activity activity, Context context,
                           PrefsStore settings, MediaPlayerListener mediaListener, PlaybackListener playbackListener) {
        this.activity = activity;
        this.context = context;
        this.settings = settings;
        this.mediaListener = mediaListener;
        this.playbackListener = playbackListener;

        playIcon = AppUtils.getDrawableCompat(context, android.R.drawable.ic_media_play);
        pauseIcon = AppUtils.getDrawableCompat(this.context, android.R.drawable.ic_media_pause);
        tintColor = AppUtils.getColorCompat(this.context, R.color.amber300);
    }

    /**
     * Implement Listeners
     **/
    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        int id = v.getId();

        if (id == R.id.iv_play_pause_mp) {
            AppUtils.hideKeyboard(activity);
            togglePlay();
            return;
        }

        // Playback is paused before the file is handed over for sharing. Rename and delete leave
        // playback running.
        if (id == R.id.iv_share_mp) {
            if (player != null) {
                player.pause();
            }
            if (mediaListener != null) {
                mediaListener.onShare(file);
            }
            return;
        }

        if (id == R.id.iv_rename_mp) {
            if (mediaListener != null) {
                mediaListener.onRename(file);
            }
            return;
        }

        if (id == R.id.iv_delete_mp) {
            if (mediaListener != null) {
                mediaListener.onDelete(file);
            }
            return;
        }

        if (id == R.id.tv_current_pos_mp) {
            AppUtils.hideKeyboard(activity);
            reportPosition();
            return;
        }

        if (id == R.id.iv_play_last_5_seconds) {
            seekBackward();
            return;
        }

        if (id == R.id.iv_play_next_5_seconds) {
            seekForward();
            return;
        }

        // The top row and the label toggle together. When topLayout is missing, isMoreVisible
        // reports visible, so the click only resets the label to "more".
        if (id == R.id.tv_mp_more) {
            AppUtils.hideKeyboard(activity);

            if (isMoreVisible()) {
                setTopVisible(false);
                resetMoreText();
            } else {
                setTopVisible(true);
                if (moreView != null) {
                    moreView.setText(R.string.less_);
                }
            }
            return;
        }

        if (id == R.id.iv_mp_play_pause_automatic) {
            toggleAutomatic();
            return;
        }

        if (id == R.id.iv_info_mp) {
            openInfo();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (v == null) {
            return false;
        }
        int id = v.getId();

        // Returning true consumes the long press, so the plain click handler does not also run on
        // the same touch.
        if (id == R.id.tv_current_pos_mp) {
            if (playbackListener != null) {
                playbackListener.onLongPress();
            }
            return true;
        }

        // A long press on the more label closes the player completely: it stops automatic mode,
        // destroys the connection and hides the container. Hiding the container also collapses the
        // top row.
        if (id == R.id.tv_mp_more) {
            showMessageRes(R.string.long_click_open_close_will_close_mp);
            if (automaticMode) {
                stopAutomatic();
            }
            releasePlayer();
            setContainerVisible(false);
            return true;
        }
        return false;
    }

    /**
     * {@link SeekBar.OnSeekBarChangeListener}
     **/
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is passed on for every change, including the changes caused by onProgress
        // calling setProgress, which Android reports as false.
        if (player != null) {
            player.setSeeking(fromUser);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The bar is handed to the connection only when the drag ends, not on each intermediate
        // change.
        if (player != null) {
            player.onSeekBarStop(seekBar);
        }
    }

    @Override
    public void onStart(int duration) {
        showPauseIcon();
        showDuration(duration);
    }

    /**
     * Adopts the track the service moved to, shows its name and then tells the host.
     */
    @Override
    public void onTrackChanged(File newFile) {
        file = newFile;
        showFileName();
        if (mediaListener != null) {
            mediaListener.onFileChanged();
        }
    }

    @Override
    public void onDuration(int duration) {
        if (seekBar != null) {
            seekBar.setMax(duration);
        }
    }

    /**
     * A failure in setProgress is logged and swallowed, so a bad progress value cannot break the
     * update stream.
     */
    @Override
    public void onProgress(int progress) {
        if (seekBar != null) {
            try {
                seekBar.setProgress(progress);
            } catch (Exception xx) {
                logMessage("ko " + xx);
            }
        } else {
            logDebug("ko mSeekBar null");
        }
    }

    /**
     * The timer is chosen from the mode before automaticMode is cleared below, so the order of
     * these steps matters. Either timer starts only if a playbackListener exists.
     */
    @Override
    public void onCompletion() {
        if (automaticMode) {
            startPauseTimer();
        } else {
            startResumeTimer();
        }

        automaticMode = false;
        releaseHideTimer();
        releaseSeekTimer();
        resetAutoButton();
        showPlayIcon();
    }

    @Override
    public void onPosition(int position) {
        String positionStr = AppUtils.formatDuration(position);
        if (currentPosView != null) {
            currentPosView.setText(positionStr);
        }
    }

    /**
     * Outside automatic mode, only the icon is reset. The timers are dismantled only when a timed
     * cycle was running.
     */
    @Override
    public void onError(String messageError) {
        showPlayIcon();

        if (automaticMode) {
            automaticMode = false;
            releaseSeekTimer();
            releaseHideTimer();
            resetAutoButton();
        }
    }

    /**
     * Cancels all four timers and hides the panel. hidePlayer2 calls releasePlayer again, which
     * does nothing because player is already null.
     */
    @Override
    public void onPlayerUnavailable() {
        releasePlayer();
        releasePauseTimer();
        releaseResumeTimer();
        releaseSeekTimer();
        releaseHideTimer();
        hidePlayer2();
    }

    /**
     * Ignored outside automatic mode. That matters because seekForward and seekBackward start the
     * SeekTimer in any mode.
     */
    @Override
    public void onSeekTimeout() {
        if (automaticMode) {
            pausePlayer();
            startHideTimer();
        }
    }

    /**
     * Acts only in automatic mode. It starts one segment: an optional position report, then play,
     * then a fresh SeekTimer using getStopSeconds, then the pause icon on the auto button.
     * startAutomatic calls it directly to begin the first segment.
     */
    @Override
    public void onResume() {
        if (automaticMode) {
            if (settings != null && settings.isPrintCurrentPosition()) {
                reportPosition();
            }
            if (player != null) {
                player.play();
            }
            startSeekTimer(getStopSeconds());
            showAutoPauseIcon();
        }
    }

    @Override
    public void onResumeTimeout() {
        if (playbackListener != null) {
            playbackListener.onPlaybackStart();
        }
    }

    @Override
    public void onPauseTimeout() {
        if (playbackListener != null) {
            playbackListener.onPlaybackPause();
        }
    }

    @Override
    public void onAlreadyOn() {
        showMessageRes(R.string.cdt_is_already_on);
    }

    /**
     * Posted to the UI thread because togglePlay changes views. If automatic mode is on, it stops
     * that mode instead of toggling playback.
     */
    @Override
    public void onStopFromNotification() {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    togglePlay();
                }
            });
        }
    }

    /**
     * utils
     **/
    public void setAutoButtonVisible(boolean visible) {
        if (autoPlayButton != null) {
            autoPlayButton.setVisibility(visible ? ImageView.VISIBLE : ImageView.INVISIBLE);
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, so the row keeps its layout space while the buttons are
     * hidden.
     */
    public void setNavButtonsVisible(boolean visible) {
        if (shareButton != null) {
            if (visible) {
                shareButton.setVisibility(ImageView.VISIBLE);
            } else {
                shareButton.setVisibility(ImageView.INVISIBLE);
            }
        }
        if (renameButton != null) {
            if (visible) {
                renameButton.setVisibility(ImageView.VISIBLE);
            } else {
                renameButton.setVisibility(ImageView.INVISIBLE);
            }
        }
        if (deleteButton != null) {
            if (visible) {
                deleteButton.setVisibility(ImageView.VISIBLE);
            } else {
                deleteButton.setVisibility(ImageView.INVISIBLE);
            }
        }
    }

    /**
     * Hiding also collapses the top row and resets the label, so the panel reopens in its compact
     * state.
     */
    public void setContainerVisible(boolean visible) {
        if (containerLayout != null) {
            if (visible) {
                containerLayout.setVisibility(LinearLayout.VISIBLE);
            } else {
                containerLayout.setVisibility(LinearLayout.GONE);
            }
        }
        if (!visible) {
            resetMoreText();
            setTopVisible(false);
        }
    }

    public void releaseAll() {
        releasePlayer();
    }

    public void hidePlayer2() {
        releasePlayer();
        setContainerVisible(false);
    }

    @Override
    public void onPause() {
        showPlayIcon();
    }

    /**
     * The file must exist. The play icon is shown first, and the pause icon appears later when the
     * connection calls onStart.
     */
    public void playFile(File newFile) {
        if (newFile != null && newFile.exists()) {
            file = newFile;
            setContainerVisible(true);
            showPlayIcon();
            playSingleFile();
            showFileName();
        } else {
            showMessageRes(R.string.error_file_not_exits);
        }
    }

    @Override
    public void onDestroyRequested() {
        if (mediaListener != null) {
            mediaListener.onPlayerStopped();
        }
    }

    /**
     * Same checks as playFile, but it starts through playFileAndStart and leaves the play/pause
     * icon unchanged.
     */
    public void playFileRepeat(File newFile) {
        if (newFile != null && newFile.exists()) {
            file = newFile;
            setContainerVisible(true);
            playRepeatFile();
            showFileName();
        } else {
            showMessageRes(R.string.error_file_not_exits);
        }
    }

    /**
     * The list is stored by reference and its first element becomes the current file. An empty
     * list makes get(0) throw IndexOutOfBoundsException.
     */
    public void playFileList(List<File> filesList) {
        if (filesList != null) {
            files = filesList;
            file = filesList.get(0);
            setContainerVisible(true);
            playFileList();
            showFileName();
        } else {
            showMessageRes(R.string.error_file_not_exits);
        }
    }

    /**
     * Must run before the play methods and the visibility setters. Until it does, all view fields
     * are null and those calls change nothing.
     */
    public void ensureInflated() {
        if (!inflated) {
            inflateStub();
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /**
     * Saves the flag, then shows the play_continuous text with " On" or " Off" appended, for
     * example "... On" when isContinuous is true.
     */
    public void setContinuous(boolean isContinuous) {

        if (settings != null) {
            settings.setPlayContinuousMp(isContinuous);
        }
        if (activity == null) {
            return;
        }
        String message = activity.getResources().getString(R.string.play_continuous);
        message += (isContinuous) ? " On" : " Off";
        showToast(message);
    }

    /**
     * The player and all timers are released before the references are dropped, so no pending
     * callback fires into a host that is gone. After this, listener calls are skipped.
     */
    public void destroy() {
        releasePlayer();
        releaseResumeTimer();
        releasePauseTimer();
        releaseSeekTimer();
        releaseHideTimer();

        playbackListener = null;
        mediaListener = null;
        settings = null;
        context = null;
        activity = null;
    }

    public void releasePlayerOnly() {
        releasePlayer();
    }

    /**
     * Acts only while playing: it reports the audio help as activated and pauses playback.
     */
    public void showAudioHelp() {
        if (isPlaying()) {
            if (activity != null) {
                String message = activity.getResources().getString(R.string.audio_manager_help_title);
                message += " " + activity.getResources().getString(R.string.activated);
                showErrorMessage(message);
            }
            pausePlayer();
        }
    }

    public void pausePlayer() {
        if (player != null) {
            player.pause();
        }
    }

    /**
     * private methods
     **/
    private boolean isMoreVisible() {
        int visibility = topLayout != null ? topLayout.getVisibility() : View.VISIBLE;
        return visibility == View.VISIBLE;
    }

    private void setTopVisible(boolean visible) {
        if (topLayout != null) {
            topLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void resetMoreText() {
        if (moreView != null) {
            moreView.setText(R.string.more_);
        }
    }

    /**
     * Posted through runOnUiThread so it can be called from connection callbacks on any thread.
     * When activity is null, nothing happens.
     */
    private void showPauseIcon() {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (playPauseButton != null) {
                        playPauseButton.setImageDrawable(pauseIcon);
                        playPauseButton.setBackgroundColor(tintColor);
                    }
                }
            });
        }
    }

    private void showPlayIcon() {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (playPauseButton != null) {
                        playPauseButton.setImageDrawable(playIcon);
                        playPauseButton.setBackgroundColor(Color.TRANSPARENT);
                    }
                }
            });
        }
    }

    private void showDuration(int d) {
        if (durationView != null) {
            String duration = AppUtils.formatDuration(d);
            durationView.setText(duration);
        }
    }

    /**
     * Shows an empty string when there is no current file.
     */
    private void showFileName() {
        String fileName = "";
        if (file != null) {
            fileName = FileNameUtils.getFileName(file);
        }
        if (fileNameView != null) {
            fileNameView.setText(fileName);
        }
    }

    /**
     * Matches by simple class name. GrabVttvActivity gets the preferences dialog without the
     * continuous checkbox, and every other activity gets the full menu.
     */
    private void openInfo() {
        if (activity == null) {
            return;
        }
        String activityName = activity.getClass().getSimpleName();

        if (GrabVttvActivity.class.getSimpleName().equals(activityName)) {
            showPreferencesFromActivity();
        } else {
            showMenu();
        }
    }

    /**
     * Loads the drawable on each call, and the local playIcon hides the field of the same name.
     */
    private void resetAutoButton() {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (autoPlayButton != null) {
                        int resIdPlay = R.drawable.ic_play_pause_white_24dp;
                        Drawable playIcon = AppUtils.getDrawableCompat(context, resIdPlay);
                        autoPlayButton.setImageDrawable(playIcon);
                        autoPlayButton.setBackgroundColor(Color.TRANSPARENT);
                    }
                }
            });
        }
    }

    private void showAutoPauseIcon() {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (autoPlayButton != null) {
                        autoPlayButton.setImageDrawable(pauseIcon);
                        autoPlayButton.setBackgroundColor(tintColor);
                    }
                }
            });
        }
    }

    /**
     * Each start cancels the previous instance first, so at most one timer of each kind is
     * running. The same holds for the three start methods below.
     */
    private void startHideTimer() {
        releaseHideTimer();
        hideTimer = new HideTimer(this);
        hideTimer.start(3000L);
    }

    /**
     * Skipped entirely when there is no playbackListener.
     */
    private void startPauseTimer() {
        if (playbackListener != null) {
            releasePauseTimer();
            pauseTimer = new PauseTimer(this);
            pauseTimer.start(3500L);
        }
    }

    private void startResumeTimer() {
        if (playbackListener != null) {
            releaseResumeTimer();
            resumeTimer = new ResumeTimer(this);
            resumeTimer.start(3500L);
        }
    }

    private void startSeekTimer(int seconds) {
        releaseSeekTimer();
        seekTimer = new SeekTimer(this);
        seekTimer.start(seconds);
    }

    /**
     * Every control registers this object. showPlayIcon sets the initial icon on the newly bound
     * button.
     */
    private void bindViews(View root) {
        containerLayout = root.findViewById(R.id.linear_container_mp);
        topLayout = root.findViewById(R.id.linear_top_mp);
        fileNameView = root.findViewById(R.id.tv_filename);

        playPauseButton = root.findViewById(R.id.iv_play_pause_mp);
        if (playPauseButton != null) {
            playPauseButton.setOnClickListener(this);
        }
        showPlayIcon();


        shareButton = root.findViewById(R.id.iv_share_mp);
        if (shareButton != null) {
            shareButton.setOnClickListener(this);
        }
        renameButton = root.findViewById(R.id.iv_rename_mp);
        if (renameButton != null) {
            renameButton.setOnClickListener(this);
        }
        deleteButton = root.findViewById(R.id.iv_delete_mp);
        if (deleteButton != null) {
            deleteButton.setOnClickListener(this);
        }

        /** bind **/
        currentPosView = root.findViewById(R.id.tv_current_pos_mp);
        if (currentPosView != null) {
            currentPosView.setOnClickListener(this);
            currentPosView.setOnLongClickListener(this);
        }

        durationView = root.findViewById(R.id.tv_duration_mp);

        ImageView prevButton = root.findViewById(R.id.iv_play_last_5_seconds);
        if (prevButton != null) {
            prevButton.setOnClickListener(this);
        }
        ImageView nextButton = root.findViewById(R.id.iv_play_next_5_seconds);
        if (nextButton != null) {
            nextButton.setOnClickListener(this);
        }

        moreView = root.findViewById(R.id.tv_mp_more);
        if (moreView != null) {
            moreView.setOnClickListener(this);
            moreView.setOnLongClickListener(this);
        }
        resetMoreText();

        autoPlayButton = root.findViewById(R.id.iv_mp_play_pause_automatic);
        if (autoPlayButton != null) {
            autoPlayButton.setOnClickListener(this);
        }
        ImageView infoButton = root.findViewById(R.id.iv_info_mp);
        if (infoButton != null) {
            infoButton.setOnClickListener(this);
        }
    }

    private void bindSeekBar(View root) {
        /** bind **/
        seekBar = root.findViewById(R.id.seek_bar_mp);
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(this);
        }
    }

    /**
     * If the stub id is not found, inflate is called on null and the exception is caught and shown
     * as a toast. After a successful inflation, the container and the auto button stay hidden
     * until something is played.
     */
    private void inflateStub() {
        if (activity != null) {
            ViewStub audioPlayerStub = activity.findViewById(R.id.view_stub_mp);
            View inflated = null;
            try {
                inflated = audioPlayerStub.inflate();
                this.inflated = true;
                AppUtils.logError(logTag, "OK inflate stub MP");
                if (inflated == null) {
                    return;
                }
            } catch (Exception xx) {
                AppUtils.logError(logTag, "error inflate stub MP  " + xx);
                showToast("error inflate stub MP ");
                return;
            }

            bindViews(inflated);
            bindSeekBar(inflated);

            setContainerVisible(false);
            setAutoButtonVisible(false);
        }
    }

    /**
     * Pauses, jumps, resumes, then restarts the SeekTimer so the jump gets a full segment. For
     * example, position 10000 with getStopSeconds 7000 gives seekTo(17000).
     */
    private void seekForward() {
        releaseSeekTimer();
        if (player != null) {
            player.pause();
            int pos = player.getPosition();
            int sToStart = getStopSeconds();

            player.seekTo(pos + sToStart);
            player.play();

            startSeekTimer(sToStart);
        }
    }

    /**
     * The target is not clamped. Position 3000 with 7000 stop seconds gives seekTo(-4000).
     */
    private void seekBackward() {
        releaseSeekTimer();
        if (player != null) {
            player.pause();
            int pos = player.getPosition();
            int sToStart = getStopSeconds();

            player.seekTo(pos - sToStart);
            player.play();

            startSeekTimer(sToStart);
        }
    }

    /**
     * Formats position 0 when there is no player, and sends the text through onNameChanged.
     */
    private void reportPosition() {
        String positionStr = AppUtils.formatDuration(player != null ? player.getPosition() : 0);
        if (playbackListener != null) {
            playbackListener.onNameChanged(positionStr);
        }
    }

    private void toggleAutomatic() {
        if (automaticMode) {
            stopAutomatic();
        } else {
            startAutomatic();
        }
    }

    /**
     * The flag must be set before onResume, because onResume acts only in automatic mode. The host
     * then gets onPlayerStopped through onDestroyRequested, followed by onPlaybackEnd.
     */
    private void startAutomatic() {
        automaticMode = true;
        onResume();
        onDestroyRequested();

        if (playbackListener != null) {
            playbackListener.onPlaybackEnd();
        }
    }

    private void stopAutomatic() {
        automaticMode = false;
        pausePlayer();
        releaseSeekTimer();
        releaseHideTimer();
        resetAutoButton();
    }

    /**
     * In automatic mode, the toggle only leaves that mode. When there is no player, nothing
     * happens. When the player is not ready, an error is shown and everything is torn down through
     * onPlayerUnavailable.
     */
    private void togglePlay() {
        if (automaticMode) {
            stopAutomatic();
            return;
        }

        if (player != null) {
            if (player.isPlaying()) {
                pausePlayer();
            } else {
                if (player.isReady()) {
                    onDestroyRequested();
                    player.play();
                } else {
                    logDebug("Err MP null");
                    showErrorMessage(activity.getResources().getString(R.string.error_media_player_can_not_find_mp));
                    onPlayerUnavailable();
                }
            }
        }
    }

    /**
     * Binds a new connection to the activity, with this object receiving its callbacks.
     */
    private void createPlayer() {
        if (player != null) {
            player = null;
        }
        player = new MPServiceConnection(activity, this);
    }

    /**
     * Creates the connection on first use. The same lazy pattern is used in playRepeatFile and
     * playFileList.
     */
    private void playSingleFile() {
        if (player == null) {
            createPlayer();
        }
        if (player != null) {
            player.playFile(file);
        }
    }

    private void playRepeatFile() {
        if (player == null) {
            createPlayer();
        }
        if (player != null) {
            player.playFileAndStart(file);
        }
    }

    private void playFileList() {
        if (player == null) {
            createPlayer();
        }
        if (player != null) {
            player.playList(files);
        }
    }

    private void releasePauseTimer() {
        if (pauseTimer != null) {
            pauseTimer.cancel();
        }
        pauseTimer = null;
    }

    private void releaseResumeTimer() {
        if (resumeTimer != null) {
            resumeTimer.cancel();
        }
        resumeTimer = null;
    }

    private void releaseHideTimer() {
        if (hideTimer != null) {
            hideTimer.cancel();
        }
        hideTimer = null;
    }

    private void releaseSeekTimer() {
        if (seekTimer != null) {
            seekTimer.cancel();
        }
        seekTimer = null;
    }

    private void releasePlayer() {
        if (player != null) {
            player.destroyConnection();
        }
        player = null;
    }

    private void showErrorMessage(String message) {
        if (mediaListener != null) {
            mediaListener.showMessage(message);
        }
    }

    private void showToast(String message) {
        if (mediaListener != null) {
            mediaListener.onPathChosen(message);
        }
    }

    private void showMessageRes(int resId) {
        if (mediaListener != null) {
            mediaListener.onItemClicked(resId);
        }
    }

    /**
     * Falls back to 7000 when settings have already been cleared by destroy.
     */
    private int getStopSeconds() {
        if (settings != null) {
            return settings.getSecondsToStop();
        }
        return 7000;
    }

    /**
     * preferences and dialog
     **/
    private void showMenu() {
        // Adds the continuous checkbox first. addPreferenceItems then adds the buttons and shows
        // the dialog, so showMenu does not show it itself.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        addContinuousOption(builder);
        addPreferenceItems(builder);
    }

    /**
     * Builds and shows the dialog. Any list items must already be on the builder before this call.
     */
    private void addPreferenceItems(AlertDialog.Builder builder) {
        builder.setIcon(android.R.drawable.ic_menu_preferences);
        builder.setTitle(R.string.preferences);

        builder.setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismissDialog(dialog);
            }
        });

        String rew_ff = activity.getResources().getString(R.string.rew_ff);
        String secondsFor = activity.getResources().getString(R.string.seconds_for);
        builder.setPositiveButton(secondsFor + " " + rew_ff, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showSecondsDialog();
            }
        });

        builder.setNegativeButton(R.string.info, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showInfoDialog();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void addContinuousOption(AlertDialog.Builder builder) {
        // A single checkbox whose state comes from settings, or false when there are none.
        // Toggling it saves at once through setContinuous, without waiting for a button.
        String[] optionsArray = {activity.getResources().getString(R.string.play_continuous)};
        boolean[] checked = {settings != null ? settings.isPlayContinuousMp() : false};

        builder.setMultiChoiceItems(optionsArray, checked,
                new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which, boolean isChecked) {
                        setContinuous(isChecked);
                    }
                });
    }

    private void showSecondsDialog() {
        final String[] secondsArray = activity.getResources()
                .getStringArray(R.array.seconds_to_stop_array_ui);
        // stopSeconds starts at the saved index, so pressing OK without a new choice writes the
        // same index back.
        int selectedIndex = settings.getSecondsToStopIndex();
        stopSeconds = selectedIndex;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        String rew_ff = activity.getResources().getString(R.string.rew_ff);
        String secondsFor = activity.getResources().getString(R.string.seconds_for);
        String rew = activity.getResources().getString(R.string.rewind);
        String ff = activity.getResources().getString(R.string.forward);
        String title = secondsFor + " " + rew_ff + "(" + rew + " " + ff + ")";
        builder.setTitle(title);

        builder.setSingleChoiceItems(secondsArray, selectedIndex,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        stopSeconds = item;
                    }
                }
        );

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (settings != null) {
                    settings.setSecondsToStopIndex(stopSeconds);
                }
                // Shows the array entry at the chosen index as a toast.
                AppUtils.showToastFromArray(activity, secondsArray, stopSeconds);
                dismissDialog(dialog);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dismissDialog(dialog);
            }
        });

        builder.create().show();
    }

    private void showInfoDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setIcon(android.R.drawable.ic_menu_info_details);
        builder.setTitle(R.string.audio_player);
        builder.setMessage(R.string.info_mp_explanation);

        builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dismissDialog(dialog);
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
        DialogWindowUtils.setDialogFullWidth(dialog);
    }

    /**
     * Any exception from dismiss is logged instead of being thrown.
     */
    private void dismissDialog(DialogInterface dialog) {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception xx) {
                AppUtils.logError(logTag, "ko " + xx);
            }
        }
    }

    private void showPreferencesFromActivity() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        addPreferenceItems(builder);
    }

    /**
     * Discards its text, so logDebug calls have no effect.
     */
    private void logDebug(String text) {
    }

    private void logMessage(String text) {
        AppUtils.logError(logTag, text);
    }
}
