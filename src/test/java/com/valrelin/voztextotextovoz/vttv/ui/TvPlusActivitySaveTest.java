/*
 * Robolectric tests for saving on the TV+ screen: the page in view or the whole book as speech
 * audio, an edited page written back into the opened file, the book copied to a new file, and no
 * overwrite of a book that lies outside the saved folder. Each test opens a 60-line book through
 * TvPlusActivityTest.openBook. It then drives the toolbar menu, the navigation drawer and the
 * latest alert dialog, idling the main looper after each action. File writes are polled up to 100
 * times with 20 ms sleeps, about two seconds, before anything is asserted.
 */
package com.valrelin.voztextotextovoz.vttv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.navigation.NavigationView;
import com.valrelin.voztextotextovoz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Saving on the TV+ screen, opened on a 60-line text of the app's saved folder (pages of 25 lines). */
@RunWith(RobolectricTestRunner.class)
public class TvPlusActivitySaveTest {

    /**
     * Set by open() and shared by the helpers; saved is the app's saved folder that the assertions
     * list.
     */
    private TvPlusActivity activity;
    private EditText editor;
    private File saved;

    /** Opens a book that lies in the app's saved folder, as TvPlusActivityTest does. */
    private File open() throws Exception {
        // The book must lie inside the saved folder, so the folders are made first; otherwise
        // openBook's FileWriter could not create book.txt there.
        saved = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "VozTextoTextoVoz/saved");
        saved.mkdirs();
        File file = new File(saved, "book.txt");
        activity = TvPlusActivityTest.openBook(file).get();
        editor = activity.findViewById(R.id.et_main);
        return file;
    }


    /**
     * Runs what is queued on the main looper, so the effects of a menu, drawer or dialog action
     * are in place before the next step.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void menu(int id) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Calls the handler directly with the toolbar's own menu item instead of simulating a tap.
        activity.onOptionsItemSelected(toolbar.getMenu().findItem(id));
        idle();
    }

    private void drawer(int id) {
        ((NavigationView) activity.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(id, 0);
        idle();
    }

    private void clickDialog(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    private static String read(File file) throws Exception {
        // Uses the default charset, which is enough here because the test text is plain ASCII.
        return new String(Files.readAllBytes(file.toPath()));
    }

    /**
     * In the save-voice dialog, the positive button speaks the page in view to a file and the
     * negative button speaks the whole book; with an empty text box, only a toast appears.
     */
    @Test
    public void saveVoiceSavesThePageInViewOrTheWholeBookAsAudio() throws Exception {
        File book = open();
        String page = editor.getText().toString();
        drawer(R.id.nav_item_save_voice);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // The shadow does not start the engine, so onInit is called by hand; synthesis happens
        // only after it.
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(page, tts.getLastSynthesizeToFileText());
        File voice = tts.getLastSynthesizeToFile();
        // The audio goes into a folder named "voices", and its file name carries the book's name
        // after an underscore.
        assertEquals("voices", voice.getParentFile().getName());
        assertTrue(voice.getName().contains("_book"));

        drawer(R.id.nav_item_save_voice);
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(read(book), tts.getLastSynthesizeToFileText());

        // With an empty editor, choosing the drawer item only shows the text_box_is_empty toast.
        editor.setText("");
        drawer(R.id.nav_item_save_voice);
        assertEquals(activity.getString(R.string.text_box_is_empty), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEditedPageIsSavedInTheSameFileThenEditingEndsAndTheBookIsSavedAsANewFile() throws Exception {
        File book = open();
        String whole = read(book);

        // The opened book is the current file, so "save in same file" writes the edit into it.
        menu(R.id.menu_item_edit);
        // Turns on the save-in-same-file option while editing, so that the next save targets the
        // opened book.
        menu(R.id.menu_item_save_in_same_file);
        editor.setText("Edited line.\n");
        menu(R.id.menu_item_save_text_edited);
        // The write runs in the background, so the loop waits until the book's contents differ
        // from what they were before.
        for (int i = 0; i < 100 && read(book).equals(whole); i++) {
            Thread.sleep(20);
            idle();
        }
        // There is still exactly one file, so the save did not add a new file beside the book.
        assertEquals(1, saved.listFiles().length);
        assertTrue(read(book).startsWith("Edited line.\nLine 26.\n"));

        activity.onBackPressedNew();
        idle();
        assertEquals(activity.getString(R.string.end_edition), ShadowToast.getTextOfLatestToast());
        assertEquals("Edited line.\n", editor.getText().toString());
        activity.onNextPage();
        idle();
        assertTrue(editor.getText().toString().startsWith("Line 26.\n"));

        // This save writes a second file into the saved folder; the loop waits until a file other
        // than the book exists and matches it.
        menu(R.id.menu_item_save_pdf_as_txt);
        File copy = null;
        for (int i = 0; i < 100 && (copy == null || !read(copy).equals(read(book))); i++) {
            Thread.sleep(20);
            idle();
            // Takes whichever listed file is not the book; at this point it is the only such file.
            for (File each : saved.listFiles()) if (!each.equals(book)) copy = each;
        }
        assertEquals(read(book), read(copy));
    }

    /**
     * The book lies in "savedOld", a sibling folder whose name starts with "saved"; it must count
     * as outside the saved folder.
     */
    @Test
    public void saveInSameFileDoesNotWriteOverABookOfAFolderBesideTheSavedOne() throws Exception {
        saved = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "VozTextoTextoVoz/saved");
        File other = new File(saved.getParentFile(), "savedOld");
        other.mkdirs();
        File book = new File(other, "book.txt");
        activity = TvPlusActivityTest.openBook(book).get();
        editor = activity.findViewById(R.id.et_main);
        String whole = read(book);

        menu(R.id.menu_item_edit);
        menu(R.id.menu_item_save_in_same_file);
        editor.setText("Edited line.\n");
        menu(R.id.menu_item_save_text_edited);
        // The saved folder is never created by this test, so list() is null until a save makes it;
        // the loop stops at the first new file there or at any change to the book.
        for (int i = 0; i < 100 && (saved.list() == null || saved.list().length == 0) && read(book).equals(whole); i++) {
            Thread.sleep(20);
            idle();
        }
        // The book is untouched, and the edit went into one new file in the saved folder instead.
        assertEquals(whole, read(book));
        assertEquals(1, saved.list().length);
    }
}
