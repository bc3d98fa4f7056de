/*
 * Fills the others tab from prefs_others with no extra behaviour.
 */
package settings;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import com.valrelin.voztextotextovoz.R;

/**
 * Others tab of the settings screen.
 */
public class OthersPrefsFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.prefs_others, rootKey);
    }
}
