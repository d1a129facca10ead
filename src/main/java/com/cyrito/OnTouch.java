package com.cyrito;

/**
 * Takes the sticker and text views out of edit mode.
 */
public interface OnTouch {
    void removeBorder();
}
