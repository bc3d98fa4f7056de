/*
 * Dialog for choosing the sort type (date or name) and the direction. show() puts the current type
 * and direction into fragment arguments, and onCreate reads them back. setupRadioGroups then
 * checks the matching buttons. Each radio change raises a changed flag and records the pick. On
 * OK, onConfirm writes only the changed settings to resourceHelper, notifies the hosting activity,
 * which must implement SortListener, and dismisses.
 */
package app.dialog2;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.valrelin.voztextotextovoz.R;

import app.dialog.BaseCheckBoxContextDialogFragment;
import app.dialog.BaseDialogFragment;

public class SortFragment extends BaseCheckBoxContextDialogFragment {
    
    /**
     * Bundle keys shared by createArguments and onCreate. Both must use the same strings.
     */
    private static final String ARG_SORT_TYPE = "ARG_SORT_TYPE";
    private static final String ARG_IS_SORT_ASC = "ARG_IS_SORT_ASC";

    // sort type
    private String sortType;
    // sort direction
    private boolean sortAscending;

    public interface SortListener {
        void onSortChanged();
    }

    private SortListener listener;

    /**
     * Pending choices collected from radio events. They are applied only on confirm, and each
     * defaults to false until a matching button is checked.
     */
    private boolean sortByLastModified;
    /**
     * Change flags that let onConfirm skip a setting the user never touched, so that setting keeps
     * its stored value.
     */
    private boolean sortTypeChanged;
    private boolean sortOrderChanged;
    private boolean ascendingChecked;

    private void applyAscending() {
        if (resourceHelper != null) {
            resourceHelper.setSortAscending(ascendingChecked);
        }
    }

    private void applySortType() {
        // If either helper is missing, the chosen type is silently dropped.
        if (resourceHelper == null || appResources == null) return;
        // Converts the boolean pick back into the stored string. For example, picking date stores
        // the last-modified value, and anything else stores the alphabetic value.
        String newSortType = sortByLastModified
            ? 
                appResources.getString(R.string.sort_value_last_modified_type)
            : 
                appResources.getString(R.string.sort_value_alphabetic_type);
        resourceHelper.setSortType(newSortType);
    }

    private int getOrderRadioId() {
        return sortAscending
                ? R.id.radio_btn_ascending
                : R.id.radio_btn_descending;
    }

    private int getSortTypeRadioId() {
        // Returns 0 when no type was passed or resources are missing. Otherwise, any value other
        // than the last-modified string maps to the name button.
        if (sortType == null || appResources == null) return 0;
        return sortType.equals(appResources.getString(R.string.sort_value_last_modified_type))
                ? R.id.radio_btn_date
                : R.id.radio_btn_name;
    }

    /**
     * The type is written before the direction, and the listener runs after both writes, so it
     * sees the updated settings.
     */
    private void onConfirm() {
        if (sortTypeChanged) applySortType();
        if (sortOrderChanged) applyAscending();    
        if (listener != null) listener.onSortChanged();
        dismiss();
    }

    private void onOrderChanged(RadioGroup group, int idRadioButton) {
        // The flag is set before the null checks, so applyAscending will write whatever
        // ascendingChecked holds even if the button lookup fails.
        sortOrderChanged = true;
        if (group == null) return;
        RadioButton radio = group.findViewById(idRadioButton);
        if (radio == null) return;
        // Only a checked button changes the value, and an id outside the two known buttons leaves
        // it unchanged.
        int id = radio.getId();
        if (id == R.id.radio_btn_ascending) {
            if (radio.isChecked()) {
                ascendingChecked = true;
            }
        } else if (id == R.id.radio_btn_descending) {
            if (radio.isChecked()) {
                ascendingChecked = false;
            }
        }
    }

    private void onSortTypeChanged(RadioGroup group, int idRadioButton) {
        sortTypeChanged = true;
        if (group == null) return;
        RadioButton radio = group.findViewById(idRadioButton);
        if (radio == null) return;
        int id = radio.getId();
        if (id == R.id.radio_btn_date) {
            if (radio.isChecked()) {
                sortByLastModified = true;
            }
        } else if (id == R.id.radio_btn_name) {
            if (radio.isChecked()) {
                sortByLastModified = false;
            }
        }
    }

    private void setupRadioGroups(View viewRoot) {
        RadioGroup sortTypeRadioGroup = viewRoot.findViewById(R.id.radio_group_sort_date_name);
        if (sortTypeRadioGroup == null) return;
        // Checking the initial button before attaching the listener keeps that setup from firing
        // onSortTypeChanged and marking the type as changed.
        sortTypeRadioGroup.check(getSortTypeRadioId());
        sortTypeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                onSortTypeChanged(group, checkedId);
            }
        });

        RadioGroup orderRadioGroup = viewRoot.findViewById(R.id.radio_group_sort_asc_desc);
        // If the type group is missing, the method returns earlier and this group is never set up.
        if (orderRadioGroup == null) return;
        // The same order applies as above. The initial check happens before the listener is
        // attached, so only user changes raise sortOrderChanged.
        orderRadioGroup.check(getOrderRadioId());
        orderRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                onOrderChanged(group, checkedId);
            }
        });
    }

    /**
     * Arguments go into a Bundle so the type and direction survive fragment recreation and reach
     * onCreate.
     */
    private static SortFragment createArguments(String sortType, boolean ascending) {
        SortFragment dialog = new SortFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SORT_TYPE, sortType);
        args.putBoolean(ARG_IS_SORT_ASC, ascending);
        dialog.setArguments(args);
        return dialog;
    }

    public static void show(AppCompatActivity manager, String sortType, boolean ascending) {
        SortFragment dialog = SortFragment.createArguments(sortType, ascending);
        BaseDialogFragment.showFragment(manager, dialog);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.sort_layout;
    }

    @Override
    protected void onBuildDialog(AlertDialog.Builder dialogBuilder) {
        // Base helpers build the content and an OK button first. The positive button set below
        // then routes OK to onConfirm.
        applyDialogArgs(dialogBuilder);
        addContentView(dialogBuilder);
        addOkButton(dialogBuilder);
        if (dialogBuilder == null) return;
        dialogBuilder.setPositiveButton(
                R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onConfirm();
                    }
                }
        );
    }

    @Override
    protected void onContentViewCreated(View contentView) {
        setupRadioGroups(contentView);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The hosting context must implement SortListener, otherwise attaching the dialog throws.
        if (context instanceof SortListener) {
            listener = (SortListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement " + SortListener.class.getSimpleName());
        }
    }

    @Override
    protected void onBeforeBuild() {
        // Fills base fields before the dialog is built. The title joins the sort and by strings
        // with a space, and stays empty without resources. The checkbox is hidden.
        iconResId = R.drawable.ic_sort;
        titleText = "";
        if (appResources != null) {
            titleText = appResources.getString(R.string.sort)
                        + " " + appResources.getString(R.string.by);
        }
        checkBoxVisible = false;
        checkedByDefault = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, sortType stays null and sortAscending stays false, so no type button
        // is matched and descending is checked.
        if (getArguments() != null) {
            sortType = getArguments().getString(ARG_SORT_TYPE);
            sortAscending = getArguments().getBoolean(ARG_IS_SORT_ASC);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the listener means onConfirm skips the notification after detach.
        listener = null;
    }
}
