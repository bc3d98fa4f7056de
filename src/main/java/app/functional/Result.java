/*
 * Represents an outcome as a plain Object: a success is the value itself and a failure is an
 * exception wrapped in Failure, so every check is an instanceof test on Failure. The static
 * helpers read this encoding directly, without ever building a Result instance.
 */
package app.functional;

import java.io.Serializable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class Result<T> implements Serializable {
    public static final Companion Companion = new Companion(null);

    /**
     * Returns the value unchanged; a success carries no marker, so a value that is itself a
     * Failure would read as a failure.
     */
    public static <T> Object success(Object value) {
        return value;
    }

    public static final Throwable exceptionOrNull(Object value) {
        if(value instanceof Failure) {
            Failure failure = (Failure)value;
            return failure.exception;
        }
        return null;
    }

    public static final boolean isFailure(Object value) {
        return value instanceof Failure;
    }

    public static final boolean isSuccess(Object value) {
        return !(value instanceof Failure);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static final class Failure implements Serializable {
        public final Throwable exception;

        /**
         * The exception must be non-null, which lets hashCode and exceptionOrNull rely on it being
         * present.
         */
        public Failure(Throwable exception) {
            Intrinsics.checkNotNullParameter(exception, "exception");
            this.exception = exception;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof Failure && Intrinsics.areEqual(this.exception, ((Failure) other).exception);
        }

        @Override
        public int hashCode() {
            return this.exception.hashCode();
        }

        @Override
        public String toString() {
            return "Failure(" + this.exception + ")";
        }
    }
}
