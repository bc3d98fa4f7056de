package app.consent;

import androidx.annotation.RecentlyNonNull;

/**
 * An error of the consent flow: a code and a message.
 */
public class FormError {
    private final int errorCode;
    private final String message;

    public FormError(int errorCode, @RecentlyNonNull String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @RecentlyNonNull
    public String getMessage() {
        return message;
    }
}
