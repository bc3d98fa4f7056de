/*
 * Builds the text-to-voice settings info screen. It shows the engine name, the list of engines and
 * a fixed character-limit note, and has buttons whose clicks are forwarded to listener calls for
 * checking installed engines, opening the settings, or listing available languages. setEngineText
 * and setEnginesListText can be called before or after the views exist, because they store the
 * message that bindViews later displays.
 */
package app.info;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valrelin.voztextotextovoz.R;

public class TtsSettingsFragment extends InfoBaseFragment {

    private String megaphoneText = "Megaphone";
    private String preferencesText = "Preferences";
    private String checkInstalledText = "Check installed";
    private String listLanguagesText = "List of available languages";
    /**
     * Filled in bindViews; they stay null until then, so the setters check for null before
     * updating them.
     */
    private TextView engineTextView;
    private TextView enginesListTextView;
    /**
     * These start as the placeholder and are replaced by setEngineText and setEnginesListText, so
     * a rebuilt view shows the last message it was given instead of the placeholder.
     */
    private String noDataText = "No data";
    private String noDataListText = "No data";

    @Override
    int getLayoutId() {
        return R.layout.info_texto_voz_prefs_frag_layout;
    }

    @Override
    void bindViews(View v) {
        engineTextView = (TextView) v.findViewById(R.id.tv_tts_engine);
        if(engineTextView != null) {
            engineTextView.setText(noDataText);
        }
        enginesListTextView = (TextView) v.findViewById(R.id.tv_list_tts_engines);
        if(enginesListTextView != null) {
            enginesListTextView.setText(noDataListText);
        }
        TextView tvTitle = (TextView) v.findViewById(R.id.tv_title_frag_tts);
        // The title and the button texts below put the localized topic on a new line after the
        // text-to-voice label, which loadStrings ends with a line break.
        if(tvTitle != null) tvTitle.setText(textToVoiceLabel + megaphoneText);
        Button btnSettingsTtsInstalled = (Button) v.findViewById(R.id.btn_settings_tts_installed);
        if(btnSettingsTtsInstalled  != null) {
            btnSettingsTtsInstalled.setText( textToVoiceLabel + checkInstalledText);
            btnSettingsTtsInstalled.setOnClickListener(this);
        }
        onButtonBound(btnSettingsTtsInstalled);
        Button btnSettingsTtsGral = (Button) v.findViewById(R.id.btn_settings_tts_gral);
        if(btnSettingsTtsGral != null) {
            btnSettingsTtsGral.setText( textToVoiceLabel + preferencesText);
            btnSettingsTtsGral.setOnClickListener(this);
        }
        onButtonBound(btnSettingsTtsGral);
        Button btnAlertLanguagesAvailable = (Button) v.findViewById(R.id.btn_show_alert_languages_available);
        if(btnAlertLanguagesAvailable != null) {
            btnAlertLanguagesAvailable.setText( textToVoiceLabel + listLanguagesText);
            btnAlertLanguagesAvailable.setOnClickListener(this);
        }
        onButtonBound(btnAlertLanguagesAvailable);
        // This second button shows the same text and, in onClick, opens the same settings as the
        // general settings button.
        Button btnSettingsTtsGral2 = (Button) v.findViewById(R.id.btn_settings_tts_gral_repe2);
        if(btnSettingsTtsGral2 != null) {
            btnSettingsTtsGral2.setText( textToVoiceLabel + preferencesText);
            btnSettingsTtsGral2.setOnClickListener(this);
        }
        onButtonBound(btnSettingsTtsGral2);
        TextView tvCharts = (TextView) v.findViewById(R.id.tv_max_charts_allow_grabar_voz);
        if(tvCharts != null) {
            tvCharts.setText(buildMaxChartsText());
        }
    }

    /**
     * Joins the limit sentence, the save and share labels separated by a slash, and the count
     * string, for example "limit save/share: count". It reads resources with no null check.
     */
    private String buildMaxChartsText() {
        return resources.getString(R.string.max_number_of_charts_allow_to)
                + " "
                + resources.getString(R.string.save_voice)
                + "/" + resources.getString(R.string.share_voice)
                + ": "
                + resources.getString(R.string._3_850);
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored when no listener is attached, so nothing runs before one is set.
        if (v == null || listener == null) {
            return;
        }
        if (v.getId() == R.id.btn_settings_tts_installed) {
            listener.checkTtsInstalled();
        } else if (v.getId() == R.id.btn_settings_tts_gral ||
                v.getId() == R.id.btn_settings_tts_gral_repe2) {
            listener.openTtsSettings();
        } else if (v.getId() == R.id.btn_show_alert_languages_available) {
            listener.showAvailableLanguages();
        }
    }

    @Override
    void loadStrings() {
        super.loadStrings();
        if(resources != null) {
            // Only the text-to-voice label gets the line break here; the other texts simply
            // replace their English defaults.
            textToVoiceLabel = textToVoiceLabel + "\n";
            megaphoneText = resources.getString(R.string.megaphone);
            preferencesText = resources.getString(R.string.preferences);
            checkInstalledText = resources.getString(R.string.check_installed);
            listLanguagesText = resources.getString(R.string.list_languages_availables);
        }
    }

    /**
     * Stores the message first and updates the view only if it already exists; otherwise bindViews
     * shows the stored value later.
     */
    public void setEngineText(String msg) {
        noDataText = msg;
        if(engineTextView != null) engineTextView.setText(msg);
    }

    public void setEnginesListText(String msg) {
        noDataListText = msg;
        if(enginesListTextView != null) enginesListTextView.setText(msg);
    }
}
