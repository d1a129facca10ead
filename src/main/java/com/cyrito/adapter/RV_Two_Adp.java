package com.cyrito.adapter;

import android.content.Context;

import com.cyrito.ws.models.Result_B;

import java.util.List;

/**
 * The second list of promoted apps on the exit screen
 */
public class RV_Two_Adp extends RV_one_Adp {
    public RV_Two_Adp(Context context, int height, int width, List<Result_B> apps) {
        super(context, height, width, apps);
    }
}
