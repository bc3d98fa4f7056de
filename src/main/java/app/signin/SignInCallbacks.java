/*
 * Binder interface through which a sign-in response is handed to onResult.
 */
package app.signin;

import android.os.IInterface;

public interface SignInCallbacks extends IInterface {
    void onResult(SignInResponse response);
}
