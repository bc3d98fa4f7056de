/*
 * Robolectric tests for SafView's document flows on a plain AppCompatActivity: saving, creating,
 * opening and deleting. A flow either shows a dialog or starts a document picker for a result. The
 * test reads the request code from the recorded start, then calls SafView.onActivityResult with
 * that code and a file URI, as the system would return a pick. Listener callbacks store what
 * SafView reports in fields for the assertions to read.
 */
package saf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.valrelin.voztextotextovoz.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.ui.MessageTexts;

@RunWith(RobolectricTestRunner.class)
public class SafViewTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AppCompatActivity activity;
    private SafView safView;
    /**
     * shownText, shownRes and opened are filled by onPathChosen, onItemClicked and onFileOpened;
     * they stay null or 0 until SafView calls them.
     */
    private String shownText;
    private int shownRes;
    private Intent opened;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(R.style.AppThemeAndroidDayNight);
        safView = new SafView(activity, new MessageTexts(activity.getResources()), new SafView.Listener() {
            @Override public void onItemClicked(int errorID) { shownRes = errorID; }
            @Override public void onPathChosen(String selectedText) { shownText = selectedText; }
            @Override public void onSpokenText(String selectedText) { }
            @Override public void onClose() { }
            @Override public void onFileOpened(Intent data) { opened = data; }
            @Override public void onSave() { }
            @Override public void onNewFile() { }
            @Override public void onOpenFile() { }
            @Override public void onDelete() { }
        });
    }

    private Intent nextPicker() {
        // Takes and removes the next recorded start-for-result, so a test needing the request code
        // peeks before calling this.
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    private void pick(Intent picker, Uri uri) {
        int request = shadowOf(activity).getNextStartedActivityForResult().requestCode;
        safView.onActivityResult(request, Activity.RESULT_OK, new Intent().setData(uri));
    }

    @Test
    public void saveWritesTheTextToTheChosenFile() throws Exception {
        File target = folder.newFile("note.txt");
        safView.showSaveDialog("Text typed");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The save dialog's positive button leads to an ACTION_OPEN_DOCUMENT picker, and the text
        // is written to the document picked there.
        shadowOf(Looper.getMainLooper()).idle();

        int request = shadowOf(activity).peekNextStartedActivityForResult().requestCode;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, nextPicker().getAction());
        // Sending the file URI back with the picker's request code makes SafView write the text
        // and report a message starting with the saved-file string.
        safView.onActivityResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(target)));

        assertEquals("Text typed", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
        assertTrue(shownText.startsWith(activity.getString(R.string.ok_file_saved)));
    }

    @Test
    public void saveOverALongerTextLeavesOnlyTheNewText() throws Exception {
        File target = folder.newFile("note.txt");
        // The file already holds a longer text; after saving only "Text typed" remains, so the old
        // contents must be replaced, not just overwritten at the start.
        Files.write(target.toPath(), "An older and longer text".getBytes(StandardCharsets.UTF_8));
        safView.showSaveDialog("Text typed");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The record is taken here because only its request code is needed, not the picker intent.
        int request = shadowOf(activity).getNextStartedActivityForResult().requestCode;
        safView.onActivityResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(target)));

        assertEquals("Text typed", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void newFileAsksForADocumentWithTheProposedName() {
        // Creating a file starts ACTION_CREATE_DOCUMENT with the proposed name as EXTRA_TITLE.
        safView.createNewFile("Notes 1.txt");

        int request = shadowOf(activity).peekNextStartedActivityForResult().requestCode;
        Intent picker = nextPicker();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, picker.getAction());
        assertEquals("Notes 1.txt", picker.getStringExtra(Intent.EXTRA_TITLE));

        safView.onActivityResult(request, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(folder.getRoot(), "Notes 1.txt"))));
        // On success the reported text is the ok string, a space, then the create-file string.
        assertEquals(activity.getString(R.string.ok) + " " + activity.getString(R.string.create_file), shownText);
    }

    @Test
    public void openHandsThePickedDocumentToTheScreen() {
        safView.openFile();

        int request = shadowOf(activity).peekNextStartedActivityForResult().requestCode;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, nextPicker().getAction());
        Intent result = new Intent().setData(Uri.parse("content://docs/note.txt"));
        safView.onActivityResult(request, Activity.RESULT_OK, result);
        // The very result intent passed in reaches onFileOpened.
        assertEquals(result, opened);
    }

    @Test
    public void deleteWithNoFileOpenedSaysSo() {
        // With no document opened through the picker, delete reports the not-opened message
        // resource through onItemClicked.
        safView.requestDelete();
        assertEquals(R.string.not_file_opened_from_saf, shownRes);
    }
}
