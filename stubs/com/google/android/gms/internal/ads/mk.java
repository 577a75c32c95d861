// Stand-in for the Google ads SDK's logger (ProGuard name mk), over android.util.Log.
package com.google.android.gms.internal.ads;

import android.util.Log;

public final class mk {

	private static final String TAG = "Ads";

	public static void a(String message, Throwable throwable) {
		Log.e(TAG, message, throwable);
	}

	public static void c(String message) {
		Log.w(TAG, message);
	}
}
