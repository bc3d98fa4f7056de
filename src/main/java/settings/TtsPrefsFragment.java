package settings;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import com.valrelin.voztextotextovoz.R;

/**
 * Text to voice tab of the settings screen.
 */
public class TtsPrefsFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.prefs_tts, rootKey);
    }
}
