/*
 * Rebuilds a ResolveRequest from a parcel by reading field headers up to the end position: field 1
 * is the version and field 2 the resolution, the same numbers writeToParcel uses.
 */
package app.signin;

import android.os.Parcel;
import android.os.Parcelable;

public final class ResolveRequestCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel source) {
        int end = s2.b_2.u(source);

        int version = 0;
        // A field missing from the parcel leaves its default here: version 0 or a null resolution.
        r2.g0_2 resolution = null;

        // The loop stops only when the parcel position reaches end, so every branch, including the
        // default one, must move past its field.
        while (source.dataPosition() < end) {
            int header = s2.b_2.o(source);
            switch (s2.b_2.l(header)) {
                case 1:
                    version = s2.b_2.q(source, header);
                    break;
                case 2:
                    resolution = s2.b_2.e(source, header, r2.g0_2.CREATOR);
                    break;
                // Unknown field numbers go to this branch instead of failing, so the version and
                // resolution are still read.
                default:
                    s2.b_2.t(source, header);
                    break;
            }
        }

        s2.b_2.k(source, end);

        return new ResolveRequest(version, resolution);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ResolveRequest[size];
    }
}
