/*
 * Holds a list of scope strings and a token. a() returns Status.l when the token is non-null and
 * Status.p otherwise, and writeToParcel stores the list as field 1 and the token as field 2.
 */
package app.signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

import java.util.List;

public final class GrantedScopes extends s2.a_2 implements p2.j_2 {
    public static final Parcelable.Creator<GrantedScopes> CREATOR =
            new GrantedScopesCreator();
    private final List<String> scopes;
    private final String token;

    public GrantedScopes(List<String> scopes, String token) {
        this.scopes = scopes;
        this.token = token;
    }

    @Override
    public final Status a() {
        return this.token != null ? Status.l : Status.p;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int header = s2.c_2.a(dest);
        s2.c_2.o(dest, 1, this.scopes, false);
        s2.c_2.m(dest, 2, this.token, false);
        s2.c_2.b(dest, header);
    }
}
