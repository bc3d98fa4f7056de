/*
 * Request that carries a version and an r2.g0_2 resolution, written as fields 1 and 2.
 */
package app.signin;

import android.os.Parcel;
import android.os.Parcelable;

public final class ResolveRequest extends s2.a_2 {
    public static final Parcelable.Creator<ResolveRequest> CREATOR = new ResolveRequestCreator();

    final int version;
    final r2.g0_2 resolution;

    /**
     * Package-private: instances come from ResolveRequestCreator.
     */
    ResolveRequest(int version, r2.g0_2 resolution) {
        this.version = version;
        this.resolution = resolution;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int header = s2.c_2.a(dest);

        s2.c_2.h(dest, 1, version);
        s2.c_2.l(dest, 2, resolution, flags, false);

        s2.c_2.b(dest, header);
    }

}
