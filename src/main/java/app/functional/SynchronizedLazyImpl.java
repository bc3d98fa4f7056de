/*
 * Computes a value on first read and caches it, using the UNINITIALIZED_VALUE sentinel in the
 * volatile _value field to mark the empty state. Reads check the field without locking, then
 * recheck under the lock before running the initializer, so only one thread runs it at a time and
 * later readers get the cached result.
 */
package app.functional;

import java.io.Serializable;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

final class SynchronizedLazyImpl<T> implements Lazy<T>, Serializable {
    private Function0<? extends T> initializer;
    private volatile Object _value;
    private final Object lock;

    public SynchronizedLazyImpl(Function0<? extends T> initializer, Object lock) {

        Intrinsics.checkNotNullParameter(initializer, "initializer");
        this.initializer = initializer;
        this._value = kotlin.UNINITIALIZED_VALUE.INSTANCE;
        // With no lock given, the object locks on itself.
        this.lock = lock == null ? this : lock;
    }

    public SynchronizedLazyImpl(Function0 initializer, Object obj, int i, DefaultConstructorMarker defaultConstructorMarker) {
        // Bit 2 of the mask marks the lock as defaulted, so obj is ignored and null is passed
        // instead.
        this(initializer, (i & 2) != 0 ? null : obj);
    }

    @Override
    public boolean isInitialized() {
        return this._value != kotlin.UNINITIALIZED_VALUE.INSTANCE;
    }

    @Override
    public T getValue() {
        Object value = this._value;
        if (value != kotlin.UNINITIALIZED_VALUE.INSTANCE) {
            return (T) value;
        } else {
            Object monitor = lock;
            synchronized(monitor) {
                Object value2 = this._value;
                if(value2 == kotlin.UNINITIALIZED_VALUE.INSTANCE) {
                    Object initializer = this.initializer;
                    Intrinsics.checkNotNull(initializer);
                    value2 = ((Function0)initializer).invoke();
                    this._value = value2;
                    // Dropping the initializer lets it be collected; if invoke throws, nothing is
                    // stored and the next read retries.
                    this.initializer = null;
                }
                return (T) value2;
            }
        }
    }

    @Override
    public String toString() {
        // Checks isInitialized first so printing never triggers the computation.
        return this.isInitialized() ? String.valueOf(this.getValue()) : "Lazy value not initialized yet.";
    }
}
