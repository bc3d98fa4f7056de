/*
 * Hosts an ad view: the ad listener, ad size and ad unit id are read and written through an
 * AdViewDelegate, while measuring and layout look only at the first child. Measuring uses that
 * child's size when it is not GONE, and otherwise the size from getAdSize() converted for the
 * current context. Either result is raised to the suggested minimum and resolved against the
 * parent's specs, and layout then centers the same child in that area.
 */
package app.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.internal.ads.rg0;

import adapi.AdBase;
import adapi.AdSize;

import ads.lite.AdViewDelegate;

public final class AdViewContainer extends ViewGroup {

    private AdViewDelegate delegate;

    public AdBase getAdListener() {
        return delegate.getAdListener();
    }

    public AdSize getAdSize() {
        return delegate.getAdSize();
    }

    public String getAdUnitId() {
        return delegate.getAdUnitId();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        // Center the first child inside this container unless it is GONE
        View child = getChildAt(0);

        if (child != null && child.getVisibility() != View.GONE) {
            final int width = child.getMeasuredWidth();
            final int height = child.getMeasuredHeight();
            // Offsets are relative to this container: with right - left = 320 and a child 300
            // wide, the child spans 10 to 310, and integer division drops an odd leftover pixel.
            final int childRight = (right - left - width) / 2;
            final int childBottom = (bottom - top - height) / 2;
            child.layout(childRight, childBottom, childRight + width, childBottom + height);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int width = 0;
        int height = 0;

        // Use the first child's measurement if it is not GONE.
        final View child = getChildAt(0);

        if (child != null && child.getVisibility() != View.GONE) {
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            width = child.getMeasuredWidth();
            height = child.getMeasuredHeight();
        } else { // No visible child
            AdSize size = null;
            try {
                size = getAdSize();
            } catch (NullPointerException e) {
                // Unable to retrieve the ad size.
                rg0.e("Unable to retrieve ad size.", e);
            }
            // When no ad size is available, width and height stay 0 and only the suggested
            // minimums below apply.
            if (size != null) {
                final Context context = getContext();
                width = size.getWidth(context);
                height = size.getHeight(context);
            }
        }

        width = Math.max(width, getSuggestedMinimumWidth());
        height = Math.max(height, getSuggestedMinimumHeight());
        // resolveSize keeps the wanted size under UNSPECIFIED, caps it at the spec size under
        // AT_MOST and uses the spec size under EXACTLY.
        setMeasuredDimension(View.resolveSize(width, widthMeasureSpec), View.resolveSize(height, heightMeasureSpec));

    }

    public void setAdListener(AdBase listener) {
        delegate.setAdListener(listener);
    }

    public void setAdSize(AdSize adSize) {
        // The delegate takes an array of sizes, so the single size is wrapped as a one-element
        // array.
        final AdSize[] adSizes = {adSize};
        delegate.setAdSizes(adSizes);
    }

    public void setAdUnitId(String adUnitId) {
        delegate.setAdUnitId(adUnitId);
    }

    protected AdViewContainer() {
        super(null);
    }

}
