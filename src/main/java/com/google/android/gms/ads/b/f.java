/*
 * Links a container view to a delegate. The constructor holds the view weakly, and each public a
 * overload turns its ad argument into a wrapper. The private a then registers this holder in the
 * shared static map and passes the wrapper to the delegate's a. Once the view has been collected,
 * the call is logged and does nothing else.
 */
package com.google.android.gms.ads.b;

import android.os.RemoteException;
import android.view.View;

import com.google.android.gms.internal.ads.auk;
import com.google.android.gms.internal.ads.mk;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public final class f {
  /**
   * Shared by every holder. The weak keys drop an entry once its view is collected, and the first
   * holder stored for a view is never replaced.
   */
  public static WeakHashMap<View, f> a = new WeakHashMap<>();
  private WeakReference<View> c;
  private auk b;

  public f(View containerView, auk delegate) {
    c = new WeakReference<>(containerView);
    b = delegate;
  }

  private final void a(com.google.android.gms.a.a wrapper) {
    View view;
    if (c != null) {
      view = c.get();
    } else {
      view = null;
    } 
    if (view == null) {
      mk.c("NativeAdViewHolder.setNativeAd containerView doesn't exist, returning");
      return;
    } 
    // Remember which holder belongs to the container view.
    if (!a.containsKey(view))
      a.put(view, this); 
    if (b != null)
      try {
        b.a(wrapper);
        return;
      } catch (RemoteException remoteException) {
        mk.a("Unable to call setNativeAd on delegate", remoteException);
        return;
      }  
  }
  
  public final void a(c ad) {
    a((com.google.android.gms.a.a) ad.a());
  }
  
  public final void a(k ad) {
    a((com.google.android.gms.a.a) ad.k());
  }
}
