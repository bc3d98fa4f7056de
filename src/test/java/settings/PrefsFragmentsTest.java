package settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.preference.PreferenceManager;

import com.valrelin.voztextotextovoz.R;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ui3.PrefsStore;

@RunWith(RobolectricTestRunner.class)
public class PrefsFragmentsTest {

    /**
     * Each key keeps one type (a ListPreference stores a String, so int keys stay out of them)
     * and the screens' defaults are PrefsStore's: writing every default of the four tabs changes
     * no getter and throws no ClassCastException.
     */
    @Test
    public void defaultsOfTheFourTabsAreWhatPrefsStoreReads() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrefsStore store = new PrefsStore(app, app.getResources());
        Map<String, Object> before = readGetters(store);

        for (int xml : new int[]{R.xml.prefs_main, R.xml.prefs_speech, R.xml.prefs_tts, R.xml.prefs_others}) {
            PreferenceManager.setDefaultValues(app, xml, true);
        }

        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getAll().size() > 70);
        assertEquals(before, readGetters(store));
    }

    private static Map<String, Object> readGetters(PrefsStore store) throws Exception {
        Map<String, Object> values = new TreeMap<>();
        for (Method m : PrefsStore.class.getDeclaredMethods()) {
            Class<?> t = m.getReturnType();
            if (Modifier.isPublic(m.getModifiers()) && m.getParameterCount() == 0
                    && m.getName().matches("(is|get).*")
                    && (t.isPrimitive() || t == String.class)) {
                values.put(m.getName(), m.invoke(store));
            }
        }
        return values;
    }
}
