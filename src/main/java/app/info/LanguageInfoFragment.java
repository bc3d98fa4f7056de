/*
 * Shows the device language and the current speech-to-text and text-to-speech language status. It
 * also offers two buttons that open the device language settings. Status text can arrive before
 * the views exist, so the setters store it in fields that bindViews reads later. Once the views
 * are bound, each setter also updates the matching view.
 */
package app.info;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valrelin.voztextotextovoz.R;

import java.util.Locale;

import app.ui3.FileNameUtils;

public class LanguageInfoFragment extends InfoBaseFragment {

    private TextView voiceTextView;
    private TextView ttsTextView;
    private TextView ttsAdviseView;

    /**
     * English defaults, kept whenever loadStrings finds no resources.
     */
    private String languageLabel = "Language";
    private String deviceLabel = "Device";
    private String listLabel = "List";

    /**
     * Cached status text. The setters change it, and bindViews shows it when it creates the views.
     */
    private String voiceToTextStatus = "No data";
    private String ttsStatus = "No data";

    /**
     * Each button goes to its own listener call. A click after detaching does nothing.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_device_language_gral_settings && listener != null) {
            listener.openDeviceLanguageSettings();
        } else if (id == R.id.btn_device_language_list_settings && listener != null) {
            listener.openDeviceLanguageListSettings();
        }
    }

    @Override
    int getLayoutId() {
        return R.layout.info_app_prefs_frag_layout;
    }

    @Override
    void bindViews(View rootView) {
        TextView deviceLanguageTextView = rootView.findViewById(R.id.tv_language_actual_device);
        Locale locale = Locale.getDefault();
        // The locale's full display name, in the device's own language.
        String languageText = locale != null ? locale.getDisplayName() : "not found";
        if (deviceLanguageTextView != null)
            deviceLanguageTextView.setText(String.valueOf(languageText));

        // A section-title prefix: the language label passed through FileNameUtils.toUpperCaseSafe,
        // then a line break. A title's second line holds the label of its section.
        String prefix = FileNameUtils.toUpperCaseSafe(languageLabel) + "\n";

        TextView languageDeviceTitle = rootView.findViewById(R.id.language_device_title);
        if (languageDeviceTitle != null) languageDeviceTitle.setText(prefix + deviceLabel);

        TextView languageVoiceToTextTitle = rootView.findViewById(R.id.language_vtt_title);
        if (languageVoiceToTextTitle != null)
            languageVoiceToTextTitle.setText(prefix + voiceToTextLabel);

        TextView languageTextToVoiceTitle = rootView.findViewById(R.id.language_tts_title);
        if (languageTextToVoiceTitle != null)
            languageTextToVoiceTitle.setText(prefix + textToVoiceLabel);

        voiceTextView = rootView.findViewById(R.id.tv_language_actual_voice_to_text);
        if (voiceTextView != null) voiceTextView.setText(voiceToTextStatus);

        ttsTextView = rootView.findViewById(R.id.tv_language_actual_tts);
        if (ttsTextView != null) ttsTextView.setText(ttsStatus);

        // Kept so that showTtsAdvise can make this view visible later; bindViews does not change
        // its visibility.
        ttsAdviseView = rootView.findViewById(R.id.tv_language_tts_advise);

        // Both buttons share this two-line start. With the defaults, the texts become
        // "Device\nLanguage\nPreferences" and "Device\nLanguage\nList".
        String textGralSettings = deviceLabel + "\n" + languageLabel + "\n";

        Button gralSettingsButton = rootView.findViewById(R.id.btn_device_language_gral_settings);
        if (gralSettingsButton != null) {
            gralSettingsButton.setText(textGralSettings + preferencesLabel);
            gralSettingsButton.setOnClickListener(this);
        }
        // The button is passed on even when the layout does not contain it.
        onButtonBound(gralSettingsButton);

        Button listSettingsButton = rootView.findViewById(R.id.btn_device_language_list_settings);
        if (listSettingsButton != null) {
            listSettingsButton.setText(textGralSettings + listLabel);
            listSettingsButton.setOnClickListener(this);
        }
        onButtonBound(listSettingsButton);
    }

    /**
     * Runs from the base initActivity before bindViews, so the labels used above are already in
     * place.
     */
    @Override
    void loadStrings() {
        super.loadStrings();
        if (resources != null) {
            languageLabel = resources.getString(R.string.language);
            deviceLabel = resources.getString(R.string.device);
            listLabel = resources.getString(R.string.list);
        }
    }

    /**
     * Stores the text for a later bindViews and shows it now if the view is bound.
     */
    public void setVoiceToTextStatus(String status) {
        voiceToTextStatus = status;
        if (voiceTextView != null) voiceTextView.setText(status);
    }

    public void setTtsStatus(String status) {
        ttsStatus = status;
        if (ttsTextView != null) ttsTextView.setText(status);
    }

    /**
     * Only makes the advice visible; no method here hides it again.
     */
    public void showTtsAdvise() {
        if (ttsAdviseView != null) ttsAdviseView.setVisibility(View.VISIBLE);
    }
}
