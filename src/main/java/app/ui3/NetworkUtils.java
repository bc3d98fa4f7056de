/*
 * Reports whether the device has a usable active network. When it has none and the stored
 * preference asks for it, an offline alert is shown. isNetworkAvailable wraps checkActiveNetwork
 * so that any exception counts as offline.
 */
package app.ui3;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.appcompat.app.AppCompatActivity;

import app.dialog3.OfflineAlertDialog;

public class NetworkUtils {


    /**
     * The network check runs first and && short-circuits, so prefs is read only when the device is
     * offline. activity must be an AppCompatActivity for the cast to succeed.
     */
    public static void handleNoNetwork(Activity activity, Context context, PrefsStore prefs)
    {
        if (!isNetworkAvailable(context) && prefs.isAlertOffLine()) {
            OfflineAlertDialog.show((AppCompatActivity)activity);
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        try {
            return checkActiveNetwork(context);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A missing manager, missing network info, or a network that fails any of the three state
     * checks returns false.
     */
    private static boolean checkActiveNetwork(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();

        if (netInfo == null) {
            return false;
        }

        if (!netInfo.isConnected()) {
            return false;
        }

        if (!netInfo.isAvailable()) {
            return false;
        }

        if (!netInfo.isConnectedOrConnecting()) {
            return false;
        }

        return true;
    }
}
