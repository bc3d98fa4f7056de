// Stand-in for the Google Mobile Ads SDK's AdSize (com.google.android.gms.ads), an outside
// service not served here.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize();
    }
}
