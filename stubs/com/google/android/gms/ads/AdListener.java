/* Stand-in for AdMob's AdListener (an ad service, not served). */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
