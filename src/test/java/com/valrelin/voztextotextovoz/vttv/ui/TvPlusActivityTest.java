/*
 * Robolectric tests for the TV+ screen opened on a 60-line book split into 25-line pages: moving
 * between pages, the page bar, reopening at the last page, the main screen's hand-off of a large
 * text, pager mode, shared text, saving an edited page, and reading aloud line by line. The static
 * openBook is also used by TvPlusActivitySaveTest to build and load a book. The speech engine
 * shadow is started by calling its onInit listener by hand, and its utterance listener is driven
 * directly to step through lines.
 */
package com.valrelin.voztextotextovoz.vttv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import com.valrelin.voztextotextovoz.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;

/**
 * The TV+ screen opened on a 60-line text: pages of 25 lines, the pager mode, reading aloud and
 * editing.
 */
@RunWith(RobolectricTestRunner.class)
public class TvPlusActivityTest {

    /**
     * Gives each test a fresh folder, removed afterwards, for its book file.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Kept so the restart test can pause, stop and destroy this instance.
     */
    private ActivityController<TvPlusActivity> controller;
    private TvPlusActivity activity;
    private EditText editor;

    private File open() throws Exception {
        File file = folder.newFile("book.txt");
        controller = openBook(file);
        activity = controller.get();
        editor = activity.findViewById(R.id.et_main);
        return file;
    }

    /**
     * Writes a 60-line text to the file, opens it as the main screen's redirect does and waits
     * until all pages are loaded.
     */
    static ActivityController<TvPlusActivity> openBook(File file) throws Exception {
        try (FileWriter writer = new FileWriter(file)) {
            for (int i = 1; i <= 60; i++) writer.write("Line " + i + ".\n");
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TvPlusActivity.class);
        // The same extra key the main screen puts on the intent when it hands a file to this
        // screen.
        intent.putExtra("PARAM_ABSOLUTE_PATH_SELECTED", file.getAbsolutePath());
        ActivityController<TvPlusActivity> opened = Robolectric.buildActivity(TvPlusActivity.class, intent).setup();
        String allLoaded = opened.get().getString(R.string.all_pages_loaded);
        for (int i = 0; i < 100 && !allLoaded.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return opened;
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text() {
        return editor.getText().toString();
    }

    /**
     * Selects the toolbar item through the activity's handler, then runs the looper.
     */
    private void menu(int id) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        activity.onOptionsItemSelected(toolbar.getMenu().findItem(id));
        idle();
    }

    private void clickDialog(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    @Test
    public void aTextOpensPageByPageAndMovesBetweenPages() throws Exception {
        open();
        assertTrue(text().startsWith("Line 1.\n"));
        assertFalse(text().contains("Line 26."));

        activity.onNextPage();
        idle();
        assertTrue(text().startsWith("Line 26.\n"));

        activity.onPreviousPage();
        idle();
        assertTrue(text().startsWith("Line 1.\n"));

        // The page bar follows the book (pages count from 0) and goes to the page it is let go on.
        SeekBar bar = activity.findViewById(R.id.seekbar_pages);
        // Lets delayed main-looper work for the next second run, so the bar has caught up with the
        // page count.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Three pages, counted 0 to 2, give a maximum of 2.
        assertEquals(2, bar.getMax());
        bar.setProgress(2);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        idle();
        assertTrue(text().startsWith("Line 51.\n"));
    }

    @Test
    public void theBookReopensAtThePageItWasLeftOnWhenTheLastFilePrefIsOn() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // commit() writes the preference at once, so the activity sees it when it is created.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.open_last_file_on_create_key), true).commit();
        open();
        activity.onSwitchPage(1);
        idle();
        controller.pause().stop().destroy();

        // Built with no intent, so the book and page can only come from the stored last-file
        // state; the loop waits until the page is loaded.
        activity = Robolectric.buildActivity(TvPlusActivity.class).setup().get();
        editor = activity.findViewById(R.id.et_main);
        for (int i = 0; i < 100 && !text().startsWith("Line 26."); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(text().startsWith("Line 26.\n"));
    }

    @Test
    public void theMainScreenSendsALargeTextToTvPlus() throws Exception {
        File file = folder.newFile("large.txt");
        try (FileWriter writer = new FileWriter(file)) {
            // 10001 × 10 characters give a single 100010-character line.
            for (int i = 0; i < 10001; i++) writer.write("0123456789");
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VttvActivity.class);
        intent.putExtra("PARAM_ABSOLUTE_PATH_SELECTED", file.getAbsolutePath());
        VttvActivity main = Robolectric.buildActivity(VttvActivity.class, intent).setup().get();

        // The main screen starts TvPlusActivity with the same path extra and finishes itself.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(TvPlusActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(file.getAbsolutePath(), started.getStringExtra("PARAM_ABSOLUTE_PATH_SELECTED"));
        assertTrue(main.isFinishing());
    }

    @Test
    public void pagerModeShowsEditablePagesAfterConfirmingAndGoesBack() throws Exception {
        open();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        menu(R.id.menu_item_pager_or_et);
        // Cancel leaves pager mode off, so the pager stays hidden.
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        // After Cancel the item is still off, so the next tap asks again.
        menu(R.id.menu_item_pager_or_et);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, pager.getVisibility());

        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.container_et_frame_layout).getVisibility());
        // One pager page for each of the book's three pages.
        assertEquals(3, pager.getAdapter().getCount());
        // Each page view is tagged "tag_view_" plus its index, so index 0 is the first page.
        EditText page = pager.findViewWithTag("tag_view_0").findViewById(R.id.et_view_pager_item);
        assertTrue(page.getText().toString().startsWith("Line 1.\n"));

        // Pressing the item again while pager mode is on switches straight back to the single
        // editor, with no dialog to confirm.
        menu(R.id.menu_item_pager_or_et);
        assertEquals(View.GONE, pager.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.container_et_frame_layout).getVisibility());
        assertTrue(text().startsWith("Line 1.\n"));
    }

    @Test
    public void sharedTextInPagerModeGoesIntoThePageInView() throws Exception {
        open();
        menu(R.id.menu_item_pager_or_et);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        ViewPager pager = activity.findViewById(R.id.view_pager);

        // Shared text replaces the whole text of the page in view rather than being inserted into
        // it.
        activity.onShareText("Shared text.");
        idle();
        EditText page = pager.findViewWithTag("tag_view_0").findViewById(R.id.et_view_pager_item);
        assertEquals("Shared text.", page.getText().toString());
    }

    @Test
    public void anEditedPageIsSavedIntoTheWholeBook() throws Exception {
        open();
        menu(R.id.menu_item_edit);
        // Entering edit mode shows the edit toast; the editor then gets one line in place of the
        // first page.
        assertEquals(activity.getString(R.string.edit), ShadowToast.getTextOfLatestToast());
        editor.setText("Edited line.\n");

        menu(R.id.menu_item_save_text_edited);
        // The neutral button of the save dialog writes the whole book; the loop waits until a new
        // toast replaces the one from edit mode.
        clickDialog(DialogInterface.BUTTON_NEUTRAL);
        String editToast = ShadowToast.getTextOfLatestToast();
        for (int i = 0; i < 100 && editToast.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(20);
            idle();
        }

        File[] files = new File(activity.getExternalFilesDir(null), "VozTextoTextoVoz/saved").listFiles();
        assertEquals(1, files.length);
        String book = new String(java.nio.file.Files.readAllBytes(files[0].toPath()));
        assertTrue(book.startsWith("Edited line.\nLine 26.\n"));
        assertTrue(book.endsWith("Line 60.\n"));
    }

    @Test
    public void aLongClickOnAPageLineReadsItAloudAndReadingGoesOnToTheNextLine() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // With this preference on, a long click on a page line starts reading from that line.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.play_on_long_click_key), true).commit();
        open();
        menu(R.id.menu_item_pager_or_et);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // Pressing the megaphone creates the speech engine, whose shadow is then started by hand.
        activity.findViewById(R.id.fab_megaphone_bottom).performClick();
        idle();
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);

        ViewPager pager = activity.findViewById(R.id.view_pager);
        EditText page = pager.findViewWithTag("tag_view_0").findViewById(R.id.et_view_pager_item);
        int line3 = page.getText().toString().indexOf("Line 3.");
        page.setSelection(line3);
        page.performLongClick();

        // The spoken line is the one marked by the single highlight span, as checked by
        // highlighted().
        assertEquals("Line 3.", tts.getLastSpokenText().trim());
        assertEquals("Line 3.", highlighted(page));
        // Ending the current utterance makes the reader speak and highlight the next line.
        tts.getUtteranceProgressListener().onDone("2");
        assertEquals("Line 4.", tts.getLastSpokenText().trim());
        assertEquals("Line 4.", highlighted(page));
    }

    @Test
    public void readingOntoTheNextPageShowsThatPageInTheProgress() throws Exception {
        open();
        activity.findViewById(R.id.fab_megaphone_bottom).performClick();
        idle();
        TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(engine).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // The lines end only when the test says so, not through the shadow's instant ends.
        UtteranceProgressListener reader = shadowOf(engine).getUtteranceProgressListener();
        engine.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            public void onStart(String id) {}
            public void onDone(String id) {}
            public void onError(String id) {}
        });
        for (int i = 0; i < 30 && !text().startsWith("Line 26."); i++) reader.onDone("" + i);
        assertTrue(text().startsWith("Line 26."));

        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // The toast counts pages from 1 ("2/3"), while the seek bar counts from 0 (progress 1).
        assertEquals("2/3", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((SeekBar) activity.findViewById(R.id.seekbar_pages)).getProgress());
    }

    /** The text under the page's one highlight. */
    private String highlighted(EditText page) {
        ForegroundColorSpan[] spans = page.getText().getSpans(0, page.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        return page.getText().subSequence(page.getText().getSpanStart(spans[0]),
                page.getText().getSpanEnd(spans[0])).toString().trim();
    }
}
