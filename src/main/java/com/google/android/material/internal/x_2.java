/*
 * Static view helpers: replaying window insets against a view's original padding, dp-to-pixel
 * conversion, reading a solid background colour, summing ancestor elevation, detecting
 * right-to-left layout, mapping tint-mode values and showing the soft keyboard. The insets path
 * captures padding once in b and then relies on j to request an insets pass, either now or when
 * the view attaches. The keyboard path, k, focuses the view, then posts l so the request runs on a
 * later message-loop pass.
 */
package com.google.android.material.internal;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;

import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsControllerCompat;

public class x_2
{
  /**
   * Captures the view's padding once, at registration. Each insets dispatch gets a fresh d_2 copy,
   * so changes the listener makes to its copy never build up across dispatches.
   */
  public static void b(View paramView, final c_2 paramInsetsListener)
  {
    final d_2 localViewPadding = new d_2(ViewCompat.getPaddingStart(paramView), paramView.getPaddingTop(), ViewCompat.getPaddingEnd(paramView), paramView.getPaddingBottom());
    ViewCompat.setOnApplyWindowInsetsListener(paramView, new OnApplyWindowInsetsListener()
    {
      public WindowInsetsCompat onApplyWindowInsets(View paramAnonymousView, WindowInsetsCompat paramAnonymousInsets)
      {
        return paramInsetsListener.a(paramAnonymousView, paramAnonymousInsets, new x_2.d_2(localViewPadding));
      }
    });
    j(paramView);
  }
  
  public static float c(Context paramContext, int paramInt)
  {
    // Unit 1 is TypedValue.COMPLEX_UNIT_DIP; for example, 8 dp at density 2.0 gives 16 px.
    return TypedValue.applyDimension(1, paramInt, paramContext.getResources().getDisplayMetrics());
  }
  
  public static Integer d(View paramView)
  {
    // Only a ColorDrawable background gives a colour; any other drawable, or none, gives null.
    if ((paramView.getBackground() instanceof ColorDrawable)) {
      return Integer.valueOf(((ColorDrawable)paramView.getBackground()).getColor());
    }
    return null;
  }
  
  private static InputMethodManager e(View paramView)
  {
    return (InputMethodManager)androidx.core.content.ContextCompat.getSystemService(paramView.getContext(), InputMethodManager.class);
  }
  
  /**
   * Walks up through parents that are Views, adding each one's elevation; the view's own elevation
   * is not included.
   */
  public static float f(View paramView)
  {
    float f = 0.0F;
    for (ViewParent localViewParent = paramView.getParent(); (localViewParent instanceof View); localViewParent = localViewParent.getParent()) {
      f += ViewCompat.getElevation((View)localViewParent);
    }
    return f;
  }
  
  public static boolean g(View paramView)
  {
    // Layout direction 1 is View.LAYOUT_DIRECTION_RTL.
    return ViewCompat.getLayoutDirection(paramView) == 1;
  }
  
  private static void h(View paramView, boolean paramBoolean)
  {
    l(paramView, paramBoolean);
  }
  
  // Maps a tint mode attribute value to its PorterDuff mode, falling back to the given default.
  public static PorterDuff.Mode i(int paramInt, PorterDuff.Mode paramMode)
  {
    // For example, i(9, X) returns SRC_ATOP, and an unlisted value such as 0 returns X unchanged.
    switch (paramInt)
    {
    default: 
      return paramMode;
    case 16: 
      return PorterDuff.Mode.ADD;
    case 15: 
      return PorterDuff.Mode.SCREEN;
    case 14: 
      return PorterDuff.Mode.MULTIPLY;
    case 9: 
      return PorterDuff.Mode.SRC_ATOP;
    case 5: 
      return PorterDuff.Mode.SRC_IN;
    case 3: 
      return PorterDuff.Mode.SRC_OVER;
    }
  }
  
  /**
   * Before attachment an insets request would have no window to go to, so it waits for the first
   * attach and removes its listener then, so it runs once.
   */
  public static void j(View paramView)
  {
    if (ViewCompat.isAttachedToWindow(paramView)) {
      ViewCompat.requestApplyInsets(paramView);
    } else {
      paramView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener()
      {
        public void onViewAttachedToWindow(View paramAnonymousView)
        {
          paramAnonymousView.removeOnAttachStateChangeListener(this);
          ViewCompat.requestApplyInsets(paramAnonymousView);
        }
        
        public void onViewDetachedFromWindow(View paramAnonymousView) {}
      });
    }
  }
  
  public static void k(final View paramView, final boolean paramBoolean)
  {
    paramView.requestFocus();
    // Focus is requested at once, but the keyboard request is posted to run after the current
    // message is handled.
    paramView.post(new Runnable()
    {
      public void run()
      {
        x_2.h(paramView, paramBoolean);
      }
    });
  }
  
  public static void l(View paramView, boolean paramBoolean)
  {
    // When asked to, it tries the insets controller first. If that is not requested, or no
    // controller exists, it falls back to InputMethodManager with flag 1 (SHOW_IMPLICIT).
    if (paramBoolean)
    {
      WindowInsetsControllerCompat localController = ViewCompat.getWindowInsetsController(paramView);
      if (localController != null)
      {
        localController.show(WindowInsetsCompat.Type.ime());
        return;
      }
    }
    e(paramView).showSoftInput(paramView, 1);
  }
  
  public static abstract interface c_2
  {
    public abstract WindowInsetsCompat a(View paramView, WindowInsetsCompat paramInsets, x_2.d_2 paramViewPadding);
  }
  
  /**
   * Padding snapshot: a is start, b is top, c is end and d is bottom, in the order b passes them.
   */
  public static class d_2
  {
    public int d;
    public int a;
    public int c;
    public int b;
    
    public d_2(int paramInt1, int paramInt2, int paramInt3, int paramInt4)
    {
      a = paramInt1;
      b = paramInt2;
      c = paramInt3;
      d = paramInt4;
    }
    
    /**
     * Copy constructor, used so each insets dispatch works on its own snapshot.
     */
    public d_2(d_2 paramViewPadding)
    {
      a = paramViewPadding.a;
      b = paramViewPadding.b;
      c = paramViewPadding.c;
      d = paramViewPadding.d;
    }
  }
}
