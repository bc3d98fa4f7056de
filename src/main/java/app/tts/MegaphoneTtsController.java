/*
 * Connects an activity's megaphone and TTS-settings floating buttons, and a lazily inflated pair
 * of seek bars, to a TtsPresenter that this controller creates and serves as the view for. Most
 * presenter callbacks are forwarded to a host TtsUiListener. The rest change the megaphone
 * button's icon and tint. Three preference-backed flags decide what is shown and when clicks are
 * honoured: megaphone visible, mic-down button shown, and settings button shown. The constructor
 * loads those flags and builds the presenter. setupFabs must run once the activity's views exist,
 * and release drops every reference so later calls that check for null do nothing.
 */
package app.tts;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.valrelin.voztextotextovoz.R;

import java.io.File;

import app.ui.MessageTexts;
import app.ui3.AppUtils;
import app.ui3.DialogWindowUtils;
import app.ui3.PrefsStore;

/**
 * Implements the click, long-click and seek-bar listener interfaces, so the same instance is
 * registered on both buttons and both seek bars, and each callback branches on the view id.
 */
public class MegaphoneTtsController
    implements TtsPresenter.TtsView,
    View.OnClickListener,
    View.OnLongClickListener,
    SeekBar.OnSeekBarChangeListener {

  /**
   * Used for findViewById, dialog builders and runOnUiThread; nulled by release.
   */
  private Activity activity;
  private Context appContext;
  private Resources resources;
  private MessageTexts textFormatter;
  private PrefsStore prefs;
  private TtsUiListener listener;
  /**
   * Simple class name of the activity, used only to detect the TvPlus screen.
   */
  private final String activityName;
  /**
   * On the TvPlus screen, showSpeaking, showLoader and showNotSpeaking change the megaphone icon
   * without checking the mic-down or megaphone flags.
   */
  private final boolean isTvPlusScreen;

  /**
   * Created in the constructor and set to null by releasePlayer; every delegating method checks it
   * for null first.
   */
  private TtsPresenter player;

  private FloatingActionButton megaphoneFab;
  private FloatingActionButton ttsSettingsFab;

  private LinearLayout seekBarContainer;
  private SeekBar pitchSeekBar;
  private SeekBar speechRateSeekBar;
  private TextView pitchLabel;
  private TextView speechRateLabel;

  /**
   * Set once inflation returns without throwing, so later toggles reuse the bound views instead of
   * looking for the stub again.
   */
  private boolean seekBarsInflated;
  /**
   * Whether the seek-bar panel is open through the buttons. It is separate from settingsVisible,
   * which controls whether the settings button itself is shown.
   */
  private boolean settingsOpen;

  private int colorIdle = -1;
  private int colorActive = -1;
  private int colorMuted = -1;

  /**
   * These defaults (true, false, false) stay in effect when prefs is null, because loadPrefs then
   * leaves them unchanged.
   */
  private boolean megaphoneVisible = true;
  private boolean settingsVisible;
  private boolean micDownVisible;

  private final Drawable megaphoneIcon;
  private final Drawable pauseIcon;

  public MegaphoneTtsController(
      Activity activity,
      Context context,
      Resources resources,
      MessageTexts textFormatter,
      PrefsStore prefs,
      int colorIdle,
      int colorActive,
      int colorMuted,
      TtsUiListener listener) {
    this.activity = activity;
    this.appContext = context.getApplicationContext();
    this.resources = resources;
    this.textFormatter = textFormatter;
    this.prefs = prefs;
    this.colorIdle = colorIdle;
    this.colorActive = colorActive;
    this.colorMuted = colorMuted;
    this.listener = listener;

    this.megaphoneIcon = AppUtils.getDrawableCompat(appContext, R.drawable.ic_megaphone);
    this.pauseIcon = AppUtils.getDrawableCompat(appContext, android.R.drawable.ic_media_pause);
    // activityName must be assigned before checkTvPlusScreen runs, because that check reads it.
    this.activityName = this.activity.getClass().getSimpleName();
    this.isTvPlusScreen = checkTvPlusScreen();

    // The flags are loaded before the presenter is built with this object as its view, so they
    // already hold the stored values if the presenter calls back.
    loadPrefs();
    this.player = new TtsPresenter(this.activity, appContext,
        this.textFormatter, this.resources, this.prefs, this);
  }

  /**
   * Three cases. With the mic-down button shown, the listener restyles the megaphone button and
   * the settings button is hidden. With only the megaphone shown, the button gets the play icon
   * and the settings button is restored from prefs, returning early. With neither shown, the
   * settings button is hidden.
   */
  private void refreshMicDownFab() {
    logDebug("setFabDownPlayWithPrefs, mIsVisibleFabMicDown " + this.micDownVisible);
    if (this.micDownVisible) {
      if (this.listener != null) {
        this.listener.updateMicDownFab(this.megaphoneFab);
      }
    } else if (this.megaphoneVisible) {
      showPlayIcon();
      restoreTtsSettingsState();
      return;
    }
    hideTtsSettings();
  }

  private void restoreTtsSettingsState() {
    // Falls back to showing the settings button when there is no preference store.
    boolean show = this.prefs != null ? this.prefs.isShowSeekbarPitchRate() : true;
    setSettingsVisibleFlag(show);
    applySettingsVisibility(show);
  }

  /**
   * Both logging hooks are empty, so log messages and caught exceptions produce no output unless a
   * subclass overrides them.
   */
  protected void logDebug(String message) {}

  protected void logError(String message) {}

  public boolean isMegaphoneEnabled() {
    return this.megaphoneVisible;
  }

  public boolean isMegaphonePlayable() {
    return !this.micDownVisible && this.megaphoneVisible;
  }

  /**
   * Returns true only when the mic-down button is hidden and the megaphone is visible. Otherwise
   * it shows a status line saying why the play-on-long-click option can't act, which is empty when
   * resources are gone, and returns false.
   */
  public boolean checkPlayOnLongClick() {
    String message;
    if (resources != null) {
      message = resources.getString(R.string.play_on_long_click_title)
          + " " + resources.getString(R.string.activated);
    } else {
      message = "";
    }
    if (this.micDownVisible) {
      showStatusText(resources != null
          ? message + "\n" + resources.getString(R.string.fab_mic_down_title)
          : message);
      return false;
    }
    if (!this.megaphoneVisible) {
      showStatusText(resources != null ? message + "\nMegaphone invisible" : message);
      return false;
    }
    return true;
  }

  public boolean isMegaphoneButtonVisible() {
    return megaphoneFab != null && megaphoneFab.getVisibility() == View.VISIBLE;
  }

  public boolean isPlayerSpeaking() {
    if (this.player != null) {
      return this.player.isEngineSpeaking();
    }
    return false;
  }

  @Override
  public void onClick(View view) {
    // A null view is ignored.
    if (view == null) {
      return;
    }
    int id = view.getId();
    if (id == R.id.fab_megaphone_bottom) {
      if (this.listener != null) {
        this.listener.onMegaphoneClick();
      }
    } else if (id == R.id.fab_tts_settings) {
      toggleSettings();
    }
  }

  /**
   * A long press on the megaphone opens or closes the panel only when the mic-down button is
   * hidden. With it shown, false is returned, so the press isn't consumed.
   */
  @Override
  public boolean onLongClick(View view) {
    if (view == null) {
      return false;
    }
    int id = view.getId();
    if (id == R.id.fab_megaphone_bottom) {
      if (!this.micDownVisible) {
        toggleSettings();
        return true;
      }
    } else if (id == R.id.fab_tts_settings) {
      showHelpDialog();
      return true;
    }
    return false;
  }

  /**
   * Deliberately empty; labels and the listener update only when the user lifts the finger, in
   * onStopTrackingTouch.
   */
  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
    if (this.listener != null) {
      this.listener.onSeekStart();
    }
  }

  /**
   * Reports the final progress to the listener and then refreshes that same bar and its label.
   * setSpeechRateProgress writes to the pitch bar and setPitchProgress writes to the speech-rate
   * bar.
   */
  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
    if (seekBar == null) {
      return;
    }
    int progress = seekBar.getProgress();
    int id = seekBar.getId();
    if (id == R.id.seekbar_pitch) {
      if (this.listener != null) {
        this.listener.onPitchChanged(progress);
      }
      setSpeechRateProgress(progress);
    } else if (id == R.id.seekbar_speech_rate) {
      if (this.listener != null) {
        this.listener.onSpeechRateChanged(progress);
      }
      setPitchProgress(progress);
    }
  }

  @Override
  public boolean isListening() {
    // False when there is no listener.
    return this.listener != null && this.listener.hasPendingPlayback();
  }

  @Override
  public File getVoiceFile(String fileName, String textForLengthCheck) {
    return this.listener != null
        ? this.listener.getRecordingFile(fileName, textForLengthCheck)
        : null;
  }

  /**
   * Routed to the same listener handler as a tap on the megaphone button.
   */
  @Override
  public void onSpeechStopped() {
    if (this.listener != null) {
      this.listener.onMegaphoneClick();
    }
  }

  @Override
  public void onSpeakingCancelled() {
    showMessage(textFormatter != null ? textFormatter.audioManagerHelpText() : "");
  }

  @Override
  public void onUtteranceFinished(String message) {
    if (this.listener != null) {
      this.listener.onMessage(message);
    }
  }

  @Override
  public void showMessage(String message) {
    if (this.listener != null) {
      this.listener.showToast(message);
    }
  }

  @Override
  public void setCountdownText(String message) {
    if (this.listener != null) {
      this.listener.onRecordingResult(message, false);
    }
  }

  /**
   * The first argument goes to the pitch bar and the second to the speech-rate bar. Only progress
   * changes here, not the label text, and bars that have not been inflated yet are skipped.
   */
  @Override
  public void showSpeedLabels(int speed, int pitch) {
    if (this.pitchSeekBar != null) {
      this.pitchSeekBar.setProgress(speed);
    }
    if (this.speechRateSeekBar != null) {
      this.speechRateSeekBar.setProgress(pitch);
    }
  }

  @Override
  public void onCountdownFinished() {
    if (this.listener != null) {
      this.listener.onSpeechEnded();
    }
  }

  @Override
  public void onStopped() {
    if (this.listener != null) {
      this.listener.onTtsFinished();
    }
  }

  @Override
  public void onSpeedChanged() {
    if (this.listener != null) {
      this.listener.onRequestPlay();
    }
  }

  @Override
  public void showNullFileError() {
    showDialog(
        resources != null ? resources.getString(R.string.error_sharing_file_audio) : "",
        false);
  }

  /**
   * Example: when the mic-down button is shown and the megaphone button is currently VISIBLE, the
   * icon is left alone. When the mic-down button is hidden, the megaphone flag alone decides.
   * showLoader and showNotSpeaking use the same condition.
   */
  @Override
  public void showSpeaking() {
    logDebug("setFabTtsPause " + this.micDownVisible + ", " + this.megaphoneVisible);
    if (this.isTvPlusScreen || (this.micDownVisible
        ? !isMegaphoneButtonVisible()
        : this.megaphoneVisible)) {
      showPauseIcon();
    }
  }

  /**
   * Posted through runOnUiThread, so the button is changed on the UI thread whichever thread the
   * presenter calls from. It does nothing once the activity is released.
   */
  @Override
  public void dismissDialog() {
    if (this.activity != null) {
      this.activity.runOnUiThread(() -> showNotSpeaking());
    }
  }

  @Override
  public void showAfterPlay() {
    logDebug("playTtsNoCDT");
    if (this.listener != null) {
      this.listener.onPlayTtsNoCdt();
    }
  }

  @Override
  public void playCurrentLine() {
    logDebug("playTtsNoToast");
    if (this.listener != null) {
      this.listener.onPlayTtsNoToast();
    }
  }

  /**
   * The resource id is passed unchanged to the listener's onItemClicked.
   */
  @Override
  public void showError(int speechRes) {
    if (this.listener != null) {
      this.listener.onItemClicked(speechRes);
    }
  }

  @Override
  public void showTitle(String title) {
    if (this.listener != null) {
      this.listener.onSpokenText(title);
    }
  }

  @Override
  public void showRepeating() {
    if (this.micDownVisible) {
      showMicDownToast();
    } else if (this.listener != null) {
      this.listener.onRequestPlay();
    }
  }

  @Override
  public void showStatusText(String text) {
    if (this.listener != null) {
      this.listener.onPathChosen(text);
    }
  }

  /**
   * Posted to the UI thread. It is silently dropped when either the activity or the listener has
   * been released.
   */
  @Override
  public void showDialog(String mensaje, boolean mostrarProgress) {
    if (this.activity != null) {
      this.activity.runOnUiThread(
          () -> {
            if (this.listener != null) {
              this.listener.onRecordingResult(mensaje, mostrarProgress);
            }
          });
    }
  }

  @Override
  public void hideSavingFilesDialog() {
    logDebug("keepScreenOff TtsUi------");
    if (this.activity != null) {
      this.activity.runOnUiThread(
          () -> {
            if (this.listener != null) {
              this.listener.keepScreenOff();
            }
          });
    }
  }

  /**
   * Despite the name, this drives the pitch bar. Its label comes from pitchText(value, max), where
   * max is 4 as set in bindSeekBars; for example, value 2 gives pitchText(2, 4).
   */
  @Override
  public void setSpeechRateProgress(int value) {
    if (this.pitchSeekBar != null) {
      this.pitchSeekBar.setProgress(value);
      if (textFormatter != null) {
        int max = this.pitchSeekBar.getMax();
        String pitchStatus = textFormatter.pitchText(value, max);
        if (this.pitchLabel != null) {
          this.pitchLabel.setText(pitchStatus);
        }
      }
    }
  }

  /**
   * Drives the speech-rate bar, whose max is 20. For example, value 10 is formatted as
   * formatVoiceIndex(10, 20).
   */
  @Override
  public void setPitchProgress(int value) {
    if (this.speechRateSeekBar != null) {
      this.speechRateSeekBar.setProgress(value);
      if (textFormatter != null) {
        int max = this.speechRateSeekBar.getMax();
        String rateStatus = textFormatter.formatVoiceIndex(value, max);
        if (this.speechRateLabel != null) {
          this.speechRateLabel.setText(rateStatus);
        }
      }
    }
  }

  @Override
  public void prepareTtsFile() {
    showDialog(resources != null ? resources.getString(R.string.recording_file_) : "", true);
  }

  /**
   * Only the tint changes to the muted colour; the current icon stays.
   */
  @Override
  public void showLoader() {
    if (this.isTvPlusScreen || (this.micDownVisible
        ? !isMegaphoneButtonVisible()
        : this.megaphoneVisible)) {
      setMutedTint();
    }
  }

  @Override
  public boolean isReadyToSpeak() {
    return this.listener != null && this.listener.isRecordingAllowed();
  }

  @Override
  public void showTextTooLongDialog(int syllables, int waitTimeSeconds) {
    // The dialog is built only while the simple class name is available.
    if (this.activityName == null) {
      return;
    }
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder.setIcon(android.R.drawable.ic_menu_info_details);
    builder.setTitle(R.string.save_voice);
    builder.setMessage(textFormatter != null
        ? textFormatter.saveVoiceMessage(syllables, waitTimeSeconds)
        : "");
    builder.setNegativeButton(R.string.cancel, (dialog, id) -> dismissDialog(dialog));
    builder.setPositiveButton(
        R.string.save,
        (dialog, id) -> {
          if (player != null) {
            player.splitTextAndSave();
          }
          dismissDialog(dialog);
        });
    AlertDialog dialog = builder.create();
    dialog.show();
    // Widened after show(), once the dialog's window exists.
    DialogWindowUtils.setDialogFullWidth(dialog);
  }

  @Override
  public void showSavingFilesDialog() {
    logDebug("keepScreenOn TtsUi-------");
    if (this.activity != null) {
      this.activity.runOnUiThread(
          () -> {
            if (this.listener != null) {
              this.listener.keepScreenOn();
            }
          });
    }
  }

  @Override
  public void showNoTtsFileDialog() {
    showDialog(
        resources != null ? resources.getString(R.string.error_file_not_exits) : "",
        false);
  }

  private void showMicDownToast() {
    showStatusText(resources != null
        ? resources.getString(R.string.fab_mic_down_title)
            + "\n" + resources.getString(R.string.activated)
        : "");
  }

  /**
   * The confirm button hides the settings button and persists the choice, so it stays hidden when
   * restored from prefs. Cancel only closes the dialog. All text is empty when resources are gone,
   * and the title is appended again at the end of the message.
   */
  private void showHelpDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder.setIcon(R.drawable.ic_speedometer_black_24dp);
    String title = "";
    String message = "";
    if (resources != null) {
      title = resources.getString(R.string.pitch)
          + " " + resources.getString(R.string.speech_rate_title);
      message = resources.getString(R.string.hide_button_explanation)
          + " " + resources.getString(R.string.show_elements_on_ui)
          + " - " + resources.getString(R.string.bars_pitch_rate)
          + "\n\n" + resources.getString(R.string.long_click_megaphone_explanation)
          + " " + title;
    }
    builder.setTitle(title);
    builder.setMessage(message);
    builder.setPositiveButton(
        R.string.hide_button,
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            hideTtsSettings();
            if (prefs != null) {
              prefs.setShowSeekbarPitchRate(false);
            }
          }
        });
    builder.setNegativeButton(
        R.string.cancel,
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dismissDialog(dialog);
          }
        });
    AlertDialog dialog = builder.create();
    if (dialog != null) {
      dialog.show();
    }
    DialogWindowUtils.setDialogFullWidth(dialog);
  }

  /**
   * Any exception from dismiss is caught and passed to the empty logError hook.
   */
  private void dismissDialog(DialogInterface dialog) {
    try {
      if (dialog != null) {
        dialog.dismiss();
      }
    } catch (Exception e) {
      logError("ko " + e);
    }
  }

  /**
   * Inflation must come first so the bars exist when the panel is shown. Flipping settingsOpen
   * alternates between open and closed, with the settings button tinted active while open.
   */
  private void toggleSettings() {
    ensureSeekBarsInflated();
    settingsOpen = !settingsOpen;
    toggleSeekBars(settingsOpen);
    updateSettingsFabTint(settingsOpen);
  }

  /**
   * Before showing, the presenter is asked to refresh its speed labels; hiding skips that step.
   */
  private void toggleSeekBars(boolean show) {
    if (show) {
      refreshPlayer();
    }
    setSeekBarsVisible(show);
  }

  private void refreshPlayer() {
    if (this.player != null) {
      this.player.updateSpeedLabels();
    }
  }

  @Override
  public void showListening() {
    logDebug("playTtsNoCDT2");
    if (this.listener != null) {
      this.listener.onPlayNoCdt();
    }
  }

  private void setMutedTint() {
    if (megaphoneFab != null) {
      megaphoneFab.setBackgroundTintList(ColorStateList.valueOf(colorMuted));
    }
  }

  private void showPauseIcon() {
    if (megaphoneFab != null) {
      megaphoneFab.setImageDrawable(pauseIcon);
      megaphoneFab.setBackgroundTintList(ColorStateList.valueOf(colorActive));
    }
  }

  private void showPlayIcon() {
    if (megaphoneFab != null) {
      megaphoneFab.setImageDrawable(megaphoneIcon);
      megaphoneFab.setBackgroundTintList(ColorStateList.valueOf(colorIdle));
    }
  }

  private void updateSettingsFabTint(boolean isOpen) {
    if (ttsSettingsFab != null) {
      ttsSettingsFab.setBackgroundTintList(
          ColorStateList.valueOf(isOpen ? colorActive : colorIdle));
    }
  }

  private boolean checkTvPlusScreen() {
    return "TvPlusActivity".equals(activityName);
  }

  /**
   * The TvPlus screen only sets the play icon, without calling refreshMicDownFab, so
   * settings-button visibility is not changed there.
   */
  private void setupMicDownFab() {
    logDebug("onCreateSetFabDown");
    if (this.isTvPlusScreen) {
      if (this.megaphoneVisible) {
        showPlayIcon();
      }
    } else {
      refreshMicDownFab();
    }
  }

  /**
   * The buttons are looked up and their listeners attached before setupMicDownFab restyles
   * megaphoneFab. In the reverse order that field would still be null and the icon change would be
   * skipped.
   */
  public void setupFabs() {
    setupMegaphoneButton();
    setupSettingsButton();
    setupMicDownFab();
  }

  /**
   * These four mic-down hooks each pass the megaphone button to the listener only while the
   * mic-down button is shown.
   */
  public void onMicDownOptionOne() {
    if (this.micDownVisible && this.listener != null) {
      this.listener.showMicDownFabOption(this.megaphoneFab);
    }
  }

  public void onMicDownOptionTwo() {
    if (this.micDownVisible && this.listener != null) {
      this.listener.hideMicDownFabOption(this.megaphoneFab);
    }
  }

  public void onMicDownOptionThree() {
    if (this.micDownVisible && this.listener != null) {
      this.listener.updateMicDownFab(this.megaphoneFab);
    }
  }

  public void onMicDownOptionFour() {
    if (this.micDownVisible && this.listener != null) {
      this.listener.setMicDownFab(this.megaphoneFab);
    }
  }

  private void setupSettingsButton() {
    ttsSettingsFab = activity.findViewById(R.id.fab_tts_settings);
    if (ttsSettingsFab != null) {
      ttsSettingsFab.setOnClickListener(this);
      ttsSettingsFab.setOnLongClickListener(this);
    }
  }

  private void ensureSeekBarsInflated() {
    if (!seekBarsInflated) {
      inflateSeekBars();
    }
  }

  /**
   * A missing stub returns with the flag still false, so the next toggle tries again. A throwing
   * inflate also leaves the flag false and shows an error status line.
   */
  private void inflateSeekBars() {
    if (activity == null) {
      return;
    }
    ViewStub stub = (ViewStub) activity.findViewById(R.id.view_stub_seekbars_tts);
    if (stub == null) {
      return;
    }

    View inflated;
    try {
      inflated = stub.inflate();
      seekBarsInflated = true;
      logDebug("OK inflate stub TtsSeekBars");
      // When inflate returns null, the flag is already set but nothing gets bound, so the panel
      // methods later skip the null views.
      if (inflated == null) {
        return;
      }
    } catch (Exception e) {
      logError("error inflate stub TtsSeekBars " + e);
      showStatusText("error inflate stub TtsSeekBars");
      return;
    }
    bindSeekBars(inflated);
  }

  private void bindSeekBars(View inflated) {
    seekBarContainer = inflated.findViewById(R.id.ll_container_seek_bar_pitch_rate_staff);
    pitchLabel = inflated.findViewById(R.id.tv_pitch_chivato);
    pitchSeekBar = inflated.findViewById(R.id.seekbar_pitch);
    if (pitchSeekBar != null) {
      pitchSeekBar.setOnSeekBarChangeListener(this);
      // The pitch bar's range is 0 to 4.
      pitchSeekBar.setMax(4);
    }

    speechRateLabel = inflated.findViewById(R.id.tv_speech_rate_chivato);
    speechRateSeekBar = inflated.findViewById(R.id.seekbar_speech_rate);
    if (speechRateSeekBar != null) {
      // The speech-rate bar's range is 0 to 20. Setting it before attaching the listener has no
      // visible effect, because onProgressChanged is empty.
      speechRateSeekBar.setMax(20);
      speechRateSeekBar.setOnSeekBarChangeListener(this);
    }
  }

  private void setupMegaphoneButton() {
    megaphoneFab = activity.findViewById(R.id.fab_megaphone_bottom);
    if (megaphoneFab != null) {
      megaphoneFab.setOnClickListener(this);
      megaphoneFab.setOnLongClickListener(this);
    }
  }

  /**
   * The three flags are read only here and never reloaded, so changes go through the setters,
   * which write to prefs themselves.
   */
  private void loadPrefs() {
    if (this.prefs != null) {
      megaphoneVisible = this.prefs.isShowFabMegaphone();
      micDownVisible = this.prefs.isShowFabMicBottom();
      settingsVisible = this.prefs.isShowSeekbarPitchRate();
    }
  }

  private void showMegaphone() {
    if (this.activity != null) {
      // The button is looked up by id each time rather than read from megaphoneFab, so this works
      // even before setupFabs.
      FloatingActionButton fab = this.activity.findViewById(R.id.fab_megaphone_bottom);
      if (fab != null) {
        fab.setVisibility(View.VISIBLE);
      }
    }
  }

  private void hideMegaphone() {
    if (this.activity != null) {
      FloatingActionButton fab = this.activity.findViewById(R.id.fab_megaphone_bottom);
      if (fab != null) {
        // INVISIBLE keeps the button's layout space, unlike GONE.
        fab.setVisibility(View.INVISIBLE);
      }
    }
  }

  /**
   * Shows the megaphone when the mic-down button is shown. Otherwise it hides the megaphone, the
   * settings button and the seek bars, without clearing the settingsVisible flag.
   */
  public void updateMegaphoneState() {
    if (this.micDownVisible) {
      showMegaphone();
    } else {
      hideMegaphone();
      applySettingsVisibility(false);
    }
  }

  private void updateMegaphoneVisibility(boolean micDown) {
    if (micDown || this.megaphoneVisible) {
      showMegaphone();
    } else {
      hideMegaphone();
    }
  }

  /**
   * Example: setMicDownAndSettings(true) makes setMicDown hide the settings and clear
   * settingsVisible through refreshMicDownFab. This method then shows the megaphone with
   * showSettings false, so the settings button stays hidden.
   */
  private void updateMegaphoneAndSettings(boolean micDown) {
    boolean showSettings;
    if (micDown) {
      showMegaphone();
      showSettings = this.settingsVisible;
    } else {
      hideMegaphone();
      showSettings = false;
    }
    applySettingsVisibility(showSettings);
  }

  public void stopRecording() {
    if (player != null) {
      player.setPaused();
    }
  }

  public void updatePlayerText(String text, String textForCounting) {
    if (this.player != null) {
      this.player.speakOrQueueText(text, textForCounting);
    }
  }

  public void resetPlayerState() {
    if (player != null) {
      player.refreshSettings();
    }
  }

  /**
   * The new value is saved to prefs. Speech is stopped before the buttons are rebuilt, so a stale
   * pause icon isn't left on a button whose role changed.
   */
  private void setMicDown(boolean visible) {
    this.micDownVisible = visible;
    if (this.prefs != null) {
      this.prefs.setShowFabMicBottom(visible);
    }
    clearPlayer();
    refreshMicDownFab();
  }

  /**
   * When the mic-down button is shown, the settings are hidden. Otherwise they are restored from
   * the stored preference.
   */
  public void setMicDownWithMegaphone(boolean micDown) {
    setMicDown(micDown);
    updateMegaphoneVisibility(micDown);
    if (micDown) {
      hideTtsSettings();
    } else {
      restoreTtsSettingsState();
    }
  }

  public void setMicDownAndSettings(boolean micDown) {
    setMicDown(micDown);
    updateMegaphoneAndSettings(micDown);
  }

  /**
   * Enabling is refused with a status line when the mic-down button is shown or the megaphone is
   * hidden. When allowed, the panel state is reset to closed with an idle tint. Disabling always
   * applies, and neither path writes the flag to prefs.
   */
  public void setTtsSettingsEnabled(boolean enabled) {
    if (enabled) {
      if (this.micDownVisible) {
        showStatusText("Not allow. Red micro is down");
        return;
      }
      if (!this.megaphoneVisible) {
        showStatusText("Not allow. The megaphone needs to be visible");
        return;
      }
      settingsOpen = false;
      updateSettingsFabTint(false);
    }
    setSettingsVisibleFlag(enabled);
    applySettingsVisibility(enabled);
  }

  public void setMegaphoneVisible(boolean visible) {
    this.megaphoneVisible = visible;
    if (this.prefs != null) {
      this.prefs.setShowFabMegaphone(visible);
    }
    // The button style and settings are rebuilt first. Afterwards the megaphone stays visible if
    // either flag is on, and a status line notes the case where both are on.
    refreshMicDownFab();
    if (this.megaphoneVisible) {
      showMegaphone();
      if (this.micDownVisible) {
        showStatusText(resources != null
            ? resources.getString(R.string.fab_mic_down_title)
                + " " + resources.getString(R.string.activated)
            : "");
      }
    } else if (this.micDownVisible) {
      showMegaphone();
    } else {
      hideMegaphone();
    }
  }

  /**
   * The presenter's initAndroidTts always runs before togglePlay.
   */
  public void playOrPause() {
    pausePlayerWithTts();
    if (this.player != null) {
      this.player.togglePlay();
    }
  }

  /**
   * With the mic-down button shown, the listener takes over play/pause entirely; otherwise this
   * behaves like playOrPause.
   */
  public void onClickPlayPauseWithMicDownPref() {
    logDebug("onClickPlayPauseTtsVttvWithPrefMicDown " + this.micDownVisible);
    if (this.micDownVisible) {
      if (this.listener != null) {
        this.listener.onPlayPauseWithMicDown();
      }
    } else {
      pausePlayerWithTts();
      if (this.player != null) {
        this.player.togglePlay();
      }
    }
  }

  /**
   * Stops speech and also cancels the presenter's timer; clearPlayer below only stops speech.
   */
  public void resetPlayerAndPause() {
    if (player != null) {
      player.stopIfSpeaking();
      player.cancelTimer();
    }
  }

  public void clearPlayer() {
    if (player != null) {
      player.stopIfSpeaking();
    }
  }

  public void hideMegaphoneAndSettings() {
    hideMegaphone();
    applySettingsVisibility(false);
  }

  public void showMegaphoneUi() {
    showMegaphone();
    showNotSpeaking();
    applySettingsVisibility(settingsVisible);
  }

  /**
   * When the megaphone is disabled, updateMegaphoneState chooses based on the mic-down flag. The
   * settings button is then reapplied from its flag, and showTtsSettingsIfAllowed hides it again
   * unless the megaphone is visible.
   */
  public void setUiNormal() {
    logDebug("setUiNormal");
    if (megaphoneVisible) {
      showMegaphone();
      showNotSpeaking();
    } else {
      updateMegaphoneState();
    }
    applySettingsVisibility(settingsVisible);
  }

  public void clearPlayerQueue() {
    if (player != null) {
      player.stopRecognitionIfActive();
    }
  }

  @Override
  public void showNotSpeaking() {
    if (this.isTvPlusScreen || (this.micDownVisible
        ? !isMegaphoneButtonVisible()
        : this.megaphoneVisible)) {
      showPlayIcon();
    }
  }

  public void stopPlayerWorker() {
    if (this.player != null) {
      this.player.stopAllSpeech();
    }
  }

  public void stopPlayerTts() {
    if (this.player != null) {
      this.player.resumeFromPause();
    }
  }

  public void cancelPlayer() {
    if (this.player != null) {
      this.player.stopNotificationRecognition2();
    }
  }

  /**
   * After this, every method that delegates to the presenter becomes a no-op.
   */
  private void releasePlayer() {
    if (this.player != null) {
      this.player.destroy2();
    }
    this.player = null;
  }

  /**
   * These two pass the value to the presenter's setRateAndRestart and setPitchAndRestart
   * respectively, whatever their own names suggest.
   */
  public void setPlayerPitch(int pitch) {
    if (this.player != null) {
      this.player.setRateAndRestart(pitch);
    }
  }

  public void setPlayerVolume(int volume) {
    if (this.player != null) {
      this.player.setPitchAndRestart(volume);
    }
  }

  public void setPlayerSpeed(int speed) {
    if (this.player != null) {
      // The current mic-down flag is passed along so the presenter can act on it.
      this.player.handlePitchChange(speed, this.micDownVisible);
    }
  }

  public void setPlayerRate(int rate) {
    if (this.player != null) {
      this.player.handleRateChange(rate, this.micDownVisible);
    }
  }

  @Override
  public void hideLoader() {
    logDebug("playTts");
    if (this.listener != null) {
      this.listener.onPlayTts();
    }
  }

  public void stopPlayerSpeech() {
    if (this.player != null) {
      this.player.stopSpeakingView();
    }
  }

  public void pausePlayerWithTts() {
    if (this.player != null) {
      this.player.initAndroidTts();
    }
  }

  public void stopTtsAndNotify() {
    pausePlayerWithTts();
    if (this.listener != null) {
      this.listener.onRequestPlay();
    }
  }

  public void setPlayerOption(boolean visible) {
    if (this.player != null) {
      this.player.toggleNotification(visible);
    }
  }

  /**
   * With the mic-down button shown, this only shows the mic-down status line. Otherwise it
   * prepares the engine and asks the listener to play.
   */
  public void resetUiAndStop() {
    if (this.micDownVisible) {
      showMicDownToast();
    } else {
      pausePlayerWithTts();
      if (this.listener != null) {
        this.listener.onRequestPlay();
      }
    }
  }

  public void resumePlayer() {
    if (this.player != null) {
      this.player.playCurrentLineIfOnInit();
    }
  }

  public void processVoiceFile(File file, String text) {
    if (this.player != null) {
      this.player.playOrQueueFile(file, text);
    }
  }

  public void startPlayer() {
    if (this.player != null) {
      this.player.startCountdownIfPref();
    }
  }

  public void playText(String textToSpeak) {
    if (this.player != null) {
      this.player.showPlayingText(textToSpeak, this.micDownVisible);
    }
  }

  public void pausePlayback() {
    if (this.player != null) {
      this.player.stopAll();
    }
  }

  public void seekPlayer(String text, int progress) {
    if (this.player != null) {
      this.player.speakText(text, progress);
    }
  }

  /**
   * Speech is stopped before the presenter is destroyed and dropped.
   */
  public void destroyPlayer() {
    stopPlayerWorker();
    releasePlayer();
  }

  /**
   * The presenter is destroyed before the references it was built with are dropped. Afterwards,
   * the UI-thread posts and listener forwards all do nothing.
   */
  public void release() {
    releasePlayer();
    this.listener = null;
    this.prefs = null;
    this.textFormatter = null;
    this.resources = null;
    this.appContext = null;
    this.activity = null;
  }

  /**
   * Only the in-memory flag is cleared; prefs keep their value, so restoreTtsSettingsState can
   * bring the button back.
   */
  private void hideTtsSettings() {
    setSettingsVisibleFlag(false);
    applySettingsVisibility(false);
  }

  private void setSettingsVisibleFlag(boolean visible) {
    this.settingsVisible = visible;
  }

  /**
   * true never opens the seek bars; it only allows the settings button to appear. false also
   * closes the bars but leaves settingsOpen as it was.
   */
  private void applySettingsVisibility(boolean visible) {
    showTtsSettingsIfAllowed(visible);
    if (!visible) {
      toggleSeekBars(false);
    }
  }

  private void showTtsSettingsIfAllowed(boolean visible) {
    if (visible) {
      // With the mic-down button shown, the settings button is left as it is
      if (this.micDownVisible) {
        return;
      }
      // With the megaphone visible, the stored flag decides rather than the argument. For example,
      // a call with true while settingsVisible is false still hides the button.
      if (this.megaphoneVisible) {
        setTtsSettingsVisible(this.settingsVisible);
        return;
      }
    }
    setTtsSettingsVisible(false);
  }

  private void setTtsSettingsVisible(boolean visible) {
    if (this.activity != null) {
      FloatingActionButton settingsFab = this.activity.findViewById(R.id.fab_tts_settings);
      if (settingsFab != null) {
        settingsFab.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
      }
    }
  }

  /**
   * GONE removes the panel from layout, unlike the INVISIBLE used for the buttons. A container
   * that has not been inflated yet is ignored.
   */
  private void setSeekBarsVisible(boolean visible) {
    if (visible) {
      if (seekBarContainer == null) {
        return;
      }
      seekBarContainer.setVisibility(View.VISIBLE);
    } else {
      if (seekBarContainer == null) {
        return;
      }
      seekBarContainer.setVisibility(View.GONE);
    }
  }

  /**
   * Host-side callbacks. Apart from the calls this controller posts through runOnUiThread, each is
   * invoked on whichever thread the triggering event or presenter callback arrives on.
   */
  public interface TtsUiListener {
    void onSpokenText(String text);

    void onPitchChanged(int progress);

    void updateMicDownFab(FloatingActionButton fab);

    void onRequestPlay();

    void onPlayNoCdt();

    void onMegaphoneClick();

    void onSpeechRateChanged(int progress);

    void onSpeechEnded();

    void setMicDownFab(FloatingActionButton fab);

    boolean isRecordingAllowed();

    void keepScreenOff();

    void onItemClicked(int value);

    void onPathChosen(String text);

    void onPlayTtsNoToast();

    void showToast(String text);

    void onMessage(String text);

    void hideMicDownFabOption(FloatingActionButton fab);

    void onRecordingResult(String message, boolean showProgress);

    void onPlayTts();

    void showMicDownFabOption(FloatingActionButton fab);

    boolean hasPendingPlayback();

    void onPlayPauseWithMicDown();

    void onSeekStart();

    File getRecordingFile(String fileName, String text);

    void onPlayTtsNoCdt();

    void keepScreenOn();

    void onTtsFinished();
  }
}
