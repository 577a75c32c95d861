// Stand-in for the Google ads SDK's ad listener (ProGuard name a); the ad service is not rebuilt.
package com.google.android.gms.ads;

public class a_2 {
}
