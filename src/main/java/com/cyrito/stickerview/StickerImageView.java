/*
 * Creates its ImageView first, passes it to StickerView as the main view, and keeps the same
 * reference so that image and alpha changes reach the view inside the frame. The private
 * constructor is needed because the view must be created before super() is called and stored
 * afterwards.
 */
package com.cyrito.stickerview;

import android.content.Context;
import android.widget.ImageView;

/**
 * An image sticker
 */
public class StickerImageView extends StickerView {
    private final ImageView ivMain;

    public StickerImageView(Context context, OnTouchSticker onTouchSticker) {
        this(context, onTouchSticker, new ImageView(context));
    }

    private StickerImageView(Context context, OnTouchSticker onTouchSticker, ImageView ivMain) {
        super(context, onTouchSticker, ivMain);
        this.ivMain = ivMain;
    }

    public void setImageResource(int resId) {
        ivMain.setImageResource(resId);
    }

    public void setStickerAlpha(float alpha) {
        ivMain.setAlpha(alpha);
    }
}
