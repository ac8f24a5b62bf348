// Stand-in for Google Play services' ad listener, which cannot be had here under the names the
// app calls. The app's listeners override every method.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void a() { }
    public void b() { }
    public void c() { }
    public void d() { }
    public void onAdFailedToLoad(int errorCode) { }
}
