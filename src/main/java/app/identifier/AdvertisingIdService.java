/*
 * Declares the advertising ID service's binder calls: read the ID, read the limit-ad-tracking
 * flag, and set that flag.
 */
package app.identifier;

import android.os.IInterface;
import android.os.RemoteException;

public interface AdvertisingIdService extends IInterface {

    String getAdvertisingId() throws RemoteException;

    boolean isLimitAdTrackingEnabled() throws RemoteException;

    boolean setAdTrackingLimited(boolean advertisingIdOptOutStatus) throws RemoteException;

}
