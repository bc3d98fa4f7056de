/*
 * Static helpers around an Android TextToSpeech engine: they report the engine's default language,
 * its installed engines and the locales it supports, turn error codes into text, queue synthesis
 * of text into files, apply pitch and rate, and stop or shut the engine down. The helpers that
 * take the engine and are not private skip their engine calls when it is null, so callers may pass
 * an engine that has not been created yet. Locale names flow from getSupportedLocales through
 * getLocaleNames to getLocaleNamesText. Default-language queries ask for the engine's default
 * Voice first and fall back to getDefaultLanguage when there is none. Most failures are caught and
 * logged instead of thrown.
 */
package app.tts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;

import com.valrelin.voztextotextovoz.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.ui3.AppUtils;
import app.ui3.FileNameUtils;

public class TtsUtils {

    /**
     * Log tag passed to AppUtils.logError for every error this class reports.
     */
    private static final String TAG = "f";

    protected static void logError(String s) {
        AppUtils.logError(TAG, s);
    }

    /**
     * Empty body, so every logDebug call in this class produces no output.
     */
    protected static void logDebug(String s) {
    }

    /**
     * Starts a background thread whose only work is to post the toast back to the UI thread
     * through runOnUiThread. The text comes from the string resource error_tts_not_available. A
     * null activity does nothing.
     */
    public static void showTtsNotAvailable(final Activity activity) {
        if (activity != null) {
            Thread thread = new Thread(new Runnable() {
                public void run() {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            AppUtils.showToastMessage(activity, activity.getResources().getString(R.string.error_tts_not_available));
                        }
                    });
                }
            });
            thread.start();
        }
    }

    /**
     * Walks every locale the runtime reports and drops those whose toString() exactly matches an
     * entry in the exclusion list. It keeps each remaining locale the engine supports. A null
     * engine gives an empty list, but a non-null engine with no matches gives null, so callers
     * must check for both.
     */
    private static List<Locale> getSupportedLocales(TextToSpeech textToSpeech) {

        List<Locale> localeSupportedList = new ArrayList<>();

        if (textToSpeech != null) {
            try {
                Locale[] localeList = Locale.getAvailableLocales();

                for (Locale locale : localeList) {

                    // Some locales are skipped, the rest is kept when the engine supports it
                    if (
                            !locale.toString().equals("en_US_POSIX")
                                    && !locale.toString().equals("zh_HANT")
                                    && !locale.toString().equals("zh_HANS")
                                    && !locale.toString().equals("vai_VAII")
                                    && !locale.toString().equals("vai_LATN")
                                    && !locale.toString().equals("uz_LATN")
                                    && !locale.toString().equals("uz_CYRL")
                                    && !locale.toString().equals("uz_ARAB")
                                    && !locale.toString().equals("tzm_LATN")
                                    && !locale.toString().equals("sr_XK_#Cyrl")
                                    && !locale.toString().equals("sq_XK")
                                    && !locale.toString().equals("sr_LATN")
                                    && !locale.toString().equals("sr_CYRL")
                                    && !locale.toString().equals("sr_XK_#Latn")
                                    && !locale.toString().equals("shi_TFNG")
                                    && !locale.toString().equals("shi_LATN")
                                    && !locale.toString().equals("pa_GURU")
                                    && !locale.toString().equals("pa_ARAB")
                                    && !locale.toString().equals("ms_LATN")
                                    && !locale.toString().equals("mn_CYRL")
                                    && !locale.toString().equals("ks_ARAB")
                                    && !locale.toString().equals("kk_CYRL")
                                    && !locale.toString().equals("ha_LATN")
                                    && !locale.toString().equals("es_IC")
                                    && !locale.toString().equals("es_EA")
                                    && !locale.toString().equals("es_419")
                                    && !locale.toString().equals("en_DG")
                                    && !locale.toString().equals("en_150")
                                    && !locale.toString().equals("en_XA")
                                    && !locale.toString().equals("bs_LATN")
                                    && !locale.toString().equals("bs_CYRL")
                                    && !locale.toString().equals("az_LATN")
                                    && !locale.toString().equals("az_CYRL")
                                    && !locale.toString().equals("az_CYRL")
                                    && !locale.toString().equals("ar_XB")
                                    && !locale.toString().equals("ar_001")
                            ) {

                        // Only an exact LANG_COUNTRY_AVAILABLE answer counts, so a locale the
                        // engine supports only by language is left out.
                        if (textToSpeech.isLanguageAvailable(locale) == TextToSpeech.LANG_COUNTRY_AVAILABLE) {
                            localeSupportedList.add(locale);
                        }

                    }
                }

            } catch (Exception ko) {
                // An exception partway through the loop keeps the locales collected so far and
                // goes on to the size check.
                logError("ko " + ko);
            }

            // Turns an empty result into null, which getLocaleNames checks for.
            if (localeSupportedList.size() <= 0) {
                return null;
            }
        }

        return localeSupportedList;
    }

    /**
     * Builds one line per supported locale in the form tab, dash, display name, newline, for
     * example "\t-English (United States)\n" when the device language is English. Returns an empty
     * string when the engine is null or reports no locales.
     */
    public static String getLocaleNamesText(TextToSpeech tts) {
        StringBuilder sb = new StringBuilder();

        if (tts != null) {
            String[] LocaleNames = getLocaleNames(tts);

            if (LocaleNames != null) {
                for (String localeName : LocaleNames) {
                    sb.append("\t-")
                            .append(localeName)
                            .append("\n");
                }
            }
        }

        return sb.toString();
    }

    /**
     * Returns the package name of the engine the system uses by default, or null when there is no
     * engine.
     */
    public static String getDefaultEngine(TextToSpeech tts) {
        String defaultEngine = null;

        if (tts != null) {
            defaultEngine = tts.getDefaultEngine();
        }

        return defaultEngine;
    }

    /**
     * Appends a fixed word to a common prefix. For example, ERROR_NETWORK gives "Text to Voice,
     * error network", and any code not listed gives "Text to Voice, error unknown".
     */
    static String getErrorMessage(int errorType) {

        String _error = "Text to Voice, error ";

        switch (errorType) {

            case TextToSpeech.ERROR_INVALID_REQUEST:
                _error += "invalid request";
                break;

            case TextToSpeech.ERROR_NETWORK:
                _error += "network";
                break;

            case TextToSpeech.ERROR_NETWORK_TIMEOUT:
                _error += "network timeout";
                break;

            case TextToSpeech.ERROR_NOT_INSTALLED_YET:
                _error += "not installed yet";
                break;

            case TextToSpeech.ERROR_OUTPUT:
                _error += "output";
                break;

            case TextToSpeech.ERROR_SERVICE:
                _error += "service";
                break;

            case TextToSpeech.ERROR_SYNTHESIS:
                _error += "synthesis";
                break;

            default:
                _error += "unknown";
        }

        return _error;
    }

    /**
     * Lists the name field (the package name) of each installed engine in the same "\t-name\n"
     * format as getLocaleNamesText. A failure on one entry is printed, and the loop moves on to
     * the next entry.
     */
    @SuppressLint("ObsoleteSdkInt")
    public static String getEngineNames(TextToSpeech tts) {
        StringBuilder sb = new StringBuilder();

        if (tts != null) {

            List<TextToSpeech.EngineInfo> engineInfoList = tts.getEngines();

            if (engineInfoList != null && !engineInfoList.isEmpty()) {
                for (int i = 0; i < engineInfoList.size(); i++) {

                    try {

                        String engineInfoName = engineInfoList.get(i).name;

                        sb.append("\t-")
                                .append(engineInfoName)
                                .append("\n");

                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }
                }
            }

        }

        return sb.toString();
    }

    /**
     * Converts the supported locales to display names, keeping their list order. Returns null when
     * there are none, and getLocaleNamesText turns that into an empty string.
     */
    private static String[] getLocaleNames(TextToSpeech tts) {
        String[] langsStrings = null;

        if (tts != null) {

            List<Locale> localeSupportedList = getSupportedLocales(tts);

            if (localeSupportedList != null && localeSupportedList.size() > 0) {

                int size = localeSupportedList.size();
                langsStrings = new String[size];

                for (int i = 0; i < size; i++) {
                    langsStrings[i] = localeSupportedList.get(i).getDisplayName();
                }
            }
        }

        return langsStrings;
    }

    /**
     * synthesizeToFile only queues the request, so the file is complete only once the engine
     * reports the utterance as done. The three save helpers differ only in their utterance id,
     * which lets an UtteranceProgressListener tell them apart.
     */
    static void saveVoiceOneMore(TextToSpeech tts, String text, File file) {
        logDebug("grabarTtsAndSaveVozONEMORE");

        if (tts != null && file != null && !FileNameUtils.isEmpty(text)) {
            tts.synthesizeToFile(text, null, file, "utterance_id_save_voz_one_more");
        }
    }

    /**
     * Same check and call as saveVoiceOneMore, but with the "last" utterance id.
     */
    static void saveVoiceLast(TextToSpeech tts, String text, File file) {
        logDebug("grabarTtsAndSaveVozLAST");

        if (tts != null && file != null && !FileNameUtils.isEmpty(text)) {
            tts.synthesizeToFile(text, null, file, "utterance_id_save_voz_last");
        }
    }

    /**
     * Same as the other save helpers, with the utterance id used for sharing.
     */
    static void saveSpeechToFile(TextToSpeech tts, String text, File file) {

        if (tts != null && file != null && !FileNameUtils.isEmpty(text)) {
            tts.synthesizeToFile(text, null, file, "utterance_id_share_voz");
        }
    }

    /**
     * Has no null check, so callers must pass a non-null engine. The two callers here do this
     * after their own null checks.
     */
    private static boolean isLocaleAvailable(TextToSpeech textToSpeech, Locale locale) {
        int isLanguageAvailable = textToSpeech.isLanguageAvailable(locale);

        if (isLanguageAvailable == TextToSpeech.LANG_COUNTRY_AVAILABLE)
            return true;

        return false;


    }

    /**
     * Uses the default voice's locale. It falls back to getDefaultLanguage only when there is no
     * default voice at all, not when that voice has a null locale. idiomaTts only feeds the debug
     * log. Returns false for a null engine, a caught exception or a missing locale.
     */
    public static boolean isDefaultLanguageAvailable(TextToSpeech textToSpeech) {
        String[] idiomaTts = {""};

        boolean isLocaleAvailable = false;

        if (textToSpeech != null) {
            try {
                Voice defaultVoice = textToSpeech.getDefaultVoice();

                if (defaultVoice != null) {

                    Locale voiceLocale = defaultVoice.getLocale();

                    if (voiceLocale != null) {

                        idiomaTts[0] = voiceLocale.getDisplayName();

                        logDebug("idiomaTts[0] 1(+21) " + idiomaTts[0]);
                        isLocaleAvailable = isLocaleAvailable(textToSpeech, voiceLocale);
                    }

                } else {

                    Locale defaultLanguage = textToSpeech.getDefaultLanguage();

                    if (defaultLanguage != null) {

                        idiomaTts[0] = defaultLanguage.getDisplayName();
                        logDebug("idiomaTts[0] 2(+21) " + idiomaTts[0]);

                        isLocaleAvailable = isLocaleAvailable(textToSpeech, defaultLanguage);
                    }

                }

            } catch (Exception e) {
                logError("Error, e " + e);
            }
        }

        return isLocaleAvailable;
    }

    /**
     * The setters run on a new thread so the caller does not block. A speak call made right after
     * this may therefore still use the previous pitch and rate. For both values, 1.0 is the
     * engine's normal setting.
     */
    static void applyPitchAndRate(final TextToSpeech textToSpeech, final float pitch, final float rate) {

        if (textToSpeech != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {

                    try {
                        textToSpeech.setPitch(pitch);
                        textToSpeech.setSpeechRate(rate);
                    } catch (Exception e) {
                        logError("Error, e " + e);
                    }
                }
            }).start();
        }
    }

    /**
     * Compares three-letter ISO 639-2 language codes, so country and script are ignored. For
     * example, a system locale es_ES and a voice locale es_MX both give "spa" and the result is
     * true.
     */
    public static boolean isDefaultLanguageSystemLanguage(TextToSpeech textToSpeech) {

        boolean isLocaleSystem = false;

        Locale defaultc = Locale.getDefault();

        String localeSystem = "";

        if (defaultc != null)
            localeSystem = defaultc.getISO3Language();

        String[] idiomaTts = {""};

        if (textToSpeech != null) {
            try {
                Voice defaultVoice = textToSpeech.getDefaultVoice();
                if (defaultVoice != null) {
                    idiomaTts[0] = defaultVoice.getLocale().getISO3Language();

                } else {

                    Locale defaultLanguage = textToSpeech.getDefaultLanguage();
                    if (defaultLanguage != null) {
                        idiomaTts[0] = defaultLanguage.getISO3Language();
                    }

                }

            } catch (Exception e) {
                logError("Error, e " + e);
            }

        }

        boolean isLocaleAvailable = localeSystem.equals(idiomaTts[0]);
        if (isLocaleAvailable) {
            isLocaleSystem = true;
        }

        return isLocaleSystem;

    }

    /**
     * Makes the same voice-then-language choice as isDefaultLanguageAvailable but returns the
     * display name. Returns an empty string when the engine is null, no locale is found or an
     * exception is caught.
     */
    public static String getDefaultLanguageName(TextToSpeech textToSpeech) {
        String[] idiomaTts = {""};

        if (textToSpeech != null) {
            try {
                Voice defaultVoice = textToSpeech.getDefaultVoice();
                if (defaultVoice != null) {
                    Locale voiceLocale = defaultVoice.getLocale();

                    if (voiceLocale != null) {
                        idiomaTts[0] = voiceLocale.getDisplayName();
                    }

                } else {

                    Locale defaultLanguage = textToSpeech.getDefaultLanguage();
                    if (defaultLanguage != null) {
                        idiomaTts[0] = defaultLanguage.getDisplayName();
                    }

                }

            } catch (Exception e) {
                logError("Error, e " + e);
            }

        }

        return idiomaTts[0];
    }

    /**
     * Calls stop only while the engine is speaking. stop also discards any utterances still
     * queued.
     */
    static void stopSpeaking(TextToSpeech textToSpeech) {
        if (textToSpeech != null && textToSpeech.isSpeaking()) {
            try {
                textToSpeech.stop();
            } catch (Exception ko) {
                logError("ko " + ko);
            }
        }
    }

    /**
     * After shutdown the engine instance cannot be used again. Stop and shutdown each have their
     * own try, so a failing stop does not prevent shutdown.
     */
    public static void shutdownTts(TextToSpeech textToSpeech) {
        if (textToSpeech != null) {
            if (textToSpeech.isSpeaking()) {
                try {
                    textToSpeech.stop();
                } catch (Exception ko) {
                    ko.printStackTrace();
                }
            }

            try {
                textToSpeech.shutdown();
            } catch (Exception ko) {
                ko.printStackTrace();
            }
            logDebug("finishTts ok ");
        }
    }
}
