/*
 * Dispatches incoming binder transactions for the sign-in callbacks descriptor. j2 reads the
 * payload for codes 3, 4, 6, 7, 8 and 9, but only code 8 passes its SignInResponse on, to
 * onResult. Every handled code writes a no-exception reply and returns true. Any other code
 * returns false.
 */
package app.signin;

import android.os.Parcel;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

public abstract class SignInCallbacksStub extends b3.b_2 implements SignInCallbacks {
    public SignInCallbacksStub() {
        super("com.google.android.gms.signin.internal.ISignInCallbacks");
    }

    @Override
    protected final boolean j2(int code, Parcel data, Parcel reply, int flags) {
        // Only code 8 is delivered; the other payloads are read and dropped.
        switch (code) {
            // The values read in codes 3, 4, 6, 7 and 9 are never used after being read.
            case 3: {
                o2.b_2 conn = b3.c_2.a(data, o2.b_2.CREATOR);
                SignInResult result = b3.c_2.a(data, SignInResult.CREATOR);
                reply.writeNoException();
                return true;
            }
            case 4: {
                Status status = b3.c_2.a(data, Status.CREATOR);
                reply.writeNoException();
                return true;
            }
            case 6: {
                Status status = b3.c_2.a(data, Status.CREATOR);
                reply.writeNoException();
                return true;
            }
            case 7: {
                Status status = b3.c_2.a(data, Status.CREATOR);
                GoogleSignInAccount account = b3.c_2.a(data, GoogleSignInAccount.CREATOR);
                reply.writeNoException();
                return true;
            }
            case 8: {
                SignInResponse response = b3.c_2.a(data, SignInResponse.CREATOR);
                // The response is delivered before the reply is written, so onResult runs inside
                // the incoming transaction.
                onResult(response);
                reply.writeNoException();
                return true;
            }
            case 9: {
                GrantedScopes granted = b3.c_2.a(data, GrantedScopes.CREATOR);
                reply.writeNoException();
                return true;
            }
            // Returning false leaves unknown codes unhandled by this stub.
            default:
                return false;
        }
    }
}
