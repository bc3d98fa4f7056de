package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.appcompat.app.c_2;

import com.valrelin.voztextotextovoz.R;

/**
 * Adds icon, title and message fields, the numeric and message ones loaded from the argument
 * bundle.
 */
public abstract class BaseMessageDialogFragment extends BaseDialogFragment {

    protected final String simpleName = BaseMessageDialogFragment.class.getSimpleName();

    protected Bundle arguments;

    // vars
    protected int iconResId = 0;
    /**
     * 0 means "not set": valid resource ids are never 0, so applyDialogArgs skips them.
     */
    protected int titleResId = 0;
    protected String titleText = "";
    protected int messageResId = 0;
    protected String messageText = "";


    /**
     * Returns null when no activity can be obtained.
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
    protected void addOkButton(final c_2.a_2 builder) {
        if (builder == null) {
            return;
        }
        builder.l(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                try {
                    u2();
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Treats null and empty text alike.
     */
    protected boolean hasText(final CharSequence text){
        return (text != null && text.length() != 0);
    }

    protected void applyDialogArgs(final c_2.a_2 builder) {
        if (builder != null) {
            // iconResId
            if (iconResId != 0) {
                builder.f(iconResId);
            }
            // titleResId
            if (titleResId != 0) {
                // A title resource id takes precedence; titleText is used only when no id is set.
                builder.u(titleResId);
                // titleText
            } else if (hasText(titleText)) {
                builder.v(titleText);
            }
        }
    }

    protected void onBeforeBuild() {}

    // Override Methods --------------------------------------------------------------------------
    @Override
    public void W0(final Bundle savedInstanceState) {
        super.W0(savedInstanceState);
        // Bundle inicial
        arguments = S();
        // A missing int key reads as 0 ("not set"). A missing string key reads as null, replacing
        // the "" default; hasText treats both the same.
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
    public void r1() {
        super.r1();
        // Re-applied every time r1() runs, not only on first creation.
        setFullWidth(w2());
    }

    @Override
    public Dialog y2(final Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        if (activity == null) {
            activity = ensureActivity();
        }
        // Runs before onBuildDialog, so fields set here are already in place when the content view
        // is bound.
        onBeforeBuild();
        final c_2.a_2 builder = new c_2.a_2(activity);
        // Chain together various setter methods to set the dialog characteristics
        onBuildDialog(builder);
        // Create the AlertDialog object and return it
        final Dialog alertDialog = builder.a();
        alertDialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside());
        return alertDialog;
    }
}
