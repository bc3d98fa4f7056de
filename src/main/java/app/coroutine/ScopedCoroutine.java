/*
 * Passes the caller context and continuation to d0_2, and answers each L call by returning the
 * inherited E for the same cause.
 */
package app.coroutine;

import app.dispatch.d0_2;

import w6.d_2;
import w6.g_2;

final class ScopedCoroutine<T> extends d0_2<T>
{
    public ScopedCoroutine(final g_2 callerContext, final d_2<? super T> uCont) {
        super(callerContext, uCont);
    }

    @Override
    public boolean L(final Throwable cause)
    {
        return E(cause);
    }
}
