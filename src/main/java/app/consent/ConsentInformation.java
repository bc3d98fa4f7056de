/*
 * Contract for consent state. It gives the current status as an int, whether ads may be requested,
 * an update request taking an activity, request parameters and two listeners, and a reset.
 * ConsentStatus names three states. UpdateListener gets failures, and DismissListener gets a
 * dismissal with no data.
 */
package app.consent;

import android.app.Activity;

import androidx.annotation.RecentlyNonNull;

public interface ConsentInformation {

    int getConsentStatus();

    boolean canRequestAds();

    void requestUpdate(@RecentlyNonNull Activity act, 
        @RecentlyNonNull ConsentRequest parameters, 
        @RecentlyNonNull ConsentInformation.DismissListener closeListener, 
        @RecentlyNonNull ConsentInformation.UpdateListener updateListener);

    void reset();


    public enum ConsentStatus {
        @RecentlyNonNull
        UNKNOWN,
        @RecentlyNonNull
        NOT_REQUIRED,
        @RecentlyNonNull
        REQUIRED;
    }

    public static interface UpdateListener {
        void onUpdateFailed(@RecentlyNonNull FormError error);
    }

    public static interface DismissListener {
        void onDismiss(); 
    }
}
