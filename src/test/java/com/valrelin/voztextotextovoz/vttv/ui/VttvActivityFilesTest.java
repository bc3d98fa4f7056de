/*
 * Robolectric tests for the main screen's file work: opening a chosen or last-used text as a book
 * of pages, reading it aloud line by line, reporting a missing file, saving typed text on request
 * or on pause, and the document picker flows for open, new and delete. start() builds and resumes
 * the activity and keeps its controller, activity and editor for the test body. pref() stores
 * preferences before the activity is built. waitFor() polls for background work. Saved files are
 * found by content, since their names are not asserted.
 */
package com.valrelin.voztextotextovoz.vttv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.EditText;

import androidx.preference.PreferenceManager;

import com.valrelin.voztextotextovoz.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/**
 * The main screen's file jobs: save, open, new, delete, and a large text read as a book of pages.
 */
@RunWith(RobolectricTestRunner.class)
public class VttvActivityFilesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Set again by each start() call, so they always point to the most recently started activity.
     */
    private ActivityController<VttvActivity> controller;
    private VttvActivity activity;
    private EditText editor;

    private void start() {
        start(new Intent(RuntimeEnvironment.getApplication(), VttvActivity.class));
    }

    private void start(Intent intent) {
        controller = Robolectric.buildActivity(VttvActivity.class, intent).setup();
        activity = controller.get();
        editor = activity.findViewById(R.id.et_main);
        // Runs what the startup queued on the main looper before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Boolean values are stored as booleans and anything else is cast to String, so other types
     * would fail the cast. commit() makes the value visible before the activity is built.
     */
    private void pref(int key, Object value) {
        String name = RuntimeEnvironment.getApplication().getString(key);
        if (value instanceof Boolean) {
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putBoolean(name, (Boolean) value).commit();
        } else {
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString(name, (String) value).commit();
        }
    }

    /**
     * Up to 100 rounds of idle plus a 50 ms sleep, about five seconds. It does not fail on
     * timeout; the assertion that follows does. The last idle runs anyway to flush work posted at
     * the end.
     */
    private void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Writes "Sentence 1." to "Sentence 60." as UTF-8 and returns the same text, so tests can
     * compare the editor with it.
     */
    private String bookText(File file) throws IOException {
        StringBuilder text = new StringBuilder();
        for (int i = 1; i <= 60; i++) {
            text.append("Sentence ").append(i).append(".\n");
        }
        Files.write(file.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
        return text.toString();
    }

    /** The first .txt under the folder that holds the text, or null. */
    private File savedFileWith(File dir, String text) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) return null;
        for (File f : files) {
            if (f.isDirectory()) {
                File found = savedFileWith(f, text);
                if (found != null) return found;
            } else if (f.getName().endsWith(".txt")
                    && new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).equals(text)) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void aChosenTextFileOpensAsABookOfPagesInTheEditor() throws Exception {
        File file = folder.newFile("story.txt");
        String text = bookText(file);
        start();

        activity.openSelectedPath(file.getAbsolutePath());
        waitFor(() -> editor.getText().toString().equals(text));

        assertEquals(text, editor.getText().toString());
        // Sixty lines are enough to make the book split into more than one page, even though the
        // editor shows the whole text.
        assertTrue(activity.mainPresenter.getBook().getPageCount() > 1);
    }

    @Test
    public void theMegaphoneReadsABookLineByLineFromTheCurrentLine() throws Exception {
        File file = folder.newFile("story.txt");
        String text = bookText(file);
        start();
        activity.openSelectedPath(file.getAbsolutePath());
        waitFor(() -> editor.getText().toString().equals(text));

        activity.findViewById(R.id.fab_megaphone_bottom).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The engine shadow needs its onInit called by hand before the megaphone's pending read
        // starts.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);

        assertEquals("Sentence 1.", tts.getLastSpokenText().trim());
        // Finishing the first utterance moves reading to the next line.
        tts.getUtteranceProgressListener().onDone("1");
        assertEquals("Sentence 2.", tts.getLastSpokenText().trim());
    }

    @Test
    public void theLastFileOpenedReopensWhenItsPrefIsOn() throws Exception {
        File file = folder.newFile("last.txt");
        String text = bookText(file);
        pref(R.string.open_last_file_on_create_key, true);
        pref(R.string.last_file_opened_path_key, file.getAbsolutePath());

        start();
        waitFor(() -> editor.getText().toString().equals(text));

        assertEquals(text, editor.getText().toString());

        // A second start, now from the launcher intent, must also reopen the last file and must
        // not finish the activity.
        start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        waitFor(() -> editor.getText().toString().equals(text));

        assertEquals(text, editor.getText().toString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aMissingFileIsReported() {
        start();
        activity.openSelectedPath(new File(folder.getRoot(), "gone.txt").getAbsolutePath());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.error_file_not_exits), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveWritesTheTypedTextToATextFile() throws Exception {
        start();
        editor.setText("Dictated text");

        // The save runs in the background, so the base folder and its subfolders are searched
        // until a .txt file holds exactly the typed text.
        activity.onSave2();
        File base = new File(activity.getBaseFolderPath());
        waitFor(() -> {
            try {
                return savedFileWith(base, "Dictated text") != null;
            } catch (IOException e) {
                return false;
            }
        });

        assertNotNull(savedFileWith(base, "Dictated text"));
    }

    @Test
    public void thePauseSavesTheTextWhenThePrefAsks() throws Exception {
        pref(R.string.save_on_pause_key, true);
        start();
        editor.setText("Kept on pause");

        // Checked right after pause with no waiting, so the save on pause has already written the
        // file when pause returns.
        controller.pause();

        assertNotNull(savedFileWith(new File(activity.getBaseFolderPath()), "Kept on pause"));
    }

    @Test
    public void aDocumentPickedInTheOpenDialogShowsItsText() throws Exception {
        File file = folder.newFile("picked.txt");
        String text = bookText(file);
        start();
        // The picker flows below are used only with file mode made visible.
        activity.setFileModeVisible(true);

        activity.onOpenFile2();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        // Feeds the picker's result back to the activity with a file Uri in place of a document
        // chosen by the user.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        waitFor(() -> editor.getText().toString().equals(text));

        assertEquals(text, editor.getText().toString());
    }

    @Test
    public void newFileProposesANameAndDeleteWithNoFileOpenedSaysSo() {
        start();
        activity.setFileModeVisible(true);

        activity.onNewFile2();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, picker.getAction());
        // The create-document request carries a proposed, non-empty title.
        assertTrue(picker.getStringExtra(Intent.EXTRA_TITLE).length() > 0);

        // Delete needs a file opened through the document picker; with none, it only shows the
        // not_file_opened_from_saf toast.
        activity.onDelete();
        assertEquals(activity.getString(R.string.not_file_opened_from_saf), ShadowToast.getTextOfLatestToast());
    }
}
