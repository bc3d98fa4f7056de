package app.dialog;

import androidx.appcompat.app.c_2;

public abstract class BaseCheckBoxOkDialogFragment extends BaseCheckBoxContextDialogFragment {

    @Override
    protected void onBeforeBuild() {
        checkBoxVisible = true;
        checkedByDefault = true;
    }

    @Override
    protected void onBuildDialog(final c_2.a_2 builder) {
        applyDialogArgs(builder);
        addContentView(builder);
        addOkButton(builder);
    }

}
