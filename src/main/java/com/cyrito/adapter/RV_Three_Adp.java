package com.cyrito.adapter;

import android.content.Context;

import com.cyrito.ws.models.Result_C;

import java.util.List;

/**
 * The third list of promoted apps on the exit screen
 */
public class RV_Three_Adp extends RV_one_Adp {
    public RV_Three_Adp(Context context, int height, int width, List<Result_C> apps) {
        super(context, height, width, apps);
    }
}
