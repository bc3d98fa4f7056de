/*
 * A suspendable lambda base that stores a fixed arity for FunctionBase and otherwise acts as a
 * ContinuationImpl.
 */
package app.coroutine2;

import coroutines.Continuation;
import jvm.FunctionBase;
import jvm.Intrinsics;
import jvm.Lambdas;

public abstract class ArityLambda extends ContinuationImpl implements FunctionBase<Object> {
    private final int arity;

    public ArityLambda(int i, Continuation<Object> completion) {
        super(completion);
        this.arity = i;
    }

    @Override
    public int getArity() {
        return this.arity;
    }

    @Override
    public String toString() {
        // Without a completion the text comes from Lambdas.renderLambdaToString; once a completion
        // is set, the inherited continuation text is used instead.
        if (getCompletion() == null) {
            String renderLambdaToString = Lambdas.renderLambdaToString(this);
            Intrinsics.checkNotNullExpressionValue(renderLambdaToString, "renderLambdaToString(this)");
            return renderLambdaToString;
        }
        return super.toString();
    }
}
