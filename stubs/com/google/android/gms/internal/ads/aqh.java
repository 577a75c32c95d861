// Stand-in for the Google ads SDK's ad view state (ProGuard name aqh): keeps the listener, ad size
// and ad unit id that the ad view sets. The ad service is not rebuilt.
package com.google.android.gms.internal.ads;

import com.google.android.gms.ads.a_2;
import com.google.android.gms.ads.d_2;

public final class aqh {

	public a_2 e;

	private d_2 adSize;

	private String adUnitId;

	public final d_2 a() {
		return adSize;
	}

	public final String b() {
		return adUnitId;
	}

	public final void a(a_2 adListener) {
		e = adListener;
	}

	public final void a(d_2 adSize) {
		this.adSize = adSize;
	}

	public final void a(String adUnitId) {
		this.adUnitId = adUnitId;
	}
}
