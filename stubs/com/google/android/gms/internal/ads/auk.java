// Stand-in for the Google ads SDK's native ad view delegate (ProGuard name auk); the ad service is
// not rebuilt.
package com.google.android.gms.internal.ads;

import android.os.RemoteException;

public interface auk {

	void a(com.google.android.gms.a.a wrapper) throws RemoteException;
}
