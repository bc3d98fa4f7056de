/*
 * Contract for loading a consent form over an activity, with a callback that receives load
 * failures as a FormError.
 */
package app.consent;

import android.app.Activity;

import androidx.annotation.RecentlyNonNull;

public interface ConsentFormLoader {
    void load(@RecentlyNonNull Activity act, @RecentlyNonNull ConsentFormLoader.LoadCallback dismissListener);

    public interface LoadCallback {
        void onLoadFailure(FormError error);
    }
}
