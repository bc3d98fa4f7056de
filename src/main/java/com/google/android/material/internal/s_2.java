/*
 * Measures text with one anti-aliased TextPaint and caches its width (c) and ascent (d) until the
 * flag e marks the cache stale. Applying a TextAppearance through k loads its measure and draw
 * state into the paint, marks the cache stale, then notifies the weakly held b_2 callback. Font
 * loading finishes later through the anonymous font callback, which also marks the cache stale and
 * notifies. Because nothing ties the cache to a particular string, h and f return the old values
 * for any string until l, m, k or a font load sets e again.
 */
package com.google.android.material.internal;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

import java.lang.ref.WeakReference;

public class s_2
{
  /**
   * Cached text width from measureText; read through h.
   */
  private float c;
  /**
   * Cached ascent height as a positive number; read through f.
   */
  private float d;
  /**
   * Stale flag. It starts true so the first h or f call measures.
   */
  private boolean e = true;
  private final TextPaint a = new TextPaint(1);
  /**
   * Weak reference, so this object does not keep the callback alive; each use checks get() for
   * null.
   */
  private WeakReference<b_2> f;
  private com.google.android.material.resources.TextAppearance g;
  private final com.google.android.material.resources.TextAppearanceFontCallback b = new com.google.android.material.resources.TextAppearanceFontCallback()
  {
    public void onFontRetrievalFailed(int paramAnonymousInt)
    {
      s_2.this.e = true;
      s_2.b_2 localCallback = s_2.this.f.get();
      if (localCallback != null) {
        localCallback.a();
      }
    }
    
    public void onFontRetrieved(Typeface paramAnonymousTypeface, boolean paramAnonymousBoolean)
    {
      // A true flag returns early, leaving the cache and callback untouched.
      if (paramAnonymousBoolean) {
        return;
      }
      s_2.this.e = true;
      s_2.b_2 localCallback = s_2.this.f.get();
      if (localCallback != null) {
        localCallback.a();
      }
    }
  };
  
  public s_2(b_2 paramCallback)
  {
    f = new WeakReference(null);
    j(paramCallback);
  }
  
  /**
   * Only null is checked; the text itself is not used, and the result is the absolute font ascent
   * of the current paint.
   */
  private float c(String paramString)
  {
    if (paramString == null) {
      return 0.0F;
    }
    return Math.abs(a.getFontMetrics().ascent);
  }
  
  private float d(CharSequence paramCharSequence)
  {
    if (paramCharSequence == null) {
      return 0.0F;
    }
    TextPaint localTextPaint = a;
    return localTextPaint.measureText(paramCharSequence, 0, paramCharSequence.length());
  }
  
  /**
   * Fills both cached values in one pass and clears the stale flag, so the next h or f call skips
   * measuring.
   */
  private void i(String paramString)
  {
    c = d(paramString);
    d = c(paramString);
    e = false;
  }
  
  public com.google.android.material.resources.TextAppearance e()
  {
    return g;
  }
  
  /**
   * A null string gives 0 when the cache is stale, and that 0 stays cached.
   */
  public float f(String paramString)
  {
    if (!e) {
      return d;
    }
    i(paramString);
    return d;
  }
  
  public TextPaint g()
  {
    return a;
  }
  
  public float h(String paramString)
  {
    if (!e) {
      return c;
    }
    i(paramString);
    return c;
  }
  
  public void j(b_2 paramCallback)
  {
    f = new WeakReference(paramCallback);
  }
  
  public void l(boolean paramBoolean)
  {
    e = paramBoolean;
  }
  
  /**
   * Acts only when the appearance differs by reference. Passing null clears g without touching the
   * paint but still notifies the callback.
   */
  public void k(com.google.android.material.resources.TextAppearance paramFont, Context paramContext)
  {
    if (g != paramFont)
    {
      g = paramFont;
      if (paramFont != null)
      {
        paramFont.updateMeasureState(paramContext, a, b);
        b_2 localCallback = f.get();
        if (localCallback != null) {
          // Sets the callback's drawable state before updateDrawState, so state-dependent colours
          // are resolved against the current state.
          a.drawableState = localCallback.getState();
        }
        paramFont.updateDrawState(paramContext, a, b);
        e = true;
      }
      b_2 localCallback = f.get();
      if (localCallback != null)
      {
        localCallback.a();
        localCallback.onStateChange(localCallback.getState());
      }
    }
  }
  
  public void m(boolean paramBoolean)
  {
    this.e = paramBoolean;
  }

  /**
   * Reapplies draw state from g; g must already have been set through k.
   */
  public void n(Context paramContext)
  {
    this.g.updateDrawState(paramContext, this.a, this.b);
  }
  
  /**
   * Owner of the measurer. a() is told when measurements change, and getState and onStateChange
   * supply and refresh the drawable state.
   */
  public static abstract interface b_2
  {
    public abstract void a();
    
    public abstract int[] getState();
    
    public abstract boolean onStateChange(int[] paramArrayOfInt);
  }
}
