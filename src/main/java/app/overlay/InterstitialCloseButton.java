package app.overlay;

import ads.core.AdRuntime;
import ads.lite.ClientFlags;
import ads.lite.ClientSingletons;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import app.ids.ResourceIds;
import app.util.SdkVersions;
import com.google.android.gms.internal.ads.kg0;
import com.google.android.gms.internal.ads.ps;
import com.google.android.gms.internal.ads.rg0;

/** A special button for closing interstitials. */
public final class InterstitialCloseButton extends FrameLayout implements View.OnClickListener {
    // The button that actually draws itself over the container, the default image (if none is
    // specified) is chosen from android's internal resources.
    private final ImageButton closeButton;
    // The listener that will be notified when closeButton or this view is clicked.
    private final CloseListener closeListener;

    /**
     * Builds the inner button, sizes it from the params and optionally fades it in. Width covers
     * icon plus left and right padding, and height covers icon plus bottom padding. Top padding is
     * always zero, so it is left out of the height.
     */
    public InterstitialCloseButton(Context context, CloseButtonParams closeButtonParams,
                                   CloseListener closeListener) {
        super(context);
        this.closeListener = closeListener;
        // Both this container and the inner button route clicks to onClick, so a tap anywhere on
        // the view reaches the listener.
        setOnClickListener(this);

        this.closeButton = new ImageButton(context);
        applyCloseButtonImage();

        // A zero color is fully transparent, so only the image is drawn.
        closeButton.setBackgroundColor(0);
        closeButton.setOnClickListener(this);

        ClientSingletons.displayUtils();
        int leftPadding = kg0.B(context, closeButtonParams.leftPadding);
        ClientSingletons.displayUtils();
        int topPadding = kg0.B(context, 0);
        ClientSingletons.displayUtils();
        int rightPadding = kg0.B(context, closeButtonParams.rightPadding);
        int bottomPadding = kg0.B(context, closeButtonParams.bottomPadding);
        closeButton.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
        closeButton.setContentDescription("Interstitial close button");
        ClientSingletons.displayUtils();
        // Example: iconSize 32, left 4, right 4 and bottom 6 pass 40 for the width and 38 for the
        // height.
        int closeButtonWidth = kg0
                .B(context, closeButtonParams.iconSize + closeButtonParams.leftPadding
                        + closeButtonParams.rightPadding);
        ClientSingletons.displayUtils();
        int closeButtonHeight = kg0.B(context, closeButtonParams.iconSize + closeButtonParams.bottomPadding);
        addView(closeButton, new FrameLayout.LayoutParams(closeButtonWidth, closeButtonHeight,
                Gravity.CENTER));
        // The close button shouldn't fade in if the configured duration is zero or less.
        long fadeInDuration = (Long) ClientFlags.current().b(ps.b1);
        // With a non-positive duration the button shows at full opacity and no animation starts.
        if (fadeInDuration <= 0) {
            return;
        }
        // Optional listener for the fade-in animation.
        CloseAnimationListener listener = ((Boolean) ClientFlags.current().b(ps.c1)) ?
                new CloseAnimationListener(InterstitialCloseButton.this) : null;
        // Alpha must be zeroed first, otherwise the animation runs from the current opacity of 1
        // and nothing visibly fades.
        closeButton.setAlpha(0f);
        closeButton.animate().alpha(1f).setDuration(fadeInDuration).setListener(listener);
    }

    // Package access to the inner close button.
    static ImageButton closeButtonOf(InterstitialCloseButton button) {
        return button.closeButton;
    }

    // Finds this view's desired image, and sets the close button to display that image with
    // appropriate scale settings if available.
    private void applyCloseButtonImage() {
        // Older SDKs, an empty value or "default" use the system dialog icon. Only "white" and
        // "black" load a custom resource, and any other value ends up on the default too.
        String iconUri = (String) ClientFlags.current().b(ps.a1);
        if (!SdkVersions.isRecent() || TextUtils.isEmpty(iconUri) || "default".equals(iconUri)) {
            // The default image requires no scale setup so can be returned immediately.
            closeButton.setImageResource(android.R.drawable.btn_dialog);
        } else {
            // With no resources source the image stays null and the default icon is used.
            Resources resourcesSource = AdRuntime.clientState().d();
            Drawable image = null;
            if (resourcesSource != null) {
                try {
                    if ("white".equals(iconUri)) {
                        image = resourcesSource.getDrawable(ResourceIds.secondResourceId);
                    } else if ("black".equals(iconUri)) {
                        image = resourcesSource.getDrawable(ResourceIds.firstResourceId);
                    }
                } catch (Resources.NotFoundException exception) {
                    // The image stays null here, so the default icon below is applied.
                    rg0.b("Close button resource not found, falling back to default.");
                }
            }
            if (image == null) {
                closeButton.setImageResource(android.R.drawable.btn_dialog);
            } else {
                // Apply the retrieved image and center it in the button.
                closeButton.setImageDrawable(image);
                // CENTER draws the image at its own size without scaling.
                closeButton.setScaleType(ImageView.ScaleType.CENTER);
            }
        }
    }

    /**
     * Hides the button when the argument is true and shows it otherwise. Hiding cancels a
     * fade-in animation that may still be running.
     */
    public final void setCloseButtonVisible(boolean visibility) {
        if (visibility) {
            closeButton.setVisibility(View.GONE);
            // Stop a fade-in that may still be running.
            if (((Long) ClientFlags.current().b(ps.b1)) > 0) {
                closeButton.animate().cancel();
                closeButton.clearAnimation();
            }
        } else {
            closeButton.setVisibility(View.VISIBLE);
        }
    }

    /** When clicked, signal to the CloseListener. */
    @Override
    public final void onClick(View v) {
        // With a null listener, clicks are ignored.
        if (closeListener != null) {
            closeListener.onCloseClicked();
        }
    }
}
