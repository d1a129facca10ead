package com.cyrito.ws.models;

/**
 * One promoted app: its name, its icon file name and its store link
 */
public class Result_A {
    private String app_name;
    private String app_icon;
    private String app_link;

    public String getApp_name() {
        return app_name;
    }

    public String getApp_icon() {
        return app_icon;
    }

    public String getApp_link() {
        return app_link;
    }
}
