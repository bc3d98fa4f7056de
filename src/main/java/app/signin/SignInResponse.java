/*
 * Reply holding a version, an o2.b_2 connection result and an r2.i0_2 resolution, exposed through
 * two getters. writeToParcel stores them as fields 1, 2 and 3, the numbers SignInResponseCreator
 * reads back.
 */
package app.signin;

import android.os.Parcel;
import android.os.Parcelable;

public final class SignInResponse extends s2.a_2 {
    public static final Parcelable.Creator<SignInResponse> CREATOR = new SignInResponseCreator();

    final int version;
    private final o2.b_2 connectionResult;
    private final r2.i0_2 resolveResult;

    /**
     * Package-private: SignInResponseCreator builds instances and passes null for object fields
     * missing from the parcel.
     */
    SignInResponse(int version, o2.b_2 connectionResult, r2.i0_2 resolveResult) {
        this.version = version;
        this.connectionResult = connectionResult;
        this.resolveResult = resolveResult;
    }

    public final o2.b_2 getConnectionResult() {
        return connectionResult;
    }

    public final r2.i0_2 getResolution() {
        return resolveResult;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int header = s2.c_2.a(dest);

        s2.c_2.h(dest, 1, version);
        s2.c_2.l(dest, 2, connectionResult, flags, false);
        s2.c_2.l(dest, 3, resolveResult, flags, false);

        s2.c_2.b(dest, header);
    }
}
