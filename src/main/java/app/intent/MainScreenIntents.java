/*
 * Decides, from the current activity's class and the extras on an intent, whether a selected text
 * file can be started and whether a one-shot kill flag is set, and navigates to the preferred main
 * screen. Screens are recognised by comparing simple class names, and the checks return false for
 * a null activity. Extras are read by fixed keys, and consumeKillParam also removes the extra it
 * reads.
 */
package app.intent;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.valrelin.voztextotextovoz.vttv.ui.GrabVttvActivity;
import com.valrelin.voztextotextovoz.vttv.ui.TvPlusActivity;
import com.valrelin.voztextotextovoz.vttv.ui.VttvActivity;

import java.io.File;

import app.storage2.FileInfo;
import app.ui3.FileNameUtils;
import app.ui3.IntentUtils;

public class MainScreenIntents {

    private static void logTrace(String msgTrace) {
    }

    private static void logMessage(String msg) {
    }

    /**
     * Only simple names are compared, so a subclass with a different simple name is not recognised
     * as one of these screens.
     */
    private static boolean isVttvScreen(@Nullable Activity currentActivity) {
        if (currentActivity != null) {
            String clsCurrentScreen = currentActivity.getClass().getSimpleName();

            if (VttvActivity.class.getSimpleName().equals(clsCurrentScreen) ||
                    GrabVttvActivity.class.getSimpleName().equals(clsCurrentScreen)) {
                return true;
            }
        }
        return false;
    }

    /**
     * This is the same check as isVttvScreen, plus TvPlusActivity.
     */
    private static boolean isTvScreen(@Nullable Activity currentActivity) {
        if (currentActivity != null) {
            String clsCurrentScreen = currentActivity.getClass().getSimpleName();

            if (VttvActivity.class.getSimpleName().equals(clsCurrentScreen) ||
                    GrabVttvActivity.class.getSimpleName().equals(clsCurrentScreen) ||
                    TvPlusActivity.class.getSimpleName().equals(clsCurrentScreen)) {
                return true;
            }
        }
        return false;
    }

    // checkAbsPathMakeIntentBook
    public static boolean canStartBookFromIntent(@Nullable Activity currentActivity,
                                                 @Nullable Intent intent) {
        logTrace("checkAbsPathMakeIntentBook");
        // Both the screen check and the path check must pass, so a null activity or a null intent
        // gives false.
        return isVttvScreen(currentActivity) && isAbsPathValidTxt(intent);
    }

    // checkParamKillCDT
    public static boolean consumeKillParam(@Nullable Activity currentActivity,
                                           @Nullable Intent intent) {
        logTrace("checkParamKillCDT");
        // The extra is removed after reading so the flag is honoured once; a later call with the
        // same intent returns false.
        if (isTvScreen(currentActivity) && intent != null) {
            if (intent.hasExtra("PARAM_IS_KILL")) {
                boolean killParam = intent.getBooleanExtra("PARAM_IS_KILL",false);
                intent.removeExtra("PARAM_IS_KILL");
                return killParam;
            }
        }
        return false;
    }

    /**
     * Returns false for a null intent, for a missing or empty path extra, or for a file name that
     * FileNameUtils.isTxt rejects. Past that name check, the result depends on
     * FileNameUtils.isTxtFile and FileInfo.isSmall.
     */
    private static boolean isAbsPathValidTxt(@Nullable Intent iResult) {
        logTrace("isAbsPathAllowAndFileSizeOkAndExtensionTxt");
        if (iResult != null) {
            if (iResult.hasExtra("PARAM_ABSOLUTE_PATH_SELECTED")) {
                String absolutePathSelected = iResult.getStringExtra("PARAM_ABSOLUTE_PATH_SELECTED");
                logMessage("PARAM_ABSOLUTE_PATH_SELECTED "+absolutePathSelected);
                if (absolutePathSelected != null && absolutePathSelected.length() > 0) {
                    File file = new File(absolutePathSelected);
                    boolean extensionAllow = FileNameUtils.isTxt(file.getName());
                    logMessage("extensionAllow "+extensionAllow);
                    if (extensionAllow) {
                        if (!FileNameUtils.isTxtFile(file)) {
                            return true;
                        }
                        if (!FileInfo.isSmall(file)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    // makeIntentMainScreenKillAndFinish
    public static void finishToMainScreen(Activity activity, String prefMainScreen) {
        logTrace("makeIntentMainScreenKillAndFinish, prefMainScreen "+prefMainScreen);
        if (activity == null) return;

        Class clsToOpen = null;

        String clsCurrentScreen = activity.getClass().getSimpleName();

        // Each known preference starts its screen through IntentUtils.startActivityKill unless the
        // current activity already is that screen. An unrecognised value starts nothing.
        switch (prefMainScreen) {
            case "MAIN_SCREEN_PREF_VTTV":
                clsToOpen = VttvActivity.class;
                if (!VttvActivity.class.getSimpleName().equals(clsCurrentScreen)) {
                    IntentUtils.startActivityKill(activity, clsToOpen);
                }
                break;
            case "MAIN_SCREEN_PREF_TV_PLUS":
                clsToOpen = TvPlusActivity.class;
                if (!TvPlusActivity.class.getSimpleName().equals(clsCurrentScreen)) {
                    IntentUtils.startActivityKill(activity, clsToOpen);
                }
                break;
            case "MAIN_SCREEN_PREF_VTTV_GRABADORA":
                clsToOpen = GrabVttvActivity.class;
                if (!GrabVttvActivity.class.getSimpleName().equals(clsCurrentScreen)) {
                    IntentUtils.startActivityKill(activity, clsToOpen);
                }
                break;
        }
        // The current activity finishes in every case, including when it already is the preferred
        // screen.
        activity.finish();
    }

    // makeIntentTvPlusActivityRedirect
    public static void startTvPlusRedirect(Activity activity, Intent intent) {
        logTrace("makeIntentTvPlusActivityRedirect");
        if (activity == null || intent == null) return;
        // A missing path extra is passed on as null, and a missing last-file flag as false.
        String absolutePathSelected = intent.getStringExtra("PARAM_ABSOLUTE_PATH_SELECTED");
        boolean isLastFile = intent.getBooleanExtra("PARAM_IS_LAST_FILE", false);
        TvPlusActivity.openSelectedAndLast(activity, absolutePathSelected, isLastFile);
    }

}
