// Stand-in for the Google ads SDK's ad size (ProGuard name d): a width and height in dp, turned
// into pixels for a context. The ad service is not rebuilt.
package com.google.android.gms.ads;

import android.content.Context;

public final class d_2 {

	private final int widthDp;

	private final int heightDp;

	/**
	 * Unlike the SDK's AdSize, invalid negative sizes are not rejected here.
	 */
	public d_2(int widthDp, int heightDp) {
		this.widthDp = widthDp;
		this.heightDp = heightDp;
	}

	/** The height in pixels. */
	public final int a(Context context) {
		return pixels(context, heightDp);
	}

	/** The width in pixels. */
	public final int b(Context context) {
		return pixels(context, widthDp);
	}

	private static int pixels(Context context, int dp) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}
}
