/*
 * Shows, through BaseDialogFragment.showFragment, a list of 31 rows in which most rows hold one
 * boolean keyboard setting and the last two trigger actions. getItems has fillOptions fill three
 * parallel arrays, one slot per row, and wraps each slot in a ShowElementItem that carries its
 * index. That index is the position later passed to toggleItem and setItemChecked. A changed value
 * is first written to ViewPositionPrefs and then reported to the hosting Listener, which must be
 * the context the fragment is attached to. Rows 29 and 30 are caught in toggleItem and run the
 * reset and info actions instead of being toggled.
 */
package app.keyboard;

import android.content.Context;
import android.os.Bundle;

import com.valrelin.voztextotextovoz.R;

import java.util.ArrayList;
import java.util.List;

import androidx.appcompat.app.AppCompatActivity;

import app.dialog.BaseDialogFragment;
import app.recycler.BaseOptionsFragment;
import app.recycler.ShowElementItem;
import app.ui3.AppUtils;

public class ElementsOptionsFragment extends BaseOptionsFragment {

    /**
     * Callbacks the host context must implement, since onAttach rejects any other context. Each
     * value callback receives the new checked value right after setItemChecked stores it.
     * resetPositions calls resetKeyboardPositions and then refreshKeyboard, and the info row calls
     * showInfo.
     */
    public interface Listener {
        void onQuestionShownChanged(boolean value);
        void onCommaShownChanged(boolean value);
        void onPercentShownChanged(boolean value);
        void onResultsShownChanged(boolean value);
        void refreshKeyboard();
        void resetKeyboardPositions();
        void onNewLineAfterRecordChanged(boolean value);
        void showInfo(int value);
        void onSpaceShownChanged(boolean value);
        void onColonShownChanged(boolean value);
        void onSemicolonShownChanged(boolean value);
        void onPeriodShownChanged(boolean value);
        void onExclamationShownChanged(boolean value);
        void onOpeningExclamationShownChanged(boolean value);
        void onCursorUpShownChanged(boolean value);
        void onOpeningParenthesisShownChanged(boolean value);
        void onUppercaseShownChanged(boolean value);
        void onOpeningQuestionShownChanged(boolean value);
        void onHyphenShownChanged(boolean value);
        void onAtSignShownChanged(boolean value);
        void onClosingParenthesisShownChanged(boolean value);
        void onNewLineShownChanged(boolean value);
        void onDeleteWordShownChanged(boolean value);
        void onBackwardDeleteShownChanged(boolean value);
        void onCapitalizeShownChanged(boolean value);
        void onCursorLeftShownChanged(boolean value);
        void onForwardDeleteShownChanged(boolean value);
        void onCursorRightShownChanged(boolean value);
        void onCursorDownShownChanged(boolean value);
        void onInsertShownChanged(boolean value);
        void onDollarShownChanged(boolean value);
        void onLowercaseShownChanged(boolean value);
    }

    private final int mode = 2;

    /**
     * Each call creates a new instance with no arguments bundle, so all state is loaded later in
     * onCreate and getItems.
     */
    public static void show(final AppCompatActivity activity) {
        BaseDialogFragment.showFragment(activity, createInstance());
    }

    private static ElementsOptionsFragment createInstance() {
        return new ElementsOptionsFragment();
    }

    /**
     * Set in onAttach and cleared in onDetach, so every use checks it for null first.
     */
    private Listener listener;
    /**
     * Built in onCreate, and stays null when onCreate returns early because activity is null.
     */
    private ViewPositionPrefs settings;

    /**
     * Must equal the number of slots fillOptions writes (indices 0 to 30). It must also cover the
     * positions handled by setItemChecked, handleResetClick and handleInfoClick.
     */
    private final int optionCount = 31;

    /**
     * Writes one row per index in display order: an icon resource, a label, and an initial checked
     * value read mostly from settings. The order is a contract, because index n here is position n
     * in setItemChecked and in the reset and info handlers. Moving or adding a row means changing
     * those cases and optionCount too. The arrays need at least 31 slots. settings is read with no
     * null check, so onCreate must have built it first.
     */
    private void fillOptions(final int[] iconResources,
                             final CharSequence[] textItems,
                             final boolean[] checkedValues) {

        int index = 0;

        iconResources[index] = android.R.drawable.checkbox_off_background;
        textItems[index] = appResources.getString(R.string.make_new_line_after_each_record);
        checkedValues[index] = settings.isViewCheckBoxMakeNewLine();
        index++;

        // Icon 0 marks a row with no drawable. Such rows put a space and two tabs before the
        // label, or between a symbol string and the label, as in row 8.
        iconResources[index] = 0;
        textItems[index] = " \t\t" + appResources.getString(R.string.punto);
        checkedValues[index] = settings.isViewPunto();
        index++;

        iconResources[index] = 0;
        textItems[index] = " \t\t" + appResources.getString(R.string.comma);
        checkedValues[index] = settings.isViewComa();
        index++;

        iconResources[index] = 0;
        textItems[index] = " \t\t" + appResources.getString(R.string.punto_y_coma);
        checkedValues[index] = settings.isViewPuntoYComa();
        index++;

        iconResources[index] = 0;
        textItems[index] = " \t\t" + appResources.getString(R.string.dos_puntos);
        checkedValues[index] = settings.isViewDosPuntos();
        index++;

        iconResources[index] = 0;
        textItems[index] = " \t\t" + appResources.getString(R.string.exclamacion);
        checkedValues[index] = settings.isViewExclamacion();
        index++;

        iconResources[index] = 0;
        textItems[index] = " \t\t" + appResources.getString(R.string.interrogacion);
        checkedValues[index] = settings.isViewInterrogacion();
        index++;

        iconResources[index] = R.drawable.ic_keyboard_return_grey600_24dp;
        textItems[index] = appResources.getString(R.string.start_new_line);
        checkedValues[index] = settings.isViewStarNewLine();
        index++;

        iconResources[index] = 0;
        // Label is a symbol string, then the padding, then its description. Rows 19 to 22 and row
        // 28 use the same form.
        textItems[index] = appResources.getString(R.string.space_unicode)
                + " \t\t" + appResources.getString(R.string.white_space);
        checkedValues[index] = settings.isViewWhiteSpace();
        index++;

        iconResources[index] = R.drawable.ic_backspace_grey600_24dp;
        textItems[index] = appResources.getString(R.string.backward_delete);
        checkedValues[index] = settings.isViewDeleteLastLetter();
        index++;

        iconResources[index] = R.drawable.ic_close_box_grey600_24dp;
        textItems[index] = appResources.getString(R.string.delete_word_with_cursor);
        checkedValues[index] = settings.isViewDeleteUntilLastWhiteSpace();
        index++;

        iconResources[index] = 0;
        textItems[index] = " \t\t" + appResources.getString(R.string.arroba);
        checkedValues[index] = settings.isViewArroba();
        index++;

        iconResources[index] = 0;
        textItems[index] = " \t\t" + appResources.getString(R.string.guion);
        checkedValues[index] = settings.isViewGuion();
        index++;

        iconResources[index] = 0;
        textItems[index] = " \t\t" + appResources.getString(R.string.dolar);
        checkedValues[index] = settings.isViewDolar();
        index++;

        iconResources[index] = 0;
        textItems[index] = " \t\t" + appResources.getString(R.string.porcentaje);
        checkedValues[index] = settings.isViewPorcentaje();
        index++;

        iconResources[index] = 0;
        textItems[index] = " \t\t" + appResources.getString(R.string.parentesis_abrir);
        checkedValues[index] = settings.isViewParentesisAbrir();
        index++;

        iconResources[index] = 0;
        textItems[index] = " \t\t" + appResources.getString(R.string.parentesis_cerrar);
        checkedValues[index] = settings.isViewParentesisCerrar();
        index++;

        iconResources[index] = 0;
        textItems[index] = " \t\t" + appResources.getString(R.string.exclamacion_inicio);
        checkedValues[index] = settings.isViewExclamacionInicio();
        index++;

        iconResources[index] = 0;
        textItems[index] = " \t\t" + appResources.getString(R.string.interrogacion_inicio);
        checkedValues[index] = settings.isViewInterrogacionInicio();
        index++;

        iconResources[index] = 0;
        textItems[index] = appResources.getString(R.string.lower)
                + " \t\t" + appResources.getString(R.string.lowercase_selected_text);
        checkedValues[index] = settings.isViewLowercase();
        index++;

        iconResources[index] = 0;
        textItems[index] = appResources.getString(R.string.upper)
                + " \t\t" + appResources.getString(R.string.uppercase_selected_text);
        checkedValues[index] = settings.isViewUppercase();
        index++;

        iconResources[index] = 0;
        textItems[index] = appResources.getString(R.string.Cap)
                + " \t\t" + appResources.getString(R.string.capitalize_selected_text);
        checkedValues[index] = settings.isViewCapitalize();
        index++;

        iconResources[index] = 0;
        textItems[index] = appResources.getString(R.string.res)
                + " \t\t" + appResources.getString(R.string.results_explanation);
        checkedValues[index] = settings.isViewResults();
        index++;

        iconResources[index] = R.drawable.ic_arrow_left_grey_rotate;
        textItems[index] = appResources.getString(R.string.cursor_to_left);
        checkedValues[index] = settings.isViewCursorToLeft();
        index++;

        iconResources[index] = R.drawable.ic_arrow_right_grey600_24dp;
        textItems[index] = appResources.getString(R.string.cursor_to_right);
        checkedValues[index] = settings.isViewCursorToRight();
        index++;

        iconResources[index] = R.drawable.ic_arrow_up_grey_rotate;
        textItems[index] = appResources.getString(R.string.cursor_up);
        checkedValues[index] = settings.isViewCursorUp();
        index++;

        iconResources[index] = R.drawable.ic_arrow_down_grey_rotate;
        textItems[index] = appResources.getString(R.string.cursor_down);
        checkedValues[index] = settings.isViewCursorDown();
        index++;

        iconResources[index] = R.drawable.ic_backspace_grey600_24dp_rotate;
        textItems[index] = appResources.getString(R.string.forward_delete);
        checkedValues[index] = settings.isViewForwardDelete();
        index++;

        iconResources[index] = 0;
        textItems[index] = appResources.getString(R.string.ins)
                + " \t\t" + appResources.getString(R.string.insert_description);
        checkedValues[index] = settings.isViewInsert();
        index++;

        // Row 29 is the reset action, not a setting. Its checked value is always false,
        // setItemChecked ignores it, and toggleItem routes clicks on it to the reset dialog.
        iconResources[index] = android.R.drawable.ic_menu_revert;
        textItems[index] = appResources.getString(R.string.reset_positions_keyboard);
        checkedValues[index] = false;
        index++;

        // Row 30 is the info action. index is not advanced after this slot because it is the last
        // one.
        iconResources[index] = android.R.drawable.ic_menu_info_details;

        String titleInfo = appResources.getString(R.string.info)
                + " "
                + appResources.getString(R.string.small_keyboard);

        // If upper-casing throws, the error is logged and the mixed-case title is kept, so the row
        // still gets a label.
        try {
            titleInfo = titleInfo.toUpperCase();
        } catch (Exception e) {
            AppUtils.logError(simpleName, "ko " + e);
        }

        textItems[index] = titleInfo + "\n"
                + appResources.getString(R.string.small_keyboard_explanation);
        // Unlike every other setting row, this checked state comes from resourceHelper rather than
        // settings, and setItemChecked stores nothing for this position.
        checkedValues[index] = resourceHelper.isShowMyKeyboard();
    }

    /**
     * Supplies the list title through the inherited titleResId field.
     */
    @Override
    protected void onBeforeBuild() {
        titleResId = R.string.show_elements_on_keyboard;
    }

    /**
     * Fails at attach time with a RuntimeException naming the context when the host does not
     * implement Listener. A wrong host is therefore caught at once instead of silently dropping
     * every callback.
     */
    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);

        if (context instanceof Listener) {
            listener = (Listener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement " + Listener.class.getSimpleName());
        }
    }

    /**
     * settings is built only when the inherited activity is present. Otherwise it stays null,
     * which setItemChecked tolerates but fillOptions does not.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (activity == null) {
            return;
        }

        settings = new ViewPositionPrefs(appContext, appResources);
    }

    /**
     * Allocates three arrays of optionCount slots, has fillOptions fill them, then wraps slot i
     * into a ShowElementItem with i as its last argument. For example, slot 7 becomes the item
     * with the return-arrow icon and index 7. The String cast holds because every label
     * fillOptions writes comes from getString or from string concatenation.
     */
    @Override
    protected List<ShowElementItem> getItems() {

        final int[] iconResources = new int[optionCount];
        final CharSequence[] textItems = new CharSequence[optionCount];
        final boolean[] checkedValues = new boolean[optionCount];

        fillOptions(iconResources, textItems, checkedValues);

        final List<ShowElementItem> quickOptions = new ArrayList<>();

        for (int index = 0; index < optionCount; index++) {
            quickOptions.add(new ShowElementItem(
                    iconResources[index],
                    (String) textItems[index],
                    checkedValues[index],
                    index
            ));
        }

        return quickOptions;
    }

    /**
     * Maps a row position to its setting. The value is saved through settings first, then the
     * listener is told. Each step is skipped on its own when its target is null. For example,
     * position 0 calls setViewCheckBoxMakeNewLine and then onNewLineAfterRecordChanged.
     */
    @Override
    protected void setItemChecked(final int position, final boolean value) {

        switch (position) {
            case 0:
                if (settings != null) settings.setViewCheckBoxMakeNewLine(value);
                if (listener != null) listener.onNewLineAfterRecordChanged(value);
                break;

            case 1:
                if (settings != null) settings.setViewPunto(value);
                if (listener != null) listener.onPeriodShownChanged(value);
                break;

            case 2:
                if (settings != null) settings.setViewComa(value);
                if (listener != null) listener.onCommaShownChanged(value);
                break;

            case 3:
                if (settings != null) settings.setViewPuntoYComa(value);
                if (listener != null) listener.onSemicolonShownChanged(value);
                break;

            case 4:
                if (settings != null) settings.setViewDosPuntos(value);
                if (listener != null) listener.onColonShownChanged(value);
                break;

            case 5:
                if (settings != null) settings.setViewExclamacion(value);
                if (listener != null) listener.onExclamationShownChanged(value);
                break;

            case 6:
                if (settings != null) settings.setViewInterrogacion(value);
                if (listener != null) listener.onQuestionShownChanged(value);
                break;

            case 7:
                if (settings != null) settings.setViewStarNewLine(value);
                if (listener != null) listener.onNewLineShownChanged(value);
                break;

            case 8:
                if (settings != null) settings.setViewWhiteSpace(value);
                if (listener != null) listener.onSpaceShownChanged(value);
                break;

            case 9:
                if (settings != null) settings.setViewDeleteLastLetter(value);
                if (listener != null) listener.onBackwardDeleteShownChanged(value);
                break;

            case 10:
                if (settings != null) settings.setViewDeleteUntilLastWhiteSpace(value);
                if (listener != null) listener.onDeleteWordShownChanged(value);
                break;

            case 11:
                if (settings != null) settings.setViewArroba(value);
                if (listener != null) listener.onAtSignShownChanged(value);
                break;

            case 12:
                if (settings != null) settings.setViewGuion(value);
                if (listener != null) listener.onHyphenShownChanged(value);
                break;

            case 13:
                if (settings != null) settings.setViewDolar(value);
                if (listener != null) listener.onDollarShownChanged(value);
                break;

            case 14:
                if (settings != null) settings.setViewPorcentaje(value);
                if (listener != null) listener.onPercentShownChanged(value);
                break;

            case 15:
                if (settings != null) settings.setViewParentesisAbrir(value);
                if (listener != null) listener.onOpeningParenthesisShownChanged(value);
                break;

            case 16:
                if (settings != null) settings.setViewParentesisCerrar(value);
                if (listener != null) listener.onClosingParenthesisShownChanged(value);
                break;

            case 17:
                if (settings != null) settings.setViewExclamacionInicio(value);
                if (listener != null) listener.onOpeningExclamationShownChanged(value);
                break;

            case 18:
                if (settings != null) settings.setViewInterrogacionInicio(value);
                if (listener != null) listener.onOpeningQuestionShownChanged(value);
                break;

            case 19:
                if (settings != null) settings.setViewLowercase(value);
                if (listener != null) listener.onLowercaseShownChanged(value);
                break;

            case 20:
                if (settings != null) settings.setViewUppercase(value);
                if (listener != null) listener.onUppercaseShownChanged(value);
                break;

            case 21:
                if (settings != null) settings.setViewCapitalize(value);
                if (listener != null) listener.onCapitalizeShownChanged(value);
                break;

            case 22:
                if (settings != null) settings.setViewResults(value);
                if (listener != null) listener.onResultsShownChanged(value);
                break;

            case 23:
                if (settings != null) settings.setViewCursorToLeft(value);
                if (listener != null) listener.onCursorLeftShownChanged(value);
                break;

            case 24:
                if (settings != null) settings.setViewCursorToRight(value);
                if (listener != null) listener.onCursorRightShownChanged(value);
                break;

            case 25:
                if (settings != null) settings.setViewCursorUp(value);
                if (listener != null) listener.onCursorUpShownChanged(value);
                break;

            case 26:
                if (settings != null) settings.setViewCursorDown(value);
                if (listener != null) listener.onCursorDownShownChanged(value);
                break;

            case 27:
                if (settings != null) settings.setViewForwardDelete(value);
                if (listener != null) listener.onForwardDeleteShownChanged(value);
                break;

            case 28:
                if (settings != null) settings.setViewInsert(value);
                if (listener != null) listener.onInsertShownChanged(value);
                break;

            // The reset and info rows hold no setting, and unknown positions are ignored rather
            // than rejected.
            case 29:
            case 30:
            default:
                break;
        }
    }

    /**
     * The reset and info positions are consumed here and never reach the base toggle. Every other
     * position goes on to super.toggleItem.
     */
    @Override
    protected void toggleItem(final int position) {

        if (handleResetClick(position)) {
            return;
        }

        if (handleInfoClick(position)) {
            return;
        }

        super.toggleItem(position);
    }

    private boolean handleResetClick(final int position) {
        if (position != 29) {
            return false;
        }

        showResetDialog();
        return true;
    }

    private boolean handleInfoClick(final int position) {
        if (position != 30) {
            return false;
        }

        // The click counts as handled even when no listener is attached, so the info row is never
        // toggled.
        if (listener != null) {
            listener.showInfo(R.string.info);
        }

        return true;
    }

    /**
     * Dropping the host reference makes later setItemChecked and resetPositions calls skip their
     * callbacks.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Does nothing, not even the message, when no listener is attached. Positions are reset before
     * the refresh so the refresh runs on the reset positions. The confirmation shows only after
     * both steps.
     */
    @Override
    protected void resetPositions() {
        if (listener == null) {
            return;
        }

        listener.resetKeyboardPositions();
        listener.refreshKeyboard();

        showResetMessage();
    }
}
