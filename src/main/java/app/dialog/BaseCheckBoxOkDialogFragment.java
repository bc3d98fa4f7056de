/*
 * A checkbox dialog whose box is shown and pre-checked, with the button from addOkButton in place
 * of the cancel button. The flags are set in onBeforeBuild, which runs before the content view is
 * bound.
 */
package app.dialog;

import androidx.appcompat.app.AlertDialog;

public abstract class BaseCheckBoxOkDialogFragment extends BaseCheckBoxContextDialogFragment {

    @Override
    protected void onBeforeBuild() {
        checkBoxVisible = true;
        checkedByDefault = true;
    }

    @Override
    protected void onBuildDialog(final AlertDialog.Builder builder) {
        applyDialogArgs(builder);
        addContentView(builder);
        addOkButton(builder);
    }

}
