/*
 * Stores and reads, in the app's default SharedPreferences, where each of 29 keyboard views sits
 * and whether each one is shown. Positions are kept in two mirrored maps: one int preference per
 * view name giving its slot, and one string preference per slot giving the view name. Their
 * defaults place the views in slots 1 to 29 in a fixed order. swapPositions is the only
 * package-visible writer of those maps and updates both sides, and resetPositions calls it once
 * per slot to restore the default order. A separate set of boolean preferences records which views
 * are enabled, and setDefaultViews writes the same values the getters fall back to.
 */
package app.keyboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import androidx.preference.PreferenceManager;

import com.valrelin.voztextotextovoz.R;

import app.ui3.AppUtils;

/**
 * Package-private helper; every preference key is resolved at call time through
 * resources.getString, so all keys come from string resources rather than literals in this class.
 */
class ViewPositionPrefs {

    /**
     * Resolves to the simple class name, so log lines from this class are tagged
     * ViewPositionPrefs.
     */
    private final String logTag = getClass().getSimpleName();
    /**
     * Default shared preferences of the given context; every read and write goes through it, and
     * the helpers below skip the store when it or resources is null.
     */
    private final SharedPreferences prefs;
    /**
     * Used only to turn R.string ids into preference key strings.
     */
    private final Resources resources;

    /**
     * The context selects the default preference file and resources is stored separately, so
     * passing null for resources makes every read return its default and every write do nothing.
     */
    ViewPositionPrefs(Context context, Resources resources) {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        this.resources = resources;
    }

    /**
     * Reads the stored slot for a view name, or that view's default slot 1 to 29 when none is
     * stored; for example, COMA yields 3 on a fresh install. A null or unrecognised name yields 0,
     * which getPositionText turns into an empty string and swapPositions passes on as a slot
     * number.
     */
    private int getPositionByName(String viewToFind) {
        if (viewToFind == null) {
            return 0;
        }
        // A switch on a String compares with equals, so names must match exactly, case included;
        // this list has to stay in step with the cases in savePosition and getNameAtPosition.
        switch (viewToFind) {
            case "CHECK_BOX":
                return getIntPref(R.string.checkbox_pos_key, 1);
            case "PUNTO":
                return getIntPref(R.string.punto_pos_key, 2);
            case "COMA":
                return getIntPref(R.string.coma_pos_key, 3);
            case "PUNTOCOMA":
                return getIntPref(R.string.punto_coma_pos_key, 4);
            case "DOSPUNTOS":
                return getIntPref(R.string.dos_puntos_pos_key, 5);
            case "EXCLAMACION":
                return getIntPref(R.string.exclamacion_pos_key, 6);
            case "INTERROGACION":
                return getIntPref(R.string.interrogacion_pos_key, 7);
            case "START_NEW_LINE":
                return getIntPref(R.string.start_new_line_pos_key, 8);
            case "WHITESPACE":
                return getIntPref(R.string.whitespace_pos_key, 9);
            case "DELETE_LAST_LETTER":
                return getIntPref(R.string.delete_last_letter_pos_key, 10);
            case "DELETE_UNTIL_LAST_WHITESPACE":
                return getIntPref(R.string.delete_until_last_white_space_pos_key, 11);
            case "ARROBA":
                return getIntPref(R.string.arroba_pos_key, 12);
            case "GUION":
                return getIntPref(R.string.guion_pos_key, 13);
            case "DOLAR":
                return getIntPref(R.string.dolar_pos_key, 14);
            case "PORCENTAJE":
                return getIntPref(R.string.porcentaje_pos_key, 15);
            case "PARENTESIS_ABRIR":
                return getIntPref(R.string.parentesis_abrir_pos_key, 16);
            case "PARENTESIS_CERRAR":
                return getIntPref(R.string.parentesis_cerrar_pos_key, 17);
            case "EXCLAMACION_INICIO":
                return getIntPref(R.string.exclamacion_inicio_pos_key, 18);
            case "INTERROGACION_INICIO":
                return getIntPref(R.string.interrogacion_inicio_pos_key, 19);
            case "LOWERCASE":
                return getIntPref(R.string.lowercase_pos_key, 20);
            case "UPPERCASE":
                return getIntPref(R.string.uppercase_pos_key, 21);
            case "CAPITALIZE":
                return getIntPref(R.string.capitalize_pos_key, 22);
            case "RESULTS":
                return getIntPref(R.string.results_pos_key, 23);
            case "CURSOR_TO_LEFT":
                return getIntPref(R.string.cursor_to_left_key, 24);
            case "CURSOR_TO_RIGHT":
                return getIntPref(R.string.cursor_to_right_key, 25);
            case "CURSOR_UP":
                return getIntPref(R.string.cursor_up_key, 26);
            case "CURSOR_DOWN":
                return getIntPref(R.string.cursor_down_key, 27);
            case "FORWARD_DELETE":
                return getIntPref(R.string.forward_delete_key, 28);
            case "EXPAND":
                return getIntPref(R.string.expand_key, 29);
            default:
                return 0; // No position
        }
    }

    /**
     * Shared read helper: returns the int stored under the key resolved from resStringRef, or
     * defaultValue when prefs or resources is null or the key is unset. The string and boolean
     * helpers below repeat the same pattern.
     */
    private int getIntPref(int resStringRef, int defaultValue) {
        return prefs != null && resources != null
                ? prefs.getInt(resources.getString(resStringRef), defaultValue)
                : defaultValue;
    }

    /**
     * Same fallback rule as getIntPref; a stored value is returned as is, so whatever name was
     * last written to a slot comes back unchanged.
     */
    private String getStringPref(int resStringRef, String defaultValue) {
        return prefs != null && resources != null
                ? prefs.getString(resources.getString(resStringRef), defaultValue)
                : defaultValue;
    }

    private boolean getBooleanPref(int resStringRef, boolean defaultValue) {
        return prefs != null && resources != null
                ? prefs.getBoolean(resources.getString(resStringRef), defaultValue)
                : defaultValue;
    }

    /**
     * commit writes synchronously and its boolean result is ignored; the lint annotation only
     * silences the warning that prefers apply. Both commit and apply update the in-memory values
     * at once, so later reads in the same process see the new name.
     */
    @SuppressLint("ApplySharedPref")
    private void putStringPref_commit(int resStringRef, String valueString) {
        if (prefs != null && resources != null) {
            prefs.edit().putString(resources.getString(resStringRef), valueString).commit();
        }
    }

    /**
     * Same synchronous write as putStringPref_commit, used for the name-to-slot side of the
     * position maps.
     */
    @SuppressLint("ApplySharedPref")
    private void putIntPref_commit(int resStringRef, int value) {
        if (prefs != null && resources != null) {
            prefs.edit().putInt(resources.getString(resStringRef), value).commit();
        }
    }

    /**
     * Enabled flags use apply, which updates memory at once and writes to disk in the background,
     * unlike the synchronous position writes above.
     */
    private void putBooleanPref(int resStringRef, boolean value) {
        if (prefs != null && resources != null) {
            prefs.edit().putBoolean(resources.getString(resStringRef), value).apply();
        }
    }

    // Guarda en la posicion el nombre de la vista
    private void saveViewAtPosition(String viewName, int position) {
        // Writes only the slot-to-name side, so savePosition must also be called or the two maps
        // disagree. Positions outside 1 to 29, including 0, match no case and store nothing,
        // although this log line is still written.
        AppUtils.logInfo(logTag, "setViewInPosition: " + viewName + ", " + position);

        switch (position) {
            case 1:
                putStringPref_commit(R.string.pref_view_01_key, viewName);
                break;
            case 2:
                putStringPref_commit(R.string.pref_view_02_key, viewName);
                break;
            case 3:
                putStringPref_commit(R.string.pref_view_03_key, viewName);
                break;
            case 4:
                putStringPref_commit(R.string.pref_view_04_key, viewName);
                break;
            case 5:
                putStringPref_commit(R.string.pref_view_05_key, viewName);
                break;
            case 6:
                putStringPref_commit(R.string.pref_view_06_key, viewName);
                break;
            case 7:
                putStringPref_commit(R.string.pref_view_07_key, viewName);
                break;
            case 8:
                putStringPref_commit(R.string.pref_view_08_key, viewName);
                break;
            case 9:
                putStringPref_commit(R.string.pref_view_09_key, viewName);
                break;
            case 10:
                putStringPref_commit(R.string.pref_view_10_key, viewName);
                break;
            case 11:
                putStringPref_commit(R.string.pref_view_11_key, viewName);
                break;
            case 12:
                putStringPref_commit(R.string.pref_view_12_key, viewName);
                break;
            case 13:
                putStringPref_commit(R.string.pref_view_13_key, viewName);
                break;
            case 14:
                putStringPref_commit(R.string.pref_view_14_key, viewName);
                break;
            case 15:
                putStringPref_commit(R.string.pref_view_15_key, viewName);
                break;
            case 16:
                putStringPref_commit(R.string.pref_view_16_key, viewName);
                break;
            case 17:
                putStringPref_commit(R.string.pref_view_17_key, viewName);
                break;
            case 18:
                putStringPref_commit(R.string.pref_view_18_key, viewName);
                break;
            case 19:
                putStringPref_commit(R.string.pref_view_19_key, viewName);
                break;
            case 20:
                putStringPref_commit(R.string.pref_view_20_key, viewName);
                break;
            case 21:
                putStringPref_commit(R.string.pref_view_21_key, viewName);
                break;
            case 22:
                putStringPref_commit(R.string.pref_view_22_key, viewName);
                break;
            case 23:
                putStringPref_commit(R.string.pref_view_23_key, viewName);
                break;
            case 24:
                putStringPref_commit(R.string.pref_view_24_key, viewName);
                break;
            case 25:
                putStringPref_commit(R.string.pref_view_25_key, viewName);
                break;
            case 26:
                putStringPref_commit(R.string.pref_view_26_key, viewName);
                break;
            case 27:
                putStringPref_commit(R.string.pref_view_27_key, viewName);
                break;
            case 28:
                putStringPref_commit(R.string.pref_view_28_key, viewName);
                break;
            case 29:
                putStringPref_commit(R.string.pref_view_29_key, viewName);
                break;
        }
    }

    /**
     * Writes the name-to-slot side. A null name returns right after logging, and an unrecognised
     * name matches no case, so neither stores anything. The position is stored as given with no
     * range check, so 0 can be written here.
     */
    private void savePosition(int position, String viewName) {
        AppUtils.logInfo(logTag, "setPositionInView: " + viewName + ", " + position);

        if (viewName == null) {
            return;
        }
        // These cases mirror getPositionByName; a name with a case there but none here would be
        // moved in the slot map by swapPositions while its own stored position stayed unchanged.
        switch (viewName) {
            case "CHECK_BOX":
                putIntPref_commit(R.string.checkbox_pos_key, position);
                break;
            case "PUNTO":
                putIntPref_commit(R.string.punto_pos_key, position);
                break;
            case "COMA":
                putIntPref_commit(R.string.coma_pos_key, position);
                break;
            case "PUNTOCOMA":
                putIntPref_commit(R.string.punto_coma_pos_key, position);
                break;
            case "DOSPUNTOS":
                putIntPref_commit(R.string.dos_puntos_pos_key, position);
                break;
            case "EXCLAMACION":
                putIntPref_commit(R.string.exclamacion_pos_key, position);
                break;
            case "INTERROGACION":
                putIntPref_commit(R.string.interrogacion_pos_key, position);
                break;
            case "START_NEW_LINE":
                putIntPref_commit(R.string.start_new_line_pos_key, position);
                break;
            case "WHITESPACE":
                putIntPref_commit(R.string.whitespace_pos_key, position);
                break;
            case "DELETE_LAST_LETTER":
                putIntPref_commit(R.string.delete_last_letter_pos_key, position);
                break;
            case "DELETE_UNTIL_LAST_WHITESPACE":
                putIntPref_commit(R.string.delete_until_last_white_space_pos_key, position);
                break;
            case "ARROBA":
                putIntPref_commit(R.string.arroba_pos_key, position);
                break;
            case "GUION":
                putIntPref_commit(R.string.guion_pos_key, position);
                break;
            case "DOLAR":
                putIntPref_commit(R.string.dolar_pos_key, position);
                break;
            case "PORCENTAJE":
                putIntPref_commit(R.string.porcentaje_pos_key, position);
                break;
            case "PARENTESIS_ABRIR":
                putIntPref_commit(R.string.parentesis_abrir_pos_key, position);
                break;
            case "PARENTESIS_CERRAR":
                putIntPref_commit(R.string.parentesis_cerrar_pos_key, position);
                break;
            case "EXCLAMACION_INICIO":
                putIntPref_commit(R.string.exclamacion_inicio_pos_key, position);
                break;
            case "INTERROGACION_INICIO":
                putIntPref_commit(R.string.interrogacion_inicio_pos_key, position);
                break;
            case "LOWERCASE":
                putIntPref_commit(R.string.lowercase_pos_key, position);
                break;
            case "UPPERCASE":
                putIntPref_commit(R.string.uppercase_pos_key, position);
                break;
            case "CAPITALIZE":
                putIntPref_commit(R.string.capitalize_pos_key, position);
                break;
            case "RESULTS":
                putIntPref_commit(R.string.results_pos_key, position);
                break;
            case "CURSOR_TO_LEFT":
                putIntPref_commit(R.string.cursor_to_left_key, position);
                break;
            case "CURSOR_TO_RIGHT":
                putIntPref_commit(R.string.cursor_to_right_key, position);
                break;
            case "CURSOR_UP":
                putIntPref_commit(R.string.cursor_up_key, position);
                break;
            case "CURSOR_DOWN":
                putIntPref_commit(R.string.cursor_down_key, position);
                break;
            case "FORWARD_DELETE":
                putIntPref_commit(R.string.forward_delete_key, position);
                break;
            case "EXPAND":
                putIntPref_commit(R.string.expand_key, position);
                break;
        }
    }

    /***********************************************************************************
     * VIEW POSITION
     ***********************************************************************************/

    String getNameAtPosition(int position) {
        // Returns the view stored in a slot, or the view that holds that slot by default when
        // nothing is stored; for example, slot 4 on a fresh install gives PUNTOCOMA. Any position
        // outside 1 to 29, including 0, matches no case and falls through to the empty string in
        // nameByPosition.
        String nameByPosition = "";
        // Slot defaults are the inverse of getPositionByName's defaults, so an untouched install
        // reads the same in both directions: slot 12 gives ARROBA and ARROBA gives 12.
        switch (position) {
            case 1:
                return getStringPref(R.string.pref_view_01_key, "CHECK_BOX");
            case 2:
                return getStringPref(R.string.pref_view_02_key, "PUNTO");
            case 3:
                return getStringPref(R.string.pref_view_03_key, "COMA");
            case 4:
                return getStringPref(R.string.pref_view_04_key, "PUNTOCOMA");
            case 5:
                return getStringPref(R.string.pref_view_05_key, "DOSPUNTOS");
            case 6:
                return getStringPref(R.string.pref_view_06_key, "EXCLAMACION");
            case 7:
                return getStringPref(R.string.pref_view_07_key, "INTERROGACION");
            case 8:
                return getStringPref(R.string.pref_view_08_key, "START_NEW_LINE");
            case 9:
                return getStringPref(R.string.pref_view_09_key, "WHITESPACE");
            case 10:
                return getStringPref(R.string.pref_view_10_key, "DELETE_LAST_LETTER");
            case 11:
                return getStringPref(R.string.pref_view_11_key, "DELETE_UNTIL_LAST_WHITESPACE");
            case 12:
                return getStringPref(R.string.pref_view_12_key, "ARROBA");
            case 13:
                return getStringPref(R.string.pref_view_13_key, "GUION");
            case 14:
                return getStringPref(R.string.pref_view_14_key, "DOLAR");
            case 15:
                return getStringPref(R.string.pref_view_15_key, "PORCENTAJE");
            case 16:
                return getStringPref(R.string.pref_view_16_key, "PARENTESIS_ABRIR");
            case 17:
                return getStringPref(R.string.pref_view_17_key, "PARENTESIS_CERRAR");
            case 18:
                return getStringPref(R.string.pref_view_18_key, "EXCLAMACION_INICIO");
            case 19:
                return getStringPref(R.string.pref_view_19_key, "INTERROGACION_INICIO");
            case 20:
                return getStringPref(R.string.pref_view_20_key, "LOWERCASE");
            case 21:
                return getStringPref(R.string.pref_view_21_key, "UPPERCASE");
            case 22:
                return getStringPref(R.string.pref_view_22_key, "CAPITALIZE");
            case 23:
                return getStringPref(R.string.pref_view_23_key, "RESULTS");
            case 24:
                return getStringPref(R.string.pref_view_24_key, "CURSOR_TO_LEFT");
            case 25:
                return getStringPref(R.string.pref_view_25_key, "CURSOR_TO_RIGHT");
            case 26:
                return getStringPref(R.string.pref_view_26_key, "CURSOR_UP");
            case 27:
                return getStringPref(R.string.pref_view_27_key, "CURSOR_DOWN");
            case 28:
                return getStringPref(R.string.pref_view_28_key, "FORWARD_DELETE");
            case 29:
                return getStringPref(R.string.pref_view_29_key, "EXPAND");
        }

        return nameByPosition;
    }

    /**
     * Gives the slot number as text for display; for example, WHITESPACE in its default slot gives
     * "9". A null or unknown name gives position 0 and therefore an empty string.
     */
    String getPositionText(String viewName) {
        int position = getPositionByName(viewName);
        if (position == 0) return "";

        try {
            return String.valueOf(position);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Moves a view into a target slot and moves the view that was there into the slot the first
     * view left. Both lookups run before any write, because once slot posToSwap2 is written,
     * getNameAtPosition would already return nameToSwap1. From defaults, PUNTO to slot 5 reads
     * posToSwap1 as 2 and nameToSwap2 as DOSPUNTOS. It then stores slot 5 as PUNTO, PUNTO at 5,
     * slot 2 as DOSPUNTOS and DOSPUNTOS at 2.
     */
    void swapPositions(String nameToSwap1, int posToSwap2) {
        int posToSwap1 = getPositionByName(nameToSwap1);
        String nameToSwap2 = getNameAtPosition(posToSwap2);
        saveViewAtPosition(nameToSwap1, posToSwap2);
        savePosition(posToSwap2, nameToSwap1);
        // If nameToSwap1 is unknown, posToSwap1 is 0: this write to slot 0 is skipped, but the
        // next line still records 0 as the displaced view's position. If the target is already the
        // view's own slot, both names are equal and all four writes store the values already
        // there.
        saveViewAtPosition(nameToSwap2, posToSwap1);
        savePosition(posToSwap1, nameToSwap2);
    }

    /**
     * Restores the default layout by moving each view into its default slot, one swap per view.
     * Each swap writes only its target slot and the slot the moved view occupied. While the two
     * maps agree, that view cannot be sitting in a slot already restored, so earlier slots keep
     * their views and COMA going before PUNTO does not change the result. Every write uses commit,
     * so this performs 116 synchronous preference writes.
     */
    void resetPositions() {
        swapPositions("CHECK_BOX", 1);
        swapPositions("COMA", 3);
        swapPositions("PUNTO", 2);
        swapPositions("PUNTOCOMA", 4);
        swapPositions("DOSPUNTOS", 5);
        swapPositions("EXCLAMACION", 6);
        swapPositions("INTERROGACION", 7);
        swapPositions("START_NEW_LINE", 8);
        swapPositions("WHITESPACE", 9);
        swapPositions("DELETE_LAST_LETTER", 10);
        swapPositions("DELETE_UNTIL_LAST_WHITESPACE", 11);
        swapPositions("ARROBA", 12);
        swapPositions("GUION", 13);
        swapPositions("DOLAR", 14);
        swapPositions("PORCENTAJE", 15);
        swapPositions("PARENTESIS_ABRIR", 16);
        swapPositions("PARENTESIS_CERRAR", 17);
        swapPositions("EXCLAMACION_INICIO", 18);
        swapPositions("INTERROGACION_INICIO", 19);
        swapPositions("LOWERCASE", 20);
        swapPositions("UPPERCASE", 21);
        swapPositions("CAPITALIZE", 22);
        swapPositions("RESULTS", 23);
        swapPositions("CURSOR_TO_LEFT", 24);
        swapPositions("CURSOR_TO_RIGHT", 25);
        swapPositions("CURSOR_UP", 26);
        swapPositions("CURSOR_DOWN", 27);
        swapPositions("FORWARD_DELETE", 28);
        swapPositions("EXPAND", 29);
    }

    /***********************************************************************************
     * VIEW ENABLED
     **********************************************************************************/

    void setViewCheckBoxMakeNewLine(boolean value) {
        putBooleanPref(R.string.is_view_check_box_make_new_line_key, value);
    }

    boolean isViewCheckBoxMakeNewLine() {
        // When the flag was never stored, the getter's default decides, and this view starts
        // enabled.
        return getBooleanPref(R.string.is_view_check_box_make_new_line_key, true);
    }

    void setViewPunto(boolean value) {
        putBooleanPref(R.string.is_view_punto_key, value);
    }

    boolean isViewPunto() {
        return getBooleanPref(R.string.is_view_punto_key, true);
    }

    void setViewComa(boolean value) {
        putBooleanPref(R.string.is_view_coma_key, value);
    }

    boolean isViewComa() {
        return getBooleanPref(R.string.is_view_coma_key, true);
    }

    void setViewPuntoYComa(boolean value) {
        putBooleanPref(R.string.is_view_punto_y_coma_key, value);
    }

    boolean isViewPuntoYComa() {
        // Unlike the views before it, this one defaults to hidden, and setDefaultViews writes the
        // same false.
        return getBooleanPref(R.string.is_view_punto_y_coma_key, false);
    }

    void setViewDosPuntos(boolean value) {
        putBooleanPref(R.string.is_view_dos_puntos_key, value);
    }

    boolean isViewDosPuntos() {
        return getBooleanPref(R.string.is_view_dos_puntos_key, false);
    }

    void setViewExclamacion(boolean value) {
        putBooleanPref(R.string.is_view_exclamacion_key, value);
    }

    boolean isViewExclamacion() {
        return getBooleanPref(R.string.is_view_exclamacion_key, true);
    }

    void setViewInterrogacion(boolean value) {
        putBooleanPref(R.string.is_view_interrogacion_key, value);
    }

    boolean isViewInterrogacion() {
        return getBooleanPref(R.string.is_view_interrogacion_key, true);
    }

    void setViewStarNewLine(boolean value) {
        putBooleanPref(R.string.is_view_star_new_line_key, value);
    }

    boolean isViewStarNewLine() {
        return getBooleanPref(R.string.is_view_star_new_line_key, true);
    }

    /**
     * Each setter goes through apply, so a getter called right after in the same process already
     * returns the new value.
     */
    void setViewWhiteSpace(boolean value) {
        putBooleanPref(R.string.is_view_white_space_key, value);
    }

    boolean isViewWhiteSpace() {
        return getBooleanPref(R.string.is_view_white_space_key, true);
    }

    void setViewDeleteLastLetter(boolean value) {
        putBooleanPref(R.string.is_view_delete_last_letter_key, value);
    }

    boolean isViewDeleteLastLetter() {
        return getBooleanPref(R.string.is_view_delete_last_letter_key, true);
    }

    void setViewDeleteUntilLastWhiteSpace(boolean value) {
        putBooleanPref(R.string.is_view_delete_until_last_white_space_key, value);
    }

    boolean isViewDeleteUntilLastWhiteSpace() {
        return getBooleanPref(R.string.is_view_delete_until_last_white_space_key, true);
    }

    void setViewArroba(boolean value) {
        putBooleanPref(R.string.is_view_arroba_key, value);
    }

    boolean isViewArroba() {
        // This view and every view through the opening question mark below default to hidden.
        return getBooleanPref(R.string.is_view_arroba_key, false);
    }

    void setViewGuion(boolean value) {
        putBooleanPref(R.string.is_view_guion_key, value);
    }

    boolean isViewGuion() {
        return getBooleanPref(R.string.is_view_guion_key, false);
    }

    void setViewDolar(boolean value) {
        putBooleanPref(R.string.is_view_dolar_key, value);
    }

    boolean isViewDolar() {
        return getBooleanPref(R.string.is_view_dolar_key, false);
    }

    void setViewPorcentaje(boolean value) {
        putBooleanPref(R.string.is_view_porcentaje_key, value);
    }

    boolean isViewPorcentaje() {
        return getBooleanPref(R.string.is_view_porcentaje_key, false);
    }

    void setViewParentesisAbrir(boolean value) {
        putBooleanPref(R.string.is_view_parentesis_abrir_key, value);
    }

    boolean isViewParentesisAbrir() {
        return getBooleanPref(R.string.is_view_parentesis_abrir_key, false);
    }

    void setViewParentesisCerrar(boolean value) {
        putBooleanPref(R.string.is_view_parentesis_cerrar_key, value);
    }

    boolean isViewParentesisCerrar() {
        return getBooleanPref(R.string.is_view_parentesis_cerrar_key, false);
    }

    void setViewExclamacionInicio(boolean value) {
        putBooleanPref(R.string.is_view_exclamacion_inicio_key, value);
    }

    boolean isViewExclamacionInicio() {
        return getBooleanPref(R.string.is_view_exclamacion_inicio_key, false);
    }

    void setViewInterrogacionInicio(boolean value) {
        putBooleanPref(R.string.is_view_interrogacion_inicio_key, value);
    }

    boolean isViewInterrogacionInicio() {
        return getBooleanPref(R.string.is_view_interrogacion_inicio_key, false);
    }

    void setViewLowercase(boolean value) {
        putBooleanPref(R.string.is_view_lowercase_key, value);
    }

    boolean isViewLowercase() {
        // The three case views and the views after them default to shown, except forward delete.
        return getBooleanPref(R.string.is_view_lowercase_key, true);
    }

    void setViewUppercase(boolean value) {
        putBooleanPref(R.string.is_view_uppercase_key, value);
    }

    boolean isViewUppercase() {
        return getBooleanPref(R.string.is_view_uppercase_key, true);
    }

    void setViewCapitalize(boolean value) {
        putBooleanPref(R.string.is_view_capitalize_key, value);
    }

    boolean isViewCapitalize() {
        return getBooleanPref(R.string.is_view_capitalize_key, true);
    }

    void setViewResults(boolean value) {
        putBooleanPref(R.string.is_view_results_key, value);
    }

    boolean isViewResults() {
        return getBooleanPref(R.string.is_view_results_key, true);
    }

    void setViewCursorToLeft(boolean value) {
        putBooleanPref(R.string.is_view_cursor_to_left_key, value);
    }

    boolean isViewCursorToLeft() {
        return getBooleanPref(R.string.is_view_cursor_to_left_key, true);
    }

    void setViewCursorToRight(boolean value) {
        putBooleanPref(R.string.is_view_cursor_to_right_key, value);
    }

    boolean isViewCursorToRight() {
        return getBooleanPref(R.string.is_view_cursor_to_right_key, true);
    }

    void setViewCursorUp(boolean value) {
        putBooleanPref(R.string.is_view_cursor_up_key, value);
    }

    boolean isViewCursorUp() {
        return getBooleanPref(R.string.is_view_cursor_up_key, true);
    }

    void setViewCursorDown(boolean value) {
        putBooleanPref(R.string.is_view_cursor_down_key, value);
    }

    boolean isViewCursorDown() {
        return getBooleanPref(R.string.is_view_cursor_down_key, true);
    }

    void setViewForwardDelete(boolean value) {
        putBooleanPref(R.string.is_view_forward_delete_key, value);
    }

    boolean isViewForwardDelete() {
        // Forward delete defaults to hidden, matching the false that setDefaultViews writes.
        return getBooleanPref(R.string.is_view_forward_delete_key, false);
    }

    /**
     * The insert flag has no matching name in the position switches, so it has a visibility
     * setting but no stored slot.
     */
    void setViewInsert(boolean value) {
        putBooleanPref(R.string.is_view_insert_key, value);
    }

    boolean isViewInsert() {
        return getBooleanPref(R.string.is_view_insert_key, true);
    }

    /**
     * Writes each enabled flag with the value its getter uses when unset, so afterwards the views
     * show as on a fresh install; 28 flags are written through apply. The insert flag is not
     * written here and keeps whatever value it had.
     */
    void setDefaultViews() {
        setViewCheckBoxMakeNewLine(true);
        setViewPunto(true);
        setViewComa(true);
        setViewPuntoYComa(false);
        setViewDosPuntos(false);
        setViewExclamacion(true);
        setViewInterrogacion(true);
        setViewStarNewLine(true);
        setViewWhiteSpace(true);
        setViewDeleteLastLetter(true);
        setViewDeleteUntilLastWhiteSpace(true);
        setViewArroba(false);
        setViewGuion(false);
        setViewDolar(false);
        setViewPorcentaje(false);
        setViewParentesisAbrir(false);
        setViewParentesisCerrar(false);
        setViewExclamacionInicio(false);
        setViewInterrogacionInicio(false);
        setViewLowercase(true);
        setViewUppercase(true);
        setViewCapitalize(true);
        setViewResults(true);
        setViewCursorToLeft(true);
        setViewCursorToRight(true);
        setViewCursorUp(true);
        setViewCursorDown(true);
        setViewForwardDelete(false);
    }
}
