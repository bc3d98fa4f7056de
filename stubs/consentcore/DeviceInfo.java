// Stand-in for the device facts of the consent service (the user-messaging consent SDK's core), an
// outside service not served here: no debug environment, and the Android id as device id.
package consentcore;

import android.content.Context;
import android.provider.Settings;

public class DeviceInfo {

    public static boolean isDebugEnvironment() {
        return false;
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
