/*
 * Forwards each v0 and H0 call unchanged to the delegate given at construction; the adapter keeps
 * no state of its own.
 */
package app.service.parcel;

import android.os.Bundle;

/**
 * Forwards connection callbacks to the delegate
 */
final class CallbackAdapter implements c_2.a_2
{
    final q2.c_2 delegate;

    CallbackAdapter(q2.c_2 delegate)
    {
        this.delegate = delegate;
    }

    @Override
    public final void v0(int i)
    {
        this.delegate.v0(i);
    }

    @Override
    public final void H0(Bundle bundle)
    {
        this.delegate.H0(bundle);
    }
}
