package app.coroutine;

import e7.p_2;

import m7.e0_2;

import w6.d_2;

import app.coroutine2.h_2;

/**
 *
 * Runs a block inside a new scoped coroutine
 *
 */
public final class CoroutineRunner
{
   /**
    * Wraps cAct in a ScopedCoroutine that uses cAct's context, then runs block through it.
    */
   public static final <R> Object runScoped(final p_2<? super e0_2, ? super d_2<? super R>, ?> block, final d_2<? super R> cAct)
   {
      Object coro;
      final ScopedCoroutine uCont;

      uCont = new ScopedCoroutine<>(cAct.getContext(), cAct);
      // The same coroutine is passed as both the first and the second argument.
      coro = s7.b_2.b(uCont, uCont, block);

      if (coro == x6.b_2.c())
      {
         // Suspended: report it for the caller's continuation
         h_2.c(cAct);
      }

      return coro;
   }
}
