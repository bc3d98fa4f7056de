/*
 * Holds the debug settings for consent requests. A ConfigBuilder gathers a context and a mode. Its
 * build() decides the debug flag, then passes itself to the package-private constructor, which
 * copies the mode through the static readMode.
 */
package app.consent;

import android.content.Context;

import androidx.annotation.RecentlyNonNull;

import consentcore.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class ConsentConfig {
    private final int mode;
    private final boolean debug;

    /**
     * The mode is read from the builder once, at construction, so later builder changes do not
     * reach a built config. The tag argument only fills the signature.
     */
    ConsentConfig(boolean debug, ConfigBuilder parameters, ConfigAccessTag ignore) {
        this.debug = debug;
        this.mode = ConfigBuilder.readMode(parameters);
    }
    
    public int getMode() {
        return this.mode;
    }

    public boolean isDebug() {
        return this.debug;
    }


    public static class ConfigBuilder {
        private final Context appContext;

        private final List testDevices;
    	private int mode;

        private boolean forceDebug;

        public ConfigBuilder(@RecentlyNonNull Context context) {
            // Keeps the application context rather than the passed one, so the builder does not
            // hold on to an activity.
            appContext = context.getApplicationContext();
            testDevices = new ArrayList();
    		mode = 0;
        }

        static int readMode(ConfigBuilder b) {
            return b.mode;
        }

        @RecentlyNonNull
        public ConsentConfig build() {
            // Debug is true if any one of the three checks holds. The checks short-circuit left to
            // right, so getDeviceId runs only when the environment check is false.
            boolean virtualDebug = DeviceInfo.isDebugEnvironment() || testDevices.contains(DeviceInfo.getDeviceId(appContext)) || forceDebug;
            return new ConsentConfig(virtualDebug, this, null);
        }
    }

    /**
     * Marks the package-private constructor; it carries nothing.
     */
    static final class ConfigAccessTag {
    }
}
