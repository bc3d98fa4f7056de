/*
 * Each static method looks up the ConsentComponent for the given context and delegates to it. One
 * returns the component's consent information. The other asks its form provider to load a form,
 * which is reported through the two listener interfaces: a ConsentFormLoader on success or a
 * FormError on failure.
 */
package app.consent;

import android.content.Context;

import androidx.annotation.RecentlyNonNull;

import consentcore.ConsentComponent;

// Static entry points for the consent information and for loading the consent form.
public final class UserMessagingPlatform {


    @RecentlyNonNull
    public static ConsentInformation getConsentInformation(@RecentlyNonNull Context ctx) {
        return ConsentComponent.from(ctx).getConsentInformation();
    }

    public static void loadConsentForm(
        @RecentlyNonNull Context ctx, 
        @RecentlyNonNull ConsentFormLoadedListener listener, 
        @RecentlyNonNull ConsentFormFailedListener error) {
        ConsentComponent.from(ctx).getFormProvider().loadForm(listener, error);
    }

    
    /**
     * Receives the loader, whose load method then takes an activity and a failure callback.
     */
    public interface ConsentFormLoadedListener {
        void onConsentFormLoaded(@RecentlyNonNull ConsentFormLoader formLoader);
    }

    
    public interface ConsentFormFailedListener {
        void onConsentFormFailed(@RecentlyNonNull FormError error);
    }
}
