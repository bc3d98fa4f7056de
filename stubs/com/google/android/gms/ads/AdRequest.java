// Stand-in for the Google Mobile Ads SDK's AdRequest (com.google.android.gms.ads), an outside
// service not served here.
package com.google.android.gms.ads;

import android.content.Context;

public class AdRequest {

    public boolean isTestDevice(Context context) {
        return false;
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
