package com.cyrito.photoview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Shows a saved picture on the details screen, zoomed by pinch and double tap
 */
public class PhotoView extends uk.co.senab.photoview.PhotoView {
    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
