/* Stand-in for the Audience Network SDK's InterstitialAd (the ad service is not rebuilt): it never fills, calls no listener and shows nothing. */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    public InterstitialAd(Context context, String placementId) {
    }

    public void loadAd() {
    }

    public void setAdListener(InterstitialAdListener listener) {
    }

    public void show() {
    }
}
