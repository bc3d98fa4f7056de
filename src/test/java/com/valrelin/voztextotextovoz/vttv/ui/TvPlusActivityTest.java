package com.valrelin.voztextotextovoz.vttv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.valrelin.voztextotextovoz.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;

/**
 * The TV+ screen opened on a 60-line text: pages of 25 lines, the pager mode and editing.
 */
@RunWith(RobolectricTestRunner.class)
public class TvPlusActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private TvPlusActivity activity;
    private EditText editor;

    /** Opens the text as the main screen's redirect does and waits until all pages are loaded. */
    private File open() throws Exception {
        File file = folder.newFile("book.txt");
        try (FileWriter writer = new FileWriter(file)) {
            for (int i = 1; i <= 60; i++) writer.write("Line " + i + ".\n");
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TvPlusActivity.class);
        intent.putExtra("PARAM_ABSOLUTE_PATH_SELECTED", file.getAbsolutePath());
        activity = Robolectric.buildActivity(TvPlusActivity.class, intent).setup().get();
        editor = activity.findViewById(R.id.et_main);
        String allLoaded = activity.getString(R.string.all_pages_loaded);
        for (int i = 0; i < 100 && !allLoaded.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(20);
            idle();
        }
        return file;
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text() {
        return editor.getText().toString();
    }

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

        activity.onSwitchPage(2);
        idle();
        assertTrue(text().startsWith("Line 51.\n"));
    }

    @Test
    public void pagerModeShowsEditablePagesAfterConfirmingAndGoesBack() throws Exception {
        open();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        menu(R.id.menu_item_pager_or_et);
        assertEquals(View.GONE, pager.getVisibility());

        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.container_et_frame_layout).getVisibility());
        assertEquals(3, pager.getAdapter().getCount());
        EditText page = pager.findViewWithTag("tag_view_0").findViewById(R.id.et_view_pager_item);
        assertTrue(page.getText().toString().startsWith("Line 1.\n"));

        menu(R.id.menu_item_pager_or_et);
        assertEquals(View.GONE, pager.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.container_et_frame_layout).getVisibility());
        assertTrue(text().startsWith("Line 1.\n"));
    }
}
