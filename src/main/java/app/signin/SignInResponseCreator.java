/*
 * Rebuilds a SignInResponse from a parcel by reading field headers up to the end position: field 1
 * is the version, field 2 the connection result and field 3 the resolution.
 */
package app.signin;

import android.os.Parcel;
import android.os.Parcelable;

public final class SignInResponseCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel source) {
        int end = s2.b_2.u(source);

        // Fields missing from the parcel keep these defaults: version 0 and null for both objects.
        int version = 0;
        o2.b_2 connectionResult = null;
        r2.i0_2 resolveResult = null;

        // The loop ends only once the parcel position reaches end, so every branch must move past
        // the field it handles.
        while (source.dataPosition() < end) {
            int header = s2.b_2.o(source);
            switch (s2.b_2.l(header)) {
                case 1:
                    version = s2.b_2.q(source, header);
                    break;
                case 2:
                    connectionResult = s2.b_2.e(source, header, o2.b_2.CREATOR);
                    break;
                case 3:
                    resolveResult = s2.b_2.e(source, header, r2.i0_2.CREATOR);
                    break;
                // Unknown field numbers go to this branch, so the three known fields are still
                // read around them.
                default:
                    s2.b_2.t(source, header);
                    break;
            }
        }

        s2.b_2.k(source, end);

        return new SignInResponse(version, connectionResult, resolveResult);
    }

    @Override
    public final Object[] newArray(int size) {
        return new SignInResponse[size];
    }
}
