/*
 * Holds shared string values such as keys and IDs. The fields are public static and not final, so
 * any code can reassign them.
 */
package com.cyrito.constants;

/**
 * Static values
 */
public class AppConstants {
    public static String EXIT_STATUS_CODE = "exit_status_code";
    public static String FB_NEW_AD_ID = "fb_interstitial";
    public static String NEW_AD_BANNER_ID = "ad_banner_id";
    public static String NEW_AD_INTER_ID = "ad_inter_id";

    public static String START_APP_ID = "YOUR_START_APP_ID";
    public static String DEVICE_TOKEN = "token";
}
