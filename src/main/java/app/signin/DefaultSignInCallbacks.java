package app.signin;

/**
 * Callbacks for callers that start sign-in but have no use for the response.
 */
public class DefaultSignInCallbacks extends SignInCallbacksStub {
    @Override
    public void onResult(SignInResponse response) {
        // No-op: default implementation ignores the response.
    }
}
