/*
 * Wraps one TextToSpeech engine and the intents that open speech-related system screens for the
 * info tabs activity. init builds the engine, and its init status sets ready and calls onTtsReady
 * on success; until then getLanguage returns null and isReady is false. Engine name, voices and
 * languages are read through TtsUtils from the current engine. Screen openers check that an intent
 * resolves and report failures to the listener as a string resource or text. checkTtsData starts a
 * data check whose result handleCheckResult turns into a message and possibly an install dialog,
 * and shutdown frees the engine and drops the listener and activity.
 */
package com.valrelin.voztextotextovoz.gral.ui_gral.tabs.info_tabs;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;

import androidx.appcompat.app.AlertDialog;

import com.valrelin.voztextotextovoz.R;

import app.tts.TtsUtils;
import app.ui3.AppUtils;
import app.ui3.IntentUtils;
import app.voice.LanguageChecker;

public class TtsHelper
{
    /**
     * onTtsReady is called from the engine's init callback with no thread switch here, so the
     * implementer must move UI work to the main thread.
     */
    public interface TtsHelperListener
    {
        void onNotifyResId(int resId);
        void onNotifyText(String msg);
        void onTtsReady();
    }

    private final String TAG = getClass().getSimpleName();

    private TextToSpeech tts;
    private TtsHelperListener listener;

    /**
     * True only after a successful init; reset by init, release and a failed init.
     */
    private boolean ready;
    private TextToSpeech.OnInitListener initListener;
    private Activity activity;

    public TtsHelper(Activity activity, TtsHelperListener listener)
    {
        this.activity = activity;
        this.listener = listener;
    }

    private void showInstallDialog(final Activity activity, String title, String message)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        // Cancel only dismisses; OK opens the engine's install-data screen through
        // startActivitySafely and then dismisses.
        builder.setNegativeButton( R.string.cancel, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton( R.string.ok, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                openInstallTtsData(activity);
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void promptInstallTts(final Activity activity)
    {
        Resources res = activity.getResources();
        if (res != null)
        {
            String title = res.getString(R.string.install_tts);
            String message = res.getString(R.string.would_you_like_install_tts);
            showInstallDialog(activity, title, message);
        }
    }

    private void notifyResId(int resId)
    {
        if (listener != null)
        {
            listener.onNotifyResId(resId);
        }
    }

    private void notifyText(String text)
    {
        if (listener != null)
        {
            listener.onNotifyText(text);
        }
    }

    private void release()
    {
        // After release, ready is false and tts is null, so getLanguage returns null and isReady
        // is false until init runs again.
        initListener = null;

        TtsUtils.shutdownTts(tts);

        tts = null;
        ready = false;
    }

    /**
     * Tried in this order by tryOpenVoiceSettings; the first component that starts wins, and the
     * platform voice input/output settings screen is the last fallback.
     */
    private ComponentName[] getVoiceSearchComponents()
    {
        return new ComponentName[]{
                new ComponentName("com.google.android.googlequicksearchbox",
                        "com.google.android.apps.gsa.settingsui.VoiceSearchPreferences"),
                new ComponentName("com.google.android.googlequicksearchbox",
                        "com.google.android.apps.gsa.velvet.ui.settings.VoiceSearchPreferences"),
                new ComponentName("com.google.android.voicesearch",
                        "com.google.android.voicesearch.VoiceSearchPreferences"),
                new ComponentName("com.google.android.googlequicksearchbox",
                        "com.google.android.voicesearch.VoiceSearchPreferences"),
                new ComponentName("com.google.android.googlequicksearchbox",
                        "com.google.android.voicesearch.VoiceSearchPreferences"),
                new ComponentName("com.android.settings",
                        "com.android.settings.VoiceInputOutputSettings")
        };
    }

    private Intent createMainIntent()
    {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private void openInstallTtsData(Activity activity)
    {
        Intent installIntent = new Intent();
        installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
        startActivitySafely(activity, installIntent);
    }

    // Tries each known voice search settings screen until one opens
    private boolean tryOpenVoiceSettings(Activity activity)
    {
        // One intent is reused, with only its component changed on each attempt, so the MAIN
        // action and NEW_TASK flag apply to every candidate.
        Intent intent = createMainIntent();
        boolean done = false;
        for (ComponentName cn : getVoiceSearchComponents())
        {
            // done becomes true only when startActivity returns without throwing; if every
            // candidate throws, the method returns false.
            done = false;
            try
            {
                intent.setComponent(cn);
                activity.startActivity(intent);
                done = true;
                break;
            }
            catch (Exception e)
            {
                AppUtils.logError(TAG, "ko " + e);
            }
        }
        return done;
    }

    private boolean isDataError(int resultCode)
    {
        return resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_BAD_DATA;
    }

    private boolean isDataMissing(int resultCode)
    {
        // Missing data and missing volume both map to the same missing-data message.
        return resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_DATA
                || resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_VOLUME;
    }

    private void startActivitySafely(Activity activity, Intent intent)
    {
        // There are two failure messages. error_sending_intent is used when nothing resolves the
        // intent, and error_opening_activity when it resolves but startActivity throws
        // ActivityNotFoundException. Success returns with no notice.
        int resId = R.string.error_sending_intent;
        if (IntentUtils.canResolveIntent(activity, intent))
        {
            resId = R.string.error_opening_activity;
            try
            {
                activity.startActivity(intent);
                return;
            }
            catch (ActivityNotFoundException e)
            { }
        }
        notifyResId(resId);
    }

    private void onInitResult(int status)
    {
        if (status == TextToSpeech.SUCCESS)
        {
            AppUtils.logInfo(TAG, "onInit ok");

            ready = true;
            if (listener != null)
            {
                listener.onTtsReady();
            }

        }
        else
        {
            AppUtils.logInfo(TAG, "onInit ko");
            ready = false;
            // A failed init shows the not-available notice on the stored activity, and onTtsReady
            // is not called.
            TtsUtils.showTtsNotAvailable( activity );
        }
    }

    boolean isReady()
    {
        // Requires an engine, a successful init, and a default language that TtsUtils reports as
        // the system language.
        return tts != null && ready && TtsUtils.isDefaultLanguageSystemLanguage(tts);
    }

    String getEngineName()
    {
        return TtsUtils.getDefaultEngine(tts);
    }

    String getVoiceName()
    {
        return TtsUtils.getLocaleNamesText(tts);
    }

    String getLanguage()
    {
        // Returns null until init succeeds, and again after release.
        return (tts != null && ready )
                ? TtsUtils.getDefaultLanguageName(tts)
                : null;
    }

    String getAvailableLanguages()
    {
        return TtsUtils.getEngineNames(tts);
    }

    public void openDeviceLanguageSettings( Activity activity )
    {
        AppUtils.logInfo( TAG, "goDeviceLanguageSettingsGral" );
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClassName("com.android.settings", "com.android.settings.LanguageSettings");
        startActivitySafely( activity, intent);
    }

    void openLocaleSettings(Activity activity)
    {
        Intent intent = new Intent(Settings.ACTION_LOCALE_SETTINGS);
        startActivitySafely(activity, intent);
    }

    void checkTtsData(Activity activity)
    {
        // Works like startActivitySafely but starts the check for a result. When nothing handles
        // the check intent, the message is error_tts_not_available instead.
        int resId = R.string.error_tts_not_available;
        Intent intent = new Intent();
        intent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
        if (IntentUtils.canResolveIntent(activity, intent))
        {
            resId = R.string.error_opening_activity;
            try
            {
                // handleCheckResult matches this same request code when the result comes back.
                activity.startActivityForResult(intent, 3456);
                return;
            }
            catch (ActivityNotFoundException e)
            { }
        }

        notifyResId(resId);
    }

    void openTtsSettings(Activity activity)
    {
        Intent intent = new Intent();
        intent.setAction("com.android.settings.TTS_SETTINGS");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivitySafely(activity, intent);
    }

    public void openAppInfo(Activity activity)
    {
        LanguageChecker.openAppInfo(activity);
    }

    public void openVoiceRecognitionSettings(Activity activity)
    {
        try
        {
            if (!tryOpenVoiceSettings(activity))
            {
                // Both paths send the same text: either no candidate screen opened or something
                // outside the loop threw.
                String msg = "Opps! Voice Recognition settings not founded";
                notifyText(msg);
            }
        }
        catch (Exception e)
        {
            AppUtils.logError(TAG, "ko2 " + e);
            String msg = "Opps! Voice Recognition settings not founded";
            notifyText(msg);
        }
    }

    void init(Context context)
    {
        // Resets ready and shuts down any previous engine before the new one is built, so only one
        // engine stays alive.
        ready = false;
        initListener = new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                onInitResult(status);
            }
        };
        if( tts != null )TtsUtils.shutdownTts(tts);
        tts = new TextToSpeech(context.getApplicationContext(), initListener);
    }

    boolean isTtsInstalled()
    {
        return TtsUtils.isDefaultLanguageAvailable(tts);
    }

    void handleCheckResult(Activity activity, int requestCode, int resultCode)
    {
        // Results for other request codes are ignored. PASS gives ok_tts_already_installed. FAIL,
        // or any code that is not bad data or missing data, gives error_tts_not_installed plus the
        // install prompt. BAD_DATA gives error_tts_bad_data, and MISSING_DATA or MISSING_VOLUME
        // gives error_tts_missing_data.
        if (requestCode == 3456) {
            int resId = R.string.ok_tts_already_installed;
            if (resultCode != TextToSpeech.Engine.CHECK_VOICE_DATA_PASS)
            {
                if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL)
                {
                    resId = R.string.error_tts_not_installed;
                    notifyResId(resId);
                    promptInstallTts(activity);
                }
                else
                {
                    if (isDataError(resultCode))
                    {
                        resId = R.string.error_tts_bad_data;
                    }
                    else if (isDataMissing(resultCode))
                    {
                        resId = R.string.error_tts_missing_data;
                    }
                    else
                    {
                        resId = R.string.error_tts_not_installed;
                        notifyResId(resId);
                        promptInstallTts(activity);
                        return;
                    }
                    notifyResId(resId);
                }
            }
            else
            {
                notifyResId(resId);
            }
        }
    }

    public void shutdown()
    {
        release();

        // After this, notifyResId and notifyText do nothing, because the listener is null.
        listener = null;
        activity = null;
    }

}
