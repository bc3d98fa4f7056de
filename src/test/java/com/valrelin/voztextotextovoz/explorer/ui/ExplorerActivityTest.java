/*
 * Robolectric tests drive ExplorerActivity over a real folder tree created under the app's
 * external files directory. setUp makes AsyncTasks run inline and builds the app folders. file()
 * adds empty files, and start() opens the activity on a given tab. The other helpers read row
 * names from the selected tab's list, click rows, pick entries in the menu dialog and fill the
 * text-input dialog. Each action is followed by idling the main looper so posted list updates land
 * before the asserts. The tests cover navigation, the path bar, the Intents that open files,
 * folder creation, rename, delete, checked deletes, move and copy, document import, sharing,
 * favourites, sorting and search.
 */
package com.valrelin.voztextotextovoz.explorer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.google.android.material.tabs.TabLayout;
import com.valrelin.voztextotextovoz.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.storage2.FileUtils;
import app.ui3.FileNameUtils;

@RunWith(RobolectricTestRunner.class)
public class ExplorerActivityTest {

    /**
     * One application context serves the files, the preferences and the content resolver, so they
     * agree with what the activity sees.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private File app;

    @Before
    public void setUp() {
        // Running each AsyncTask on the calling thread makes folder loading finish synchronously
        // inside the click or start that triggers it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The first external files directory is the base. The tests place their files under its
        // VozTextoTextoVoz folder, in the subfolders saved, voices, recorderAudio and insert.
        File base = ContextCompat.getExternalFilesDirs(context, null)[0];
        FileUtils.createAppFolders(base.getAbsolutePath());
        app = new File(base, "VozTextoTextoVoz");
    }

    /**
     * Creates the missing parent folders and then an empty file; createNewFile leaves an existing
     * file alone.
     */
    private File file(String path) throws Exception {
        File file = new File(app, path);
        file.getParentFile().mkdirs();
        file.createNewFile();
        return file;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * PARAM_TAB_INDEX picks the starting tab. In these tests, tab 0 lists saved, tab 1 voices and
     * tab 3 recorderAudio.
     */
    private ExplorerActivity start(int tab) {
        Intent intent = new Intent(context, ExplorerActivity.class)
                .putExtra("PARAM_CLASS_FROM_MAIN", "VttvActivity")
                .putExtra("PARAM_TAB_INDEX", tab);
        ExplorerActivity activity = Robolectric.buildActivity(ExplorerActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static RecyclerView list(ExplorerActivity activity) {
        int tab = ((TabLayout) activity.findViewById(R.id.tab_layout_gral)).getSelectedTabPosition();
        // The pager keeps each page's fragment under the tag "f" plus its position, so this reads
        // the list of the tab now selected.
        return activity.getSupportFragmentManager().findFragmentByTag("f" + tab).requireView()
                .findViewById(R.id.recycler_explorer);
    }

    /**
     * Scans only the rows attached to the RecyclerView, so a row that is not laid out cannot be
     * found. On a miss it fails with the names that are shown.
     */
    private static View row(ExplorerActivity activity, String name) {
        RecyclerView list = list(activity);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.tv_my_item_name)).getText().toString())) return row;
        }
        throw new AssertionError(name + " not in " + names(activity));
    }

    private static List<String> names(ExplorerActivity activity) {
        // Idles first so a pending reload is shown. Names come back in display order, which is
        // what the sort asserts compare.
        idle();
        RecyclerView list = list(activity);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_my_item_name)).getText().toString());
        }
        return names;
    }

    private static void click(ExplorerActivity activity, String name) {
        row(activity, name).performClick();
        idle();
    }

    private static void longClick(ExplorerActivity activity, String name) {
        row(activity, name).performLongClick();
        idle();
    }

    /** Picks an item of the menu dialog now showing, by its text. */
    private static void pickMenuItem(int textRes) {
        // Works on the newest dialog. Its entries are TextViews matched by exact text, and the
        // test fails if none matches.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        RecyclerView items = dialog.findViewById(R.id.recycler_view_alone);
        String text = items.getContext().getString(textRes);
        for (int i = 0; i < items.getChildCount(); i++) {
            View item = items.getChildAt(i);
            if (item instanceof TextView && text.equals(((TextView) item).getText().toString())) {
                item.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError(text + " not in menu");
    }

    private static void typeAndConfirm(String text) {
        // Fills the dialog's et_alert field and then presses the positive button.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_alert)).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void browsesTheTabsAndFolders() throws Exception {
        file("saved/sub/20200913_134002_note.txt");
        file("voices/voice.mp3");
        ExplorerActivity activity = start(0);
        // Tab 0 opens at saved, so the file under voices is not listed here.
        assertEquals("[sub]", names(activity).toString());

        click(activity, "sub");
        // The file is stored with a prefix before "note.txt" that the list does not show.
        assertEquals("[note.txt]", names(activity).toString());
        LinearLayout pathBar = activity.findViewById(R.id.linear_explorer_container_for_scroll);
        // Each path bar entry is a separator followed by a folder name below the tab's root.
        assertEquals("  ❯  sub", ((TextView) pathBar.getChildAt(0)).getText().toString());

        shadowOf(activity).clickMenuItem(R.id.menu_item_file_up);
        idle();
        assertEquals("[sub]", names(activity).toString());

        click(activity, "sub");
        activity.findViewById(R.id.tv_home_explorer).performClick();
        idle();
        assertEquals("[sub]", names(activity).toString());
        // Home returns to the tab's root and empties the path bar.
        assertEquals(0, pathBar.getChildCount());

        ((TabLayout) activity.findViewById(R.id.tab_layout_gral)).getTabAt(1).select();
        idle();
        assertEquals("[voice.mp3]", names(activity).toString());
    }

    @Test
    public void backAfterAPathClickReturnsToTheFolderLeft() throws Exception {
        file("saved/a/b/note.txt");
        ExplorerActivity activity = start(0);
        click(activity, "a");
        click(activity, "b");
        LinearLayout pathBar = activity.findViewById(R.id.linear_explorer_container_for_scroll);
        // Entry 0 is "a", so the list jumps two levels up and shows b.
        pathBar.getChildAt(0).performClick();
        idle();
        assertEquals("[b]", names(activity).toString());

        // Back returns to b, which shows that the jump through the path bar was kept in the
        // history.
        shadowOf(activity).clickMenuItem(R.id.menu_item_file_back);
        idle();
        assertEquals("[note.txt]", names(activity).toString());
    }

    @Test
    public void aTabWhoseFolderIsGoneShowsItsDefaultFolder() throws Exception {
        file("saved/top.txt");
        File inner = file("saved/sub/note.txt");
        file("voices/v.mp3");
        ExplorerActivity activity = start(0);
        click(activity, "sub");
        assertEquals("[note.txt]", names(activity).toString());
        // The folder open on tab 0 is deleted while the activity still shows it.
        assertTrue(inner.delete() && inner.getParentFile().delete());

        TabLayout tabs = activity.findViewById(R.id.tab_layout_gral);
        tabs.getTabAt(1).select();
        idle();
        tabs.getTabAt(0).select();
        idle();
        // Coming back to tab 0 finds its last folder gone, so the tab falls back to its root,
        // saved.
        assertEquals("[top.txt]", names(activity).toString());
    }

    @Test
    public void reachesTheInsertFoldersFromThePathDialog() throws Exception {
        File text = file("insert/notes/list.txt");
        ExplorerActivity activity = start(0);
        shadowOf(activity).clickMenuItem(R.id.menu_item_dialog_paths);
        idle();
        // The Android path shows the external files directory, whose only entry is the app folder.
        pickMenuItem(R.string.path_android);
        assertEquals("[VozTextoTextoVoz]", names(activity).toString());
        click(activity, "VozTextoTextoVoz");
        click(activity, "insert");
        click(activity, "notes");
        click(activity, "list.txt");
        assertEquals(text.getAbsolutePath(),
                shadowOf(activity).getNextStartedActivity().getStringExtra("PARAM_ABSOLUTE_PATH_SELECTED"));
    }

    @Test
    public void opensATextOnTheMainScreenAndARecordingInTheRecorderPlayer() throws Exception {
        File text = file("saved/note.txt");
        File audio = file("recorderAudio/rec.mp3");
        ExplorerActivity activity = start(0);
        click(activity, "note.txt");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.valrelin.voztextotextovoz.vttv.ui.VttvActivity", started.getComponent().getClassName());
        assertEquals(text.getAbsolutePath(), started.getStringExtra("PARAM_ABSOLUTE_PATH_SELECTED"));
        // Opening a text from tab 0 also finishes the explorer.
        assertTrue(activity.isFinishing());

        activity = start(3);
        click(activity, "rec.mp3");
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.valrelin.voztextotextovoz.vttv.ui.GrabVttvActivity", started.getComponent().getClassName());
        // A recording opened from tab 3 goes to the recorder player under a separate extra key.
        assertEquals(audio.getAbsolutePath(), started.getStringExtra("PARAM_ABSOLUTE_PATH_SELECTED_AUDIO"));
    }

    @Test
    public void createsAFolderButNotOneWithATakenName() throws Exception {
        file("saved/old/a.txt");
        ExplorerActivity activity = start(0);
        shadowOf(activity).clickMenuItem(R.id.menu_item_create_folder);
        idle();
        typeAndConfirm("new");
        assertTrue(new File(app, "saved/new").isDirectory());
        // The new folder exists on disk and the list is reloaded to show it.
        assertEquals("[new, old]", names(activity).toString());

        shadowOf(activity).clickMenuItem(R.id.menu_item_create_folder);
        idle();
        typeAndConfirm("old");
        // Trying to create a folder under a name already taken only shows a toast. The existing
        // folder and its file are left as they were.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(activity.getString(R.string.folder_already_exits)));
        assertTrue(new File(app, "saved/old/a.txt").exists());
    }

    @Test
    public void renamesAFile() throws Exception {
        file("saved/note.txt");
        ExplorerActivity activity = start(0);
        longClick(activity, "note.txt");
        pickMenuItem(R.string.rename);
        typeAndConfirm("letter");
        assertFalse(new File(app, "saved/note.txt").exists());
        // Only the base name is typed and the old extension is kept, so "letter" becomes
        // letter.txt.
        assertEquals("[letter.txt]", names(activity).toString());
    }

    @Test
    public void renamesAFileWithNoExtensionWithoutAddingOne() throws Exception {
        file("saved/note");
        ExplorerActivity activity = start(0);
        longClick(activity, "note");
        pickMenuItem(R.string.rename);
        typeAndConfirm("letter");
        assertFalse(new File(app, "saved/note").exists());
        // With no extension on the old name, the typed name is used as it is.
        assertEquals("[letter]", names(activity).toString());
    }

    @Test
    public void deletesOneFileOrTheCheckedOnes() throws Exception {
        file("voices/a.mp3");
        file("voices/b.mp3");
        file("voices/c.mp3");
        ExplorerActivity activity = start(1);
        longClick(activity, "a.mp3");
        pickMenuItem(R.string.delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(new File(app, "voices/a.mp3").exists());
        assertEquals(2, names(activity).size());

        // Check mode adds a checkbox to each row. After checking rows, a long-click opens the
        // delete confirmation for every checked row, with no menu in between.
        shadowOf(activity).clickMenuItem(R.id.menu_item_check);
        idle();
        row(activity, "b.mp3").findViewById(R.id.checkbox_my_item).performClick();
        row(activity, "c.mp3").findViewById(R.id.checkbox_my_item).performClick();
        longClick(activity, "c.mp3");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Both checked files are gone, and with a.mp3 already deleted the folder is empty.
        assertEquals(0, new File(app, "voices").list().length);
    }

    @Test
    public void asksToSelectAFileWhenNoneIsChosen() throws Exception {
        file("voices/a.mp3");
        ExplorerActivity activity = start(1);
        shadowOf(activity).clickMenuItem(R.id.menu_item_check);
        idle();
        longClick(activity, "a.mp3");
        // With check mode on but nothing checked, the long-click only shows a toast and deletes
        // nothing.
        assertEquals(activity.getString(R.string.please_select_file), ShadowToast.getTextOfLatestToast());
        assertTrue(new File(app, "voices/a.mp3").exists());

        // Back is pressed before starting a copy, so the copy starts with nothing chosen.
        activity.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(activity).clickMenuItem(R.id.menu_item_copy_file);
        idle();
        activity.findViewById(R.id.btn_copy_move_explorer).performClick();
        idle();
        // Pressing the copy/move button with nothing chosen gives the same toast and copies
        // nothing.
        assertEquals(activity.getString(R.string.please_select_file), ShadowToast.getTextOfLatestToast());
        assertEquals(1, new File(app, "voices").list().length);
    }

    @Test
    public void movesAndCopiesIntoAnotherFolder() throws Exception {
        file("voices/a.mp3");
        file("voices/b.mp3");
        new File(app, "voices/sub").mkdirs();
        ExplorerActivity activity = start(1);
        longClick(activity, "a.mp3");
        pickMenuItem(R.string.move);
        // Picking Move shows the copy/move bar; the file is carried along while the list
        // navigates.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.relative_container_copy_move).getVisibility());
        click(activity, "sub");
        // Pressing the button in sub moves the file there, so it leaves its source folder.
        activity.findViewById(R.id.btn_copy_move_explorer).performClick();
        idle();
        assertTrue(new File(app, "voices/sub/a.mp3").exists());
        assertFalse(new File(app, "voices/a.mp3").exists());

        activity.findViewById(R.id.tv_home_explorer).performClick();
        idle();
        shadowOf(activity).clickMenuItem(R.id.menu_item_copy_file);
        idle();
        // In copy mode, clicking a file chooses it instead of opening it.
        click(activity, "b.mp3");
        click(activity, "sub");
        activity.findViewById(R.id.btn_copy_move_explorer).performClick();
        idle();
        assertEquals(2, new File(app, "voices/sub").list().length);
        assertTrue(new File(app, "voices/b.mp3").exists());
        // After the copy, the source keeps b.mp3, sub holds both files and the bar is hidden
        // again.
        assertEquals(View.GONE, activity.findViewById(R.id.relative_container_copy_move).getVisibility());
    }

    @Test
    public void copiesInAPickedDocument() throws Exception {
        // The content resolver is given a display name and a stream for this URI, which is what
        // the import reads to name and fill the new file.
        Uri picked = Uri.parse("content://docs/7");
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Arrays.asList(OpenableColumns.DISPLAY_NAME));
        cursor.setResults(new Object[][]{{"picked.txt"}});
        shadowOf(context.getContentResolver()).setCursor(picked, cursor);
        shadowOf(context.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream("hi".getBytes()));
        ExplorerActivity activity = start(0);
        shadowOf(activity).clickMenuItem(R.id.menu_item_copy_file_get_content);
        idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Delivers the picked URI as the result of the chooser the menu item started.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        idle();

        String[] saved = new File(app, "saved").list();
        assertEquals(1, saved.length);
        // The copy is saved in saved under the picked display name with a time prefix added, which
        // stripTimePrefix removes.
        assertEquals("picked.txt", FileNameUtils.stripTimePrefix(saved[0]));
        assertEquals("[picked.txt]", names(activity).toString());
    }

    @Test
    public void sharesAnAudio() throws Exception {
        file("recorderAudio/rec.mp3");
        ComponentName sharer = new ComponentName("some.player", "some.player.Share");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(sharer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("audio/*");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(sharer, filter);
        ExplorerActivity activity = start(3);
        longClick(activity, "rec.mp3");
        pickMenuItem(R.string.share_file_audio);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The started Intent is a chooser that wraps the real send Intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/*", send.getType());
    }

    @Test
    public void setsTheCurrentFolderAsFavourite() throws Exception {
        file("saved/work/a.txt");
        ExplorerActivity activity = start(0);
        click(activity, "work");
        shadowOf(activity).clickMenuItem(R.id.menu_item_favorite_folder);
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_favorite_folder_select_favorite).performClick();
        idle();
        // The favourite is stored as the folder's name relative to saved, not as an absolute path.
        assertEquals("work", new app.ui3.PrefsStore(context, context.getResources()).getFolderToSaveTexts());
    }

    @Test
    public void deletingTheFavouriteVoicesFolderClearsItsSetting() throws Exception {
        file("voices/work/a.mp3");
        new app.ui3.PrefsStore(context, context.getResources()).setFolderToSaveVoices("work");
        ExplorerActivity activity = start(1);
        // Home puts the list at the voices root, where work is one of the rows.
        activity.findViewById(R.id.tv_home_explorer).performClick();
        idle();
        longClick(activity, "work");
        pickMenuItem(R.string.delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(new File(app, "voices/work").exists());
        // Deleting the folder that is the voices favourite resets that setting to an empty string.
        assertEquals("", new app.ui3.PrefsStore(context, context.getResources()).getFolderToSaveVoices());
    }

    @Test
    public void sortsByNameAndSearchesNames() throws Exception {
        file("saved/b.txt").setLastModified(1_000_000_000L);
        // a.txt is modified later than b.txt, so the two files have a date order as well as a name
        // order.
        file("saved/a.txt").setLastModified(2_000_000_000L);
        file("saved/sub/ab.txt");
        ExplorerActivity activity = start(0);
        // In the default order the folder comes first and a.txt comes before b.txt.
        assertEquals("[sub, a.txt, b.txt]", names(activity).toString());

        shadowOf(activity).clickMenuItem(R.id.menu_item_sort);
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.radio_btn_name).performClick();
        dialog.findViewById(R.id.radio_btn_descending).performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Sorting by name descending swaps the two files, while the folder stays first.
        assertEquals("[sub, b.txt, a.txt]", names(activity).toString());

        androidx.appcompat.widget.SearchView search = (androidx.appcompat.widget.SearchView)
                ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_item_search).getActionView();
        search.setQuery("ab", true);
        idle();
        // Searching "ab" finds ab.txt inside sub from the saved root, so the search reaches into
        // subfolders. Neither sub nor a.txt nor b.txt contains "ab".
        assertEquals("[ab.txt]", names(activity).toString());
    }
}
