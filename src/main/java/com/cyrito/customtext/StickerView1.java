package com.cyrito.customtext;

import android.content.Context;
import android.view.View;

/**
 * A view on the photo that can be put in and out of edit mode
 */
public class StickerView1 extends View {
    protected boolean isInEdit;

    public StickerView1(Context context) {
        super(context);
    }

    public void setInEdit(boolean isInEdit) {
        this.isInEdit = isInEdit;
        invalidate();
    }
}
