package app.signin;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class SignInServiceProxy extends b3.a_2 {

    /**
     * Client-side proxy bound to the sign-in service descriptor.
     */
    SignInServiceProxy(IBinder remote) {
        super(remote, "com.google.android.gms.signin.internal.ISignInService");
    }

    /**
     * Issues the sign-in call (transaction code 12) with the given request and callbacks.
     */
    public final void signIn(ResolveRequest request, SignInCallbacks callbacks) throws RemoteException {
        Parcel data = v0();
        // Request is written before callbacks; the reader takes the parcel in this order.
        b3.c_2.b(data, request);
        b3.c_2.c(data, callbacks);
        z0(12, data);
    }
}
