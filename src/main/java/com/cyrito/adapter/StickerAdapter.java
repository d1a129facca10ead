/*
 * Shows each drawable id in the list as an ImageView, reusing recycled cells. adjustViewBounds
 * makes each cell's height follow the drawable's aspect ratio.
 */
package com.cyrito.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * The grid of a sticker dialog: one image per drawable id
 */
public class StickerAdapter extends ArrayAdapter<Integer> {
    public StickerAdapter(Context context, ArrayList<Integer> stickers) {
        super(context, 0, stickers);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The resource id 0 passed to the super constructor is never inflated, because this method
        // builds the view itself.
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getContext());
        imageView.setAdjustViewBounds(true);
        imageView.setImageResource(getItem(position));
        return imageView;
    }
}
