// Stand-in for the Google ads SDK's native app install ad (ProGuard name c); the ad service is not
// rebuilt.
package com.google.android.gms.ads.b;

public abstract class c {

	/** The ad's object wrapper. */
	public abstract Object a();
}
