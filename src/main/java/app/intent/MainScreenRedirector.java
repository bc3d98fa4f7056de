/*
 * Sends the user from whichever of the Vttv, TvPlus or GrabVttv screens is showing to the screen
 * named by a main-screen preference, and reports each step through NavigationCallback.
 * redirectOnResume and redirectOnCreate pick a branch by the activity's simple class name. Each
 * branch starts or restarts a screen and fires callbacks in a fixed order. The activity and
 * listener are held until release clears them, after which both entry points do nothing.
 */
package app.intent;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.valrelin.voztextotextovoz.gral.ui_gral.GrabadoraActivity;
import com.valrelin.voztextotextovoz.vttv.ui.GrabVttvActivity;
import com.valrelin.voztextotextovoz.vttv.ui.TvPlusActivity;
import com.valrelin.voztextotextovoz.vttv.ui.VttvActivity;

public class MainScreenRedirector {

    /**
     * Callbacks fired around a redirect. Each notify method checks for a null listener, so no
     * callback fires after release.
     */
    public interface NavigationCallback {
        void onThirdAction();
        void onShowOffline();
        void onRetry();
        void onFirstAction();
        void onSecondAction();
    }

    @Nullable
    private Activity activity;
    private final String mainScreenPref;
    @Nullable
    private NavigationCallback listener;

    public MainScreenRedirector(@Nullable Activity activity,
                                String mainScreenPref,
                                @Nullable NavigationCallback listener) {
        this.activity = activity;
        this.listener = listener;
        this.mainScreenPref = mainScreenPref;
    }

    private void notifyFirstAction() {
        if (listener != null) listener.onFirstAction();
    }

    private void notifySecondAction() {
        if (listener != null) listener.onSecondAction();
    }

    private void notifyThirdAction() {
        if (listener != null) listener.onThirdAction();
    }

    private void notifyShowOffline() {
        if (listener != null) listener.onShowOffline();
    }

    /**
     * Fires onRetry. Every redirect branch that starts another screen ends with it, and unknown
     * preferences reach it too.
     */
    private void notifyFourthAction() {
        if (listener != null) listener.onRetry();
    }

    public void release() {
        this.listener = null;
        this.activity = null;
    }

    private void openMainScreen() {
        // With the recorder preference nothing is restarted, and an unknown preference matches no
        // case.
        switch (mainScreenPref) {
            case "MAIN_SCREEN_PREF_VTTV":
                VttvActivity.restartActivity(activity);
                break;
            case "MAIN_SCREEN_PREF_TV_PLUS":
                TvPlusActivity.restartActivity(activity);
                break;
            case "MAIN_SCREEN_PREF_VTTV_GRABADORA":
                break;
        }
    }

    private void openVttvScreen() {
        // Restarts VttvActivity or GrabVttvActivity according to the preference; with the TvPlus
        // preference nothing happens.
        switch (mainScreenPref) {
            case "MAIN_SCREEN_PREF_VTTV":
                VttvActivity.restartActivity(activity);
                break;
            case "MAIN_SCREEN_PREF_TV_PLUS":
                // nothing
                break;
            case "MAIN_SCREEN_PREF_VTTV_GRABADORA":
                GrabVttvActivity.restartActivity(activity);
                break;
        }
    }

    private void openTvPlusScreen() {
        // Restarts TvPlusActivity or GrabVttvActivity according to the preference; with the Vttv
        // preference nothing happens.
        switch (mainScreenPref) {
            case "MAIN_SCREEN_PREF_VTTV":
                break;
            case "MAIN_SCREEN_PREF_TV_PLUS":
                TvPlusActivity.restartActivity(activity);
                break;
            case "MAIN_SCREEN_PREF_VTTV_GRABADORA":
                GrabVttvActivity.restartActivity(activity);
                break;
        }
    }

    public void redirectOnResume() {
        if (activity == null) return;

        final String clsToRedirect = activity.getClass().getSimpleName();

        // GrabadoraActivity is left where it is and fires no callback, and any class not listed is
        // treated as VttvActivity.
        if (clsToRedirect.equals(VttvActivity.class.getSimpleName())) {
            redirectFromVttv();
        }else if (clsToRedirect.equals(TvPlusActivity.class.getSimpleName())) {
            redirectFromTvPlus();
        } else if (clsToRedirect.equals(GrabVttvActivity.class.getSimpleName())) {
            redirectFromGrabVttv();
        } else if (clsToRedirect.equals(GrabadoraActivity.class.getSimpleName())) {
            // sin redirección
        } else {// por defecto VttvActivity
            redirectFromVttv();
        }
    }

    public void redirectOnCreate() {
        if (activity == null) return;

        final String clsToRedirect = activity.getClass().getSimpleName();

        // These are separate ifs, but the class names differ, so at most one branch runs; an
        // activity of another class opens nothing.
        if (clsToRedirect.equals(VttvActivity.class.getSimpleName())) {
            openTvPlusScreen();
        }
        if (clsToRedirect.equals(TvPlusActivity.class.getSimpleName())) {
            openVttvScreen();
        }
         if (clsToRedirect.equals(GrabVttvActivity.class.getSimpleName())) {
            openMainScreen();
        }

        // onRetry fires on every call that passes the null check, even when no screen was opened.
        notifyFourthAction();
    }

    /**
     * When the preference already names this screen, only onFirstAction fires (the screen stays)
     * and onRetry is skipped. Otherwise onSecondAction and onThirdAction (this screen finishes)
     * fire before the preferred screen starts, followed by onRetry. An unknown preference
     * triggers only onRetry.
     */
    private void redirectFromVttv() {
        switch (mainScreenPref) {
            case "MAIN_SCREEN_PREF_VTTV":
                notifyFirstAction();
                return;// rompe avoiding notification
            case "MAIN_SCREEN_PREF_TV_PLUS":
                notifySecondAction();
                notifyThirdAction();
                TvPlusActivity.startFromActivity(activity);
                break;
            case "MAIN_SCREEN_PREF_VTTV_GRABADORA":
                notifySecondAction();
                notifyThirdAction();
                GrabVttvActivity.startFromActivity(activity);
                break;
        }

        notifyFourthAction();
    }

    private void redirectFromTvPlus() {
        switch (mainScreenPref) {

            // Starting VttvActivity here fires onSecondAction but not onThirdAction, unlike the
            // matching branches in redirectFromVttv.
            case "MAIN_SCREEN_PREF_VTTV":
                notifySecondAction();
                VttvActivity.startFromActivity(activity);
                break;
            case "MAIN_SCREEN_PREF_TV_PLUS":
                // The preference already names this screen, so onShowOffline and onThirdAction
                // fire and onRetry is skipped.
                notifyShowOffline();
                notifyThirdAction();
                return;// rompe avoiding notification
            case "MAIN_SCREEN_PREF_VTTV_GRABADORA":
                notifySecondAction();
                GrabVttvActivity.startFromActivity(activity);
                break;
        }

        notifyFourthAction();
    }

    private void redirectFromGrabVttv() {
        // An unknown preference skips the switch and fires only onRetry. A preference that matches
        // the current screen fires onShowOffline and onThirdAction without onRetry.
        switch (mainScreenPref) {
            case "MAIN_SCREEN_PREF_VTTV":
                notifySecondAction();
                VttvActivity.startFromActivity(activity);
                break;
            case "MAIN_SCREEN_PREF_TV_PLUS":
                notifySecondAction();
                TvPlusActivity.startFromActivity(activity);
                break;
            case "MAIN_SCREEN_PREF_VTTV_GRABADORA":
                notifyShowOffline();
                notifyThirdAction();
                return;// rompe avoiding notification
        }
        notifyFourthAction();
    }

}
