// Stand-in for the Google ads SDK's object wrapper (ProGuard name a); the ad service is not rebuilt.
package com.google.android.gms.a;

public interface a {
}
