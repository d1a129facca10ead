/* Stand-in for the StartApp SDK's StartAppAd (the ad service is not rebuilt): it shows no ad. */
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppAd {
    public static void showAd(Context context) {
    }

    public static void onBackPressed(Context context) {
    }
}
