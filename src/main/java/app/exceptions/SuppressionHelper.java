package app.exceptions;

import kotlin.collections.ArraysKt;
import kotlin.random.FallbackThreadLocalRandom;
import kotlin.random.Random;

import java.lang.reflect.Method;

public class SuppressionHelper {
    /**
     * Attaches an exception to be suppressed by throwableToBeThrown, if such a mechanism is available.
     */
    public void addSuppressed(Throwable throwableToBeThrown, Throwable exceptionToBeSuppressed) {
        // Does nothing when no addSuppressed was found. Any failure of the reflective call,
        // wrapped or not, is rethrown unchanged.
        try {
            Method addSuppressedMethod = ThrowableMethods.addSuppressedMethod;
            if (addSuppressedMethod != null)
                addSuppressedMethod.invoke(throwableToBeThrown, exceptionToBeSuppressed);
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    public Random createDefault() {
        return new FallbackThreadLocalRandom();
    }

    // Rethrows any throwable, checked or not, without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Reflective lookups of Throwable's suppression methods; a field stays null when the method is missing.
     */
    private static final class ThrowableMethods {
        public static final ThrowableMethods instance = new ThrowableMethods();
        /**
         * Throwable.addSuppressed taking a single Throwable.
         */
        public static final java.lang.reflect.Method addSuppressedMethod;
        /**
         * First public Throwable method named getSuppressed.
         */
        public static final java.lang.reflect.Method getSuppressedMethod;

        static {
            // getMethods lists public methods, inherited ones included. Both lookups run once,
            // when the class first loads.
            final java.lang.reflect.Method[] throwableMethods = Throwable.class.getMethods();
            java.lang.reflect.Method methodToUse = null;
            for (final java.lang.reflect.Method it : throwableMethods) {
                if (it.getName().equals("addSuppressed") && Throwable.class.equals(ArraysKt.singleOrNull(it.getParameterTypes()))) {
                    methodToUse = it;
                    break;
                }
            }
            addSuppressedMethod = methodToUse;
            java.lang.reflect.Method getterToUse = null;
            for (final java.lang.reflect.Method it : throwableMethods) {
                // Matched by name alone, without checking parameters.
                if (it.getName().equals("getSuppressed")) {
                    getterToUse = it;
                    break;
                }
            }
            getSuppressedMethod = getterToUse;
        }
    }
}
