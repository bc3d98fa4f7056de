/*
 * Robolectric tests of TV+ reading a book aloud. open() opens a book file through
 * TvPlusActivityTest.openBook, megaphone() taps the read button, and startEngine() reports the
 * engine ready. startEngine keeps the screen's progress listener as reader and gives the engine a
 * listener that does nothing, so lines end only when a test calls reader.onDone. spoken() returns
 * the last text sent to the engine, and highlighted() returns the single coloured span in the
 * editor. openAndRead taps the megaphone before the engine is ready, while the play-on-init test
 * skips the tap.
 */
package com.valrelin.voztextotextovoz.vttv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.Editable;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import com.valrelin.voztextotextovoz.R;
import com.valrelin.voztextotextovoz.gral.notification.recognition_tts.BaseNotificationRecognitionTts;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.util.Set;

/** TV+ reading a 60-line text aloud: pages of 25 lines, read line by line. */
@RunWith(RobolectricTestRunner.class)
public class TvPlusActivityReadTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private TvPlusActivity activity;
    private EditText editor;
    private TextToSpeech engine;
    private UtteranceProgressListener reader;

    /** Opens the book as TvPlusActivityTest does, taps the megaphone and starts the engine. */
    private void openAndRead() throws Exception {
        open();
        megaphone();
        startEngine();
    }

    private void open() throws Exception {
        activity = TvPlusActivityTest.openBook(folder.newFile("book.txt")).get();
        editor = activity.findViewById(R.id.et_main);
    }

    private void startEngine() {
        engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(engine).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // The lines end only when the test says so, not through the shadow's instant ends.
        reader = shadowOf(engine).getUtteranceProgressListener();
        engine.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            public void onStart(String id) {}
            public void onDone(String id) {}
            public void onError(String id) {}
        });
    }

    private void megaphone() {
        activity.findViewById(R.id.fab_megaphone_bottom).performClick();
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String spoken() {
        // trim removes any whitespace around the spoken line before it is compared.
        return shadowOf(engine).getLastSpokenText().trim();
    }

    private String highlighted() {
        Editable text = editor.getText();
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        // Requiring exactly one span means only the current line is coloured, with no leftover
        // highlight on earlier lines.
        assertEquals(1, spans.length);
        return text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString().trim();
    }

    private void drag(int bar, int progress) {
        SeekBar seekBar = activity.findViewById(bar);
        // The shadow holds the seek bar's listener, so the test sends start tracking, the new
        // progress and stop tracking to it in the same order as a real drag.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStartTrackingTouch(seekBar);
        seekBar.setProgress(progress);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        idle();
    }

    @Test
    public void readingOnToTheNextPageSpeaksNoEmptyLineBetweenThePages() throws Exception {
        openAndRead();
        for (int i = 0; i < 25; i++) reader.onDone("" + i);
        assertEquals("Line 26.", spoken());
    }

    @Test
    public void withPlayOnInitTheBookIsReadFromItsFirstLineWhenItOpens() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.play_on_init_key), true).commit();
        open();
        startEngine();
        assertEquals("Line 1.", spoken());
        reader.onDone("0");
        assertEquals("Line 2.", spoken());
    }

    @Test
    public void theMegaphoneAndTheNotificationPauseAndResumeAtTheHighlightedLine() throws Exception {
        openAndRead();
        assertEquals("Line 1.", highlighted());
        reader.onDone("0");
        assertEquals("Line 2.", spoken());
        assertEquals("Line 2.", highlighted());

        megaphone();
        reader.onDone("1");
        assertEquals(2, shadowOf(engine).getSpokenTextList().size());
        megaphone();
        assertEquals(3, shadowOf(engine).getSpokenTextList().size());
        assertEquals("Line 2.", spoken());

        // The explicit broadcast to NotificationBroadcast with the play/stop action pauses reading
        // like the megaphone, so the next onDone adds no speech and the count stays at 3.
        activity.sendBroadcast(new Intent(activity, BaseNotificationRecognitionTts.NotificationBroadcast.class)
                .setAction("com.valrelin.voztextotextovoz.ACTION_PLAY_STOP_TTS"));
        idle();
        reader.onDone("1");
        assertEquals(3, shadowOf(engine).getSpokenTextList().size());
    }

    @Test
    public void theBarsSetTheEngineRateAndPitchAndTheLineIsReadAgain() throws Exception {
        openAndRead();
        reader.onDone("0");
        activity.findViewById(R.id.fab_tts_settings).performClick();
        Dialog shown = ShadowDialog.getLatestDialog();
        drag(R.id.seekbar_pitch, 4);
        drag(R.id.seekbar_speech_rate, 20);

        // mParams is the engine's hidden parameter bundle. Comparing the two values as a set
        // checks that rate and pitch are 200 and 300 without tying either value to a particular
        // bar.
        Bundle params = ReflectionHelpers.getField(engine, "mParams");
        assertEquals(Set.of(200, 300), Set.of(params.getInt("rate"), params.getInt("pitch")));
        assertEquals("Line 2.", spoken());
        // No voice file is recorded: its dialog would be the latest.
        assertSame(shown, ShadowDialog.getLatestDialog());
    }

    /** An engine that reports speech in progress while the test says so. */
    @Implements(TextToSpeech.class)
    public static class ShadowSpeakingTts extends ShadowTextToSpeech {
        /**
         * The flag is static, so the test sets it around the swipe and any engine instance reads
         * the same value.
         */
        static boolean speaking;

        @Implementation
        protected boolean isSpeaking() {
            return speaking;
        }
    }

    @Test
    @Config(shadows = ShadowSpeakingTts.class)
    public void aSwipeToAnotherPageStopsReadingAndTheBookGoesOnFromThere() throws Exception {
        openAndRead();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The pager menu item asks for confirmation first, and its positive button switches the
        // editor to the paged view.
        activity.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.menu_item_pager_or_et));
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // isSpeaking reports true only during the swipe, so the screen sees reading in progress at
        // the moment the page changes.
        ShadowSpeakingTts.speaking = true;
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1);
        ShadowSpeakingTts.speaking = false;
        reader.onDone("0");
        assertEquals("Line 1.", spoken());
        megaphone();
        assertEquals("Line 26.", spoken());
    }
}
