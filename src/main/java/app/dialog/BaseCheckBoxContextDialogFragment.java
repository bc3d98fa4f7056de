/*
 * Adds an application context, the fragment's resources and a PrefsStore built from both to the
 * checkbox dialog. They are set in onCreate after the parent has cached the activity, and all
 * three stay null when no activity was available then.
 */
package app.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import app.ui3.PrefsStore;

public abstract class BaseCheckBoxContextDialogFragment extends BaseCheckBoxDialogFragment {

    protected Context appContext;
    protected Resources appResources;
    protected PrefsStore resourceHelper;

    // Override Methods ---------------------------------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on super.onCreate having filled activity from getActivity().
        if (activity != null) {
            appContext = activity.getApplicationContext();
            appResources = getResources();
            resourceHelper = new PrefsStore(appContext, appResources);
        }
    }
}
