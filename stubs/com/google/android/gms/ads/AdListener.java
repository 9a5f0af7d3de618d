// Stand-in for Google Mobile Ads' listener: the callbacks that menu overrides, which the
// stand-in ad views never call, since no ad loads here.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
