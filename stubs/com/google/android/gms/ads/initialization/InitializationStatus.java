// Stand-in for the Google Mobile Ads SDK's InitializationStatus
// (com.google.android.gms.ads.initialization), an outside service not served here.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
