/*
 * Immutable parameters for a consent update. RequestBuilder collects values, and build() hands the
 * builder to the package-private constructor. That constructor copies each field through the
 * builder's static read methods. The null RequestAccessTag only fills the constructor signature.
 */
package app.consent;

import androidx.annotation.RecentlyNonNull;
import androidx.annotation.RecentlyNullable;

public class ConsentRequest {

    private final String debugId;
    private final ConsentConfig debugSettings;
    private final boolean tagForUnderAge;

    /**
     * Values are copied at construction, so changing the builder afterwards leaves an already
     * built request unchanged.
     */
    ConsentRequest(ConsentRequest.RequestBuilder parameters, ConsentRequest.RequestAccessTag ign) {
        this.tagForUnderAge = RequestBuilder.readTagForUnderAge(parameters);
        this.debugId = RequestBuilder.readDebugId(parameters);
        this.debugSettings = RequestBuilder.readDebugSettings(parameters);
    }

    @RecentlyNullable
    public ConsentConfig getDebugSettings() {
        return debugSettings;
    }

    public boolean isTagForUnderAge() {
        return tagForUnderAge;
    }

    @RecentlyNullable
    public final String getDebugId() {
        return debugId;
    }

    public static final class RequestBuilder {

        /**
         * The three fields start as null, null and false, and those defaults pass straight into
         * any request built without setting them.
         */
        private ConsentConfig debugSettings;
        private String debugId;
        private boolean tagForUnderAge;

        static ConsentConfig readDebugSettings(RequestBuilder builder) {
            return builder.debugSettings;
        }

        static String readDebugId(RequestBuilder builder) {
            return builder.debugId;
        }

        static boolean readTagForUnderAge(RequestBuilder builder) {
            return builder.tagForUnderAge;
        }

        @RecentlyNonNull
        public ConsentRequest build() {
            // Each call creates a new request from the builder's current values, so one builder
            // can produce several requests.
            return new ConsentRequest(this, (RequestAccessTag)null);
        }

        @RecentlyNonNull
        public ConsentRequest.RequestBuilder setTagForUnderAge(boolean under) {
            this.tagForUnderAge = under;
            return this;
        }
    }

    /**
     * Marks the package-private constructor; it carries nothing.
     */
    static final class RequestAccessTag {
    }
}
