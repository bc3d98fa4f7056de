/*
 * Base frame of a suspendable computation: each frame holds the completion to resume once it
 * finishes. resumeWith runs the subclass's invokeSuspend and hands each outcome up the completion
 * chain, one frame at a time. getCallerFrame and the stack-element lookups expose that chain for
 * debugging.
 */
package app.coroutine2;

import java.io.Serializable;

import app.functional.Result;
import app.functional.ResultKt;
import app.functional.Unit;
import coroutines.Continuation;
import intrinsics.SuspendState;
import jvm.Intrinsics;

public abstract class BaseContinuation implements Continuation<Object>, CoroutineStackFrame, Serializable {
    private final Continuation<Object> completion;

    protected abstract Object invokeSuspend(Object obj);

    public BaseContinuation(Continuation<Object> completion) {
        this.completion = completion;
    }

    @Override
    public final void resumeWith(Object result) {
        Continuation current = this;
        // Walks up the chain of completions in a loop instead of recursing.
        do {
            DebugProbes.probeCoroutineResumed(current);
            BaseContinuation frame = (BaseContinuation) current;
            current = frame.completion;
            // Every frame must have a completion; a null one fails here, before invokeSuspend
            // runs.
            Intrinsics.checkNotNull(current);
            try {
                Object outcome = frame.invokeSuspend(result);
                // A suspended marker means the frame will be resumed later, so nothing moves up
                // the chain and intercepted state is kept.
                if (outcome == SuspendState.getCoroutineSuspended()) {
                    return;
                }
                result = Result.a(outcome);
            } catch (Throwable th) {
                Result.Companion companion = Result.Companion;
                // Any throwable from invokeSuspend becomes a failure result for the caller frame
                // rather than propagating out of resumeWith.
                result = Result.a(ResultKt.createFailure(th));
            }
            // Release happens only after the frame has finished, whether it returned normally or
            // failed.
            frame.releaseIntercepted();
        } while (current instanceof BaseContinuation);
        // The first completion that is not a BaseContinuation ends the loop and receives the final
        // result directly.
        current.resumeWith(result);
    }

    public Continuation<Unit> create2(Object value, Continuation<?> completion) {
        Intrinsics.checkNotNullParameter(completion, "completion");
        // Always throws; a subclass that supports creation must override this.
        throw new UnsupportedOperationException("create(Any?;Continuation) has not been overridden");
    }

    @Override
    public CoroutineStackFrame getCallerFrame() {
        Continuation continuation = this.completion;
        if (continuation instanceof CoroutineStackFrame) {
            return (CoroutineStackFrame) continuation;
        }
        return null;
    }

    protected void releaseIntercepted() {
    }

    public StackTraceElement getStackTraceElement() {
        return DebugMetadata.getStackTraceElement(this);
    }

    public final Continuation<Object> getCompletion() {
        return this.completion;
    }

    @Override
    public String toString() {
        StringBuilder append = new StringBuilder().append("Continuation at ");
        StackTraceElement stackTraceElement = getStackTraceElement();
        // Falls back to the class name when debug metadata gives no stack element.
        return append.append(stackTraceElement == null ? getClass().getName() : stackTraceElement).toString();
    }
}
