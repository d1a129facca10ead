/*
 * GetMethod and PostMethod both build a single StringRequest in call and add it to the
 * application-wide queue. The reply string is parsed by Gson into type. Every outcome reaches
 * onResponse together with the url: success with the parsed object, a JSON failure as a
 * ParseError, or the network error from Volley.
 */
package com.cyrito.ws;

import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.cyrito.application.MyApplication;
import com.cyrito.ws.interfaces.VolleyResponseListener;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.HashMap;
import java.util.Map;

/**
 * Web service calls: the JSON reply is parsed into the given class and handed to the listener
 */
public class VolleyService {

    public static void GetMethod(String url, Class type, HashMap<String, String> params, VolleyResponseListener listener) {
        call(Request.Method.GET, url, type, params, listener);
    }

    public static void PostMethod(String url, Class type, HashMap<String, String> params, VolleyResponseListener listener) {
        call(Request.Method.POST, url, type, params, listener);
    }

    private static void call(int method, final String url, final Class type, final HashMap<String, String> params,
                             final VolleyResponseListener listener) {
        // Volley runs both lambdas on the main thread by default.
        StringRequest request = new StringRequest(method, url, response -> {
            Object result;
            try {
                // Gson returns null for an empty reply string, and that null is passed on as a
                // success with a null result.
                result = new Gson().fromJson(response, type);
            } catch (JsonParseException e) {
                listener.onResponse(null, url, false, new ParseError(e));
                return;
            }
            listener.onResponse(result, url, true, null);
        }, error -> listener.onResponse(null, url, false, error)) {
            @Override
            protected Map<String, String> getParams() {
                // Volley sends getParams only as the body of POST and PUT requests, so on GET
                // these params are not sent and must be part of the url instead.
                return params;
            }
        };
        MyApplication.getInstance().getRequestQueue().add(request);
    }
}
