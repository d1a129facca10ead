package com.cyrito.application;

import com.android.volley.VolleyError;
import com.cyrito.constants.WebConstants;
import com.cyrito.ws.VolleyService;
import com.cyrito.ws.interfaces.VolleyResponseListener;
import com.cyrito.ws.models.Response;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import java.util.HashMap;

/**
 * Firebase instance ID class to get the firebase ID from firebase
 */
public class MyFirebaseInstanceIdService extends FirebaseInstanceIdService implements VolleyResponseListener {
    /**
     * to get firebase ID from firebase
     */
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        callWSToStoreToken(refreshedToken);
    }

    /**
     * to store firebase token in server
     *
     * @param token Firebase Device Token
     */
    public void callWSToStoreToken(String token) {
        HashMap<String, String> param = new HashMap<>();
        param.put("app_id", WebConstants.APP_ID);
        param.put("device_token", token);
        VolleyService.PostMethod(WebConstants.BASE_URL + WebConstants.STORE_FCM_TOKEN, Response.class, param, this);
    }

    /**
     * to get the response from server
     * @param response
     * @param tag
     * @param success
     * @param error
     */
    @Override
    public void onResponse(Object response, String tag, boolean success, VolleyError error) {
        switch (tag) {
            case WebConstants.STORE_FCM_TOKEN:
                break;
        }
    }
}
