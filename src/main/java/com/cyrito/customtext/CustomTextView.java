/*
 * Keeps the text's placement as a centre point, a scale and a rotation in degrees. onDraw applies
 * these to the canvas, and corner applies the same transform by hand so the controls land on the
 * rotated corners. onTouchEvent chooses a mode on ACTION_DOWN, applies it on ACTION_MOVE and
 * clears it on any other action. setBitmap must be called before the view draws or takes touches,
 * and setOperationListener before the first touch, because touches call the listener directly.
 */
package com.cyrito.customtext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.cyrito.R;

/**
 * A text sticker drawn from a bitmap, centred in the photo-sized view. In edit mode it shows a
 * border, a delete control (top left) and a resize/rotate control (bottom right). A drag on the
 * text moves it; touches outside the text are not taken.
 */
public class CustomTextView extends StickerView1 {

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(CustomTextView customTextView);

        void onTop(CustomTextView customTextView);
    }

    /**
     * NONE holds between gestures, so moves that arrive without a chosen mode change nothing.
     */
    private static final int NONE = 0, MOVE = 1, RESIZE = 2;
    private final Bitmap deleteBitmap, resizeBitmap;
    private final Paint borderPaint = new Paint();
    private Bitmap bitmap;
    private OperationListener operationListener;
    /**
     * centerX starts at -1 so that onSizeChanged centres the text only on the first layout; later
     * size changes leave a moved text where it is. A scale of 1 and a rotation of 0 draw the
     * bitmap at its own size.
     */
    private float centerX = -1, centerY, scale = 1, rotation;
    /**
     * The start values are captured on the ACTION_DOWN of a resize. Each move computes the scale
     * and rotation afresh from them instead of adding per-event changes, so rounding does not
     * build up.
     */
    private float lastX, lastY, startDistance, startAngle, startScale, startRotation;
    private int mode = NONE;

    public CustomTextView(Context context) {
        super(context);
        deleteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_delete);
        resizeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_resize);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (centerX < 0) {
            centerX = w / 2f;
            centerY = h / 2f;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        float halfWidth = bitmap.getWidth() / 2f, halfHeight = bitmap.getHeight() / 2f;
        // save and restore confine the transform to the text and its border. The controls are
        // drawn after restore, so they keep their size and stay upright at any scale or rotation.
        canvas.save();
        // The bitmap is drawn centred on the origin, so translating, then rotating, then scaling
        // makes it scale and turn about its own centre before it is placed at centerX, centerY.
        canvas.translate(centerX, centerY);
        canvas.rotate(rotation);
        canvas.scale(scale, scale);
        canvas.drawBitmap(bitmap, -halfWidth, -halfHeight, null);
        if (isInEdit) {
            canvas.drawRect(-halfWidth, -halfHeight, halfWidth, halfHeight, borderPaint);
        }
        canvas.restore();
        if (isInEdit) {
            float[] delete = corner(-1), resize = corner(1);
            canvas.drawBitmap(deleteBitmap, delete[0] - deleteBitmap.getWidth() / 2f, delete[1] - deleteBitmap.getHeight() / 2f, null);
            canvas.drawBitmap(resizeBitmap, resize[0] - resizeBitmap.getWidth() / 2f, resize[1] - resizeBitmap.getHeight() / 2f, null);
        }
    }

    /** The top left (-1) or bottom right (1) corner of the text, in view coordinates. */
    private float[] corner(int side) {
        // Rotates the scaled half-size offset with the rotation matrix. For a 200x100 bitmap at
        // scale 1 and rotation 90, side 1 gives the offset (100, 50), which rotates to (-50, 100),
        // so the bottom-right control sits 50 px left of and 100 px below the centre.
        double x = side * bitmap.getWidth() * scale / 2, y = side * bitmap.getHeight() * scale / 2;
        double radians = Math.toRadians(rotation);
        return new float[]{(float) (centerX + x * Math.cos(radians) - y * Math.sin(radians)),
                (float) (centerY + x * Math.sin(radians) + y * Math.cos(radians))};
    }

    private boolean isNear(float[] point, MotionEvent event) {
        // For both controls, a touch counts as a hit within half the delete icon's width of the
        // corner.
        return Math.hypot(event.getX() - point[0], event.getY() - point[1]) <= deleteBitmap.getWidth() / 2f;
    }

    private boolean isOnText(MotionEvent event) {
        // Rotating the touch by -rotation undoes the text's turn, so the hit test becomes a plain
        // box check against the scaled half sizes.
        double radians = Math.toRadians(-rotation);
        double x = event.getX() - centerX, y = event.getY() - centerY;
        double localX = x * Math.cos(radians) - y * Math.sin(radians), localY = x * Math.sin(radians) + y * Math.cos(radians);
        return Math.abs(localX) <= bitmap.getWidth() * scale / 2 && Math.abs(localY) <= bitmap.getHeight() * scale / 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        // Math.max keeps the distance at 1 or more even for a touch exactly on the centre, so
        // startDistance never makes the scale division divide by zero.
        float distance = (float) Math.max(1, Math.hypot(event.getX() - centerX, event.getY() - centerY));
        // On screen, where y points down, atan2 measures degrees clockwise in the range -180..180,
        // the same direction as canvas.rotate, so a change in angle maps directly onto rotation.
        float angle = (float) Math.toDegrees(Math.atan2(event.getY() - centerY, event.getX() - centerX));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The controls are checked before the text, so where a control overlaps the text a
                // touch deletes or resizes instead of moving. Delete returns early, leaving the
                // mode and the last point unchanged.
                if (isInEdit && isNear(corner(-1), event)) {
                    operationListener.onDeleteClick();
                    return true;
                } else if (isInEdit && isNear(corner(1), event)) {
                    mode = RESIZE;
                    startDistance = distance;
                    startAngle = angle;
                    startScale = scale;
                    startRotation = rotation;
                } else if (isOnText(event)) {
                    mode = MOVE;
                    operationListener.onEdit(this);
                    operationListener.onTop(this);
                } else {
                    // Returning false for a down that misses the text and both controls lets the
                    // touch reach the views underneath, and no further events of that gesture
                    // arrive here.
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == MOVE) {
                    // A move uses the change since the previous event; lastX and lastY are updated
                    // after every handled event below.
                    centerX += event.getX() - lastX;
                    centerY += event.getY() - lastY;
                } else if (mode == RESIZE) {
                    // The scale follows the ratio of finger distances from the centre: starting
                    // 100 px away at scale 1 and dragging to 150 px gives scale 1.5. Adding the
                    // change in drag angle to the start rotation turns the text with the finger.
                    scale = startScale * distance / startDistance;
                    rotation = startRotation + angle - startAngle;
                }
                invalidate();
                break;
            default:
                // Any other action, including up, cancel and a second finger, ends the gesture.
                mode = NONE;
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
