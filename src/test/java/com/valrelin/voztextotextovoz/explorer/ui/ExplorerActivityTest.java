package com.valrelin.voztextotextovoz.explorer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.android.material.tabs.TabLayout;
import com.valrelin.voztextotextovoz.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.storage2.FileUtils;

@RunWith(RobolectricTestRunner.class)
public class ExplorerActivityTest {

    private final Context context = ApplicationProvider.getApplicationContext();
    private File app;

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        File base = ContextCompat.getExternalFilesDirs(context, null)[0];
        FileUtils.createAppFolders(base.getAbsolutePath());
        app = new File(base, "VozTextoTextoVoz");
    }

    private File file(String path) throws Exception {
        File file = new File(app, path);
        file.getParentFile().mkdirs();
        file.createNewFile();
        return file;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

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
        return activity.getSupportFragmentManager().findFragmentByTag("f" + tab).requireView()
                .findViewById(R.id.recycler_explorer);
    }

    private static View row(ExplorerActivity activity, String name) {
        RecyclerView list = list(activity);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.tv_my_item_name)).getText().toString())) return row;
        }
        throw new AssertionError(name + " not in " + names(activity));
    }

    private static List<String> names(ExplorerActivity activity) {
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
        assertEquals("[sub]", names(activity).toString());

        click(activity, "sub");
        assertEquals("[note.txt]", names(activity).toString());
        LinearLayout pathBar = activity.findViewById(R.id.linear_explorer_container_for_scroll);
        assertEquals("  ❯  sub", ((TextView) pathBar.getChildAt(0)).getText().toString());

        shadowOf(activity).clickMenuItem(R.id.menu_item_file_up);
        idle();
        assertEquals("[sub]", names(activity).toString());

        click(activity, "sub");
        activity.findViewById(R.id.tv_home_explorer).performClick();
        idle();
        assertEquals("[sub]", names(activity).toString());
        assertEquals(0, pathBar.getChildCount());

        ((TabLayout) activity.findViewById(R.id.tab_layout_gral)).getTabAt(1).select();
        idle();
        assertEquals("[voice.mp3]", names(activity).toString());
    }
}
