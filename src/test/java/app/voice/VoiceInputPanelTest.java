/*
 * Robolectric tests drive the host activity's voice dictation through a shadowed speech
 * recognizer. openScreen sets up the mic permission, a recognition service the package manager can
 * resolve, and an editor holding "hi" with the cursor at its end. tapMic clicks the mic button and
 * returns the shadow of the newest recognizer, so a test can feed results or errors into its
 * listener. The tests then check the editor text, the results spinner, the strings the host
 * records in its calls list, the permission request when the mic is denied, and the dialogs shown
 * on closing the session.
 */
package app.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.valrelin.voztextotextovoz.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;
import java.util.Arrays;

import app.VoiceTtsHostActivity;

@RunWith(RobolectricTestRunner.class)
public class VoiceInputPanelTest {

    /**
     * Rebuilt by setUp before each test, so no editor text or recognizer state carries from one
     * test into the next.
     */
    private VoiceTtsHostActivity activity;

    /** Grants the mic, registers a recognition service and opens the screen with "hi" and the cursor at its end. */
    public static VoiceTtsHostActivity openScreen() {
        // Permission, service and intent filter are all set up before the activity is built, so
        // they are in place while it is created.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ComponentName service = new ComponentName("com.google.android.googlequicksearchbox", "Recognizer");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        // The filter on RecognitionService.SERVICE_INTERFACE is what lets a query for recognition
        // services find the registered component.
        shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter(RecognitionService.SERVICE_INTERFACE));
        // setup() runs the activity through create, start and resume, so its views and listeners
        // exist before the editor is touched.
        VoiceTtsHostActivity activity = Robolectric.buildActivity(VoiceTtsHostActivity.class).setup().get();
        activity.editor.setText("hi");
        // Index 2 is the end of "hi". Dictated "hello" comes out as "hi hello", so the space
        // before it is added by the panel, not by the test.
        activity.editor.setSelection(2);
        return activity;
    }

    /**
     * Public and static so other test classes can open the recognizer the same way.
     */
    public static ShadowSpeechRecognizer tapMic(VoiceTtsHostActivity activity) {
        activity.findViewById(R.id.fab_mic).performClick();
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        // Fails the test at once if the click created no recognizer, instead of failing later on a
        // null shadow.
        assertNotNull(recognizer);
        return shadowOf(recognizer);
    }

    /**
     * Packs the values under RESULTS_RECOGNITION, the key a recognizer uses for its result list;
     * the first value is the best match and the rest are alternatives.
     */
    private static Bundle results(String... values) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(values)));
        return bundle;
    }

    @Before
    public void setUp() {
        activity = openScreen();
    }

    @Test
    public void dictationGoesToTheCursorAndTheResultsSpinner() {
        // triggerOnResults calls the panel's listener directly, so the editor holds the dictated
        // text as soon as this line returns.
        tapMic(activity).triggerOnResults(results("hello", "yellow"));
        assertEquals("hi hello", activity.editor.getText().toString());

        Spinner spinner = activity.findViewById(R.id.spinner_results_new);
        assertEquals(2, spinner.getCount());
        // Choosing entry 1 runs through a selection callback posted to the main looper, so the
        // looper must idle before the editor changes. The result replaces "hello" rather than
        // being added after it.
        spinner.setSelection(1);
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("hi yellow", activity.editor.getText().toString());

        // Removes the text the last dictation inserted, which takes the editor back to the
        // original "hi".
        activity.findViewById(R.id.btn_delete_last_from_spinner).performClick();
        assertEquals("hi", activity.editor.getText().toString());
    }

    @Test
    public void continuousModeListensAgainAfterResults() {
        ShadowSpeechRecognizer recognizer = tapMic(activity);
        Intent first = recognizer.getLastRecognizerIntent();
        recognizer.triggerOnResults(results("one"));
        // A new intent object on the recognizer means listening was started again after the
        // results came in.
        assertNotSame(first, recognizer.getLastRecognizerIntent());
    }

    @Test
    public void recognizerErrorsAndNoResultsShowTheirMessage() {
        // Each tapMic clicks the mic again. ERROR_NO_MATCH is reported with the no_results string
        // and ERROR_AUDIO with the general error string.
        tapMic(activity).triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        tapMic(activity).triggerOnError(SpeechRecognizer.ERROR_AUDIO);
        assertTrue(activity.calls.contains("onError " + activity.getString(R.string.no_results)));
        assertTrue(activity.calls.contains("onError " + activity.getString(R.string.error)));
        assertEquals("hi", activity.editor.getText().toString());
    }

    @Test
    public void withoutPermissionTheMicAsksForIt() {
        // Denying alone is not enough: reset also clears any recognizer made earlier, so the null
        // check below shows that this click created none.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowSpeechRecognizer.reset();
        activity.findViewById(R.id.fab_mic).performClick();
        assertEquals(Manifest.permission.RECORD_AUDIO,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
    }

    @Test
    public void resultsListPicksAnotherResultAndOffersTheTextSize() {
        tapMic(activity).triggerOnResults(results("hello", "yellow"));
        // Closing the session after results opens the results list dialog, which only shows once
        // the main looper idles.
        activity.voicePanel.closeSession();
        shadowOf(activity.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.recycler_view_alone);
        // The dialog's RecyclerView has no size until it is measured and laid out. Until then no
        // view holders exist and findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 500, 500);
        assertEquals(2, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("hi yellow", activity.editor.getText().toString());

        // A second close shows an AlertDialog whose neutral button leads the host to record
        // "onConfirmed".
        activity.voicePanel.closeSession();
        shadowOf(activity.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertTrue(activity.calls.contains("onConfirmed"));
    }
}
