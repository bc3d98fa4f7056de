/*
 * Robolectric tests check what VttvActivity does with speech recognition results after the mic
 * tap: where text goes in, where the caret ends, how the voice-level bar behaves, and how a pick
 * from the results dialog replaces the inserted alternative. open grants audio permission and
 * registers a recognition service so the platform reports recognition available. It puts "hi
 * there" in the editor with the caret at 2 and taps the mic. Each test then feeds results through
 * the shadow recognizer or an activity result.
 */
package com.valrelin.voztextotextovoz.vttv.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.RecognitionService;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.valrelin.voztextotextovoz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VttvActivityVoiceResultsTest {

    private VttvActivity open() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // SpeechRecognizer counts recognition as available when a service answers
        // RecognitionService.SERVICE_INTERFACE.
        ComponentName service = new ComponentName("com.google.android.googlequicksearchbox", "Recognizer");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter(RecognitionService.SERVICE_INTERFACE));
        VttvActivity activity = Robolectric.buildActivity(VttvActivity.class).setup().get();
        EditText editor = activity.findViewById(R.id.et_main);
        editor.setText("hi there");
        editor.setSelection(2);
        // The caret at 2 sits right after "hi", so dictated text is inserted there.
        activity.findViewById(R.id.fab_mic).performClick();
        return activity;
    }

    @Test
    public void theMicBarShowsTheVoiceLevelAndTheCaretFollowsTheResult() {
        VttvActivity activity = open();
        ShadowSpeechRecognizer recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("hello")));
        // The single result "hello" goes in at the caret, giving "hi hello there"; the caret then
        // moves to 8, the end of "hi hello".
        recognizer.triggerOnResults(results);
        EditText editor = activity.findViewById(R.id.et_main);
        assertEquals(8, editor.getSelectionStart());

        // An RMS level of 5 is expected to show as progress 50 on the mic bar.
        recognizer.triggerOnRmsChanged(5f);
        ProgressBar bar = activity.findViewById(R.id.progress_bar_mic_recording);
        assertEquals(50, bar.getProgress());
        // when listening ends the bar goes back to 0 and hides
        recognizer.triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        assertEquals(0, bar.getProgress());
        assertEquals(View.INVISIBLE, bar.getVisibility());
    }

    @Test
    public void aResultPickedAfterTheGoogleDialogReplacesTheInsertedOne() {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.record_google_dialogo_key), "GOOGLE_OPTION").commit();
        VttvActivity activity = open();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, started.getAction());
        Intent data = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("hello", "yellow")));
        // Two alternatives come back; the first, "hello", is inserted at the caret.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, data);
        EditText editor = activity.findViewById(R.id.et_main);
        assertEquals("hi hello there", editor.getText().toString());

        // showResults opens a dialog listing the alternatives; idling lets it appear before it is
        // looked up.
        activity.showResults();
        shadowOf(activity.getMainLooper()).idle();
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view_alone);
        // A RecyclerView creates view holders only on layout, so it is measured and laid out in
        // 500 by 500 before a row can be clicked.
        list.measure(0, 0);
        list.layout(0, 0, 500, 500);
        // Picking row 1, "yellow", swaps it in place of the inserted "hello" instead of adding it.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("hi yellow there", editor.getText().toString());

        // TEXT SIZE checks the size in use (14); choosing 18 stores 18 and the list shows it
        activity.showResults();
        shadowOf(activity.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(activity.getMainLooper()).idle();
        AlertDialog sizes = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView choices = sizes.getListView();
        assertEquals("14", choices.getAdapter().getItem(choices.getCheckedItemPosition()));
        assertEquals("18", choices.getAdapter().getItem(2));
        choices.performItemClick(choices.getAdapter().getView(2, null, choices), 2, 2);
        sizes.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("18", PreferenceManager.getDefaultSharedPreferences(app)
                .getString(app.getString(R.string.text_size_results_pref_key), null));
        // The results list shows again after the size is saved, so the newest dialog is laid out
        // anew to bind row 0.
        list = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view_alone);
        list.measure(0, 0);
        list.layout(0, 0, 500, 500);
        TextView item = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_alone);
        // applyDimension turns 18 sp into pixels with the display density, the unit getTextSize
        // reports.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, app.getResources().getDisplayMetrics()),
                item.getTextSize(), 0.01f);
    }
}
