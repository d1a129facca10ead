/* Stand-in for the AdMob SDK's AdListener (the ad service is not rebuilt): the stand-in ad never calls it. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
