/*
 * Adds icon, title and message settings to the base dialog. They are read from the fragment
 * arguments in onCreate and put on the builder by applyDialogArgs. Its onCreateDialog calls
 * onBeforeBuild() before onBuildDialog, so subclasses can set fields that later binding reads, and
 * onStart stretches the dialog window to match its parent's width.
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.valrelin.voztextotextovoz.R;

public abstract class BaseMessageDialogFragment extends BaseDialogFragment {

    /**
     * Holds the base class name in every subclass, not the runtime class name.
     */
    protected final String simpleName = BaseMessageDialogFragment.class.getSimpleName();

    protected Bundle arguments;

    // vars
    protected int iconResId = 0;
    protected int titleResId = 0;
    protected String titleText = "";
    protected int messageResId = 0;
    protected String messageText = "";


    /**
     * Fills the activity through ensureActivity() when needed and returns null only when no
     * activity is obtained.
     */
    protected Resources getResourcesSafe() {
        if (this.activity == null) {
            this.activity = ensureActivity();
        }
        if (this.activity !=null) {
            return this.activity.getResources();
        }
        return null;
    }

    // Methods  ---------------------------------------------------------------------------------
    protected void addOkButton(final AlertDialog.Builder builder) {
        if (builder == null) {
            return;
        }
        // Adds a negative button labelled with R.string.cancel whose click dismisses the dialog,
        // printing and swallowing any exception.
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                try {
                    dismiss();
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    protected boolean hasText(final CharSequence text){
        // Null and empty both count as no text.
        return (text != null && text.length() != 0);
    }

    protected void applyDialogArgs(final AlertDialog.Builder builder) {
        if (builder != null) {
            // iconResId
            if (iconResId != 0) {
                builder.setIcon(iconResId);
            }
            // titleResId
            if (titleResId != 0) {
                builder.setTitle(titleResId);
                // titleText
            } else if (hasText(titleText)) {
                builder.setTitle(titleText);
            }
        }
    }

    protected void onBeforeBuild() {}

    // Override Methods --------------------------------------------------------------------------
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bundle inicial
        arguments = getArguments();
        // Bundle.getInt returns 0 for a missing key, which applyDialogArgs treats as unset;
        // getString returns null for a missing key, replacing the empty default, and titleText is
        // not read from the arguments.
        if (arguments != null){
            // iconResId
            iconResId = arguments.getInt("ARG_ICON_INT");
            // titleResId
            titleResId = arguments.getInt("ARG_TITLE_INT");
            // messageResId
            messageResId = arguments.getInt("ARG_MESSAGE_INT");
            // messageText
            messageText = arguments.getString("ARG_MESSAGE_STRING");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-applied every time onStart() runs, not only on first creation.
        setFullWidth(getDialog());
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        if (activity == null) {
            activity = ensureActivity();
        }
        // Runs before the builder exists, so fields changed there are already set when
        // onBuildDialog binds the views.
        onBeforeBuild();
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Chain together various setter methods to set the dialog characteristics
        onBuildDialog(builder);
        // Create the AlertDialog object and return it
        final Dialog alertDialog = builder.create();
        // This override does not call setCancelable, so isDialogCancelable() is not consulted on
        // this path.
        alertDialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside());
        return alertDialog;
    }
}
