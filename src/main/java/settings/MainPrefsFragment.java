/*
 * Loads the app settings from prefs_main and attaches click handlers to two of its items. The
 * colour item opens a GridDemoFragment dialog, and the consent item is passed to the hosting
 * activity when that activity implements ConsentHost.
 */
package settings;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.valrelin.voztextotextovoz.R;

import app.grid.GridDemoFragment;

/**
 * App tab of the settings screen. The colour item opens the colour menu, whose choice goes to the
 * host; the consent item hands the request to the host, which must implement ConsentHost.
 */
public class MainPrefsFragment extends PreferenceFragmentCompat {

    /**
     * Implemented by the hosting activity to receive consent-item clicks.
     */
    public interface ConsentHost {
        void onConsentRequested();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.prefs_main, rootKey);

        // findPreference gives null when the key is not in the XML, and the handler is then
        // skipped.
        Preference colorPref = findPreference(getString(R.string.color_primary_index_pref_key));
        if (colorPref != null) {
            colorPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // The cast requires the host to be an AppCompatActivity; returning true marks
                    // the click as handled.
                    GridDemoFragment.showInDialog((AppCompatActivity) requireActivity());
                    return true;
                }
            });
        }

        Preference consentPref = findPreference(getString(R.string.consent_pref_key));
        if (consentPref != null) {
            consentPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // The click is ignored when the host does not implement ConsentHost or the
                    // fragment is detached.
                    if (getActivity() instanceof ConsentHost) {
                        ((ConsentHost) getActivity()).onConsentRequested();
                    }
                    return true;
                }
            });
        }
    }
}
