/*
 * Shows offline speech information. Localized labels are loaded first, falling back to English
 * defaults when resources are missing. The explanation text is then filled, three buttons are set
 * up, and a TtsHelper is created. Each button delegates to the helper to open voice recognition
 * settings, app info or device language settings. Clicks are ignored until the helper exists and
 * again after onDestroy shuts it down.
 */
package com.valrelin.voztextotextovoz.gral.ui_gral;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valrelin.voztextotextovoz.R;
import com.valrelin.voztextotextovoz.gral.ui_gral.tabs.info_tabs.TtsHelper;

import base.BaseActivity;

import app.ui3.FileNameUtils;
import app.ui3.IntentUtils;

public class InfoOffLineActivity extends BaseActivity
        implements TtsHelper.TtsHelperListener, View.OnClickListener {

    private TtsHelper infoTabs;

    /**
     * English fallbacks, kept when resources is null. loadTextResources replaces them.
     */
    private String titulo = "VOICE TO TEXT";
    private String ajustes = "Preferences";
    private String comprobarIdiomasInstalados = "Check downloaded languages";
    private String ajustesOld = "Preferences old";

    /**
     * Joins the strings as: need text, blank line, explanation, newline, the "they" word, a space,
     * the find-on-market text and a period, three newlines, then the offline explanation. Without
     * resources it returns an empty string.
     */
    private String buildInfoTabs() {
        return resources != null ?
                resources.getString(R.string.without_internet_tts_need_)+"\n\n"+
                        resources.getString(R.string.google_tts_or_samsung_explanation)+"\n"+
                        resources.getString(R.string.they_capital)+" "+
                        resources.getString(R.string.find_on_market)+".\n\n\n"+
                        resources.getString(R.string.off_line_explanation_tts2)
                : "";
    }

    private void initViews(){
        Button btnSettingsInfo = (Button) findViewById(R.id.btn_vt_settings_gral_ok);
        if (btnSettingsInfo != null) {
            // After loadTextResources the title ends in "\n", so the label shows the uppercased
            // title on its own line above the button text. With the fallbacks there is no newline,
            // giving "VOICE TO TEXTPreferences".
            btnSettingsInfo.setText(titulo + ajustes);
            btnSettingsInfo.setOnClickListener(this);
        }
        decorateButton(btnSettingsInfo);

        Button botonComprobarIdiomasInstalados = (Button) findViewById(R.id.btn_vt_check_languages_downloaded);
        if (botonComprobarIdiomasInstalados != null) {
            botonComprobarIdiomasInstalados.setText(titulo + comprobarIdiomasInstalados);
            botonComprobarIdiomasInstalados.setOnClickListener(this);
        }
        decorateButton(botonComprobarIdiomasInstalados);

        Button btnSettingsIInfoOld = (Button) findViewById(R.id.btn_vt_settings_gral_old);
        if (btnSettingsIInfoOld != null) {
            btnSettingsIInfoOld.setText(titulo + ajustesOld);
            btnSettingsIInfoOld.setOnClickListener(this);
        }
        decorateButton(btnSettingsIInfoOld);
    }

    private void loadTextResources() {
        if (resources != null) {
            // Uppercased and followed by a newline, this becomes the first line of every button
            // label.
            titulo = FileNameUtils.toUpperCaseSafe(resources.getString(R.string.voice_to_text)) + "\n";
            ajustes = resources.getString(R.string.preferences);
            comprobarIdiomasInstalados = resources.getString(R.string.check_languages_downloaded);
            ajustesOld = resources.getString(R.string.voice_to_text_settings_language_old);
        }
    }

    /**
     * The hidden flag is handed to startActivityHmsOnly as given.
     */
    public static void start(Activity activity, boolean hidden) {
        IntentUtils.startActivityHmsOnly(activity, InfoOffLineActivity.class, hidden);
    }

    // TtsHelperListener ++
    @Override
    public void onTtsReady() {
        // Nothing
    }
    // TtsHelperListener --

    // LISTENER ++
    @Override
    public void onClick(View view) {
        // Clicks before the helper is created, or after onDestroy, are dropped.
        if (view == null || infoTabs == null) return;
        int id = view.getId();
        if (id == R.id.btn_vt_settings_gral_ok) {
            infoTabs.openVoiceRecognitionSettings(activity);
        } else if (id == R.id.btn_vt_check_languages_downloaded) {
            // The check-languages button opens app info, not a language list.
            infoTabs.openAppInfo(activity);
        } else if (id == R.id.btn_vt_settings_gral_old) {
            infoTabs.openDeviceLanguageSettings(activity);
        }
    }
    // LISTENER --


    // BaseActivity
    @Override
    protected void onDestroy() {
        // The helper is shut down and cleared, so later clicks hit the null check.
        if (infoTabs != null) infoTabs.shutdown();
        infoTabs = null;
        super.onDestroy();
    }

    @Override
    protected void onInitialize(Bundle savedInstanceState) {
        super.onInitialize(savedInstanceState);
        // Labels are loaded before initViews so the buttons get localized text rather than the
        // fallbacks.
        loadTextResources();
        TextView tvInfoTabs = (TextView) findViewById(R.id.tv_explanation_in_info_off_line);
        if (tvInfoTabs != null)  tvInfoTabs.setText(buildInfoTabs());
        initViews();
        if (infoTabs != null) infoTabs = null;
        // The helper is created last; its ready callback, onTtsReady, does nothing.
        infoTabs = new TtsHelper(activity, this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_info_offline;
    }

    @Override
    protected int getTitleRes() {
        return R.string.info_off_line;
    }

    @Override
    protected boolean showHomeButton() {
        return true;
    }
    // BaseActivity


}
