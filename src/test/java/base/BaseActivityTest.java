/*
 * Tests BaseActivity's start-up sequence: three finish checks run in a fixed order, and only if
 * none holds does it set the layout and call onInitialize. CheckedActivity records each call by
 * name, and a check holds only when the Intent's "finish" extra equals that check's name.
 */
package base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.valrelin.voztextotextovoz.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /** Records the template's calls; the extra "finish" names the check that holds. */
    public static class CheckedActivity extends BaseActivity {
        final List<String> calls = new ArrayList<>();

        /**
         * With the extra set to "", no name matches, so every check returns false.
         */
        private boolean check(String name, Intent intent) {
            calls.add(name);
            return name.equals(intent.getStringExtra("finish"));
        }

        @Override protected int getLayoutResId() { return R.layout.activity_about; }
        @Override protected boolean checkNeedsFinishFromIntent(Activity a, Intent i) { return check("intent", i); }
        @Override protected boolean checkNeedsFinishFromPrefs(Activity a, Intent i) { return check("prefs", i); }
        @Override protected boolean checkLoadedFromIntent(Activity a, Intent i) { return check("loaded", i); }
        @Override protected void onInitialize(android.os.Bundle b) { calls.add("init"); }
    }

    private static CheckedActivity start(String finish) {
        Intent intent = new Intent().putExtra("finish", finish);
        // Only create() is run, since the checks, the layout and onInitialize all happen during
        // it.
        return Robolectric.buildActivity(CheckedActivity.class, intent).create().get();
    }

    @Test
    public void allChecksPassingLeadsToTheContentAndOnInitialize() {
        CheckedActivity activity = start("");
        // Order intent, prefs, loaded, then init.
        assertEquals(List.of("intent", "prefs", "loaded", "init"), activity.calls);
        assertFalse(activity.isFinishing());
        assertTrue(activity.findViewById(R.id.toolbar) != null);
    }

    @Test
    public void theFirstCheckThatHoldsFinishesBeforeAnyView() {
        CheckedActivity activity = start("prefs");
        // "prefs" holds, so neither "loaded" nor "init" runs and no layout is set, which leaves
        // the toolbar lookup null.
        assertEquals(List.of("intent", "prefs"), activity.calls);
        assertTrue(activity.isFinishing());
        assertNull(activity.findViewById(R.id.toolbar));
    }
}
