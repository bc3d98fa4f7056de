/*
 * Builds a list of 21 checkbox rows that switch parts of the host activity's keyboard, microphone
 * and text-editing controls on or off, plus a last row that resets them. It plugs into
 * BaseOptionsFragment through overrides. getItems builds the rows from stored settings or live
 * host state, onCheckChanged filters out taps that must be refused, and setItemChecked applies one
 * row's new state through resourceHelper and the host. The host activity must implement
 * ElementsListener; the reference is set in onAttach and cleared in onDetach. Row positions are
 * shared by fillItemsData, setItemChecked and the restriction helpers, so they must stay in step.
 */
package app.recycler;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import app.dialog.BaseDialogFragment;
import app.ui3.AppUtils;

import com.valrelin.voztextotextovoz.R;
import com.valrelin.voztextotextovoz.vttv.ui.ExperimentalActivity;
import com.valrelin.voztextotextovoz.vttv.ui.TvPlusActivity;

import java.util.ArrayList;
import java.util.List;

public class ShowElementsFragment extends BaseOptionsFragment {

    //************* ElementsListener
    public interface ElementsListener {
        void setKeyboardVisible(boolean visible);
        void setSymbolsKeyboardVisible(boolean visible);
        void setSmallKeyboardVisible(boolean visible);
        /**
         * These queries, together with isMegaphoneEnabled, give the live state for rows 1, 2 and
         * 18, which fillItemsData prefers over stored settings whenever the host is attached.
         */
        boolean isSmallKeyboardShown();
        boolean isMicTopShown();
        void setMicVisible(boolean visible);
        void setBarLinesVisible(boolean visible);
        void setBarPagesVisible(boolean visible);
        void setDeleteAllVisible(boolean visible);
        void setCopyVisible(boolean visible);
        void setPasteVisible(boolean visible);
        void setUndoVisible(boolean visible);
        void setRedoVisible(boolean visible);
        void setInsertButtonVisible(boolean visible);
        void setDeleteWordVisible(boolean visible);
        void setCursorEndVisible(boolean visible);
        void setCursorLeftVisible(boolean visible);
        void setNewLineVisible(boolean visible);
        void setPitchRateVisible(boolean visible);
        void setMegaphoneEnabled(boolean visible);
        boolean isMegaphoneEnabled();
        void setMicBottomVisible(boolean visible);
        void refreshKeyboardLayout();
        void setSafOpenEnabled(boolean enabled);
    }

    /**
     * Must equal the number of rows fillItemsData writes, positions 0 to 20. The arrays are sized
     * from it, so an extra row would overflow them and a missing one would leave a row with a null
     * title.
     */
    private final int itemCount = 21;

    //************* VARS
    private ElementsListener listener;

    //************* onAttach
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A host that does not implement ElementsListener fails here at attach time with a
        // RuntimeException, rather than later on the first tap.
        if (context instanceof ElementsListener) {
            listener = (ElementsListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement " + ElementsListener.class.getSimpleName());
        }
    }

    //************* onBeforeBuild
    @Override
    protected void onBeforeBuild() {
        titleResId = R.string.show_elements_on_ui;
    }

    //************* getItems
    @Override
    protected List<ShowElementItem> getItems() {
        // These are three parallel arrays indexed by row position. fillItemsData fills them in row
        // order, and the loop below zips them into items whose position equals the index.
        int[] drawableIds = new int[itemCount];
        CharSequence[] names = new CharSequence[itemCount];
        boolean[] checkBoxStates = new boolean[itemCount];

        fillItemsData(drawableIds, names, checkBoxStates);

        List<ShowElementItem> items = new ArrayList<>();
        for (int i = 0; i < itemCount; i++) {
            // The cast holds because every name is built by getString or String concatenation.
            ShowElementItem item = new ShowElementItem(drawableIds[i], (String) names[i], checkBoxStates[i], i);
            items.add(item);
        }
        return items;
    }

    //************* setItemChecked
    @Override
    protected void setItemChecked(int position, boolean checked) {
        AppUtils.logInfo(simpleName, "onClickPosition " + position + " , " + checked);

        // Without resourceHelper no row is applied at all, including rows that would only notify
        // the host, such as 0, 3 or 18.
        if (resourceHelper == null) return;

        switch (position) {
            // Rows 0, 3, 4, 5, 6, 18 and 19 only notify the host; nothing is stored through
            // resourceHelper for them here.
            case 0:
                if (listener != null) listener.setKeyboardVisible(checked);
                break;

            case 1:
                // Rows 1 and 2 share the combined keyboard-and-mic-top flag. Turning either row on
                // sets it, and turning one off clears it only if the other is already off.
                // Example: with mic top on, unchecking row 1 keeps the combined flag true.
                resourceHelper.setShowMyKeyboard(checked);
                if (checked) {
                    resourceHelper.setShowKeyboardAndMicTop(true);
                } else if (!resourceHelper.isShowFabMicTop()) {
                    resourceHelper.setShowKeyboardAndMicTop(false);
                }
                if (listener != null) listener.setSymbolsKeyboardVisible(checked);
                break;

            case 2:
                resourceHelper.setShowFabMicTop(checked);
                if (checked) {
                    resourceHelper.setShowKeyboardAndMicTop(true);
                } else if (!resourceHelper.isShowMyKeyboard()) {
                    resourceHelper.setShowKeyboardAndMicTop(false);
                }
                if (listener != null) listener.setSmallKeyboardVisible(checked);
                break;

            case 3:
                if (listener != null) listener.setMicVisible(checked);
                break;

            case 4:
                if (listener != null) listener.setBarLinesVisible(checked);
                break;

            case 5:
                if (listener != null) listener.setBarPagesVisible(checked);
                break;

            case 6:
                if (listener != null) listener.setSafOpenEnabled(checked);
                break;
            //************* TOP
            case 7:
                // Rows 7 to 17 store the flag first and then tell the host, so the saved value and
                // the visible control change together.
                resourceHelper.setButtonDeleteAllTextVisible(checked);
                if (listener != null) listener.setDeleteAllVisible(checked);
                break;

            case 8:
                resourceHelper.setButtonCopyTextVisible(checked);
                if (listener != null) listener.setCopyVisible(checked);
                break;

            case 9:
                resourceHelper.setButtonPasteTextVisible(checked);
                if (listener != null) listener.setPasteVisible(checked);
                break;


            case 10:
                resourceHelper.setButtonUndoTextVisible(checked);
                if (listener != null) listener.setUndoVisible(checked);

                break;
            case 11:
                resourceHelper.setButtonRedoTextVisible(checked);
                if (listener != null) listener.setRedoVisible(checked);

                break;

            case 12:
                resourceHelper.setInsInEtVisible(checked);
                if (listener != null) listener.setInsertButtonVisible(checked);
                break;
            //************* BOTTOM
            case 13:
                resourceHelper.setButtonDeleteWordWithCursorVisible(checked);
                if (listener != null) listener.setDeleteWordVisible(checked);
                break;


            case 14:
                resourceHelper.setButtonCursorToEndVisible(checked);
                if (listener != null) listener.setCursorEndVisible(checked);
                break;

            case 15:
                resourceHelper.setCursorToLeftInEtVisible(checked);
                if (listener != null) listener.setCursorLeftVisible(checked);
                break;

            case 16:
                resourceHelper.setKeyboardReturnInEtVisible(checked);
                if (listener != null) listener.setNewLineVisible(checked);

                break;

            case 17:
                resourceHelper.setShowSeekbarPitchRate(checked);
                if (listener != null) listener.setPitchRateVisible(checked);
                break;

            case 18:
                if (listener != null) listener.setMegaphoneEnabled(checked);
                break;

            case 19:
                if (listener != null) listener.setMicBottomVisible(checked);
                break;

            case 20://RESET defaults
                // The reset row opens the reset dialog here too, matching handleReset in
                // toggleItem.
                showResetDialog();
                break;
        }
    }

    //************* toggleItem
    @Override
    protected void toggleItem(int position) {
        // Row 20 is caught before the base toggle, so on this path it only opens the reset dialog
        // and is not passed to super.toggleItem.
        if (handleReset(position)) return;
        super.toggleItem(position);
    }

    //************* onDetach
    @Override
    public void onDetach() {
        super.onDetach();
        // The listener is cleared so that calls made after detaching skip the host instead of
        // reaching an activity that is no longer attached.
        listener = null;
    }

    //************* resetPositions
    @Override
    protected void resetPositions() {
        // Nothing is reset, and no message is shown, unless both resourceHelper and the host are
        // available.
        if (resourceHelper == null || listener == null) return;

        // Defaults: rows 0 to 3, 5, 7 to 12, 17 and 18 are on; rows 4, 6, 13 to 16 and 19 are off.
        // The combined keyboard-and-mic-top flag is also set true to match rows 1 and 2.
        listener.setKeyboardVisible(true);
        resourceHelper.setShowMyKeyboard(true);
        resourceHelper.setShowKeyboardAndMicTop(true);
        listener.setSymbolsKeyboardVisible(true);
        resourceHelper.setShowFabMicTop(true);
        listener.setSmallKeyboardVisible(true);
        listener.setMicVisible(true);
        listener.setBarLinesVisible(false);
        listener.setBarPagesVisible(true);

        resourceHelper.setButtonDeleteAllTextVisible(true);
        listener.setDeleteAllVisible(true);
        resourceHelper.setButtonCopyTextVisible(true);
        listener.setCopyVisible(true);
        resourceHelper.setButtonPasteTextVisible(true);
        listener.setPasteVisible(true);
        resourceHelper.setButtonUndoTextVisible(true);
        listener.setUndoVisible(true);
        resourceHelper.setButtonRedoTextVisible(true);
        listener.setRedoVisible(true);
        resourceHelper.setInsInEtVisible(true);
        listener.setInsertButtonVisible(true);
        resourceHelper.setButtonDeleteWordWithCursorVisible(false);
        listener.setDeleteWordVisible(false);
        resourceHelper.setButtonCursorToEndVisible(false);
        listener.setCursorEndVisible(false);
        resourceHelper.setCursorToLeftInEtVisible(false);
        listener.setCursorLeftVisible(false);
        resourceHelper.setKeyboardReturnInEtVisible(false);
        listener.setNewLineVisible(false);
        resourceHelper.setShowSeekbarPitchRate(true);
        listener.setPitchRateVisible(true);
        if (listener != null) listener.setMegaphoneEnabled(true);
        if (listener != null) listener.setMicBottomVisible(false);
        if (listener != null) listener.setSafOpenEnabled(false);
        showResetMessage();
    }
    //************* HELPERS ************
    //************* fillItemsData
    private void fillItemsData(int[] drawableIds, CharSequence[] names, boolean[] checkBoxStates) {
        // i is bumped after each row, so the order of the blocks below is the row position. That
        // order is keyboard 0, symbols keyboard 1, mic top 2, rows 3 to 6, top buttons 7 to 12,
        // bottom buttons 13 to 16, pitch rate 17, megaphone 18, bottom mic 19 and reset 20.
        // setItemChecked and the restriction helpers rely on these same numbers.
        int i = 0;
        //************* TECLADO Y MIC
        drawableIds[i] =  R.drawable.ic_keyboard_black_36dp;
        names[i] = appResources.getString(R.string.keyboard);
        // Rows read as resourceHelper == null || flag default to checked when no helper exists.
        // Rows read as resourceHelper != null && flag (4, 5, 6, 17 and 19) default to unchecked.
        checkBoxStates[i] = (resourceHelper == null) || resourceHelper.isShowKeyboardMenuTopRight();
        i++;

        // An icon id of 0 gives the row no icon. Tabs in names indent the row text, and
        // ElementViewHolder strips them from the accessibility label.
        drawableIds[i] = 0;
        names[i] = appResources.getString(R.string.symbols_small_keyboard)+" \t"+appResources.getString(R.string.small_keyboard);
        // When the host is attached, its live state wins over the stored setting. The stored flag
        // is read only without a listener, and it defaults to checked if resourceHelper is also
        // missing.
        if (listener != null) {
            checkBoxStates[i] = listener.isSmallKeyboardShown();
        } else {
            checkBoxStates[i] = (resourceHelper == null) || resourceHelper.isShowMyKeyboard();
        }
        i++;

        drawableIds[i] = R.drawable.ic_mic_black_36dp;
        names[i] = appResources.getString(R.string.fab_mic_top_title);
        if (listener != null) {
            checkBoxStates[i] = listener.isMicTopShown();
        } else {
            checkBoxStates[i] = (resourceHelper == null) || resourceHelper.isShowFabMicTop();
        }
        i++;

        drawableIds[i] = 0;
        names[i] = " \t\t"+appResources.getString(R.string.results_voice_to_text);
        checkBoxStates[i] = (resourceHelper == null) || resourceHelper.isShowSpinnerResults();
        i++;

        drawableIds[i] =0;
        names[i] = " \t\t"+appResources.getString(R.string.bar_lines);
        checkBoxStates[i] = (resourceHelper != null) && resourceHelper.isShowSeekbarLines();
        i++;

        drawableIds[i] =0;
        names[i] = " \t\t"+appResources.getString(R.string.bar_pages) + " (" + appResources.getString(R.string.only) + " " + appResources.getString(R.string.tv_plus) + ")";
        checkBoxStates[i] = (resourceHelper != null) && resourceHelper.isBarPages();
        i++;

        drawableIds[i] = 0;
        names[i] = " \t\t"+appResources.getString(R.string.SAF_open_files);
        checkBoxStates[i] = (resourceHelper != null) && resourceHelper.isSafVisibility();
        i++;

        //************* TOP
        String btnHeader = appResources.getString(R.string.button) + " ";

        // Rows 7 to 16 all share the btnHeader prefix; row 12 puts its own label in front of it.
        drawableIds[i] = R.drawable.ic_close_grey600_24dp;
        names[i] = btnHeader + appResources.getString(R.string.delete_all_text);
        checkBoxStates[i] = (resourceHelper == null) || resourceHelper.isButtonDeleteAllTextVisible();
        i++;

        drawableIds[i] = R.drawable.ic_content_copy_grey600_24dp;
        names[i] = btnHeader + appResources.getString(R.string.copy_text);
        checkBoxStates[i] = (resourceHelper == null) || resourceHelper.isButtonCopyTextVisible();
        i++;

        drawableIds[i] = R.drawable.ic_content_paste_grey600_24dp;
        names[i] = btnHeader + appResources.getString(R.string.paste_text);
        checkBoxStates[i] = (resourceHelper == null) || resourceHelper.isButtonPasteTextVisible();
        i++;

        drawableIds[i] = R.drawable.ic_undo_grey600_24dp;
        names[i] = btnHeader + appResources.getString(R.string.undo_text);
        checkBoxStates[i] = (resourceHelper == null) || resourceHelper.isButtonUndoTextVisible();
        i++;

        drawableIds[i] = R.drawable.ic_redo_grey600_24dp;
        names[i] = btnHeader + appResources.getString(R.string.redo_text);
        checkBoxStates[i] = (resourceHelper == null) || resourceHelper.isButtonRedoTextVisible();
        i++;

        drawableIds[i] = 0;
        names[i] = (appResources.getString(R.string.ins)+"  \t\t") +btnHeader + appResources.getString(R.string.insert);
        checkBoxStates[i] = (resourceHelper == null) || resourceHelper.isInsInEtVisible();
        i++;

        //************* BOTTOM
        drawableIds[i] = R.drawable.ic_close_box_grey600_24dp;
        names[i] = btnHeader+appResources.getString(R.string.delete_word_with_cursor);
        checkBoxStates[i] = (resourceHelper == null) || resourceHelper.isButtonDeleteWordWithCursorVisible();
        i++;

        drawableIds[i] =R.drawable.ic_arrow_down_grey_rotate;
        names[i] = btnHeader+appResources.getString(R.string.cursor_to_end);
        checkBoxStates[i] = (resourceHelper == null) || resourceHelper.isButtonCursorToEndVisible();
        i++;

        drawableIds[i] =R.drawable.ic_arrow_left_grey_rotate;
        names[i] = btnHeader+appResources.getString(R.string.cursor_to_left);
        checkBoxStates[i] = (resourceHelper == null) || resourceHelper.isCursorToLeftInEtVisible();
        i++;

        drawableIds[i] = R.drawable.ic_keyboard_return_grey600_24dp;
        names[i] = btnHeader+appResources.getString(R.string.start_new_line);
        checkBoxStates[i] = (resourceHelper == null) || resourceHelper.isKeyboardReturnInEtVisible();
        i++;

        drawableIds[i] = R.drawable.ic_speedometer_black_24dp;
        names[i] = " \t\t"+appResources.getString(R.string.bars_pitch_rate);
        checkBoxStates[i] = (resourceHelper != null) && resourceHelper.isShowSeekbarPitchRate();
        i++;

        drawableIds[i] = R.drawable.ic_megaphone;
        // The newline puts the bracketed note on a second line of the label.
        names[i] = appResources.getString(R.string.megaphone) + "\n("
                + appResources.getString(R.string.off) + " "
                + appResources.getString(R.string.will_hide_btn_pitch_rate) + ")";
        if (listener != null) {
            checkBoxStates[i] = listener.isMegaphoneEnabled();
        } else {
            checkBoxStates[i] = (resourceHelper == null) || resourceHelper.isShowFabMegaphone();
        }
        i++;

        drawableIds[i] = R.drawable.ic_mic_black_36dp;
        names[i] = appResources.getString(R.string.fab_mic_down_title) + "\n("
                + appResources.getString(R.string.on) + " "
                + appResources.getString(R.string.will_hide_megaphone) + ")";
        checkBoxStates[i] = (resourceHelper != null) && resourceHelper.isShowFabMicBottom();
        i++;

        //************* Reset
        drawableIds[i] = android.R.drawable.ic_menu_revert;
        names[i] = appResources.getString(R.string.reset_positions_keyboard);
        // The reset row is an action rather than a setting, so its checkbox always starts
        // unchecked.
        checkBoxStates[i] = false;
    }

    //************* FACTORIA
    private static ShowElementsFragment createInstance() {
        return new ShowElementsFragment();
    }

    /**
     * Creates a fresh fragment on each call and hands it to BaseDialogFragment.showFragment
     * together with the given activity.
     */
    public static void attachTo(final AppCompatActivity activity) {
        BaseDialogFragment.showFragment(activity, createInstance());
    }

    //************* AUX for onCheckChanged
    private boolean handleActivityRestricted(int position, boolean checked) {
        // Matches the host by simple class name. On TvPlusActivity, rows 0, 1, 2, 18 and 19 are
        // refused; on ExperimentalActivity, only row 18; in any other activity, nothing. A refused
        // tap returns true, so onCheckChanged stops there. Example: on TvPlusActivity, checking
        // row 19 puts it back to unchecked and shows the main-screen toast.
        if (activity != null) {
            String activityType = activity.getClass().getSimpleName();

            // En estas pantallas algunos ítems solo se cambian desde la pantalla principal
            if (activityType.equals(TvPlusActivity.class.getSimpleName())
                    && (position == 0 || position == 1 || position == 2
                    || position == 18 || position == 19)) {
                return handleToggle(position, checked);
            } else if (activityType.equals(ExperimentalActivity.class.getSimpleName())
                    && position == 18) {
                return handleToggle(position, checked);
            }

        }
        return false;
    }

    private boolean handleKeyboardToggle(int position, boolean checked) {
        // Row 0 is refused when resourceHelper reports isOpenKeyboardClick as false. The checkbox
        // is reverted and the host is asked to refresh its keyboard layout, with no main-screen
        // toast.
        if (resourceHelper != null && !resourceHelper.isOpenKeyboardClick() && position == 0) {
            updateItem(position, !checked);
            notifyListenerRefresh();
            return true;
        }
        return false;
    }

    private boolean handleToggle(int position, boolean checked) {
        // checked is the state after the tap, so passing !checked to the inherited updateItem
        // restores the previous state.
        updateItem(position, !checked);
        showMainScreenOnlyToast();
        return true;
    }

    private boolean handleReset(int position) {
        // Position 20 is the reset row, the last one built in fillItemsData.
        if (position == 20) {
            showResetDialog();
            return true;
        }
        return false;
    }

    private void showMainScreenOnlyToast() {
        if (appResources != null) {
            String message = appResources.getString(R.string.only_for) + " " + appResources.getString(R.string.main_screen);
            AppUtils.showToastMessage(activity, message);
        }
    }

    private void notifyListenerRefresh() {
        if (listener != null) {
            listener.refreshKeyboardLayout();
        }
    }
    //************* AUX for onCheckChanged

    private void showMegaphoneToast() {
        if (appResources != null) {
            String message = appResources.getString(R.string.will_hide_megaphone);
            AppUtils.showToastMessage(activity, message);
        }
    }

    //************* OVERRIDES BaseOptionsFragment
    @Override
    public void onCheckChanged(int position, boolean checked) {
        // Order matters here. Activity restrictions run first, so on TvPlusActivity row 0 gets the
        // main-screen toast and never reaches the keyboard check. Only taps that neither check
        // refuses reach the base class.
        if (handleActivityRestricted(position, checked)) return;
        if (handleKeyboardToggle(position, checked)) return;
        // Mic Inferior: al activarlo mostramos toast que explica el intercambio.
        if (position == 19 && checked) {
            showMegaphoneToast();
        }
        super.onCheckChanged(position, checked);
    }
}
