/*
 * Hosts four info tabs (app, voice to text, text to voice, FAQ) and acts as the listener for both
 * those fragments and TtsHelper. onInitialize creates the helper, starts its engine and sends an
 * ordered broadcast asking the speech recognizer for language details. The LanguageReceiver
 * answers through languageCallback, which updates the app tab on the UI thread. When the engine
 * reports ready, refreshLanguage stores the engine's default language, pushes language, engine and
 * voice text into the tabs, and warns if the engine language does not match the device. onRestart
 * compares the stored language with the current one, and onDestroy releases the receiver and shuts
 * the helper down.
 */
package com.valrelin.voztextotextovoz.gral.ui_gral.tabs.info_tabs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.valrelin.voztextotextovoz.R;

import app.info.FaqInfoFragment;
import app.info.InfoBaseFragment;
import app.info.LanguageInfoFragment;
import app.info.TtsSettingsFragment;
import app.info.VoiceTextSettingsFragment;
import app.tabs.BaseTabsActivity;
import app.tabs.TabsPagerAdapter;
import app.ui3.AppUtils;
import app.ui3.IntentUtils;
import app.voice.LanguageReceiver;

public class InfoTabsActivity extends BaseTabsActivity implements
        InfoBaseFragment.InfoBaseListener, TtsHelper.TtsHelperListener
{
    private LanguageReceiver speechReceiver;
    /**
     * Receives the language reported by the speech receiver; the work is handed to updateAppTab,
     * which moves it onto the UI thread before touching the fragment.
     */
    private LanguageReceiver.LanguageCallback languageCallback = new LanguageReceiver.LanguageCallback()
    {
        @Override
        public void onLanguageResult( String language )
        {
            updateAppTab( language );
        }
    };

    /**
     * Does nothing if the activity is gone, or if appTab has not been created yet when the
     * runnable finally runs.
     */
    private void updateAppTab( final String language )
    {
        if( activity != null )
        {
            activity.runOnUiThread( new Runnable()
            {
                @Override
                public void run()
                {
                    if( appTab != null )
                    {
                        appTab.setVoiceToTextStatus( language );
                    }
                }
            } );
        }
    }

    /**
     * Created in initFragments and later targeted by status updates, so every update below checks
     * for null first.
     */
    private LanguageInfoFragment appTab;
    private VoiceTextSettingsFragment voiceTab;
    private TtsSettingsFragment ttsTab;
    private FaqInfoFragment faqTab;
    private TtsHelper ttsHelper;

    /**
     * Filled by refreshLanguage from the engine's default language and compared against the
     * current one in checkLanguageChanged on restart.
     */
    private String selectedLanguage = "";
    /**
     * Fetched lazily and cached on the first successful lookup; later calls reuse it without
     * asking the engine again.
     */
    private String availableLanguages = null;

    public static void startInfoTabs( Activity activity, boolean shouldCheckHmsOnlyDevice )
    {
        IntentUtils.startActivityHmsOnly( activity, InfoTabsActivity.class, shouldCheckHmsOnlyDevice );
    }

    @Override protected int getTitleRes() { return R.string.info; }
    @Override protected int getStartTab() { return 0; }

    @Override
    protected void setupPager( ViewPager2 viewPager )
    {
        if( viewPager != null )
        {
            // With four tabs, a limit of 4 keeps every page retained, so the status setters can
            // reach fragments that are not on screen.
            viewPager.setOffscreenPageLimit( 4 );
        }
    }

    @Override
    protected void initFragments()
    {
        // Must run before bindAdapter, which adds these instances; the order of addFragment there
        // fixes the tab order, so start tab 0 is appTab.
        appTab = new LanguageInfoFragment();
        voiceTab = new VoiceTextSettingsFragment();
        ttsTab = new TtsSettingsFragment();
        faqTab = new FaqInfoFragment();
    }

    @Override
    protected void bindAdapter( TabsPagerAdapter adapter )
    {
        if( adapter != null )
        {
            adapter.addFragment( appTab, resources.getString( R.string.app ) );
            adapter.addFragment( voiceTab, resources.getString( R.string.voice_to_text ) );
            adapter.addFragment( ttsTab, resources.getString( R.string.text_to_voice ) );
            adapter.addFragment( faqTab, resources.getString( R.string.faq ) );
        }
    }

    @Override
    public void onTextResult( String text, String unformatted )
    {
        showInfoDialog( text, unformatted );
    }

    @Override
    public void setupButton( Button button )
    {
        decorateButton( button );
    }

    @Override
    public void openDeviceLanguageSettings()
    {
        if (ttsHelper != null)
        {
            ttsHelper.openDeviceLanguageSettings(activity);
        }
    }

    @Override
    public void showAvailableLanguages()
    {
        if (availableLanguages == null && ttsHelper != null)
        {
            availableLanguages = ttsHelper.getAvailableLanguages();
        }

        // An empty string is treated the same as null and shows the error text. A failed lookup is
        // retried on the next call because the cache stays null.
        if (availableLanguages != null && availableLanguages.length() > 0)
        {
            showInfoDialog( R.string.list_languages_availables, availableLanguages);
        }
        else
        {
            onNotifyText("Error getting languages available");
        }
    }

    @Override
    public void openVoiceToTextSettings()
    {
        if (ttsHelper != null)
        {
            ttsHelper.openVoiceRecognitionSettings(activity);
        }
    }

    @Override
    public void checkTtsInstalled()
    {
        if (ttsHelper != null)
        {
            ttsHelper.checkTtsData(activity);
        }
    }

    @Override
    public void checkDownloadedLanguages()
    {
        // Despite its name, this opens the app info screen through the helper.
        if (ttsHelper != null)
        {
            ttsHelper.openAppInfo(activity);
        }
    }

    @Override
    public void openOldVoiceToTextSettings()
    {
        // Calls the same helper method as openDeviceLanguageSettings.
        if (ttsHelper != null)
        {
            ttsHelper.openDeviceLanguageSettings(activity);
        }
    }

    @Override
    public void openDeviceLanguageListSettings()
    {
        if (ttsHelper != null)
        {
            ttsHelper.openLocaleSettings(activity);
        }
    }

    @Override
    public void openTtsSettings()
    {
        if (ttsHelper != null)
        {
            ttsHelper.openTtsSettings(activity);
        }
    }

    @Override
    public void onTtsReady()
    {
        // Can be called from the engine's init callback, so refreshLanguage is posted to the UI
        // thread because it updates views.
        if (activity != null)
        {
            activity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    refreshLanguage();
                }
            });
        }
    }

    @SuppressLint("ObsoleteSdkInt")
    private void refreshTtsStatus()
    {
        // The warning label is filled only when the engine's default language is not available; it
        // shows two string resources joined by a newline on a warning background.
        if (ttsHelper != null && !ttsHelper.isTtsInstalled())
        {
            TextView tvChivatoTtsNotAvailable = findViewById(R.id.tv_chivato_tts_not_available);
            if (tvChivatoTtsNotAvailable != null)
            {
                String loString = resources.getString(R.string.offline_vtt_languages_downloaded);
                String tvStatusText = loString + "\n" + resources.getString( R.string.tts_needs_download_languages);
                tvChivatoTtsNotAvailable.setText(tvStatusText);

                tvChivatoTtsNotAvailable.setBackground( AppUtils.getDrawableCompat(context, R.drawable.bg_warning) );
            }
        }

        // Every status string starts with a space, for example " " + "English". When the helper is
        // null, all three fields get this error text instead.
        String syncError = " " + getResources().getString(R.string.error);

        String syncEngine = ttsHelper != null
                ? " " + selectedLanguage
                : syncError;
        if (appTab != null)
        {
            appTab.setTtsStatus( syncEngine );
        }

        // The same variable is reused: first the stored language for appTab, then the engine name
        // and the voice list for ttsTab.
        syncEngine = ttsHelper != null
                ? " " + ttsHelper.getEngineName()
                : syncError;
        if (ttsTab != null)
        {
            ttsTab.setEngineText(syncEngine);
        }

        syncEngine = ttsHelper != null
                ? " " + ttsHelper.getVoiceName()
                : syncError;
        if (ttsTab != null)
        {
            ttsTab.setEnginesListText(syncEngine);
        }
    }

    @Override
    public void onDestroy()
    {
        // Releases the receiver and callback first, then shuts the engine down and nulls the
        // helper, so the null checks in later callbacks skip their work.
        releaseSpeechReceiver();

        if (ttsHelper != null)
        {
            ttsHelper.shutdown();
        }
        ttsHelper = null;

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (activity != null && ttsHelper != null)
        {
            // Every result is forwarded; the helper itself ignores request codes other than the
            // one its data check uses.
            ttsHelper.handleCheckResult(activity, requestCode, resultCode);
        }
    }

    private void releaseSpeechReceiver()
    {
        if( speechReceiver != null )
        {
            speechReceiver.release();
        }

        languageCallback = null;
        speechReceiver = null;
    }

    @Override
    protected void onInitialize( Bundle savedInstanceState )
    {
        super.onInitialize( savedInstanceState );

        if( ttsHelper != null )ttsHelper = null;
        // The activity is both the host and the listener; the engine itself is built on the
        // application context.
        ttsHelper = new TtsHelper( activity, this );
        ttsHelper.init(context.getApplicationContext());

        queryLanguageDetails();
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        // Runs when the user comes back, for example from a settings screen opened by a tab, to
        // detect a changed engine language.
        checkLanguageChanged();
    }

    private void refreshLanguage()
    {
        if (ttsHelper != null)
        {
            selectedLanguage = ttsHelper.getLanguage();
            refreshTtsStatus();
        }
        checkDeviceMatch();
    }

    private void checkLanguageChanged()
    {
        if (ttsHelper != null)
        {
            String currentLanguage = ttsHelper.getLanguage();
            // On a mismatch the user is told to leave and re-enter the app, and the change label
            // is highlighted in amber.
            if (!selectedLanguage.equals(currentLanguage))
            {
                onNotifyResId(R.string.exit_app_and_enter_again);

                TextView tvChivatoChangeTtsLanguage = findViewById(R.id.tv_chivato_change_tts_language);
                if (tvChivatoChangeTtsLanguage != null)
                {
                    tvChivatoChangeTtsLanguage.setBackgroundColor( AppUtils.getColorCompat(context, R.color.amber500) );
                }
            }
        }
    }

    // Asks the speech recognizer for its supported languages; the answer arrives in the receiver
    private void queryLanguageDetails()
    {
        try
        {
            speechReceiver = new LanguageReceiver();
            speechReceiver.setCallback( languageCallback );

            Intent detailsIntent = new Intent( RecognizerIntent.ACTION_GET_LANGUAGE_DETAILS );
            // From Android O onward the request is addressed to one fixed package instead of being
            // left open.
            if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O )
            {
                detailsIntent.setPackage( "com.google.android.googlequicksearchbox" );
            }
            detailsIntent.putExtra( RecognizerIntent.EXTRA_CALLING_PACKAGE, context.getPackageName() );

            if( context != null )
            {
                // speechReceiver is the final receiver of the ordered broadcast, so it gets the
                // result after delivery finishes, starting from RESULT_OK.
                context.sendOrderedBroadcast( detailsIntent, null, speechReceiver, null, Activity.RESULT_OK, null, null );
            }
        }
        catch( Exception e )
        {
            // Failures are only logged; the callback then never fires and the app tab keeps its
            // initial voice status.
            logInfo( "ko " + e );
        }
    }

    private void checkDeviceMatch()
    {
        // isReady is false when the engine is missing, failed to initialize, or its default
        // language differs from the system language; each case shows the advice and the same
        // message.
        if (ttsHelper != null && !ttsHelper.isReady())
        {
            if (appTab != null)
            {
                appTab.showTtsAdvise();
            }
            onNotifyResId( R.string.error_tts_y_device_not_match );
        }
    }
}
