/*
 * Builds the voice-to-text settings info screen: a title and three buttons whose texts combine the
 * voice-to-text label with a localized topic. Each click is forwarded to the listener, which opens
 * the current settings, checks downloaded languages, or opens the old settings. loadStrings must
 * run before bindViews for the localized texts to appear.
 */
package app.info;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valrelin.voztextotextovoz.R;

public class VoiceTextSettingsFragment extends InfoBaseFragment {

    private final String tag = getClass().getSimpleName();

    /**
     * English defaults, replaced in loadStrings only when resources is present.
     */
    private String redMicroText = "Red Micro";
    private String checkDownloadedText = "Check downloaded languages";
    private String oldPreferencesText = "Preferences old";

    @Override
    int getLayoutId() {
        return R.layout.info_voz_texto_prefs_frag_layout;
    }

    @Override
    void bindViews(View v) {
        TextView tvTitle = (TextView) v.findViewById(R.id.tv_title_frag_vtt);
        if(tvTitle != null) tvTitle.setText(voiceToTextLabel + redMicroText);
        Button btnVtSettingsGral = (Button) v.findViewById(R.id.btn_vt_settings_gral_ok);
        if(btnVtSettingsGral != null) {
            // preferencesLabel is inherited and not changed in this class, unlike the other
            // suffixes.
            btnVtSettingsGral.setText( voiceToTextLabel + preferencesLabel);
            btnVtSettingsGral.setOnClickListener(this);
        }
        onButtonBound(btnVtSettingsGral);
        Button btnVtCheckLanguages = (Button) v.findViewById(R.id.btn_vt_check_languages_downloaded);
        if(btnVtCheckLanguages != null) {
            btnVtCheckLanguages.setText( voiceToTextLabel + checkDownloadedText);
            btnVtCheckLanguages.setOnClickListener(this);
        }
        onButtonBound(btnVtCheckLanguages);
        Button btnVtSettingsGral2= (Button) v.findViewById(R.id.btn_vt_settings_gral_old);
        if(btnVtSettingsGral2 != null) {
            btnVtSettingsGral2.setText( voiceToTextLabel + oldPreferencesText);
            btnVtSettingsGral2.setOnClickListener(this);
        }
        onButtonBound(btnVtSettingsGral2);
    }

    @Override
    public void onClick(View v) {
        // Without a listener a click does nothing; ids outside the three buttons also do nothing.
        if(v == null || listener == null) {
            return;
        }
        if (v.getId() == R.id.btn_vt_settings_gral_ok) {
            listener.openVoiceToTextSettings();
        } else if (v.getId() == R.id.btn_vt_check_languages_downloaded) {
            listener.checkDownloadedLanguages();
        } else if (v.getId() == R.id.btn_vt_settings_gral_old) {
            listener.openOldVoiceToTextSettings();
        }
    }

    @Override
    void loadStrings() {
        super.loadStrings();
        if(resources != null) {
            // The added line break puts each topic on its own line below the voice-to-text label
            // in the title and button texts.
            voiceToTextLabel = voiceToTextLabel + "\n";

            redMicroText = resources.getString(R.string.red_micro);
            checkDownloadedText = resources.getString(R.string.check_languages_downloaded);
            oldPreferencesText = resources.getString(R.string.voice_to_text_settings_language_old);
        }
    }
}
