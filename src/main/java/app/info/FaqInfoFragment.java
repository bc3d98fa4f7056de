/*
 * Builds the FAQ info screen, in which every entry is a button that opens a title and an
 * explanatory message. bindViews looks up each button in the layout, sets composite text on some,
 * and routes its clicks to this fragment's onClick. onClick matches the clicked view's id to a
 * title and message built from string resources and passes them to notifyTextResult. loadStrings
 * swaps the English defaults for localized strings and adds a line break to the section labels.
 * Both bindViews and onClick build titles from these same fields, so a button's text and its
 * dialog title stay identical.
 */
package app.info;

import android.view.View;
import android.widget.Button;

import com.valrelin.voztextotextovoz.R;

public class FaqInfoFragment extends InfoBaseFragment {

    /**
     * English fallbacks that stay in place when resources is null. loadStrings replaces them, and
     * bindViews and onClick both append them to a section label to build the button text and the
     * dialog title.
     */
    private String notWorkingText = "Not working";
    private String bestResultsText = "Best results";
    private String languageText = "Language";
    private String maleFemaleText = "Male/Female";
    private String speedRateText = "Speed-Rate";
    private String synthesizeText = "Synthesize";
    private String timerText = "Timer";

    @Override
    int getLayoutId() {
        return R.layout.info_faq_prefs_frag_layout;
    }

    /**
     * Every entry uses the same steps: find the button, and if the layout has it, set its text and
     * this fragment as click listener; then pass it to onButtonBound. The label and suffix fields
     * must already hold localized values here, or the buttons show the English defaults.
     */
    @Override
    void bindViews(View v) {
        // Button de la intro de la app
        Button btnIntro2 = v.findViewById(R.id.btn_intro2);
        if(btnIntro2 != null) {
            btnIntro2.setOnClickListener(this);
        }
        // onButtonBound is called outside the null check, so it receives null whenever the layout
        // lacks this id.
        onButtonBound(btnIntro2);
        // Button de la explicacion de la pantalla principal
        Button btn2 = v.findViewById(R.id.btn_vttv_screen_explanation);
        if(btn2 != null) {
            btn2.setOnClickListener(this);
        }
        onButtonBound(btn2);

        // Bloque Voice To Text - voice to text
        Button btnVoiceToTextNotWorking = v.findViewById(R.id.btn_voice_to_text_not_working);
        if(btnVoiceToTextNotWorking != null) {
            // After loadStrings, voiceToTextLabel ends in a line break, so a label L with suffix S
            // appears as L on the first line and S on the second, exactly as in the dialog title
            // that onClick builds.
            btnVoiceToTextNotWorking.setText( voiceToTextLabel + notWorkingText);
            btnVoiceToTextNotWorking.setOnClickListener(this);
        }
        onButtonBound(btnVoiceToTextNotWorking);
        Button btnWayOfRecording = v.findViewById(R.id.btn_way_of_recording_explanation);
        if(btnWayOfRecording != null) {
            btnWayOfRecording.setText( voiceToTextLabel + bestResultsText);
            btnWayOfRecording.setOnClickListener(this);
        }
        onButtonBound(btnWayOfRecording);

        // Bloque Text To Voice - text to voice
        Button btnVoicesNotWorking = v.findViewById(R.id.btn_voices_not_working);
        if(btnVoicesNotWorking != null) {
            btnVoicesNotWorking.setText( textToVoiceLabel + notWorkingText);
            btnVoicesNotWorking.setOnClickListener(this);
        }
        onButtonBound(btnVoicesNotWorking);
        Button btnVoicesEngineFaq = v.findViewById(R.id.btn_voices_engine_faq);
        if(btnVoicesEngineFaq != null) {
            // This suffix is read from resources here rather than from a field, so this line
            // relies on resources being set when bindViews runs.
            btnVoicesEngineFaq.setText( textToVoiceLabel + resources.getString(R.string.engine) );
            btnVoicesEngineFaq.setOnClickListener(this);
        }
        onButtonBound(btnVoicesEngineFaq);
        Button btnVoicesLanguage = v.findViewById(R.id.btn_voices_language_explanation);
        if(btnVoicesLanguage != null) {
            btnVoicesLanguage.setText( textToVoiceLabel + languageText);
            btnVoicesLanguage.setOnClickListener(this);
        }
        onButtonBound(btnVoicesLanguage);
        Button btnVoicesMasculinoFemenine = v.findViewById(R.id.btn_voices_male_female_explanation);
        if(btnVoicesMasculinoFemenine != null) {
            btnVoicesMasculinoFemenine.setText( textToVoiceLabel + maleFemaleText);
            btnVoicesMasculinoFemenine.setOnClickListener(this);
        }
        onButtonBound(btnVoicesMasculinoFemenine);
        Button btnHowToShowBarsSpeedRate = v.findViewById(R.id.btn_how_to_show_bars_speed_rate);
        if(btnHowToShowBarsSpeedRate != null) {
            btnHowToShowBarsSpeedRate.setText( textToVoiceLabel + speedRateText);
            btnHowToShowBarsSpeedRate.setOnClickListener(this);
        }
        onButtonBound(btnHowToShowBarsSpeedRate);
        Button btnWhyRecordRecordVoice = v.findViewById(R.id.btn_synthesize_explanation);
        if(btnWhyRecordRecordVoice != null) {
            btnWhyRecordRecordVoice.setText( textToVoiceLabel + synthesizeText);
            btnWhyRecordRecordVoice.setOnClickListener(this);
        }
        onButtonBound(btnWhyRecordRecordVoice);

        // Bloque ttv plus
        Button btnTtvPlusExplanation = v.findViewById(R.id.btn_ttv_plus_explanation);
        // Buttons bound without setText keep whatever text the layout gives them.
        if(btnTtvPlusExplanation != null) {
            btnTtvPlusExplanation.setOnClickListener(this);
        }
        onButtonBound(btnTtvPlusExplanation);
        // Button de la informacion del pdf
        Button btnTtv = v.findViewById(R.id.btn_pdf_info);
        if(btnTtv != null) {
            btnTtv.setOnClickListener(this);
        }
        onButtonBound(btnTtv);

        // Bloque Timer
        Button btnCdtInfo = v.findViewById(R.id.btn_cdt_info);
        if(btnCdtInfo != null) {
            // The timer entry is labelled under the text-to-voice section, and onClick builds its
            // title the same way.
            btnCdtInfo.setText( textToVoiceLabel + timerText);
            btnCdtInfo.setOnClickListener(this);
        }
        onButtonBound(btnCdtInfo);

        // Bloque Small Keyboard
        Button btnSmallKeyboard = v.findViewById(R.id.btn_small_keyboard_info);
        if(btnSmallKeyboard != null) {
            // English default for when resources is unavailable; otherwise the title is the two
            // localized strings joined by a space, the same title onClick uses for this button.
            String smallKeyboardTitle = "Small Keyboard";
            if(resources != null)
                smallKeyboardTitle = resources.getString(R.string.small_keyboard)
                        + " "
                        + resources.getString(R.string.symbols_small_keyboard);
            btnSmallKeyboard.setText(smallKeyboardTitle);
            btnSmallKeyboard.setOnClickListener(this);
        }
        onButtonBound(btnSmallKeyboard);

        // Bloque editar e importar
        Button btnInfoEdit = v.findViewById(R.id.btn_info_edit);
        if(btnInfoEdit != null) {
            btnInfoEdit.setOnClickListener(this);
        }
        onButtonBound(btnInfoEdit);
        Button btnTypes = v.findViewById(R.id.btn_type_file_explanation);
        // The same lookup, listener and onButtonBound steps, written in compact form; the layout
        // text is kept.
        if(btnTypes != null) btnTypes.setOnClickListener(this);
        onButtonBound(btnTypes);
        Button btnInfoFolder = v.findViewById(R.id.btn_info_folder_explanation);
        if(btnInfoFolder != null) btnInfoFolder.setOnClickListener(this);
        onButtonBound(btnInfoFolder);
        Button btnImportOpen = v.findViewById(R.id.btn_import_open_explanation);
        if(btnImportOpen != null) btnImportOpen.setOnClickListener(this);
        onButtonBound(btnImportOpen);

        // Button de la explicacion de ttv grabadora
        Button btn3 = v.findViewById(R.id.btn_vttv_grabadora_explanation);
        if(btn3 != null) {
            btn3.setOnClickListener(this);
        }
        onButtonBound(btn3);

        // Button de la explicacion del audio to text
        Button btnAudioToText = v.findViewById(R.id.btn_audio_to_text_explanation);
        if(btnAudioToText != null) {
            btnAudioToText.setOnClickListener(this);
        }
        onButtonBound(btnAudioToText);
    }

    /**
     * Chooses the title and message from the id of the clicked view. Each branch only fills title
     * and msg, and the shared call at the end shows them, so a new entry needs a branch here and a
     * matching binding in bindViews.
     */
    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        String title = "";
        String msg = "";

        // Bloque Voice To Text - voice to text
        if (v.getId() == R.id.btn_faq_huawei) {
            msg = resources.getString(R.string.info_explanation_vt_hms)
                    + "\n\n" + resources.getString(R.string.info_explanation2_vt_hms)
                    + "\n\n" + resources.getString(R.string.huawei_not_working_explanation);
            title = resources.getString(R.string.huawei);
            notifyTextResult(title, msg);
            return;
        }
        // For the chained branches that follow, exactly one branch assigns title and msg, and the
        // final else returns early.
        if (v.getId() == R.id.btn_voice_to_text_not_working) {
            title = voiceToTextLabel + notWorkingText;
            msg = resources.getString(R.string.record_voice_to_text_by_google)
                    + "\n" + resources.getString(R.string.google_micro_permission)
                    + "\n\n" + resources.getString(R.string.voice_to_text_talk_back_explanation)
                    + "\n\n" + resources.getString(R.string.voice_to_text_talk_back_explanation_2);
        } else if (v.getId() == R.id.btn_way_of_recording_explanation) {
            title = voiceToTextLabel + bestResultsText;
            msg = resources.getString(R.string.way_of_recording_explanation)
                    + "\n" + resources.getString(R.string.color_status_fab_micro_explanation);
        }

        // Bloque Text To Voice - text to voice
        else if (v.getId() == R.id.btn_voices_not_working) {
            title = textToVoiceLabel + notWorkingText;
            msg = resources.getString(R.string.voices_depends_on_the_engine_installed)
                    + "\n\n" + resources.getString(R.string.google_tts_or_samsung_explanation);
        }
        else if (v.getId() == R.id.btn_voices_engine_faq) {
            title = textToVoiceLabel + resources.getString(R.string.engine);
            msg = resources.getString(R.string.engine_faq_explanation)
                    + "\n\n" + resources.getString(R.string.texto_a_voz_settings_on_the_phone)
                    + "\n\n\n"  + resources.getString(R.string.voices_depends_on_the_engine_installed)
                    + "\n\n" + resources.getString(R.string.google_tts_or_samsung_explanation);
        }
        else if (v.getId() == R.id.btn_voices_language_explanation) {
            title = textToVoiceLabel + languageText;
            msg = resources.getString(R.string.voices_depends_on_the_engine_installed)
                    + "\n\n" + resources.getString(R.string.how_change_language_of_voice)
                    + "\n\n" + resources.getString(R.string.you_must_modify_settings_on_the_engine)
                    + "\n\n" + resources.getString(R.string.texto_a_voz_settings_on_the_phone);
        }
        else if (v.getId() == R.id.btn_voices_male_female_explanation) {
            title = textToVoiceLabel  + maleFemaleText;
            msg = resources.getString(R.string.voices_depends_on_the_engine_installed)
                    + "\n\n" + resources.getString(R.string.how_change_male_female_of_voice)
                    + "\n\n" + resources.getString(R.string.you_must_modify_settings_on_the_engine)
                    + "\n\n" + resources.getString(R.string.texto_a_voz_settings_on_the_phone);
        }
        else if (v.getId() == R.id.btn_how_to_show_bars_speed_rate) {
            title = textToVoiceLabel + speedRateText;
            msg = resources.getString(R.string.how_to_show_bars_speed_rate_explanation);
        }
        else if (v.getId() == R.id.btn_synthesize_explanation) {
            title = textToVoiceLabel + synthesizeText;
            msg = resources.getString(R.string.save_voice_explanation);
        }

        // Bloque audio to text
        else if (v.getId() == R.id.btn_audio_to_text_explanation) {
            title = resources.getString(R.string.audio_to_text_title);
            msg = resources.getString(R.string.audio_to_text_explanation);
        }

        // Bloque ttv plus
        else if (v.getId() == R.id.btn_ttv_plus_explanation) {
            title = resources.getString(R.string.tv_plus);
            // This message comes from labelFormatter instead of a string resource.
            msg = labelFormatter.pagerHelpText();
        }

        // Bloque pantalla principal
        else if (v.getId() == R.id.btn_vttv_screen_explanation) {
            title = resources.getString(R.string.info_n_main_n_screen);
            msg = resources.getString(R.string.info_main_screen_explanation);
        }
        else if (v.getId() == R.id.btn_intro2) {
            title = resources.getString(R.string.info_n_app_n_intro);
            msg = resources.getString(R.string.info_app_intro_explanation);
        }
        else if (v.getId() == R.id.btn_pdf_info) {
            title = resources.getString(R.string.info_pdf);
            msg = resources.getString(R.string.info_page_explanation);
        }

        // Bloque Timer
        else if (v.getId() == R.id.btn_cdt_info) {
            title = textToVoiceLabel + timerText;
            msg = resources.getString(R.string.cdt_info);
        }

        // Bloque Small Keyboard
        else if (v.getId() == R.id.btn_small_keyboard_info) {
            // Rebuilt from resources without the English fallback used in bindViews, so it relies
            // on resources being set.
            title = resources.getString(R.string.small_keyboard)
                    + " "
                    + resources.getString(R.string.symbols_small_keyboard);
            msg = resources.getString(R.string.small_keyboard_explanation);
        }

        // Bloque Importar texto
        else if (v.getId() == R.id.btn_info_edit) {
            title = resources.getString(R.string.info_edit);
            msg = resources.getString(R.string.info_edit_explanation);
        }
        else if (v.getId() == R.id.btn_type_file_explanation) {
            title = resources.getString(R.string.btn_file_type_title);
            msg = resources.getString(R.string.tipos_archivos_explanation);
        }
        else if (v.getId() == R.id.btn_info_folder_explanation) {
            title = resources.getString(R.string.info_folder_title);
            msg = resources.getString(R.string.info_folder_explanation);
        }
        else if (v.getId() == R.id.btn_import_open_explanation) {
            title = resources.getString(R.string.open_import_file);
            // Two label-plus-explanation pairs, each joined by a space and separated from each
            // other by a blank line.
            msg = resources.getString(R.string.open_file)
                    + " " + resources.getString(R.string.open_file_explanation)
                    + "\n\n" + resources.getString(R.string.copy_file)
                    + " " + resources.getString(R.string.import_file_explanation);
        }

        // Bloque ttv_grabadora
        else if (v.getId() == R.id.btn_vttv_grabadora_explanation) {
            title = resources.getString(R.string.info_vttv_grabadora);
            msg = resources.getString(R.string.info_vttv_grabadora_explanation);
        }
        else {
            // Ids that match no entry return without notifying, so a click never produces an empty
            // title and message.
            return;
        }

        notifyTextResult(title, msg);
    }

    @Override
    void loadStrings() {
        // The base class runs first, so the inherited section labels are loaded before a line
        // break is added to them.
        super.loadStrings();
        if(resources != null) {
            // Adding the line break makes every title built from these labels show the topic on a
            // second line; it is added only when resources is present.
            voiceToTextLabel = voiceToTextLabel + "\n";
            textToVoiceLabel = textToVoiceLabel + "\n";

            // Each suffix is overwritten only inside this check, so the English defaults remain
            // when resources is null.
            notWorkingText = resources.getString(R.string.not_working);
            bestResultsText = resources.getString(R.string.best_results);
            languageText = resources.getString(R.string.language);
            maleFemaleText = resources.getString(R.string.male_female);
            speedRateText = resources.getString(R.string.tono_velocidad);
            synthesizeText = resources.getString(R.string.synthesize);
            timerText = resources.getString(R.string.cdt);
        }
    }
}
