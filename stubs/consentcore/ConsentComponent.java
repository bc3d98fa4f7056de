// Stand-in for the consent service behind app.consent (the user-messaging consent SDK's core), an
// outside service not served here. It answers as a service that needs no consent form: status
// NOT_REQUIRED, ads may be requested, and the form it loads shows nothing.
package consentcore;

import android.app.Activity;
import android.content.Context;

import app.consent.ConsentFormLoader;
import app.consent.ConsentInformation;
import app.consent.ConsentRequest;
import app.consent.UserMessagingPlatform;

public class ConsentComponent {

    /** ConsentStatus NOT_REQUIRED, as the int getConsentStatus returns it. */
    private static final int NOT_REQUIRED = 1;

    public static ConsentComponent from(Context context) {
        return new ConsentComponent();
    }

    public ConsentInformation getConsentInformation() {
        return new ConsentInformation() {
            @Override
            public int getConsentStatus() {
                return NOT_REQUIRED;
            }

            @Override
            public boolean canRequestAds() {
                return true;
            }

            @Override
            public void requestUpdate(Activity act, ConsentRequest parameters,
                                      ConsentInformation.DismissListener closeListener,
                                      ConsentInformation.UpdateListener updateListener) {
                closeListener.onDismiss();
            }

            @Override
            public void reset() {}
        };
    }

    public FormProvider getFormProvider() {
        return new FormProvider();
    }

    public static class FormProvider {
        public void loadForm(UserMessagingPlatform.ConsentFormLoadedListener listener,
                             UserMessagingPlatform.ConsentFormFailedListener error) {
            listener.onConsentFormLoaded(new ConsentFormLoader() {
                @Override
                public void load(Activity act, ConsentFormLoader.LoadCallback dismissListener) {}
            });
        }
    }
}
