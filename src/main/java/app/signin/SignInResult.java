/*
 * Result holding a version, an int code and an optional Intent, written as fields 1, 2 and 3. a()
 * maps the code to a Status.
 */
package app.signin;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

public final class SignInResult extends s2.a_2 implements p2.j_2 {
    public static final Parcelable.Creator<SignInResult> CREATOR = new SignInResultCreator();

    final int version;
    private int code;
    private Intent data;

    /**
     * The no-argument form gives version 2, code 0 and no intent, so a() on it returns Status.l.
     */
    public SignInResult() {
        this(2, 0, null);
    }

    SignInResult(int version, int code, Intent data) {
        this.version = version;
        this.code = code;
        this.data = data;
    }

    @Override
    public final Status a() {
        // Code 0 maps to Status.l, and any other code to Status.p.
        return code == 0 ? Status.l : Status.p;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int header = s2.c_2.a(dest);

        s2.c_2.h(dest, 1, version);
        s2.c_2.h(dest, 2, code);
        s2.c_2.l(dest, 3, data, flags, false);

        s2.c_2.b(dest, header);
    }
}
