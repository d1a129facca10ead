/*
 * Builds a square frame, centred in its parent, that holds four children: the main view inset by
 * half a button on each side, a bordered overlay with the same inset, and two control buttons in
 * opposite corners, so each button's centre sits on a corner of the border. Touching the frame
 * records its id in the static sticker_viewid, notifies the OnTouchSticker callback and shows the
 * controls; dragging moves the frame by raw screen deltas. The handle's own touch listener changes
 * size and rotation about the centre. The static id is shared by every instance, so it names only
 * the sticker touched most recently.
 */
package com.cyrito.stickerview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cyrito.R;

/**
 * A sticker on the photo: its main view with a border, a delete control (top left) and a
 * resize/rotate handle (bottom right). A touch selects it, a drag moves it.
 */
public class StickerView extends FrameLayout {
    /** The id of the selected sticker; 0 when none is selected. */
    public static int sticker_viewid;

    public interface OnTouchSticker {
        void onTouchedSticker();
    }

    /**
     * The frame is 120 dp square and the buttons 30 dp; at density 3 that is 360 px and 90 px,
     * which leaves a 270 px square for the main view after the 45 px insets.
     */
    private static final int SIZE_DP = 120, BUTTON_DP = 30;
    private final OnTouchSticker onTouchSticker;
    private final View border;
    private final ImageView ivDelete, ivScale;
    /**
     * Moves use raw screen coordinates because setX shifts the view, which would make
     * view-relative coordinates jump during a drag.
     */
    private float lastX, lastY, startDistance, startAngle, startRotation;
    private int startSize;

    protected StickerView(Context context, OnTouchSticker onTouchSticker, View mainView) {
        super(context);
        this.onTouchSticker = onTouchSticker;
        float density = getResources().getDisplayMetrics().density;
        int button = (int) (BUTTON_DP * density);
        setLayoutParams(new FrameLayout.LayoutParams((int) (SIZE_DP * density), (int) (SIZE_DP * density), Gravity.CENTER));

        LayoutParams inner = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        inner.setMargins(button / 2, button / 2, button / 2, button / 2);
        addView(mainView, inner);
        border = new View(context);
        GradientDrawable line = new GradientDrawable();
        line.setStroke((int) (2 * density), Color.WHITE);
        border.setBackground(line);
        // The border gets a copy of the inset params rather than the same object, because a
        // LayoutParams object belongs to one child.
        addView(border, new LayoutParams(inner));
        ivDelete = new ImageView(context);
        ivDelete.setImageResource(R.drawable.ic_delete);
        addView(ivDelete, new LayoutParams(button, button, Gravity.TOP | Gravity.START));
        ivScale = new ImageView(context);
        ivScale.setImageResource(R.drawable.ic_resize);
        addView(ivScale, new LayoutParams(button, button, Gravity.BOTTOM | Gravity.END));

        // Delete removes this frame from its parent directly; the OnTouchSticker callback is not
        // told.
        ivDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) getParent()).removeView(StickerView.this);
            }
        });
        ivScale.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                resizeAndRotate(event);
                // Returning true keeps the handle's gesture on the handle, so the frame's own
                // onTouchEvent does not also drag the sticker.
                return true;
            }
        });
    }

    public int getViewId() {
        return getId();
    }

    public void setControlItemsHidden(boolean hidden) {
        int visibility = hidden ? View.INVISIBLE : View.VISIBLE;
        border.setVisibility(visibility);
        ivDelete.setVisibility(visibility);
        ivScale.setVisibility(visibility);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The static id is set before the callback runs, so the callback can read which
                // sticker was touched.
                sticker_viewid = getId();
                onTouchSticker.onTouchedSticker();
                setControlItemsHidden(false);
                break;
            case MotionEvent.ACTION_MOVE:
                setX(getX() + event.getRawX() - lastX);
                setY(getY() + event.getRawY() - lastY);
                break;
            case MotionEvent.ACTION_UP:
                // performClick on up keeps the accessibility click behaviour for a view that
                // handles its own touches.
                performClick();
                break;
        }
        // The point is stored after every event, including down, so the first move's delta is
        // measured from the touch-down point.
        lastX = event.getRawX();
        lastY = event.getRawY();
        return true;
    }

    /** The handle's distance to the sticker's centre sets the size, its angle the rotation. */
    private void resizeAndRotate(MotionEvent event) {
        int[] parent = new int[2];
        ((View) getParent()).getLocationOnScreen(parent);
        // The frame's centre on screen is the parent's screen origin plus this frame's x and y
        // plus half its size, so dx and dy are in the same coordinates as the raw touch.
        float dx = event.getRawX() - (parent[0] + getX() + getWidth() / 2f);
        float dy = event.getRawY() - (parent[1] + getY() + getHeight() / 2f);
        // Kept at 1 or more, so startDistance never causes a division by zero.
        float distance = Math.max(1, (float) Math.hypot(dx, dy));
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startDistance = distance;
            startAngle = angle;
            startRotation = getRotation();
            // The new size is scaled from the layout width at touch-down, not from the rotated
            // bounds.
            startSize = getLayoutParams().width;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            ViewGroup.LayoutParams params = getLayoutParams();
            // Width and height stay equal and scale with the distance ratio: a 360 px frame whose
            // handle is dragged from 180 px to 270 px away grows to 540 px. The floor keeps the
            // frame at least two handles wide.
            params.width = params.height = Math.max(ivScale.getWidth() * 2, (int) (startSize * distance / startDistance));
            setLayoutParams(params);
            // The rotation applies to the whole frame about its centre, the default pivot, so the
            // controls turn with it.
            setRotation(startRotation + angle - startAngle);
        }
    }
}
