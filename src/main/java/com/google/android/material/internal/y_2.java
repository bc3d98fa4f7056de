/*
 * Image button that records the visibility set through the public setter separately from the
 * visibility it actually shows. Calling b with false changes what is shown without changing
 * getUserSetVisibility.
 */
package com.google.android.material.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

@SuppressLint({"AppCompatCustomView"})
public class y_2
  extends ImageButton
{
  // Starts as the visibility the superclass constructor left in place.
  private int f = getVisibility();
  
  public y_2(Context paramContext, AttributeSet paramAttributeSet)
  {
    this(paramContext, paramAttributeSet, 0);
  }
  
  public y_2(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
  }
  
  // Always applies the visibility; it records it as user-set only when the flag is true.
  public final void b(int paramInt, boolean paramBoolean)
  {
    super.setVisibility(paramInt);
    if (paramBoolean) {
      f = paramInt;
    }
  }
  
  public final int getUserSetVisibility()
  {
    return f;
  }
  
  public void setVisibility(int paramInt)
  {
    b(paramInt, true);
  }
}
