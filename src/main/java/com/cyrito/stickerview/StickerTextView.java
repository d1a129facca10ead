/*
 * Passes a new, empty TextView to StickerView as its main view and keeps no reference to it.
 */
package com.cyrito.stickerview;

import android.content.Context;
import android.widget.TextView;

/**
 * A text sticker
 */
public class StickerTextView extends StickerView {
    public StickerTextView(Context context, OnTouchSticker onTouchSticker) {
        super(context, onTouchSticker, new TextView(context));
    }
}
