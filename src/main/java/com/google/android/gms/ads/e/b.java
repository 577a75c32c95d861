/*
 * A view group that centers its first child and sizes itself to that child. When there is no
 * visible child, it sizes itself to the ad size held by its aqh field instead. The listener, size
 * and unit id accessors all forward to that field, so setAdSize changes what onMeasure's fallback
 * path measures.
 */
package com.google.android.gms.ads.e;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.a_2;
import com.google.android.gms.ads.d_2;
import com.google.android.gms.internal.ads.aqh;
import com.google.android.gms.internal.ads.cj;
import com.google.android.gms.internal.ads.mk;

@cj
public final class b extends ViewGroup {
  private aqh a;
  
  public final a_2 getAdListener() {
    return a.e;
  }
  
  public final d_2 getAdSize() {
    return a.a();
  }
  
  public final String getAdUnitId() {
    return a.b();
  }
  
  // Centers the single child within this view.
  @Override
  protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
    View view = getChildAt(0);
    // A gone child is neither positioned nor counted.
    if (view != null && view.getVisibility() != View.GONE) {
      // Centering uses the child's measured size in this view's own coordinates. A 320-wide view
      // with a 300-wide child gives left = (320 - 300) / 2 = 10 and right = 310. An odd leftover
      // rounds down, so the spare pixel lands on the right or bottom.
      int i = view.getMeasuredWidth();
      int j = view.getMeasuredHeight();
      left = ((right - left) - i) / 2;
      top = ((bottom - top) - j) / 2;
      view.layout(left, top, i + left, j + top);
    } 
  }
  
  @Override
  protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    d_2 adSize;
    int j;
    int i = 0;
    View view = getChildAt(0);
    if (view != null && view.getVisibility() != View.GONE) {
      measureChild(view, widthMeasureSpec, heightMeasureSpec);
      i = view.getMeasuredWidth();
      j = view.getMeasuredHeight();
    } else {
      // With no visible child, the size comes from the ad size. A NullPointerException from
      // getAdSize is logged and treated as no size, which measures 0 by 0 before the minimums
      // apply.
      try {
        adSize = getAdSize();
      } catch (NullPointerException nullPointerException) {
        mk.a("Unable to retrieve ad size.", nullPointerException);
        adSize = null;
      } 
      if (adSize != null) {
        Context context = getContext();
        i = adSize.b(context);
        j = adSize.a(context);
      } else {
        i = j = 0;
      } 
    } 
    // Suggested minimums raise small sizes first. Then resolveSize lets an EXACTLY spec replace
    // the result and an AT_MOST spec cap it.
    i = Math.max(i, getSuggestedMinimumWidth());
    j = Math.max(j, getSuggestedMinimumHeight());
    setMeasuredDimension(resolveSize(i, widthMeasureSpec), resolveSize(j, heightMeasureSpec));
  }
  
  public final void setAdListener(a_2 adListener) {
    a.a(adListener);
  }
  
  public final void setAdSize(d_2 adSize) {
    a.a(adSize);
  }
  
  public final void setAdUnitId(String adUnitId) {
    a.a(adUnitId);
  }

  protected b(Context context) {
    super(context);
    a = new aqh();
  }
}
