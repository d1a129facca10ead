package com.cyrito.ws.interfaces;

import com.android.volley.VolleyError;

/**
 * Receives the result of a web service call made through VolleyService
 */
public interface VolleyResponseListener {
    void onResponse(Object result, String url, boolean isSuccess, VolleyError error);
}
