package settings;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.valrelin.voztextotextovoz.R;

/**
 * App tab of the settings screen. The consent item hands the request to the host, which must
 * implement ConsentHost.
 */
public class MainPrefsFragment extends PreferenceFragmentCompat {

    public interface ConsentHost {
        void onConsentRequested();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.prefs_main, rootKey);

        Preference consentPref = findPreference(getString(R.string.consent_pref_key));
        if (consentPref != null) {
            consentPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    if (getActivity() instanceof ConsentHost) {
                        ((ConsentHost) getActivity()).onConsentRequested();
                    }
                    return true;
                }
            });
        }
    }
}
