// Stand-in for the Google ads SDK's class marker annotation (ProGuard name cj).
package com.google.android.gms.internal.ads;

public @interface cj {
}
