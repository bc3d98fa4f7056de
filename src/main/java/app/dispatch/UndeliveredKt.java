/*
 * Reports failures of a handler that receives channel elements which were never delivered.
 * onCancellationHandler wraps handler, element and context into a Function1 that calls
 * reportUndelivered whatever cause it is given. reportUndelivered runs the handler through
 * callUndeliveredElement and passes any resulting UndeliveredElementException to
 * CoroutineExceptions.handle with the context.
 */
package app.dispatch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.context.CoroutineContext;
import app.coroutines.CoroutineExceptions;
import app.functional.ExceptionUtils;
import app.functional.Unit;
import app.functions.Function1;

public final class UndeliveredKt {

    @NonNull
    public static final <E> Function1<Throwable, Unit> onCancellationHandler(
            @NonNull final Function1<? super E, Unit> handler,
            final E element,
            @NonNull final CoroutineContext context
    ) {

        return new Function1<Throwable, Unit>() {
            // The cancellation cause is ignored; only the handler's own failure is reported.
            public void handle(Throwable cause) {
                UndeliveredKt.reportUndelivered(handler, element, context);
            }

            @Override
            public Unit invoke(Throwable p1) {
                handle(p1);
                return Unit.INSTANCE;
            }
        };
    }

    public static <E> void reportUndelivered(
            @NonNull final Function1<? super E, Unit> handler,
            final E e,
            @NonNull final CoroutineContext context
    ) {

        // Passing null as the accumulator means a first failure always produces a new exception.
        final UndeliveredElementException undeliveredException = callUndeliveredElement(handler, e, null);
        if (undeliveredException != null) {
            CoroutineExceptions.handle(context, undeliveredException);
        }
    }

    public static <E> UndeliveredElementException callUndeliveredElement(
            @NonNull final Function1<? super E, Unit> handler,
            final E e,
            @Nullable final UndeliveredElementException undeliveredException
    ) {
        try {
            handler.invoke(e);
        } catch (final Throwable t) {
            // A new exception wraps t when there is none yet, or when the existing one already has
            // t as its cause. Otherwise t is attached as suppressed to the existing exception, and
            // that exception is returned.
            if (undeliveredException == null || undeliveredException.getCause() == t) {
                return new UndeliveredElementException("Exception in undelivered element handler for " + e, t);
            } else {
                ExceptionUtils.addSuppressed(undeliveredException, t);
            }
        }
        // If the handler succeeds, the accumulator comes back unchanged, which is null when none
        // was passed.
        return undeliveredException;
    }
}
