// Stand-in for the Google ads SDK's native content ad (ProGuard name k); the ad service is not
// rebuilt.
package com.google.android.gms.ads.b;

public abstract class k {

	/** The ad's object wrapper. */
	public abstract Object k();
}
