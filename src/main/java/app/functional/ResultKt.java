/*
 * Creates and unpacks the Failure form of a result: createFailure wraps an exception, and
 * throwOnFailure rethrows it while letting success values pass silently.
 */
package app.functional;

import kotlin.jvm.internal.Intrinsics;

public final class ResultKt {

    public static final Object createFailure(Throwable exception) {
        Intrinsics.checkNotNullParameter(exception, "exception");
        return new Result.Failure(exception);
    }

    public static final void throwOnFailure(Object result) {
        if (result instanceof Result.Failure) {
            throw sneakyThrow(((Result.Failure)result).exception);
        }
    }

    // Rethrows any Throwable without declaring it as checked
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The erased cast lets the original Throwable propagate unchanged.
        throw (T) thrown;
    }
}
