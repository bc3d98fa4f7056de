package settings;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import com.valrelin.voztextotextovoz.R;

/**
 * Voice to text tab of the settings screen.
 */
public class SpeechPrefsFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.prefs_speech, rootKey);
    }
}
