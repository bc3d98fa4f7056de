/*
 * Wraps a binder and its interface descriptor and splits a raw transaction into two steps: start a
 * request parcel headed by the descriptor token, then send it and return the checked reply.
 */
package app.identifier;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteInterfaceBase implements IInterface {
    //region Fields
    private final IBinder iBinder;
    private final String interfaceDescriptor;
    //endregion

    protected RemoteInterfaceBase(IBinder iBinder, String interfaceDescriptor) {
        this.iBinder = iBinder;
        // The descriptor argument names the interface written as every token.
        this.interfaceDescriptor = interfaceDescriptor;
    }

    @Override
    public final IBinder asBinder() {
        return iBinder;
    }

    protected final Parcel obtainParcelWithToken() {
        Parcel newParcel = Parcel.obtain();
        newParcel.writeInterfaceToken(interfaceDescriptor);
        return newParcel;
    }

    protected final Parcel transactAndReadParcel(int id, Parcel parcelToSend) throws RemoteException {
        Parcel receivedParcel = Parcel.obtain();
        try {
            // Flags 0 makes a two-way call, so the reply is filled before transact returns.
            iBinder.transact(id, parcelToSend, receivedParcel, 0);
            // Throws here if the reply's header reports a remote exception, so callers read values
            // only after a clean header.
            receivedParcel.readException();
        } catch (RuntimeException error) {
            receivedParcel.recycle();
            throw error;
        } finally {
            parcelToSend.recycle();
        }
        // The caller owns this reply and must recycle it once its values are read.
        return receivedParcel;
    }
}
