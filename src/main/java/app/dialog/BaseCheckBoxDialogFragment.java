/*
 * Builds a dialog from the dialog_text_check layout, showing a text line and a checkbox, with the
 * icon and title from applyDialogArgs and a cancel button. When the base class calls
 * onContentViewCreated, tvText and checkBoxText are copied into the views, and the checked and
 * visible flags are applied. Clicks on the text go through onClick to onTextClicked(), and
 * checkbox changes go through onCheckedChanged to onCheckChanged(), both of which subclasses may
 * override.
 */
package app.dialog;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.valrelin.voztextotextovoz.R;

public abstract class BaseCheckBoxDialogFragment extends BaseMessageDialogFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    // xml
    private final int checkBoxResId = 0;
    private final int tvResId = 0;

    // views
    private CheckBox checkBox;

    // vars
    protected boolean checkBoxVisible = false;
    protected boolean checkedByDefault = false;
    protected String tvText = "";
    protected String checkBoxText = "";


    // Private Methods ----------------------------------------------------------------------------
    private void bindTextView(final View viewDialog) {
        if (viewDialog == null) return;
        final TextView tvNameFile = viewDialog.findViewById(R.id.tv_dialog);
        if (tvNameFile != null){
            // Routing the click to this fragment makes onClick, and so onTextClicked(), run when
            // the text line is tapped.
            tvNameFile.setOnClickListener(this);
            // tvText
            if (hasText(tvText)) {
                // An empty or null tvText leaves whatever text the layout already holds.
                tvNameFile.setText(tvText);
            }
        }
    }

    private void bindCheckBox(final View viewDialog) {
        if (viewDialog == null) return;
        checkBox = viewDialog.findViewById(R.id.checkbox_dialog);
        // checkbox
        if (checkBox != null) {
            checkBox.setOnCheckedChangeListener(this);
        }
        // checkedByDefault
        if (checkedByDefault) {
            // The listener was registered above, so if the layout leaves the box unchecked, this
            // call fires onCheckChanged(true) while the view is still being bound.
            setCheckedState(true);
        }
        // checkBoxVisible
        if (checkBoxVisible) {
            // Only ever makes the box visible; when the flag is false, the visibility comes from
            // the layout.
            setCheckBoxVisible(true);
        }
        // checkBoxText
        if (checkBox != null
                && hasText(checkBoxText)) {
            checkBox.setText(checkBoxText);
        }
    }

    // Hook Methods -------------------------------------------------------------------------------
    protected void onCheckChanged(final boolean isChecked){}


    // Protected or Public Methods  ---------------------------------------------------------------
    protected void onTextClicked() {}

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_text_check;
    }

    protected void setCheckBoxVisible(final boolean visible){
        if (checkBox != null) {
            final int visibility = visible ? View.VISIBLE : View.GONE;
            checkBox.setVisibility(visibility);
        }
    }

    protected void setCheckedState(final boolean checked){
        if (checkBox != null) {
            checkBox.setChecked(checked);
        }
    }

    // Override Methods ---------------------------------------------------------------------------
    @Override
    protected void onContentViewCreated(View viewDialog) {
        // tv
        bindTextView(viewDialog);
        // checkBoxDialog
        bindCheckBox(viewDialog);
    }

    @Override
    protected void onBuildDialog(final AlertDialog.Builder builder) {
        applyDialogArgs(builder);
        addContentView(builder);
        // addCancelButton puts the cancel action in the builder's positive-button slot.
        addCancelButton(builder);
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        onCheckChanged(isChecked);
    }

    @Override
    public void onClick(final View viewClicked) {
        if (viewClicked == null) return;

        // Only the text view with id tv_dialog triggers the hook; other clicked views are ignored.
        if (viewClicked.getId() == R.id.tv_dialog) {
            onTextClicked();
        }
    }

}
