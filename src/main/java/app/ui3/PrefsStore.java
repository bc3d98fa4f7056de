/*
 * Wraps the app's default SharedPreferences behind typed getters and setters, most of them keyed
 * by a string resource id that is resolved through the supplied Resources on every call. Private
 * helpers return the caller's default when prefs or resources are null. Setters either apply,
 * which writes to disk in the background, or commit, which blocks until the write finishes. Many
 * stored values are list-preference strings that getters turn into numbers, colour spans, file
 * extensions or list indices, and the paired index setters write back the matching string so the
 * two sides agree. Two methods do more than read and write: applyOrientation requests an
 * orientation on an activity, and checkAndMarkVersionUpdate stores a version code under a literal
 * key.
 */
package app.ui3;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.style.ForegroundColorSpan;

import androidx.preference.PreferenceManager;

import com.valrelin.voztextotextovoz.R;
import com.valrelin.voztextotextovoz.vttv.ui.VttvActivity;

/**
 * Nothing is cached in fields: every getter reads SharedPreferences again, so a value written by
 * apply is returned by the next getter in the same process even before the disk write ends.
 */
public class PrefsStore {
    /**
     * Set from getSimpleName, so a subclass logs under its own class name; it is used only by log.
     */
    private final String tag;

    /**
     * The application context comes from the passed context, so the store keeps no reference to
     * that context, which may be an activity. It is used to open the preferences and to resolve
     * span colours.
     */
    private final Context appContext;
    private final SharedPreferences prefs;
    /**
     * Supplied by the caller rather than taken from appContext; it resolves every preference key
     * and every resource-based default string.
     */
    private final Resources resources;

    /**
     * The context must be non-null because getApplicationContext is called on it.
     * PreferenceManager returns the default preferences file, the same one that androidx
     * preference screens write to, so values edited there are read here.
     */
    public PrefsStore(final Context context, final Resources resources) {
        this.tag = getClass().getSimpleName();
        this.appContext = context.getApplicationContext();
        this.resources = resources;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
    }

    /**
     * These literals are compared with the stored span colour in the three span switches. When
     * nothing is stored, the value comes from a resource string, so whether it matches one of
     * these literals depends on that resource.
     */
    private static final String SPAN_TTS_NOTHING = "SPAN_TTS_NOTHING";// constant name save in Pref
    private static final String SPAN_TTS_BLUE_YELLOW_DEFAULT = "SPAN_TTS_BLUE_YELLOW_DEFAULT";// constant name save in Pref
    private static final String SPAN_TTS_GREEN_YELLOW = "SPAN_TTS_GREEN_YELLOW";// constant name save in Pref
    private static final String SPAN_TTS_YELLOW = "SPAN_TTS_YELLOW";// constant name save in Pref
    private static final String SPAN_TTS_GREEN = "SPAN_TTS_GREEN";// constant name save in Pref
    private static final String SPAN_TTS_BLUE = "SPAN_TTS_BLUE";// constant name save in Pref

    /**
     * Maps the stored span choice to a colour resource, or to 0 for SPAN_TTS_NOTHING. GREEN and
     * GREEN_YELLOW both give green. YELLOW gives yellow, and BLUE gives blue. BLUE_YELLOW_DEFAULT
     * has no case here, so it falls to the default, blue, like any unknown value.
     */
    private int getSpanTtsColorResId() {
        String span = getSpanTtsColorKey();
        switch (span) {
            case SPAN_TTS_GREEN:
            case SPAN_TTS_GREEN_YELLOW:
                return R.color.color_span_tts_green;
            case SPAN_TTS_YELLOW:
                return R.color.color_span_tts_yellow;
            case SPAN_TTS_BLUE:
                return R.color.color_span_tts_blue;
            case SPAN_TTS_NOTHING:
                return 0;
            default:
                return R.color.color_span_tts_blue;
        }
    }

    /**
     * Same key as getSpanTtsColorResId, but BLUE_YELLOW_DEFAULT and GREEN_YELLOW resolve to yellow
     * here. A stored GREEN_YELLOW therefore gives green from the first method and yellow from this
     * one. Unknown values still give blue, and NOTHING gives 0.
     */
    private int getSpanTtsYellowColorRes() {
        String span = getSpanTtsColorKey();
        switch (span) {
            case SPAN_TTS_GREEN:
                return R.color.color_span_tts_green;
            case SPAN_TTS_YELLOW:
            case SPAN_TTS_BLUE_YELLOW_DEFAULT:
            case SPAN_TTS_GREEN_YELLOW:
                return R.color.color_span_tts_yellow;
            case SPAN_TTS_BLUE:
                return R.color.color_span_tts_blue;
            case SPAN_TTS_NOTHING:
                return 0;
            default:
                return R.color.color_span_tts_blue;
        }
    }

    /**
     * This variant keeps the two-tone choices as separate resources. GREEN_YELLOW gives the
     * green_yellow colour, and any value not listed, BLUE_YELLOW_DEFAULT included, gives the
     * blue_yellow_default colour. Single colours map to themselves, and NOTHING gives 0.
     */
    private int getSpanTtsColorResIdAlt() {
        String span = getSpanTtsColorKey();
        switch (span) {
            case SPAN_TTS_GREEN_YELLOW:
                return R.color.color_span_tts_green_yellow;
            case SPAN_TTS_GREEN:
                return R.color.color_span_tts_green;
            case SPAN_TTS_YELLOW:
                return R.color.color_span_tts_yellow;
            case SPAN_TTS_BLUE:
                return R.color.color_span_tts_blue;
            case SPAN_TTS_NOTHING:
                return 0;
            default:
                return R.color.color_span_tts_blue_yellow_default;
        }
    }

    /**
     * Bit-rate list values are stored as text with a dot separator. For example, "64.000" becomes
     * 64000 in getAudioBitRateValue and index 4 in getAudioBitRateIndex.
     */
    private static final String BIT_RATE_8000 = "8.000";
    private static final String BIT_RATE_12000 = "12.000";
    private static final String BIT_RATE_32000 = "32.000";
    private static final String BIT_RATE_64000 = "64.000";
    private static final String BIT_RATE_96000 = "96.000";
    private static final String BIT_RATE_128000 = "128.000";
    private static final String BIT_RATE_160000 = "160.000";
    private static final String BIT_RATE_192000 = "192.000";
    private static final String BIT_RATE_196000 = "196.000";

    /**
     * Sends the message to AppUtils.logInfo under this instance's tag.
     */
    protected void log(String message) {
        AppUtils.logInfo(tag, message);
    }

    /**
     * Returns 0 when the text is not a valid int. For example, "12" gives 12, while "abc" or null
     * give 0, because Integer.parseInt throws NumberFormatException for both.
     */
    private int parseIntSafe(String value) {
        int result = 0;
        try {
            result = Integer.parseInt(value);
        } catch (NumberFormatException ignored) {
        }
        return result;
    }

    /**
     * Shared read path for booleans: the key text is looked up from keyResId on each call. If the
     * key holds a value of another type, SharedPreferences throws ClassCastException rather than
     * returning the default.
     */
    private boolean getBooleanPref(int keyResId, boolean defaultValue) {
        if (prefs != null && resources != null) {
            return prefs.getBoolean(resources.getString(keyResId), defaultValue);
        }
        return defaultValue;
    }

    /**
     * apply updates the in-memory map at once and writes to disk on a background thread, so no
     * success result reaches the caller.
     */
    private void saveBooleanPref(int keyResId, boolean value) {
        if (prefs != null && resources != null) {
            prefs.edit().putBoolean(resources.getString(keyResId), value).apply();
        }
    }

    /**
     * commit blocks the calling thread until the write reaches disk. The annotation silences
     * lint's advice to use apply, and the boolean that commit returns is ignored.
     */
    @SuppressLint("ApplySharedPref")
    private void commitBooleanPref(int keyResId, boolean value) {
        if (prefs != null && resources != null) {
            prefs.edit().putBoolean(resources.getString(keyResId), value).commit();
        }
    }

    /**
     * Returns the default only when the key is absent or storage is unavailable. Any string the
     * user or code stored comes back unchanged, so callers check it against known values.
     */
    private String getStringPref(int keyResId, String defaultValue) {
        if (prefs != null && resources != null) {
            return prefs.getString(resources.getString(keyResId), defaultValue);
        }
        return defaultValue;
    }

    /**
     * The default comes from defaultResId while storage is available. fallbackValue is used only
     * when prefs or resources are null.
     */
    private String getStringPrefWithDefaultRes(int keyResId, int defaultResId, String fallbackValue) {
        if (prefs != null && resources != null) {
            return prefs.getString(resources.getString(keyResId), resources.getString(defaultResId));
        }
        return fallbackValue;
    }

    /**
     * Integer reads; keys read here must be written with putInt by saveIntPref or commitIntPref.
     */
    private int getIntPref(int keyResId, int defaultValue) {
        if (prefs != null && resources != null) {
            return prefs.getInt(resources.getString(keyResId), defaultValue);
        }
        return defaultValue;
    }

    /**
     * Asynchronous int write, used for values where a lost write on process death matters less
     * than avoiding a blocking call.
     */
    private void saveIntPref(int keyResId, int value) {
        if (prefs != null && resources != null) {
            prefs.edit().putInt(resources.getString(keyResId), value).apply();
        }
    }

    /**
     * Asynchronous string write; the value may be null, which SharedPreferences treats as removing
     * the key.
     */
    private void saveStringPref(int keyResId, String value) {
        if (prefs != null && resources != null) {
            prefs.edit().putString(resources.getString(keyResId), value).apply();
        }
    }

    /**
     * Synchronous string write, used by the index setters so a following read, even from another
     * process start, sees the new value.
     */
    @SuppressLint("ApplySharedPref")
    private void commitStringPref(int keyResId, String value) {
        if (prefs != null && resources != null) {
            prefs.edit().putString(resources.getString(keyResId), value).commit();
        }
    }

    /**
     * Synchronous int write, used for the last file position, the last file page and the stop
     * delay.
     */
    @SuppressLint("ApplySharedPref")
    private void commitIntPref(int keyResId, int value) {
        if (prefs != null && resources != null) {
            prefs.edit().putInt(resources.getString(keyResId), value).commit();
        }
    }

    // region 1. Differences in UI basic preferences

    public boolean isButtonUndoTextVisible() {
        // Each visibility getter in this region follows one pattern: a boolean read with a default
        // constant declared next to it, paired with a setter that uses apply.
        return getBooleanPref(R.string.button_undo_text_visible_key, TRUE_BTN_UNDO_TEXT_VISIBLE_DEFAULT);
    }

    /**
     * The default constants are declared after the getters that use them. Static final
     * compile-time constants are inlined, so this order has no effect.
     */
    private static final boolean TRUE_BTN_UNDO_TEXT_VISIBLE_DEFAULT = true;

    public void setButtonUndoTextVisible(boolean value) {
        saveBooleanPref(R.string.button_undo_text_visible_key, value);
    }

    public boolean isButtonRedoTextVisible() {
        return getBooleanPref(R.string.button_redo_text_visible_key, TRUE_BTN_REDO_TEXT_VISIBLE_DEFAULT);
    }

    private static final boolean TRUE_BTN_REDO_TEXT_VISIBLE_DEFAULT = true;

    public void setButtonRedoTextVisible(boolean value) {
        saveBooleanPref(R.string.button_redo_text_visible_key, value);
    }

    public boolean isButtonPasteTextVisible() {
        return getBooleanPref(R.string.button_paste_text_visible_key, TRUE_BTN_PASTE_TEXT_VISIBLE_DEFAULT);
    }

    private static final boolean TRUE_BTN_PASTE_TEXT_VISIBLE_DEFAULT = true;

    public void setButtonPasteTextVisible(boolean value) {
        saveBooleanPref(R.string.button_paste_text_visible_key, value);
    }

    public boolean isButtonCursorToEndVisible() {
        return getBooleanPref(R.string.button_cursor_to_end_visible_key, BUTTON_CURSOR_TO_END_VISIBLE_DEFAULT);
    }

    /**
     * Defaults to false, unlike the undo, redo and paste buttons, which default to true.
     */
    private static final boolean BUTTON_CURSOR_TO_END_VISIBLE_DEFAULT = false;

    public void setButtonCursorToEndVisible(boolean value) {
        saveBooleanPref(R.string.button_cursor_to_end_visible_key, value);
    }

    public boolean isCursorToLeftInEtVisible() {
        return getBooleanPref(R.string.cursor_to_left_in_et_visible_key, CURSOR_TO_LEFT_VISIBLE_DEFAULT);
    }

    private static final boolean CURSOR_TO_LEFT_VISIBLE_DEFAULT = false;

    public void setCursorToLeftInEtVisible(boolean value) {
        saveBooleanPref(R.string.cursor_to_left_in_et_visible_key, value);
    }

    public boolean isInsInEtVisible() {
        return getBooleanPref(R.string.ins_in_et_visible_key, INS_IN_ET_VISIBLE_DEFAULT);
    }

    private static final boolean INS_IN_ET_VISIBLE_DEFAULT = true;

    public void setInsInEtVisible(boolean value) {
        saveBooleanPref(R.string.ins_in_et_visible_key, value);
    }

    public boolean isKeyboardReturnInEtVisible() {
        return getBooleanPref(R.string.keyboard_return_in_et_visible_key, KEYBOARD_RETURN_IN_ET_VISIBLE_DEFAULT);
    }

    private static final boolean KEYBOARD_RETURN_IN_ET_VISIBLE_DEFAULT = false;

    public void setKeyboardReturnInEtVisible(boolean value) {
        saveBooleanPref(R.string.keyboard_return_in_et_visible_key, value);
    }

    public boolean isCursorInLineOpeningFile() {
        // Read only here, with no setter in this class; the key is written by the preference
        // screen.
        return getBooleanPref(R.string.cursor_in_line_opening_file_key, CURSOR_IN_LINE_OPENING_FILE_DEFAULT);
    }

    private static final boolean CURSOR_IN_LINE_OPENING_FILE_DEFAULT = true;

    public boolean isCursorEnd() {
        // Uses a literal false default instead of a named constant.
        return getBooleanPref(R.string.cursor_end_key, false);
    }

    public boolean isButtonDeleteWordWithCursorVisible() {
        return getBooleanPref(R.string.button_delete_word_with_cursor_visible_key, BTN_DELETE_WORD_WITH_CURSOR_VISIBLE_DEFAULT);
    }

    private static final boolean BTN_DELETE_WORD_WITH_CURSOR_VISIBLE_DEFAULT = false;

    public void setButtonDeleteWordWithCursorVisible(boolean value) {
        saveBooleanPref(R.string.button_delete_word_with_cursor_visible_key, value);
    }

    public boolean isButtonDeleteAllTextVisible() {
        return getBooleanPref(R.string.button_delete_all_text_visible_key, BUTTON_DELETE_ALL_TEXT_VISIBLE_DEFAULT);
    }

    private static final boolean BUTTON_DELETE_ALL_TEXT_VISIBLE_DEFAULT = true;

    public void setButtonDeleteAllTextVisible(boolean value) {
        saveBooleanPref(R.string.button_delete_all_text_visible_key, value);
    }

    public boolean isButtonCopyTextVisible() {
        return getBooleanPref(R.string.button_copy_text_visible_key, BUTTON_COPY_TEXT_VISIBLE_DEFAULT);
    }

    private static final boolean BUTTON_COPY_TEXT_VISIBLE_DEFAULT = true;

    public void setButtonCopyTextVisible(boolean value) {
        saveBooleanPref(R.string.button_copy_text_visible_key, value);
    }

    // endregion 1. Differences in UI basic preferences

    // region 2. Paddings Pref

    public int getPaddingRightEt() {
        // Only the listed strings are accepted. Any other stored value, for example "20", gives
        // 16, the same number as the default string.
        String value = getStringPref(
                R.string.padding_right_et_key,
                PREF_PADDING_RIGHT_ET_DEFAULT);

        // The null guard keeps the string switch from throwing NullPointerException, since
        // switching on a String calls its hashCode.
        if (value != null) {
            switch (value) {
                case "0":
                    return 0;
                case "8":
                    return 8;
                case "16":
                    return 16;
                case "25":
                    return 25;
                case "30":
                    return 30;
                case "48":
                    return 48;
            }
        }
        return 16;
    }

    private static final String PREF_PADDING_RIGHT_ET_DEFAULT = "16";

    public int getPaddingRightBtnsEt() {
        // Accepts "0", "4", "6", "8", "12" and "16"; any other value gives 8, which matches
        // PREF_PADDING_RIGHT_BTNS_ET_DEFAULT.
        String value = getStringPref(
                R.string.padding_right_btns_et_key,
                PREF_PADDING_RIGHT_BTNS_ET_DEFAULT);

        if (value != null) {
            switch (value) {
                case "0":
                    return 0;
                case "4":
                    return 4;
                case "6":
                    return 6;
                case "8":
                    return 8;
                case "12":
                    return 12;
                case "16":
                    return 16;
            }
        }
        return 8;
    }

    private static final String PREF_PADDING_RIGHT_BTNS_ET_DEFAULT = "8";

    public int getMarginRightScrollView() {
        // The default "0" has no case of its own and reaches 0 through the final return, as does
        // any unknown value such as "40".
        String value = getStringPref(
                R.string.margin_right_scroll_view_with_et_key,
                MARGIN_RIGHT_SCROLL_VIEW_WITH_ET_DEFAULT);

        if (value != null) {
            switch (value) {
                case "25":
                    return 25;
                case "30":
                    return 30;
                case "35":
                    return 35;
                case "48":
                    return 48;
            }
        }
        return 0;
    }

    private static final String MARGIN_RIGHT_SCROLL_VIEW_WITH_ET_DEFAULT = "0";

    // endregion 2. Paddings Pref

    // region 3. Box Text

    public float getTextBoxTextSize() {
        // Returns one of six sizes as a float. An unknown stored value, for example "15", gives
        // 16, which matches TEXT_BOX_TEXT_SIZE_DEFAULT.
        String value = getStringPref(
                R.string.text_box_text_size_key,
                TEXT_BOX_TEXT_SIZE_DEFAULT);

        if (value != null) {
            switch (value) {
                case "12":
                    return 12;
                case "14":
                    return 14;
                case "16":
                    return 16;
                case "18":
                    return 18;
                case "20":
                    return 20;
                case "22":
                    return 22;
            }
        }
        return 16;
    }

    private static final String TEXT_BOX_TEXT_SIZE_DEFAULT = "16";

    private String getTextLineSpacing() {
        // Returns the raw list value; getLineSpacingValues is its only caller.
        return getStringPref(
                R.string.text_box_line_spacing_key,
                TEXT_BOX_LINE_SPACING_DEFAULT);
    }

    private static final String TEXT_BOX_LINE_SPACING_DEFAULT = "1";

    /**
     * Example: a stored "3" gives {2, 1.3f}. Each step adds 1 to the extra and 0.1 to the
     * multiplier, from "1" up to "5".
     */
    public float[] getLineSpacingValues() {
        // [lineSpacingExtra, lineSpacingMultiplier] according to preference value ("1", "2", ..)
        final float[] defaultValues = new float[]{0, 1.1f};
        // Checked before getTextLineSpacing runs, so a store built without prefs or resources
        // still gets usable spacing values.
        if (prefs == null || resources == null) {
            return defaultValues;
        }

        final String value = getTextLineSpacing();
        switch (value) {
            case "1":
                return new float[]{0, 1.1f};
            case "2":
                return new float[]{1, 1.2f};
            case "3":
                return new float[]{2, 1.3f};
            case "4":
                return new float[]{3, 1.4f};
            case "5":
                return new float[]{4, 1.5f};
            default:
                // Unknown values, for example "6", use the same pair as "1".
                return defaultValues;
        }
    }

    // endregion 3. Box Text

    // region 4. Open App / Close

    public boolean isAlertBeforeDeleteAllText() {
        // Defaults to true, so a confirmation step is on until the user turns it off.
        return getBooleanPref(R.string.alert_before_delete_all_text_key, ALERT_BEFORE_DELETE_ALL_TEXT_DEFAULT);
    }

    private static final boolean ALERT_BEFORE_DELETE_ALL_TEXT_DEFAULT = true;

    public boolean isKeepScreenOn() {
        return getBooleanPref(R.string.keep_screen_on_key, KEEP_SCREEN_ON_DEFAULT);
    }

    private static final boolean KEEP_SCREEN_ON_DEFAULT = false;

    public boolean isScreenOnWhileLoading() {
        return getBooleanPref(R.string.screen_on_while_loading_key, SCREEN_ON_WHILE_LOADING_DEFAULT);
    }

    private static final boolean SCREEN_ON_WHILE_LOADING_DEFAULT = true;

    public boolean isOpenLastFileOnCreate() {
        return getBooleanPref(R.string.open_last_file_on_create_key, OPEN_LAST_FILE_ON_CREATE_DEFAULT);
    }

    private static final boolean OPEN_LAST_FILE_ON_CREATE_DEFAULT = false;

    public boolean isPlayOnInit() {
        return getBooleanPref(R.string.play_on_init_key, PLAY_ON_INIT_DEFAULT);
    }

    private static final boolean PLAY_ON_INIT_DEFAULT = false;

    public boolean isMuteSound() {
        // Read with the default false; setMuteSound below writes it with commit, not apply.
        return getBooleanPref(R.string.mute_sound_key, MUTE_SOUND_DEFAULT_BOOL);
    }

    private static final boolean MUTE_SOUND_DEFAULT_BOOL = false;

    public void setMuteSound(boolean value) {
        // Uses commit, so the mute state is on disk before this call returns.
        commitBooleanPref(R.string.mute_sound_key, value);
    }

    // endregion 4. Open App / Close

    // region 5. Screen Use

    public String getScrollPref() {
        // The default is built by calling resources.getString before getStringPref's null check,
        // so this getter needs a non-null resources.
        return getStringPref(
                R.string.scroll_pref_key,
                resources.getString(R.string.SCROLL_PARTIAL));
    }

    public int getPrefsTapPosition() {
        // Stored as an int; PREFS_TAP_POSITION_DEFAULT gives 0 when nothing has been saved.
        return getIntPref(
                R.string.prefs_tap_position_pref_key,
                PREFS_TAP_POSITION_DEFAULT);
    }

    private static final int PREFS_TAP_POSITION_DEFAULT = 0;

    public void setPrefsTapPosition(int value) {
        saveIntPref(R.string.prefs_tap_position_pref_key, value);
    }

    public String getResizePanel() {
        // Like getScrollPref, this builds its default from resources, which must therefore be
        // non-null.
        return getStringPref(
                R.string.resize_panel_key, resources.getString(R.string.RESIZE_PANEL_DEFAULT));
    }

    public boolean isShowKeyboardAndMicTop() {
        return getBooleanPref(R.string.show_keyboard_and_mic_top_key, SHOW_KEYBOARD_AND_MIC_TOP_DEFAULT);
    }

    private static final boolean SHOW_KEYBOARD_AND_MIC_TOP_DEFAULT = true;

    public void setShowKeyboardAndMicTop(boolean value) {
        // The microphone and megaphone visibility setters in this region use commit, while
        // setShowKeyboardMenuTopRight uses apply.
        commitBooleanPref(R.string.show_keyboard_and_mic_top_key, value);
    }

    public boolean isShowFabMicTop() {
        return getBooleanPref(R.string.show_fab_mic_top_key, SHOW_FAB_MIC_TOP_DEFAULT);
    }

    private static final boolean SHOW_FAB_MIC_TOP_DEFAULT = true;

    public void setShowFabMicTop(boolean value) {
        commitBooleanPref(R.string.show_fab_mic_top_key, value);
    }

    public boolean isShowFabMicBottom() {
        return getBooleanPref(R.string.show_fab_mic_bottom_key, SHOW_FAB_MIC_BOTTOM_DEFAULT);
    }

    private static final boolean SHOW_FAB_MIC_BOTTOM_DEFAULT = false;

    public void setShowFabMicBottom(boolean value) {
        commitBooleanPref(R.string.show_fab_mic_bottom_key, value);
    }

    public boolean isShowFabMegaphone() {
        return getBooleanPref(R.string.show_fab_megaphone_key, SHOW_FAB_MEGAPHONE_DEFAULT);
    }

    private static final boolean SHOW_FAB_MEGAPHONE_DEFAULT = true;

    public void setShowFabMegaphone(boolean value) {
        commitBooleanPref(R.string.show_fab_megaphone_key, value);
    }

    public boolean isShowKeyboardMenuTopRight() {
        // Uses a literal true default; its setter writes with apply.
        return getBooleanPref(R.string.show_keyboard_menu_top_right_key, true);
    }

    public void setShowKeyboardMenuTopRight(boolean value) {
        saveBooleanPref(R.string.show_keyboard_menu_top_right_key, value);
    }

    public boolean isSafVisibility() {
        // Defaults to false; setSafVisibility writes it with commit.
        return getBooleanPref(R.string.saf_visibility_key, false);
    }

    public void setSafVisibility(boolean value) {
        commitBooleanPref(R.string.saf_visibility_key, value);
    }

    // endregion 5. Screen Use

    // region 7. Filter Options

    public String getEncoding() {
        // Reads the stored encoding label and passes it through sanitizeEncoding, so null, empty
        // and the literal label "UTF-8 (default)" all come back as ENCODING_STD_UTF8.
        return sanitizeEncoding(getStringPref(
                R.string.encoding_pref_key,
                ENCODING_PREF_DEFAULT_EMPTY));
    }

    private static final String ENCODING_PREF_DEFAULT_EMPTY = "";

    /**
     * Any other label, for example "ISO-8859-1", is returned unchanged for the caller to use.
     */
    private String sanitizeEncoding(String encoding) {
        if (encoding == null || ENCODING_UTF8_AS_SHOWN_PUT_IN_PROJECT.equals(encoding) || ENCODING_PREF_DEFAULT_EMPTY.equals(encoding)) {
            return ENCODING_STD_UTF8;
        }
        return encoding;
    }

    /**
     * Compared with equals, so only this exact text, with the same case and spacing, is replaced.
     */
    private static final String ENCODING_UTF8_AS_SHOWN_PUT_IN_PROJECT = "UTF-8 (default)";
    private static final String ENCODING_STD_UTF8 = "";

    public boolean isFilterPuntoDotComaVirgula() {
        // Defaults to true.
        return getBooleanPref(R.string.filter_punto_dot_coma_virgula_key, FILTER_PUNTO_DOT_COMA_VIRGULA_DEFAULT);
    }

    private static final boolean FILTER_PUNTO_DOT_COMA_VIRGULA_DEFAULT = true;

    // endregion 7. Filter Options

    // region Espacio e Intertítulos TTS(text_to_speech)

    public boolean isSaltarLinea() {
        // The setter for this key is named setSkipLineEnabled, but it writes the same saltar_linea
        // key.
        return getBooleanPref(R.string.saltar_linea_key, SALTAR_LINEA_DEFAULT);
    }

    private static final boolean SALTAR_LINEA_DEFAULT = false;

    public void setSkipLineEnabled(boolean value) {
        saveBooleanPref(R.string.saltar_linea_key, value);
    }

    public boolean isJuntandoLineas() {
        return getBooleanPref(R.string.juntando_lineas_key, JUNTANDO_LINEAS_DEFAULT);
    }

    private static final boolean JUNTANDO_LINEAS_DEFAULT = false;

    public void setJuntandoLineas(boolean value) {
        saveBooleanPref(R.string.juntando_lineas_key, value);
    }

    public boolean isJuntandoLineasPdfHtmlEpub() {
        // Defaults to true, unlike isJuntandoLineas; its setter uses commit, not apply.
        return getBooleanPref(R.string.juntando_lineas_pdf_html_epub_key, JUNTANDO_LINEAS_PDF_HTML_EPUB_DEFAULT);
    }

    private static final boolean JUNTANDO_LINEAS_PDF_HTML_EPUB_DEFAULT = true;

    public void setJuntandoLineasPdfHtmlEpub(boolean value) {
        commitBooleanPref(R.string.juntando_lineas_pdf_html_epub_key, value);
    }

    public boolean isSpeakLinesWithPunto() {
        // Defaults to false.
        return getBooleanPref(R.string.speak_lines_with_punto_key, SPEAK_LINES_WITH_PUNTO_DEFAULT);
    }

    private static final boolean SPEAK_LINES_WITH_PUNTO_DEFAULT = false;

    public boolean isRemoveSaltoLineaOnSpeak() {
        // Defaults to true.
        return getBooleanPref(R.string.remove_salto_linea_on_speak_line_key, REMOVE_SALTO_LINEA_ON_SPEAK_DEFAULT);
    }

    private static final boolean REMOVE_SALTO_LINEA_ON_SPEAK_DEFAULT = true;

    // endregion Espacio e Intertítulos TTS(text_to_speech)

    // region C 5. TTS(text_to_speech) option - span

    public ForegroundColorSpan getSpanTtsColor() {
        // Returns null when the resource id is 0, that is when SPAN_TTS_NOTHING is chosen, so
        // callers must check before applying the span. Otherwise the colour is resolved through
        // AppUtils.getColorCompat with the application context.
        final int color = getSpanTtsColorResId();
        return color != 0 ? new ForegroundColorSpan(AppUtils.getColorCompat(appContext, color)) : null;
    }

    public ForegroundColorSpan getSpanTtsColorAlt() {
        // Same contract as getSpanTtsColor but uses the Alt mapping, so two-tone choices keep
        // their combined colour resource.
        final int color = getSpanTtsColorResIdAlt();
        return color != 0 ? new ForegroundColorSpan(AppUtils.getColorCompat(appContext, color)) : null;
    }

    public ForegroundColorSpan getSpanTtsYellowColor() {
        // Same contract as getSpanTtsColor, using the mapping that turns two-tone choices into
        // yellow.
        final int color = getSpanTtsYellowColorRes();
        return color != 0 ? new ForegroundColorSpan(AppUtils.getColorCompat(appContext, color)) : null;
    }

    private String getSpanTtsColorKey() {
        // Shared key for the three span getters. Its default is read from resources, which must
        // therefore be non-null.
        return getStringPref(
                R.string.span_color_tts_key,
                resources.getString(R.string.SPAN_TTS_BLUE_YELLOW_DEFAULT));
    }

    public boolean isFocusAfterSpan() {
        // Defaults to true.
        return getBooleanPref(R.string.focus_after_span_key, FOCUS_AFTER_SPAN_DEFAULT);
    }

    private static final boolean FOCUS_AFTER_SPAN_DEFAULT = true;

    // endregion C 5. TTS(text_to_speech) option - span

    // region C 6. Google dialog records

    public String getRecordGoogleDialog() {
        // Default comes from the CUSTOM_OPTION resource string; resources must be non-null.
        return getStringPref(
                R.string.record_google_dialogo_key,
                resources.getString(R.string.CUSTOM_OPTION));
    }

    public boolean isNotificationRecognitionAlways() {
        // Defaults to false.
        return getBooleanPref(R.string.is_notification_recognition_always_key, NOTIFICATION_ALWAYS_DEFAULT);
    }

    private static final boolean NOTIFICATION_ALWAYS_DEFAULT = false;

    // endregion  C 6. Google dialog records

    // region C 8. Other internal options

    public float getPitchMultiplier(int index) {
        // Maps a seek position to a pitch factor. Positions 0 to 17, except 4, step by 0.1 from
        // 0.6 to 2.3; 18, 19 and 20 give 2.5, 2.75 and 3.0. Position 4 has no case and, like any
        // position outside 0 to 20, falls through to 1.0.
        switch (index) {
            case 0:
                return 0.6f;
            case 1:
                return 0.7f;
            case 2:
                return 0.8f;
            case 3:
                return 0.9f;
            case 5:
                return 1.1f;
            case 6:
                return 1.2f;
            case 7:
                return 1.3f;
            case 8:
                return 1.4f;
            case 9:
                return 1.5f;
            case 10:
                return 1.6f;
            case 11:
                return 1.7f;
            case 12:
                return 1.8f;
            case 13:
                return 1.9f;
            case 14:
                return 2.0f;
            case 15:
                return 2.1f;
            case 16:
                return 2.2f;
            case 17:
                return 2.3f;
            case 18:
                return 2.5f;
            case 19:
                return 2.75f;
            case 20:
                return 3.0f;
        }
        return 1.0f;
    }

    public float getSpeedMultiplier(int index) {
        // Position 2 has no case, so it gives 1 along with any other unlisted position. The listed
        // positions give 0.1, 0.5, 1.5 and 2.0 for 0, 1, 3 and 4.
        switch (index) {
            case 0:
                return 0.1f;
            case 1:
                return 0.5f;
            case 3:
                return 1.5f;
            case 4:
                return 2.0f;
        }
        return 1f;
    }

    public String getAudioExtension() {
        // A null format and any label not listed both give ".mp3". For example, "OGG" gives
        // ".ogg".
        String audioFormat = getAudioFormatPref();
        if (audioFormat == null) return PREF_AUDIO_FORMAT_EXTENSION_MP3;

        switch (audioFormat) {
            case PREF_AUDIO_FORMAT_3GP:
                return PREF_AUDIO_FORMAT_EXTENSION_3GP;
            case PREF_AUDIO_FORMAT_OGG:
                return PREF_AUDIO_FORMAT_EXTENSION_OGG;
            case PREF_AUDIO_FORMAT_M4A:
                return PREF_AUDIO_FORMAT_EXTENSION_M4A;
            case PREF_AUDIO_FORMAT_MP4:
                return PREF_AUDIO_FORMAT_EXTENSION_MP4;
            case PREF_AUDIO_FORMAT_WAV:
                return PREF_AUDIO_FORMAT_EXTENSION_WAV;
            case PREF_AUDIO_FORMAT_MP3:
            default:
                return PREF_AUDIO_FORMAT_EXTENSION_MP3;
        }
    }

    /**
     * Format labels stored under tipo_archivo_key; setAudioFormat writes only these six.
     */
    private static final String PREF_AUDIO_FORMAT_MP3 = "MP3";
    private static final String PREF_AUDIO_FORMAT_3GP = "3GP";
    private static final String PREF_AUDIO_FORMAT_OGG = "OGG";
    private static final String PREF_AUDIO_FORMAT_M4A = "M4A";
    private static final String PREF_AUDIO_FORMAT_MP4 = "MP4";
    private static final String PREF_AUDIO_FORMAT_WAV = "WAV";

    private static final String PREF_AUDIO_FORMAT_EXTENSION_MP3 = ".mp3";
    private static final String PREF_AUDIO_FORMAT_EXTENSION_3GP = ".3gp";
    private static final String PREF_AUDIO_FORMAT_EXTENSION_OGG = ".ogg";
    private static final String PREF_AUDIO_FORMAT_EXTENSION_M4A = ".m4a";
    private static final String PREF_AUDIO_FORMAT_EXTENSION_MP4 = ".mp4";
    private static final String PREF_AUDIO_FORMAT_EXTENSION_WAV = ".wav";

    private String getAudioFormatPref() {
        // The default comes from the R.string.MP3 resource, and PREF_AUDIO_FORMAT_MP3 is used only
        // when storage is unavailable.
        return getStringPrefWithDefaultRes(
                R.string.tipo_archivo_key,
                R.string.MP3,
                PREF_AUDIO_FORMAT_MP3);
    }

    /**
     * The indices do not follow declaration order: MP3 0, WAV 1, OGG 2, 3GP 3, M4A 4, MP4 5. A
     * null or unknown label gives 1, the WAV position.
     */
    public int getAudioFormatIndex() {
        String pref = getAudioFormatPref();
        if (pref == null) return 1;

        switch (pref) {
            case PREF_AUDIO_FORMAT_MP3:
                return 0;
            case PREF_AUDIO_FORMAT_3GP:
                return 3;
            case PREF_AUDIO_FORMAT_OGG:
                return 2;
            case PREF_AUDIO_FORMAT_M4A:
                return 4;
            case PREF_AUDIO_FORMAT_MP4:
                return 5;
            case PREF_AUDIO_FORMAT_WAV:
            default:
                return 1;
        }
    }

    /**
     * Inverse of getAudioFormatIndex. For example, index 3 stores "3GP", which reads back as 3.
     * Indices outside 0 to 5 store MP3, and the write uses commit.
     */
    public void setAudioFormat(int prefIndex) {
        String value;
        switch (prefIndex) {
            case 1:
                value = PREF_AUDIO_FORMAT_WAV;
                break;
            case 2:
                value = PREF_AUDIO_FORMAT_OGG;
                break;
            case 3:
                value = PREF_AUDIO_FORMAT_3GP;
                break;
            case 4:
                value = PREF_AUDIO_FORMAT_M4A;
                break;
            case 5:
                value = PREF_AUDIO_FORMAT_MP4;
                break;
            case 0:
            default:
                value = PREF_AUDIO_FORMAT_MP3;
                break;
        }
        commitStringPref(R.string.tipo_archivo_key, value);
    }

    /**
     * Converts the stored label to bits per second. For example, "128.000" gives 128000.
     * "_Default" and any unknown label give PREF_BIT_RATE_DEFAULT_INT.
     */
    public int getAudioBitRateValue() {
        String strVal = getAudioBitRateKey();
        switch (strVal) {
            case BIT_RATE_8000:
                return 8000;
            case BIT_RATE_12000:
                return 12000;
            case BIT_RATE_32000:
                return 32000;
            case BIT_RATE_64000:
                return 64000;
            case BIT_RATE_96000:
                return 96000;
            case BIT_RATE_128000:
                return 128000;
            case BIT_RATE_160000:
                return 160000;
            case BIT_RATE_192000:
                return 192000;
            case BIT_RATE_196000:
                return 196000;
            case PREF_BIT_RATE_DEFAULT:
            default:
                return PREF_BIT_RATE_DEFAULT_INT;
        }
    }

    /**
     * Position 0 is the "_Default" entry, and the nine listed rates follow it in ascending order,
     * 1 to 9.
     */
    public int getAudioBitRateIndex() {
        String strVal = getAudioBitRateKey();
        switch (strVal) {
            case BIT_RATE_8000:
                return 1;
            case BIT_RATE_12000:
                return 2;
            case BIT_RATE_32000:
                return 3;
            case BIT_RATE_64000:
                return 4;
            case BIT_RATE_96000:
                return 5;
            case BIT_RATE_128000:
                return 6;
            case BIT_RATE_160000:
                return 7;
            case BIT_RATE_192000:
                return 8;
            case BIT_RATE_196000:
                return 9;
            case PREF_BIT_RATE_DEFAULT:
            default:
                return 0;
        }
    }

    /**
     * Inverse of getAudioBitRateIndex. For example, index 6 stores "128.000", which reads back as
     * 6. Any index outside 0 to 9 stores "_Default".
     */
    public void setAudioEncodingBitRate(int index) {
        String value;
        switch (index) {
            case 0:
                value = PREF_BIT_RATE_DEFAULT;
                break;
            case 1:
                value = BIT_RATE_8000;
                break;
            case 2:
                value = BIT_RATE_12000;
                break;
            case 3:
                value = BIT_RATE_32000;
                break;
            case 4:
                value = BIT_RATE_64000;
                break;
            case 5:
                value = BIT_RATE_96000;
                break;
            case 6:
                value = BIT_RATE_128000;
                break;
            case 7:
                value = BIT_RATE_160000;
                break;
            case 8:
                value = BIT_RATE_192000;
                break;
            case 9:
                value = BIT_RATE_196000;
                break;
            default:
                value = PREF_BIT_RATE_DEFAULT;
                break;
        }
        commitStringPref(R.string.audio_encoding_bit_rate_grabadora_key, value);
    }

    /**
     * The sentinel label and the number reported for it by getAudioBitRateValue.
     */
    private static final String PREF_BIT_RATE_DEFAULT = "_Default";
    private static final int PREF_BIT_RATE_DEFAULT_INT = 705600;

    private String getAudioBitRateKey() {
        // Read with a literal default, so this works without any resource default.
        return getStringPref(R.string.audio_encoding_bit_rate_grabadora_key, PREF_BIT_RATE_DEFAULT);
    }

    // endregion C 8. Other internal options

    // region D 1. TTS(text_to_speech) aditional Options

    public boolean isPrintCurrentPosition() {
        // Defaults to true.
        return getBooleanPref(R.string.is_print_current_position_key, IS_PRINT_CURRENT_POSITION_DEFAULT);
    }

    private static final boolean IS_PRINT_CURRENT_POSITION_DEFAULT = true;

    public boolean isPlayContinuousMp() {
        // Defaults to false; the setter uses apply.
        return getBooleanPref(R.string.is_play_continuous_mp_pref_key, IS_PLAY_CONTINUOUS_MP);
    }

    private static final boolean IS_PLAY_CONTINUOUS_MP = false;

    public void setPlayContinuousMp(boolean value) {
        saveBooleanPref(R.string.is_play_continuous_mp_pref_key, value);
    }

    public boolean isShowAlertSaveTextOnCompletionMp() {
        // Defaults to true.
        return getBooleanPref(R.string.is_show_alert_save_text_on_completion_mp_key, SHOW_ALERT_MP_DEFAULT);
    }

    private static final boolean SHOW_ALERT_MP_DEFAULT = true;

    public boolean isSpeakTtsOnChangePosition() {
        // Defaults to false.
        return getBooleanPref(R.string.is_speak_tts_on_change_position_key, SPEAK_TTS_ON_CHANGE_POSITION_DEFAULT);
    }

    private static final boolean SPEAK_TTS_ON_CHANGE_POSITION_DEFAULT = false;

    public void setSpeakTtsOnChangePosition(boolean value) {
        saveBooleanPref(R.string.is_speak_tts_on_change_position_key, value);
    }

    // endregion D 1. TTS(text_to_speech) aditional Options

    // region D 2. TTS(text_to_speech) aditional Options

    public boolean isPlayOnLongClick() {
        // Defaults to false.
        return getBooleanPref(R.string.play_on_long_click_key, PLAY_ON_LONG_CLICK_DEFAULT);
    }

    private static final boolean PLAY_ON_LONG_CLICK_DEFAULT = false;

    public boolean isRememberHistory() {
        // Defaults to true.
        return getBooleanPref(R.string.is_remember_history_key, IS_REMEMBER_HISTORY_DEFAULT);
    }

    private static final boolean IS_REMEMBER_HISTORY_DEFAULT = true;

    /**
     * Can only turn the option on; nothing in this class writes false to this key.
     */
    public void enableRememberHistory() {
        saveBooleanPref(R.string.is_remember_history_key, true);
    }

    public boolean isStartAfterResults() {
        return getBooleanPref(R.string.start_after_results_key, START_AFTER_RESULTS_DEFAULT);
    }

    private static final boolean START_AFTER_RESULTS_DEFAULT = true;

    public String getSpanResults() {
        // Returns the raw label, whose default is the SPAN_GREEN resource string; callers can pass
        // it to getColor or getColorInt.
        return getStringPref(
                R.string.span_results_key,
                resources.getString(R.string.SPAN_GREEN));
    }

    /**
     * preferenceKey must be non-null, because a String switch calls hashCode. SPAN_GREEN and any
     * unknown label both use defaultColor, while SPAN_NOTHING returns null, so callers must handle
     * a missing span.
     */
    public ForegroundColorSpan getColor(String preferenceKey, int defaultColor) {
        switch (preferenceKey) {
            case "SPAN_BLUE":
                return new ForegroundColorSpan(Color.BLUE);
            case "SPAN_GREEN":
                return new ForegroundColorSpan(defaultColor);
            case "SPAN_YELLOW":
                return new ForegroundColorSpan(Color.YELLOW);
            case "SPAN_NOTHING":
                return null;
            default:
                return new ForegroundColorSpan(defaultColor);
        }
    }

    /**
     * Unlike getColor, SPAN_NOTHING is not special here: it and SPAN_GREEN both return
     * defaultColor, so an int is always produced.
     */
    public int getColorInt(String preferenceKey, int defaultColor) {
        switch (preferenceKey) {
            case "SPAN_BLUE":
                return Color.BLUE;
            case "SPAN_YELLOW":
                return Color.YELLOW;
            default:
                return defaultColor;
        }
    }

    /**
     * Returns the count itself, not a list position. For example, "40" gives 40, and "25" has no
     * case but reaches 25 through default, as any unknown value does.
     */
    public int getPosIncreaseLinesIndex() {
        String posIncreaseLines = getPosIncreaseLines();
        switch (posIncreaseLines) {
            case "1":
                return 1;
            case "5":
                return 5;
            case "10":
                return 10;
            case "40":
                return 40;
            case "50":
                return 50;
            case "75":
                return 75;
            case "100":
                return 100;
            default:
                return 25;
        }
    }

    private String getPosIncreaseLines() {
        // Literal default "25", which matches the fallback in getPosIncreaseLinesIndex.
        return getStringPref(
                R.string.pos_increase_lines_pintar_key,
                POS_INCREASE_LINES_DEFAULT);
    }

    private static final String POS_INCREASE_LINES_DEFAULT = "25";

    public boolean isSortAscending() {
        // Defaults to true; setSortAscending writes with commit.
        return getBooleanPref(R.string.sort_ascending_key, SORT_ASCENDING_DEFAULT);
    }

    private static final boolean SORT_ASCENDING_DEFAULT = true;

    public void setSortAscending(boolean value) {
        commitBooleanPref(R.string.sort_ascending_key, value);
    }

    public String getSortType() {
        // Default is the last-modified sort value from resources; setSortType stores any string it
        // is given, with commit.
        return getStringPref(
                R.string.sort_type_key,
                resources.getString(R.string.sort_value_last_modified_type));
    }

    public void setSortType(String sortType) {
        commitStringPref(R.string.sort_type_key, sortType);
    }

    public boolean isOpenKeyboardClick() {
        return getBooleanPref(R.string.open_keyboard_click_key, OPEN_KEYBOARD_CLICK_DEFAULT);
    }

    private static final boolean OPEN_KEYBOARD_CLICK_DEFAULT = true;

    public boolean isBarPages() {
        // Defaults to true.
        return getBooleanPref(R.string.bar_pages_key, BAR_PAGES_DEFAULT);
    }

    private static final boolean BAR_PAGES_DEFAULT = true;

    public void setBarPages(boolean value) {
        saveBooleanPref(R.string.bar_pages_key, value);
    }

    private static final boolean PAGER_OR_ET_DEFAULT = false;

    public boolean isPagerOrEt() {
        // Defaults to false; setPagerOrEt writes with commit.
        return getBooleanPref(R.string.is_pager_or_et_key, PAGER_OR_ET_DEFAULT);
    }

    public void setPagerOrEt(boolean value) {
        commitBooleanPref(R.string.is_pager_or_et_key, value);
    }

    public String getLastFileOpenedPath() {
        // An empty string is returned when no file has been recorded.
        return getStringPref(R.string.last_file_opened_path_key, LAST_FILE_OPENED_PATH_DEFAULT);
    }

    private static final String LAST_FILE_OPENED_PATH_DEFAULT = "";

    public void setLastFileOpenedPath(String value) {
        saveStringPref(R.string.last_file_opened_path_key, value);
    }

    public int getLastFileOpenedPosition() {
        // The position and page are written with commit, while the path is written with apply.
        return getIntPref(R.string.last_file_opened_position_int_key, LAST_FILE_OPENED_POSITION_DEFAULT);
    }

    public void setLastFileOpenedPosition(int value) {
        commitIntPref(R.string.last_file_opened_position_int_key, value);
    }

    public int getLastFileOpenedPage() {
        return getIntPref(R.string.last_file_opened_page_int_key, LAST_FILE_OPENED_PAGE_DEFAULT);
    }

    public void setLastFileOpenedPage(int value) {
        commitIntPref(R.string.last_file_opened_page_int_key, value);
    }

    private static final int LAST_FILE_OPENED_PAGE_DEFAULT = 0;
    private static final int LAST_FILE_OPENED_POSITION_DEFAULT = 0;

    public String getFolderToSaveTexts() {
        // The three folder getters share the same pattern: empty default, and setters that use
        // apply.
        return getStringPref(R.string.folder_to_save_texts_key, FOLDER_TO_TEXTS_DEFAULT);
    }

    public void setFolderToSaveTexts(String value) {
        saveStringPref(R.string.folder_to_save_texts_key, value);
    }


    public String getFolderToSaveVoices() {
        return getStringPref(R.string.folder_to_save_voices_key, FOLDER_TO_VOICES_DEFAULT);
    }

    public void setFolderToSaveVoices(String value) {
        saveStringPref(R.string.folder_to_save_voices_key, value);
    }

    public String getFolderToSaveGrabAudios() {
        return getStringPref(R.string.folder_to_save_grab_audios_key, FOLDER_TO_GRAB_AUDIOS_DEFAULT);
    }

    public void setFolderToSaveGrabAudios(String value) {
        saveStringPref(R.string.folder_to_save_grab_audios_key, value);
    }

    private static final String FOLDER_TO_TEXTS_DEFAULT = "";
    private static final String FOLDER_TO_VOICES_DEFAULT = "";
    private static final String FOLDER_TO_GRAB_AUDIOS_DEFAULT = "";

    /**
     * Inverse of setPitch. For example, "FAST" gives 3. A null or unknown label gives 2, the
     * NORMAL position.
     */
    public int getPitchInt() {
        String pitch = getPitchName();
        if (pitch == null) return 2;

        switch (pitch) {
            case PITCH_VERY_SLOW:
                return 0;
            case PITCH_SLOW:
                return 1;
            case PITCH_FAST:
                return 3;
            case PITCH_VERY_FAST:
                return 4;
            case PITCH_NORMAL:
            default:
                return 2;
        }
    }

    /**
     * Parses the stored text with no range check, so any valid int is returned as is. For example,
     * "7" gives 7, and "x" or null give 4.
     */
    public int getSpeechRateInt() {
        String speechRate = getSpeechRateBetter();
        if (speechRate == null) return 4;

        try {
            return Integer.parseInt(speechRate);
        } catch (NumberFormatException e) {
            return 4;
        }
    }

    private String getSpeechRateBetter() {
        // The default comes from the _4 resource, and the literal "4" is used only when storage is
        // unavailable.
        return getStringPrefWithDefaultRes(
                R.string.speech_rate_better_key,
                R.string._4,
                SPEECH_RATE_BETTER_DEFAULT);
    }

    private static final String SPEECH_RATE_BETTER_DEFAULT = "4";

    /**
     * Stores the decimal text of the index, for example 6 becomes "6", which getSpeechRateInt
     * parses back; the write uses apply.
     */
    public void setSpeechRateBetter(int prefIndex) {
        String value = intToString(prefIndex);
        saveStringPref(R.string.speech_rate_better_key, value);
    }

    private String intToString(int i) {
        try {
            return String.valueOf(i);
        } catch (Exception e) {
            return SPEECH_RATE_BETTER_DEFAULT;
        }
    }

    /**
     * Inverse of getPitchInt. Position 2 and any other unlisted position store NORMAL; the write
     * uses apply.
     */
    public void setPitch(int prefIndex) {
        String value;
        switch (prefIndex) {
            case 0:
                value = PITCH_VERY_SLOW;
                break;
            case 1:
                value = PITCH_SLOW;
                break;
            case 3:
                value = PITCH_FAST;
                break;
            case 4:
                value = PITCH_VERY_FAST;
                break;
            case 2:
            default:
                value = PITCH_NORMAL;
                break;
        }
        saveStringPref(R.string.pitch_key, value);
    }

    private static final String PITCH_VERY_SLOW = "VERY_SLOW";
    private static final String PITCH_SLOW = "SLOW";
    private static final String PITCH_NORMAL = "NORMAL";
    private static final String PITCH_FAST = "FAST";
    private static final String PITCH_VERY_FAST = "VERY_FAST";

    private String getPitchName() {
        // The default comes from the NORMAL resource, and PITCH_NORMAL is used only when storage
        // is unavailable.
        return getStringPrefWithDefaultRes(R.string.pitch_key, R.string.NORMAL, PITCH_NORMAL);
    }


    public String getColorPrimaryIndex() {
        // Returns the raw stored text; setColorPrimaryIndex stores String.valueOf of the index
        // with commit.
        return getStringPref(R.string.color_primary_index_pref_key, COLOR_PRIMARY_INDEX_DEFAULT);
    }

    private static final String COLOR_PRIMARY_INDEX_DEFAULT = "0";

    public void setColorPrimaryIndex(int prefIndex) {
        commitStringPref(R.string.color_primary_index_pref_key, String.valueOf(prefIndex));
    }

    public int getThemeIndex() {
        // A stored "2" gives 2; a missing or non-numeric value gives 0 through parseIntSafe.
        return parseIntSafe(getStringPref(R.string.pref_theme_key, "0"));
    }

    public boolean isMuteSoundExtra() {
        // Defaults to false.
        return getBooleanPref(R.string.mute_sound_extra_key, MUTE_SOUND_EXTRA_DEFAULT);
    }

    private static final boolean MUTE_SOUND_EXTRA_DEFAULT = false;


    public int getRepetirFraseTts() {
        // Repeat count from 1 to 10. For example, "7" gives 7, while "11", "1" or null give 1.
        String pref = getStringPrefWithDefaultRes(
                R.string.repetir_frase_tts_pref_key,
                R.string._1,
                REPETIR_FRASES_TTS_DEFAULT);

        if (pref == null) return 1;

        switch (pref) {
            case "2":
                return 2;
            case "3":
                return 3;
            case "4":
                return 4;
            case "5":
                return 5;
            case "6":
                return 6;
            case "7":
                return 7;
            case "8":
                return 8;
            case "9":
                return 9;
            case "10":
                return 10;
            case REPETIR_FRASES_TTS_DEFAULT:
            default:
                return 1;
        }
    }

    private static final String REPETIR_FRASES_TTS_DEFAULT = "1";


    private boolean isOrientationLandscape() {
        // Used only by applyOrientation; defaults to false, which means portrait is requested.
        return getBooleanPref(R.string.is_orientation_landscape_pref_key, ORIENTATION_LANDCAPE_DEFAULT);
    }

    private static final boolean ORIENTATION_LANDCAPE_DEFAULT = false;

    // Requests the orientation stored in preferences; the activity may be recreated.
    @SuppressLint("SourceLockedOrientationActivity")
    public void applyOrientation(Activity activity) {
        // A null activity makes the call a no-op.
        if (activity == null) {
            return;
        }
        final boolean isLandscape = isOrientationLandscape();
        log("prefOrientation: " + isLandscape);
        // getRequestedOrientation returns the requested value, not the current screen rotation;
        // the log's -1, 1 and 0 are the UNSPECIFIED, PORTRAIT and LANDSCAPE constants.
        final int currentOrientation = activity.getRequestedOrientation();
        log("currentRequestOrientation: " + currentOrientation + " (-1 unspecific 1P 0L)");
        int requestedOrientation;
        // Landscape is requested every time, even when it is already requested, while the portrait
        // branch returns early when portrait is already set.
        if (isLandscape) {
            log("PREF LANDSCAPE requesting orientation landscape...activity may destroy");
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            // Example: a requested value of -1 (unspecified) does not match, so portrait is
            // requested; a value of 1 returns without a call.
            if (currentOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                log("prefs and device match  in portrait");
                return;
            }
            log("PREF PORTRAIT, requesting orientation portrait...activity may destroy");
        }
        activity.setRequestedOrientation(requestedOrientation);
    }

    // endregion D 2. TTS(text_to_speech) aditional Options

    // region D 3. Recognizer option

    public boolean isShowSeekbarPitchRate() {
        // Defaults to true; its setter uses apply.
        return getBooleanPref(R.string.show_seekbar_pitch_rate_key, SHOW_SEEKBAR_PITCH_RATE_DEFAULT);
    }

    private static final boolean SHOW_SEEKBAR_PITCH_RATE_DEFAULT = true;

    public void setShowSeekbarPitchRate(boolean value) {
        saveBooleanPref(R.string.show_seekbar_pitch_rate_key, value);
    }

    public boolean isShowSeekbarLines() {
        // Defaults to false; its setter uses commit, unlike the neighbouring seekbar and spinner
        // setters.
        return getBooleanPref(R.string.show_seekbar_lines_key, SHOW_SEEKBAR_LINES_DEFAULT);
    }

    private static final boolean SHOW_SEEKBAR_LINES_DEFAULT = false;

    public void setShowSeekbarLines(boolean value) {
        commitBooleanPref(R.string.show_seekbar_lines_key, value);
    }

    public boolean isShowSpinnerResults() {
        // Defaults to true.
        return getBooleanPref(R.string.show_spinner_results_key, SHOW_SPINNER_RESULTS_DEFAULT);
    }

    private static final boolean SHOW_SPINNER_RESULTS_DEFAULT = true;

    public void setShowSpinnerResults(boolean value) {
        saveBooleanPref(R.string.show_spinner_results_key, value);
    }

    public int getTextSizeResults() {
        // Accepts "14", "16", "18" and "20"; any other value and null give 14.
        String value = getStringPref(
                R.string.text_size_results_pref_key,
                TEXT_SIZE_RESULTS_DEFAULT);

        if (value == null) return 14;

        switch (value) {
            case "16":
                return 16;
            case "18":
                return 18;
            case "20":
                return 20;
            case "14":
            default:
                return 14;
        }
    }

    /**
     * Position form of the same key. The default label is placed before case "14", and both return
     * 0, so the order of labels has no effect.
     */
    public int getTextSizeResultsIndex() {
        String value = getStringPref(
                R.string.text_size_results_pref_key,
                TEXT_SIZE_RESULTS_DEFAULT);

        if (value == null) return 0;

        switch (value) {
            case "16":
                return 1;
            case "18":
                return 2;
            case "20":
                return 3;
            default:
            case "14":
                return 0;
        }
    }

    /**
     * Round trip: index 2 stores "18", which getTextSizeResults reads as 18 and
     * getTextSizeResultsIndex as 2. The write uses commit.
     */
    public void setTextSizeResults(int prefIndex) {
        final String value = textSizeForIndex(prefIndex);
        commitStringPref(R.string.text_size_results_pref_key, value);
    }

    private String textSizeForIndex(int index) {
        // Indices outside 0 to 3 store "14".
        switch (index) {
            case 1:
                return "16";
            case 2:
                return "18";
            case 3:
                return "20";
            case 0:
            default:
                return "14";
        }
    }

    private static final String TEXT_SIZE_RESULTS_DEFAULT = "14";


    /**
     * Returns the listed counts as numbers and passes "-1" through as -1. For example, "3" gives
     * 25, the same as null or "25".
     */
    public int getMaxNumberHistories() {
        String maxHistories = getStringPref(
                R.string.max_number_histories_key,
                MAX_HISTORIES_DEFAULT);

        if (maxHistories == null) return 25;

        switch (maxHistories) {
            case "10":
                return 10;
            case "1":
                return 1;
            case "5":
                return 5;
            case "50":
                return 50;
            case "75":
                return 75;
            case "100":
                return 100;
            case "250":
                return 250;
            case "500":
                return 500;
            case "1000":
                return 1000;
            case "-1":
                return -1;
            case "25":
            default:
                return 25;
        }
    }

    private static final String MAX_HISTORIES_DEFAULT = "25";

    // endregion D 3. Recognizer option

    // region E 1. File storage

    private static final String FILE_STORAGE_30_DEFAULT = "1";

    /**
     * Returns the raw mode string, "1" by default.
     */
    public String getFileStorage() {
        return getStringPref(R.string.file_storage30_key, FILE_STORAGE_30_DEFAULT);
    }

    public void setFileStorageMode(int safFileMode) {
        // Only 1 maps to "2"; every other mode, 0 or negative included, stores "1".
        final String value = safFileMode == 1 ? "2" : "1";

        setFileStorage(value);
    }

    private void setFileStorage(String value) {

        // Logs the value before writing it with apply.
        log("setPrefFileStorage " + value);

        saveStringPref(R.string.file_storage30_key, value);
    }

    // endregion E 1. File storage

    // region E 2. App storage
    public boolean isAlertOffLine() {
        // Defaults to true; its setter uses apply.
        return getBooleanPref(R.string.alert_off_line_key, true);
    }

    public void setAlertOffLine(boolean value) {
        saveBooleanPref(R.string.alert_off_line_key, value);
    }

    public boolean isAlertExit() {
        // Read only here, with a literal true default.
        return getBooleanPref(R.string.alert_exit_key, true);
    }

    public boolean isAlertUpdateVersion() {
        // Read only here, with a literal false default.
        return getBooleanPref(R.string.alert_update_version_preference_app_user_key, false);
    }

    public boolean isAudioManagerHelp() {
        return getBooleanPref(R.string.audio_manager_help_key, false);
    }

    public String getMainScreen() {
        // Returns the raw screen label, which defaults to MAIN_SCREEN_PREF_VTTV.
        return getStringPref(R.string.main_screen113_key, MAIN_SCREEN_DEFAULT);
    }

    private static final String MAIN_SCREEN_PREF_VTTV = "MAIN_SCREEN_PREF_VTTV";

    private static final String MAIN_SCREEN_DEFAULT = MAIN_SCREEN_PREF_VTTV;

    // Stores the current version code; returns true only when a lower, non-zero version was stored before.
    public boolean checkAndMarkVersionUpdate() {

        // Returns false without writing anything when prefs is null.
        if (prefs == null) return false;

        boolean isUpdate = false;
        final int currentVersionValue = VERSION_VALUE_INT;
        // Trace: a stored 0 (nothing recorded yet) is replaced by 172 and gives false, while a
        // stored 171 gives true. A stored 180 is overwritten with 172 and gives false.
        final int lastVersionValue = prefs.getInt(PREF_LAST_VERSION_VALUE_INT, 0);

        // An equal version returns before the editor is opened, so a repeat call costs no write.
        if (currentVersionValue == lastVersionValue) return false;

        if (lastVersionValue != 0 && currentVersionValue > lastVersionValue) {
            isUpdate = true;
        }

        // apply writes asynchronously; a second call in the same process already sees 172 in
        // memory and returns false.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(PREF_LAST_VERSION_VALUE_INT, currentVersionValue);
        editor.apply();

        return isUpdate;
    }

    /**
     * A literal key, not resolved from resources. Unlike the other constants it is a non-static
     * instance field, which does not change its value.
     */
    private final String PREF_LAST_VERSION_VALUE_INT = "lastUpdate";
    /**
     * Compared with the stored value; raising it makes the next call to checkAndMarkVersionUpdate
     * return true once.
     */
    private static final int VERSION_VALUE_INT = 172;

    // endregion E 2. App storage

    // region E 3. App preferences
    public String getClassFromInitGrabadora() {
        // The default is the simple name of VttvActivity, and the setter stores any class name
        // with apply.
        return getStringPref(R.string.classfrom_init_grabadora_key, VttvActivity.class.getSimpleName());
    }

    public void setClassFromInitGrabadora(String classFromString) {
        saveStringPref(R.string.classfrom_init_grabadora_key, classFromString);
    }

    public String getLastTextDeleted() {
        // Empty string when nothing was stored.
        return getStringPref(R.string.last_text_deleted_key, LAST_TEXT_DELETED_DEFAULT);
    }

    public void setLastTextDeleted(String value) {
        saveStringPref(R.string.last_text_deleted_key, value);
    }

    private static final String LAST_TEXT_DELETED_DEFAULT = "";

    public boolean isShowMyKeyboard() {
        // Defaults to true; its setter uses commit.
        return getBooleanPref(R.string.show_my_keyboard_key, SHOW_MY_KEYBOARD_DEFAULT);
    }

    private static final boolean SHOW_MY_KEYBOARD_DEFAULT = true;

    public void setShowMyKeyboard(boolean value) {
        commitBooleanPref(R.string.show_my_keyboard_key, value);
    }

    public String getDayTimeInsert() {
        // Stored as the decimal text of a position in the day_time_insert_preference_letras array;
        // formatTime parses it.
        return getStringPref(R.string.day_time_insert_pref_key, DAY_TIME_INSERT_DEFAULT);
    }

    private static final String DAY_TIME_INSERT_DEFAULT = "0";

    public void setDayTimeInsert(int prefIndex) {
        // Stores String.valueOf(prefIndex) with apply; the date and time picker setters below do
        // the same.
        saveStringPref(R.string.day_time_insert_pref_key, String.valueOf(prefIndex));
    }

    public String getDatePickerDisplay() {
        return getStringPref(R.string.date_picker_display_pref_key, DATE_PICKER_DISPLAY_DEFAULT);
    }

    private static final String DATE_PICKER_DISPLAY_DEFAULT = "0";

    public void setDatePickerDisplay(int prefIndex) {
        saveStringPref(R.string.date_picker_display_pref_key, String.valueOf(prefIndex));
    }

    public String getTimePickerDisplay() {
        return getStringPref(R.string.time_picker_display_pref_key, TIME_PICKER_DISPLAY_DEFAULT);
    }

    private static final String TIME_PICKER_DISPLAY_DEFAULT = "0";

    public void setTimePickerDisplay(int prefIndex) {
        saveStringPref(R.string.time_picker_display_pref_key, String.valueOf(prefIndex));
    }

    /**
     * The stored position must be numeric and smaller than the array length. Otherwise
     * Integer.parseInt throws NumberFormatException or the array access throws
     * ArrayIndexOutOfBoundsException.
     */
    public String formatTime(long date) {
        if (resources != null) {
            String[] datePickerLetras = resources.getStringArray(R.array.day_time_insert_preference_letras);
            if (datePickerLetras != null) {
                // Example: a stored "1" selects the second pattern in the array, which
                // AppUtils.formatDateWithPattern applies to date.
                int letra = Integer.parseInt(getDayTimeInsert());
                return AppUtils.formatDateWithPattern(date, datePickerLetras[letra]);
            }
        }
        // Reached only when resources is null or getStringArray returned null.
        return AppUtils.formatDisplayDate(date);
    }

    public boolean isSaveInSameFile() {
        // Defaults to false.
        return getBooleanPref(R.string.save_in_same_file_key, SAVE_IN_SAME_FILE_DEFAULT);
    }

    private static final boolean SAVE_IN_SAME_FILE_DEFAULT = false;

    public void setSaveInSameFile(boolean value) {
        saveBooleanPref(R.string.save_in_same_file_key, value);
    }

    public boolean isOpenLastFolderOpened() {
        // Defaults to false.
        return getBooleanPref(R.string.is_open_last_folder_opened_recycler_key, OPEN_LAST_FOLDER_OPENED_DEFAULT);
    }

    private static final boolean OPEN_LAST_FOLDER_OPENED_DEFAULT = false;

    public void setOpenLastFolderOpened(boolean value) {
        saveBooleanPref(R.string.is_open_last_folder_opened_recycler_key, value);
    }

    public String getPathOpenLastFolder() {
        // The three last-folder paths share PATH_OPEN_LAST_FOLDER_OPENED_DEFAULT, so each reads as
        // empty until its own setter runs.
        return getStringPref(R.string.path_open_last_folder_opened_recycler_key, PATH_OPEN_LAST_FOLDER_OPENED_DEFAULT);
    }

    private static final String PATH_OPEN_LAST_FOLDER_OPENED_DEFAULT = "";

    public void setPathOpenLastFolder(String value) {
        saveStringPref(R.string.path_open_last_folder_opened_recycler_key, value);
    }

    public String getPathOpenLastFolderRecordings() {
        return getStringPref(R.string.path_open_last_folder_opened_recycler_recordings_key, PATH_OPEN_LAST_FOLDER_OPENED_DEFAULT);
    }

    public void setPathOpenLastFolderRecordings(String value) {
        saveStringPref(R.string.path_open_last_folder_opened_recycler_recordings_key, value);
    }

    public String getPathOpenLastFolderVoices() {
        return getStringPref(R.string.path_open_last_folder_opened_recycler_voices_key, PATH_OPEN_LAST_FOLDER_OPENED_DEFAULT);
    }

    public void setPathOpenLastFolderVoices(String value) {
        saveStringPref(R.string.path_open_last_folder_opened_recycler_voices_key, value);
    }

    public String getLastFileAudioOpened() {
        // Empty by default; its setter uses apply.
        return getStringPref(R.string.last_file_audio_opened_key, LAS_FIlE_AUDIO_OPENED_DEFAULT);
    }

    public void setLastFileAudioOpened(String value) {
        saveStringPref(R.string.last_file_audio_opened_key, value);
    }

    private static final String LAS_FIlE_AUDIO_OPENED_DEFAULT = "";

    public String getRealFileNameWithExtensionViewTemporal() {
        // Literal empty default with no named constant.
        return getStringPref(R.string.real_file_name_with_extension_view_temporal_key, "");
    }

    public void setRealFileNameWithExtensionViewTemporal(String value) {
        saveStringPref(R.string.real_file_name_with_extension_view_temporal_key, value);
    }

    public boolean isSaveOnPause() {
        // Both save flags default to false.
        return getBooleanPref(R.string.save_on_pause_key, SAVE_ON_PAUSE_DEFAULT);
    }

    public boolean isSaveOnFinishCdt() {
        return getBooleanPref(R.string.save_on_finish_cdt_key, SAVE_ON_FINISH_CDT_DEFAULT);
    }

    private static final boolean SAVE_ON_PAUSE_DEFAULT = false;
    private static final boolean SAVE_ON_FINISH_CDT_DEFAULT = false;

    /**
     * Compares the stored label with resource strings in order and returns milliseconds. For
     * example, the one named _10_m gives 600000. A label matching none, or the _0 default, gives
     * 0. resources must be non-null.
     */
    public long getSecondsToStopMs() {
        String cdtVal = getCdtTtsPref();

        if (cdtVal.equals(resources.getString(R.string._0))) return 0;
        if (cdtVal.equals(resources.getString(R.string._5_s))) return 5000;
        if (cdtVal.equals(resources.getString(R.string._1_m))) return 60000;
        if (cdtVal.equals(resources.getString(R.string._5_m))) return 300000;
        if (cdtVal.equals(resources.getString(R.string._10_m))) return 600000;
        if (cdtVal.equals(resources.getString(R.string._15_m))) return 900000;
        if (cdtVal.equals(resources.getString(R.string._20_m))) return 1200000;
        if (cdtVal.equals(resources.getString(R.string._30_m))) return 1800000;
        if (cdtVal.equals(resources.getString(R.string._45_m))) return 2700000;
        if (cdtVal.equals(resources.getString(R.string._60_m))) return 3600000;
        return 0;
    }

    private String getCdtTtsPref() {
        // The default is the _0 resource string, which getSecondsToStopMs maps to 0.
        return getStringPref(
                R.string.cdt_tts_pref_key,
                resources.getString(R.string._0));
    }

    public int getSecondsToStop() {
        // Stored in milliseconds as an int, 7000 by default.
        return getIntPref(R.string.seconds_to_stop_key, SECONDS_TO_STOP_DEFAULT);
    }

    private static final int SECONDS_TO_STOP_DEFAULT = 7000;

    /**
     * Index 11, for example, saves 30000. An index outside 0 to 18 returns without writing, so the
     * previous value is kept.
     */
    public void setSecondsToStopIndex(int prefIndex) {
        int value;
        switch (prefIndex) {
            case 0:
                value = 5000;
                break;
            case 1:
                value = 6000;
                break;
            case 2:
                value = 7000;
                break;
            case 3:
                value = 8000;
                break;
            case 4:
                value = 9000;
                break;
            case 5:
                value = 10000;
                break;
            case 6:
                value = 12000;
                break;
            case 7:
                value = 14000;
                break;
            case 8:
                value = 16000;
                break;
            case 9:
                value = 18000;
                break;
            case 10:
                value = 20000;
                break;
            case 11:
                value = 30000;
                break;
            case 12:
                value = 40000;
                break;
            case 13:
                value = 50000;
                break;
            case 14:
                value = 60000;
                break;
            case 15:
                value = 90000;
                break;
            case 16:
                value = 120000;
                break;
            case 17:
                value = 150000;
                break;
            case 18:
                value = 180000;
                break;
            default:
                return;
        }

        saveSecondsToStop(value);
    }


    /**
     * 7000 has no case and reaches index 2 through default, which matches setSecondsToStopIndex.
     * Any value the setter never writes also gives 2.
     */
    public int getSecondsToStopIndex() {
        switch (getSecondsToStop()) {
            case 5000:
                return 0;
            case 6000:
                return 1;
            case 8000:
                return 3;
            case 9000:
                return 4;
            case 10000:
                return 5;
            case 12000:
                return 6;
            case 14000:
                return 7;
            case 16000:
                return 8;
            case 18000:
                return 9;
            case 20000:
                return 10;
            case 30000:
                return 11;
            case 40000:
                return 12;
            case 50000:
                return 13;
            case 60000:
                return 14;
            case 90000:
                return 15;
            case 120000:
                return 16;
            case 150000:
                return 17;
            case 180000:
                return 18;
            default:
                return 2;
        }
    }

    private void saveSecondsToStop(int secondsToStop) {
        // Uses commit, so the new delay is on disk before the setter returns.
        commitIntPref(R.string.seconds_to_stop_key, secondsToStop);
    }

    // endregion E 3. App preferences

}
