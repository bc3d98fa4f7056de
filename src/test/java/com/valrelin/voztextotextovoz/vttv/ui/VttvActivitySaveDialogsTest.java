/*
 * Robolectric tests for the main screen's save dialogs: "save text as" under a typed name, with or
 * without a file open; the name field that refuses '/' and '\'; the confirm question before a
 * picked document is written over; and "save and exit" in the quit dialog. Dialogs are reached
 * through ShadowDialog's latest dialog after idling the main looper. Saved files are found by name
 * under the app's base folder, allowing for the leading number groups that the app puts in front
 * of the name.
 */
package com.valrelin.voztextotextovoz.vttv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.valrelin.voztextotextovoz.R;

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
import java.util.function.BooleanSupplier;
import java.util.regex.Pattern;

import app.lists.ThirdListScreen;

/**
 * The save dialogs of the main screen: save as under a typed name, the name check, the question
 * before a picked file is written over, and save-and-exit from the quit dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class VttvActivitySaveDialogsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private VttvActivity activity;

    /**
     * Puts the cursor at the end of the text, then runs pending main-looper work.
     */
    private void start(String text) {
        activity = Robolectric.buildActivity(VttvActivity.class).setup().get();
        EditText editor = activity.findViewById(R.id.et_main);
        editor.setText(text);
        editor.setSelection(text.length());
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog shown() {
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(50);
        }
        idle();
    }

    /**
     * Returns null instead of throwing when the file is absent or unreadable, so waitFor
     * conditions can poll before the file exists.
     */
    private static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** The first .txt under dir whose name (after the time stamp the app puts first) starts with name, or null. */
    private static File find(File dir, String name) {
        File[] files = dir.listFiles();
        if (files == null) return null;
        for (File f : files) {
            boolean named = f.getName().matches("(\\d+_)*" + Pattern.quote(name) + ".*\\.txt");
            File found = f.isDirectory() ? find(f, name) : (named ? f : null);
            if (found != null) return found;
        }
        return null;
    }

    /** Opens the editor menu's "save text as" item and returns its dialog. */
    private AlertDialog saveAsDialog() {
        // Shows the editor list dialog; its row at adapter position 4 must read save_text_as_
        // before it is clicked.
        ThirdListScreen.attachTo(activity);
        RecyclerView list = shown().findViewById(R.id.recycler_view_alone);
        TextView row = (TextView) list.findViewHolderForAdapterPosition(4).itemView;
        assertEquals(activity.getString(R.string.save_text_as_), row.getText().toString());
        row.performClick();
        return shown();
    }

    @Test
    public void saveAsWritesTheTextUnderTheTypedName() throws Exception {
        start("Dictated notes");
        AlertDialog dialog = saveAsDialog();
        ((EditText) dialog.findViewById(R.id.et_alert)).setText("minutes");

        click(dialog, DialogInterface.BUTTON_POSITIVE);
        File base = new File(activity.getBaseFolderPath());
        // Waits for the file both to appear and to hold the full text, because it may exist before
        // its write is complete.
        waitFor(() -> find(base, "minutes") != null && "Dictated notes".equals(read(find(base, "minutes"))));

        File saved = find(base, "minutes");
        assertNotNull(saved);
        assertEquals("Dictated notes", read(saved));
    }

    @Test
    public void saveAsWithAFileOpenUsesTheTypedName() throws Exception {
        File story = folder.newFile("story.txt");
        Files.write(story.toPath(), "Dictated notes".getBytes(StandardCharsets.UTF_8));
        start("");
        activity.openSelectedPath(story.getAbsolutePath());
        EditText editor = activity.findViewById(R.id.et_main);
        waitFor(() -> editor.getText().toString().equals("Dictated notes"));

        AlertDialog dialog = saveAsDialog();
        ((EditText) dialog.findViewById(R.id.et_alert)).setText("minutes");
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        File base = new File(activity.getBaseFolderPath());
        // Stops at the first file named after either name, so that a wrong use of the open file's
        // name would be caught as well.
        waitFor(() -> find(base, "minutes") != null || find(base, "story") != null);

        assertNull(find(base, "story"));
        // Trimmed, since the saved text may end with extra whitespace.
        assertEquals("Dictated notes", read(find(base, "minutes")).trim());
    }

    @Test
    public void aNameWithRefusedCharactersIsRefusedWithItsMessage() {
        start("Dictated notes");
        AlertDialog dialog = saveAsDialog();
        EditText name = dialog.findViewById(R.id.et_alert);
        name.setText("min");

        // The appended '/' is dropped right away, and the field's error shows the two refusal
        // messages joined by a space.
        name.append("/");

        assertEquals("min", name.getText().toString());
        TextInputLayout error = dialog.findViewById(R.id.text_input_layout_error_et_alert);
        assertEquals(activity.getString(R.string.some_chars_not_allow) + " "
                + activity.getString(R.string.chars_not_allow), error.getError().toString());
    }

    @Test
    public void aBackslashInTheNameIsRefusedToo() {
        start("Dictated notes");
        EditText name = saveAsDialog().findViewById(R.id.et_alert);
        name.setText("min");

        name.append("\\");

        assertEquals("min", name.getText().toString());
    }

    @Test
    public void savingOverAPickedFileAsksFirstAndWritesOnlyOnYes() throws Exception {
        File file = folder.newFile("old.txt");
        Files.write(file.toPath(), "Old text".getBytes(StandardCharsets.UTF_8));
        start("New text");
        // Needed for onSave to take the document-picker path with its overwrite question.
        activity.setFileModeVisible(true);

        activity.onSave();
        // No starts the picker not at all and leaves the file as it was.
        click(shown(), DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals("Old text", read(file));

        activity.onSave();
        // Yes opens the picker; the chosen Uri is then fed back, and the write is awaited.
        click(shown(), DialogInterface.BUTTON_POSITIVE);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        waitFor(() -> "New text".equals(read(file)));

        assertEquals("New text", read(file));
    }

    @Test
    public void saveAndExitFromTheQuitDialogWritesTheTextAndFinishes() throws Exception {
        start("Uno. Dos. Tres.");
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        ((SearchView) menu.findItem(R.id.menu_item_search).getActionView()).setQuery("Tres", true);
        idle();

        // Back brings up the quit dialog, whose neutral button is save_and_exit.
        activity.getOnBackPressedDispatcher().onBackPressed();
        AlertDialog quit = shown();
        assertEquals(activity.getString(R.string.save_and_exit),
                quit.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        click(quit, DialogInterface.BUTTON_NEUTRAL);

        assertTrue(activity.isFinishing());
        File base = new File(activity.getBaseFolderPath());
        // The activity finishes at once while the file is written in the background. The file is
        // named after its first word, "Uno", behind any leading number groups.
        waitFor(() -> find(base, "Uno") != null);
        assertEquals("Uno. Dos. Tres.", read(find(base, "Uno")));
    }
}
