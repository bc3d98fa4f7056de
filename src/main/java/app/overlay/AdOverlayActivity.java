package app.overlay;

import ads.util.AdLog;

import android.app.Activity;
import android.os.Bundle;

/**
 * Used when no valid overlay parcel exists; it only logs and closes the hosting activity.
 */
public final class AdOverlayActivity extends AdOverlayBaseActivity {

    public AdOverlayActivity(Activity activity) {
        super(activity);
    }

    /**
     * Logs that no valid overlay was supplied and finishes the hosting activity.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        AdLog.log("AdOverlayParcel is null or does not contain valid overlay type.");
        overlayType = 4;
        activity.finish();
    }
}
