/*
 * Adds an application context, the fragment's resources and a PrefsStore built from both to the
 * message dialog. They are set in onCreate once the parent has cached the activity, and each stays
 * null when no activity was available at that point.
 */
package app.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import app.ui3.PrefsStore;

public abstract class BaseContextDialogFragment extends BaseMessageDialogFragment {

    protected Context appContext;
    protected Resources appResources;
    protected PrefsStore resourceHelper;

    // Override Methods --------------------------------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (activity != null) {
            appContext = activity.getApplicationContext();
            // Resources come from the fragment itself rather than from appContext.
            appResources = getResources();
            resourceHelper = new PrefsStore(appContext, appResources);
        }
    }
}
