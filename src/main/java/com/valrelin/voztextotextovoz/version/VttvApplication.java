/*
 * Holds two process-wide static boolean flags, both false until set, read and written through
 * static accessors by any code in the process.
 */
package com.valrelin.voztextotextovoz.version;

import android.app.Application;

public class VttvApplication extends Application {

    // flags
    private static boolean sessionFlag;
    private static boolean activeFlag;

    public static boolean isSessionFlag() {
        return sessionFlag;
    }

    public static boolean isActiveFlag() {
        return activeFlag;
    }

    public static void setSessionFlag(boolean sessionFlag) {
        VttvApplication.sessionFlag = sessionFlag;
    }

    public static void setActiveFlag(boolean v) {
        activeFlag = v;
    }

}
