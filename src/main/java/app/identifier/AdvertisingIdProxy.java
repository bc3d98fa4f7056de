/*
 * Client-side binder proxy for the advertising ID service. Each call builds a request parcel
 * headed by the interface token and sends it with a fixed transaction code through the base class.
 * It then reads one value from the reply and recycles the reply. The base class recycles the
 * request, so each method releases only the reply it gets back.
 */
package app.identifier;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class AdvertisingIdProxy extends RemoteInterfaceBase implements AdvertisingIdService {

    AdvertisingIdProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    }

    @Override
    public final String getAdvertisingId() throws RemoteException {
        Parcel obtainedParcel = obtainParcelWithToken();
        Parcel receivedParcel = transactAndReadParcel(1, obtainedParcel);
        String advertisingId = receivedParcel.readString();
        receivedParcel.recycle();
        return advertisingId;
    }

    @Override
    public final boolean isLimitAdTrackingEnabled() throws RemoteException {
        Parcel obtainedParcel = obtainParcelWithToken();
        Parcel receivedParcel = transactAndReadParcel(6, obtainedParcel);
        // The reply carries a boolean as an int, and any nonzero value reads as true.
        boolean isLimitAdTrackingEnabled = receivedParcel.readInt() != 0;
        receivedParcel.recycle();
        return isLimitAdTrackingEnabled;
    }

    @Override
    public final boolean setAdTrackingLimited(boolean adTrackingLimited) throws RemoteException {
        Parcel obtainedParcel = obtainParcelWithToken();
        // The flag follows the token as 1 or 0.
        obtainedParcel.writeInt(adTrackingLimited ? 1 : 0);
        Parcel receivedParcel = transactAndReadParcel(2, obtainedParcel);
        boolean isAdTrackingEnabled = receivedParcel.readInt() != 0;
        receivedParcel.recycle();
        return isAdTrackingEnabled;
    }

}
