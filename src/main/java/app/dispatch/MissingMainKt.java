/*
 * Handles the case where no usable main dispatcher can be built. tryCreateDispatcher turns any
 * failure of a factory into an error dispatcher that carries the factory's hint.
 * createDispatcherError builds that placeholder or throws, depending on a constant flag, and
 * isMissingDispatcher recognizes a placeholder by its delegate.
 */
package app.dispatch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import app.coroutines.MainCoroutineDispatcher;
import app.functional.NothingValueException;

public final class MissingMainKt {

    /**
     * Chooses between returning a MissingDispatcher (true) and throwing (false) in
     * createDispatcherError.
     */
    private static final boolean assertionsEnabled = true;

    public static final boolean isMissingDispatcher(@NonNull final MainCoroutineDispatcher dispatcher) {
        return dispatcher.getDelegate() instanceof MissingDispatcher;
    }

    @Nullable
    public static final MainCoroutineDispatcher tryCreateDispatcher(
            @NonNull final DispatcherFactory factory,
            @NonNull final List<? extends DispatcherFactory> allFactories
    ) {
        try {
            return factory.createDispatcher(allFactories);
        } catch (Throwable t) {
            // The hint is asked for only after creation has failed, and it travels with the error
            // dispatcher.
            final String hintOnError = factory.hintOnError();
            return createDispatcherError(t, hintOnError);
        }
    }

    @NonNull
    static MissingDispatcher createDispatcherError(
            @Nullable final Throwable cause, @Nullable final String hintOnError
    ) {
        if (assertionsEnabled) {
            return new MissingDispatcher(cause, hintOnError);
        } else {
            // A cause is rethrown as the original throwable; without one, throwMissingMain throws
            // the "module missing" IllegalStateException.
            if (cause != null) throw sneakyThrow(cause);
            throwMissingMain();
            // Java cannot see that throwMissingMain never returns, so this throw closes the
            // branch.
            throw new NothingValueException();
        }
    }

    public static Void throwMissingMain() {
        throw new IllegalStateException("Module with the Main dispatcher is missing. Add dependency providing the Main dispatcher, e.g. 'kotlinx-coroutines-android' and ensure it has the same version as 'kotlinx-coroutines-core'");
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased at run time, so this cast does nothing and even a checked exception leaves
        // unchanged.
        throw (T) thrown;
    }
}
