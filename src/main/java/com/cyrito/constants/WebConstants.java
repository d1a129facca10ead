/*
 * Holds the app ID and the web service paths that are joined to BASE_URL. Several paths embed
 * APP_ID, and STORE_FCM_TOKEN also serves as a response tag.
 */
package com.cyrito.constants;

/**
 * Api values and versions
 */
public class WebConstants {
    public static final String APP_ID = "35";
    public static final String BASE_URL = "http://backend.example/admin/service/";
    public static final String BASE_APP_ICON_URL = "http://backend.example/admin/images/";
    public static final String STORE_FCM_TOKEN = "storeGCM";
    /**
     * With APP_ID "35", this gives app_link/1/35, EXIT_STATUS_URL gives exit_status1/35, and
     * VERSION_URL gives version/35/.
     */
    public static final String EXIT_URL = "app_link/1/" + APP_ID;
    public static final String EXIT_STATUS_URL = "exit_status1/" + APP_ID;
    public static final String VERSION_URL = "version/" + APP_ID + "/";
}
