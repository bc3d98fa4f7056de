/*
 * Continuation frame that carries a coroutine context and caches an interceptor-wrapped form of
 * itself. intercepted() builds that form on first use. When the frame finishes, releaseIntercepted
 * hands the wrapper back to the interceptor.
 */
package app.coroutine2;

import coroutines.Continuation;
import coroutines.ContinuationInterceptor;
import coroutines.CoroutineContext;
import jvm.Intrinsics;

public abstract class ContextContinuation extends BaseContinuation {
    private final CoroutineContext context;
    private transient Continuation<Object> intercepted;

    public ContextContinuation(Continuation<Object> completion) {
        // With no completion the context stays null, and getContext then fails its not-null check.
        this(completion, completion != null ? completion.getContext() : null);
    }

    public ContextContinuation(Continuation<Object> completion, CoroutineContext coroutineContext) {
        super(completion);
        this.context = coroutineContext;
    }

    @Override
    public CoroutineContext getContext() {
        CoroutineContext coroutineContext = this.context;
        Intrinsics.checkNotNull(coroutineContext);
        return coroutineContext;
    }

    public final Continuation<Object> intercepted() {
        Continuation continuation = this.intercepted;
        if (continuation == null) {
            ContinuationInterceptor continuationInterceptor = getContext().get(ContinuationInterceptor.Key);
            // Without an interceptor, or if it returns null, the frame is its own intercepted
            // continuation; the result is cached so later calls skip the lookup.
            if (continuationInterceptor == null || (continuation = continuationInterceptor.interceptContinuation(this)) == null) {
                continuation = this;
            }
            this.intercepted = continuation;
        }
        return continuation;
    }

    @Override
    protected void releaseIntercepted() {
        Continuation<Object> c = this.intercepted;
        // Only a wrapper made by an interceptor is released; an unset cache or a self-reference
        // needs nothing.
        if (c != null && c != this) {
            CoroutineContext.Element element = getContext().get(ContinuationInterceptor.Key);
            Intrinsics.checkNotNull(element);
            ((ContinuationInterceptor) element).releaseInterceptedContinuation(c);
        }
        // The sentinel fills the cache, so a later intercepted() call returns it instead of asking
        // the interceptor again.
        this.intercepted = Sentinel.INSTANCE;
    }
}
