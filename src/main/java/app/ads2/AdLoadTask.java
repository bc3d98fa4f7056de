/*
 * Holds the arguments for one app-open ad load. When run, it builds a ym from them and calls its
 * a(). An IllegalStateException thrown by either step goes to the object returned by
 * p90.c(context), labelled "AppOpenAd.load", and is not passed on.
 */
package app.ads2;

import android.content.Context;

import com.google.android.gms.internal.ads.p90;
import com.google.android.gms.internal.ads.ym;

import app.ads.AdRequest;

public final class AdLoadTask implements Runnable {

    public final Context context;
    public final String adUnitId;
    public final AdRequest adRequest;
    public final int orientation;
    public final AdLoadCallback.Listener callback;

    public AdLoadTask(final Context context, final String adUnitId, final AdRequest adRequest,
                      final int orientation, final AdLoadCallback.Listener callback) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.adRequest = adRequest;
        this.orientation = orientation;
        this.callback = callback;
    }

    @Override
    public final void run() {
        final Context context = this.context;
        final int orientation = this.orientation;
        final String adUnitId = this.adUnitId;
        final AdRequest adRequest = this.adRequest;
        final AdLoadCallback.Listener callback = this.callback;

        // Only IllegalStateException is caught, so any other exception escapes run() to whatever
        // executes the task.
        try {
            ym appOpenInitManager =
                    new ym(
                            context,
                            adUnitId,
                            adRequest.getInternalRequest(),
                            orientation,
                            callback);
            appOpenInitManager.a();
        } catch (IllegalStateException e) {
            p90 reporter = p90.c(context);
            reporter.a(e, "AppOpenAd.load");
        }
    }
}
