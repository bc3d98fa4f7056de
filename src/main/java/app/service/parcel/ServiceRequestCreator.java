/*
 * Writes an f_2 request into a parcel as numbered fields and rebuilds one by reading those fields
 * back. writeServiceRequest and createFromParcel must agree on every id: 1-3 and 13 are ints, 4
 * and 15 strings, 5 a binder, 6 scopes, 7 a bundle, 8 an account, 10 and 11 o2.d_2 arrays, 12 and
 * 14 flags. Neither side uses id 9.
 */
package app.service.parcel;

import android.accounts.Account;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;

/**
 * Writes and reads service requests to and from a parcel
 */
public final class ServiceRequestCreator implements Parcelable.Creator
{
    /**
     * The value from s2.c_2.a goes back to s2.c_2.b after the last field, so every field write
     * must stay between those two calls. The flags i are passed on to the writes for ids 6, 8, 10
     * and 11.
     */
    static void writeServiceRequest(f_2 serviceRequest, Parcel parcel, int i) {
        int a = s2.c_2.a(parcel);
        s2.c_2.h(parcel, 1, serviceRequest.f);
        s2.c_2.h(parcel, 2, serviceRequest.g);
        s2.c_2.h(parcel, 3, serviceRequest.h);
        s2.c_2.m(parcel, 4, serviceRequest.i, false);
        s2.c_2.g(parcel, 5, serviceRequest.j, false);
        s2.c_2.p(parcel, 6, serviceRequest.k, i, false);
        s2.c_2.d(parcel, 7, serviceRequest.l, false);
        s2.c_2.l(parcel, 8, serviceRequest.m, i, false);
        s2.c_2.p(parcel, 10, serviceRequest.n, i, false);
        s2.c_2.p(parcel, 11, serviceRequest.o, i, false);
        s2.c_2.c(parcel, 12, serviceRequest.p);
        s2.c_2.h(parcel, 13, serviceRequest.q);
        s2.c_2.c(parcel, 14, serviceRequest.r);
        // Id 15 is taken from serviceRequest.b() rather than a field, and the reader passes it as
        // the last constructor argument.
        s2.c_2.m(parcel, 15, serviceRequest.b(), false);
        s2.c_2.b(parcel, a);
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // The loop below reads fields by id until the parcel's data position reaches end.
        int end = s2.b_2.u(parcel);
        // Fields missing from the parcel keep these defaults: f_2.t for scopes, f_2.u for both
        // item arrays, an empty Bundle, null strings, binder and account, zero ints and false
        // flags.
        Scope[] scopes = f_2.t;
        Bundle bundle = new Bundle();
        o2.d_2[] items10 = f_2.u;
        o2.d_2[] items11 = items10;
        String text4 = null;
        IBinder binder = null;
        Account account = null;
        String text15 = null;
        int value1 = 0;
        int value2 = 0;
        int value3 = 0;
        boolean flag12 = false;
        int value13 = 0;
        boolean flag14 = false;
        while (parcel.dataPosition() < end) {
            int header = s2.b_2.o(parcel);
            switch (s2.b_2.l(header)) {
                case 1:
                    value1 = s2.b_2.q(parcel, header);
                    break;
                case 2:
                    value2 = s2.b_2.q(parcel, header);
                    break;
                case 3:
                    value3 = s2.b_2.q(parcel, header);
                    break;
                case 4:
                    text4 = s2.b_2.f(parcel, header);
                    break;
                case 5:
                    binder = s2.b_2.p(parcel, header);
                    break;
                case 6:
                    scopes = s2.b_2.i(parcel, header, Scope.CREATOR);
                    break;
                case 7:
                    bundle = s2.b_2.a(parcel, header);
                    break;
                case 8:
                    account = s2.b_2.e(parcel, header, Account.CREATOR);
                    break;
                case 10:
                    items10 = s2.b_2.i(parcel, header, o2.d_2.CREATOR);
                    break;
                case 11:
                    items11 = s2.b_2.i(parcel, header, o2.d_2.CREATOR);
                    break;
                case 12:
                    flag12 = s2.b_2.m(parcel, header);
                    break;
                case 13:
                    value13 = s2.b_2.q(parcel, header);
                    break;
                case 14:
                    flag14 = s2.b_2.m(parcel, header);
                    break;
                case 15:
                    text15 = s2.b_2.f(parcel, header);
                    break;
                // Ids with no case, including 9, go to s2.b_2.t along with their header.
                default:
                    s2.b_2.t(parcel, header);
                    break;
            }
        }
        s2.b_2.k(parcel, end);
        return new f_2(value1, value2, value3, text4, binder, scopes, bundle, account, items10, items11, flag12, value13, flag14, text15);
    }

    @Override
    public final Object[] newArray(int i) {
        return new f_2[i];
    }
}
