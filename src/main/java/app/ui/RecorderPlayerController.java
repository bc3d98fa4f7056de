/*
 * Links a recorder and an audio player view to an ActionListener supplied by the host screen. The
 * constructor creates both components and registers this object as their listener, so their
 * callbacks arrive here and are relayed to the ActionListener. The relay follows the code, not the
 * names: for example onPlaybackStart calls onRecordingStarted and onLongPress calls onPlayEnded.
 * The public control methods act on the recorder and player directly, each behind a null check, so
 * they tolerate being called after release.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.widget.Button;
import android.widget.ImageButton;

import com.valrelin.voztextotextovoz.gral.services.grabadora.RecorderController;
import com.valrelin.voztextotextovoz.gral.services.mp.AudioPlayerView;

import java.io.File;

import app.ui3.MicPermissionHelper;
import app.ui3.PrefsStore;

public class RecorderPlayerController
		implements RecorderController.RecorderListener,
		AudioPlayerView.MediaPlayerListener,
		AudioPlayerView.PlaybackListener {

	/**
	 * Passed to both components at construction and cleared on release; nothing else here uses it.
	 */
	private Activity activity;
	private AudioPlayerView player;
	private RecorderController recorder;
	/**
	 * Receives every relayed callback. While it is null, callbacks are dropped and getNewAudioFile
	 * returns null.
	 */
	private ActionListener listener;

	/**
	 * Both components get context.getApplicationContext() rather than the context itself, while
	 * the activity is passed separately. The player receives this twice, once for each of its
	 * listener roles.
	 */
	public RecorderPlayerController(Activity activity, Context context, Resources resources,
	                                PrefsStore prefsStore,
	                                MicPermissionHelper micPermissionHelper,
	                                ActionListener actionListener) {
		this.activity = activity;
		this.listener = actionListener;

		if (player != null)
			player = null;

		player = new AudioPlayerView(activity,
						context.getApplicationContext(),
						prefsStore,
						this,
						this);

		if (recorder != null)
			recorder = null;

		recorder = new RecorderController(this.activity,
						context.getApplicationContext(),
						resources,
						prefsStore,
						micPermissionHelper,
						this);
	}

	/**
	 * Releases the recorder before the player, then drops the listener and the activity.
	 * Afterwards every method here does nothing and getNewAudioFile returns null. Recorder and
	 * player are created only in the constructor, so a released instance cannot be brought back.
	 */
	public void release() {
		if (recorder != null) {
			recorder.release();
		}
		recorder = null;

		if (player != null) {
			player.destroy();
		}
		player = null;

		listener = null;
		activity = null;
	}

	/**
	 * Stops work in both components but keeps the references, unlike release, so the other methods
	 * keep working afterwards.
	 */
	public void stopAll() {
		if (recorder != null) {
			recorder.onBeforeFinish();
		}
		if (player != null) {
			player.releaseAll();
		}
	}

	/**
	 * Hides the recorder's views and shows the player container with its navigation buttons
	 * hidden. ensureInflated runs before the visibility calls, as it does before playing in
	 * loadFileForPlayback and onAudioReady. It finishes by showing the auto-play button.
	 */
	public void resetAll() {
		if (recorder != null) {
			recorder.hideAll();
		}
		if (player != null) {
			player.ensureInflated();
			player.setContainerVisible(true);
			player.setNavButtonsVisible(false);
		}
		enableAutoPlay();
	}

	/**
	 * Pauses the recorder and hides the player through pausePlayer.
	 */
	public void resetRecorder() {
		if (recorder != null) {
			recorder.pause();
		}
		pausePlayer();
	}

	public void stopRecording(){
		if (recorder != null) {
			recorder.setupViews();
		}
	}

	public void stopPlayback(){
		if (player != null) {
			player.showAudioHelp();
		}
	}

	public void pausePlayback(){
		if (player != null) {
			player.pausePlayer();
		}
	}

	/**
	 * A non-null file first hides the current player through pausePlayer. A null file skips that
	 * and is passed straight to the player.
	 */
	public void playFile(File file) {
		if (file != null){
			pausePlayer();
		}
		if (player != null) {
			player.playFile(file);
		}
	}

	/**
	 * Calls hidePlayer2. onRecordingToggled and playFile use it to clear the player before
	 * recording starts or another file plays.
	 */
	public void pausePlayer() {
		if (player != null) {
			player.hidePlayer2();
		}
	}

	public void enableAutoPlay(){
		if (player != null) {
			player.setAutoButtonVisible(true);
		}
	}

	public void enableRecording() {
		if (recorder != null) {
			recorder.setRecordButtonVisible(true);
			recorder.setListButtonVisible(true);
			recorder.setSettingsVisible(true);
		}
	}

	/**
	 * Uses playFileRepeat, whereas playFile and onAudioReady use playFile.
	 */
	public void loadFileForPlayback(File file) {
		if (player != null) {
			player.ensureInflated();
			player.playFileRepeat(file);
		}
	}

	/**
	 * The listener is told first. When recording starts, the player is then hidden so it is not
	 * showing during a recording.
	 */
	@Override
	public void onRecordingToggled(boolean isRecording) {
		if (listener != null) {
			listener.onPlayStateChanged(isRecording);
		}

		if (isRecording) {
			pausePlayer();
		}
	}

	@Override
	public void onPlaybackStart() {
		if (listener != null) {
			listener.onRecordingStarted();
		}
	}

	@Override
	public void onPlaybackPause() {
		if (listener != null) {
			listener.onPlaybackStarted();
		}
	}

	@Override
	public void onPlaybackEnd() {
		if (listener != null) {
			listener.onRecordingStopped();
		}
	}

	/**
	 * Supplies the file that the host reports as current; null once release has cleared the
	 * listener.
	 */
	@Override
	public File getNewAudioFile() {
		return (listener != null) ? listener.getCurrentFile() : null;
	}

	@Override
	public void showAudioList() {
		if (listener != null) {
			listener.onPlaybackStopped2();
		}
	}

	/**
	 * Handled here without involving the listener: the ready file goes straight to the player
	 * after inflation.
	 */
	@Override
	public void onAudioReady(File file) {
		if (player != null) {
			player.ensureInflated();
			player.playFile(file);
		}
	}

	@Override
	public void onPlayerStopped() {
		if (listener != null) {
			listener.onReset();
		}
	}

	@Override
	public void onNameChanged(String text) {
		if (listener != null) {
			listener.onTextReady(text);
		}
	}

	@Override
	public void showMessage(int resId) {
		if (listener != null) {
			listener.onItemClicked(resId);
		}
	}

	@Override
	public void onShare(File file) {
		if (listener != null) {
			listener.onShare(file);
		}
	}

	@Override
	public void onDelete(File file) {
		if (listener != null) {
			listener.onDelete(file);
		}
	}

	@Override
	public void onRename(File file) {
		if (listener != null) {
			listener.onRename(file);
		}
	}

	@Override
	public void onItemClicked(int position) {
		if (listener != null) {
			listener.onItemClicked(position);
		}
	}

	/**
	 * This notice is not forwarded; nothing happens.
	 */
	@Override
	public void onFileChanged() {
	}

	@Override
	public void onLongPress() {
		if (listener != null) {
			listener.onPlayEnded();
		}
	}

	@Override
	public void onPathChosen(String path) {
		if (listener != null) {
			listener.onPathChosen(path);
		}
	}

	@Override
	public void showMessage(String message) {
		if (listener != null) {
			listener.onError(message);
		}
	}

	@Override
	public void setupButton(Button button) {
		if (listener != null) {
			listener.decorateButton(button);
		}
	}

	@Override
	public void setupImageButton(ImageButton button) {
		if (listener != null) {
			listener.onButtonImageChanged(button);
		}
	}

	/**
	 * Implemented by the host screen. Each method is reached only through the relays above, and
	 * getCurrentFile supplies the value returned by getNewAudioFile.
	 */
	public interface ActionListener {
		void onError(String message);

		void onPlayStateChanged(boolean isRecording);

		void onRecordingStarted();

		void onRecordingStopped();

		void onPlaybackStarted();

		void onPlayEnded();

		void onTextReady(String text);

		void onReset();

		void onShare(File file);

		void onDelete(File file);

		void onRename(File file);

		void onItemClicked(int position);

		void onPlaybackStopped2();

		File getCurrentFile();

		void onPathChosen(String path);

		void decorateButton(Button button);

		void onButtonImageChanged(ImageButton button);
	}
}
