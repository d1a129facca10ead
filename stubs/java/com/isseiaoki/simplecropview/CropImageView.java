/*
 * Small working replacement for the SimpleCropView library's CropImageView (not served): it shows
 * the bitmap with a crop frame, the largest centred rectangle of the mode's ratio inside the
 * picture; a drag inside the frame moves it, a drag from a corner resizes it (the opposite corner
 * stays put; FREE takes any size, every other mode keeps its ratio), rotateImage turns the picture
 * by 90 degrees, and getCroppedBitmap returns the framed part in bitmap pixels.
 */
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CropImageView extends ImageView {
    public enum CropMode {
        FIT_IMAGE(0), SQUARE(1), RATIO_3_4(3 / 4f), RATIO_4_3(4 / 3f), RATIO_9_16(9 / 16f), RATIO_16_9(16 / 9f), FREE(0);

        /** Width over height; 0 takes the picture's own ratio. */
        private final float ratio;

        CropMode(float ratio) {
            this.ratio = ratio;
        }
    }

    public enum RotateDegrees {
        ROTATE_90D(90), ROTATE_M90D(-90);

        private final int degrees;

        RotateDegrees(int degrees) {
            this.degrees = degrees;
        }
    }

    private final RectF frame = new RectF();
    private final Paint framePaint = new Paint();
    private Bitmap bitmap;
    private CropMode cropMode = CropMode.FIT_IMAGE;
    private float lastX, lastY;
    /** The corner being dragged: 0 top left, 1 top right, 2 bottom left, 3 bottom right; -1 moves the frame. */
    private int corner = -1;

    /**
     * Only the XML-inflation constructor exists in this stub; the SimpleCropView library's
     * CropImageView also has a constructor that takes just a Context.
     */
    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        framePaint.setColor(Color.WHITE);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
        resetFrame();
    }

    public void setCropMode(CropMode mode) {
        cropMode = mode;
        resetFrame();
    }

    public void rotateImage(RotateDegrees degrees) {
        if (bitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees.degrees);
        setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
    }

    public Bitmap getCroppedBitmap() {
        if (bitmap == null) {
            return null;
        }
        int left = (int) frame.left, top = (int) frame.top;
        int width = Math.max(1, Math.min(Math.round(frame.width()), bitmap.getWidth() - left));
        int height = Math.max(1, Math.min(Math.round(frame.height()), bitmap.getHeight() - top));
        return Bitmap.createBitmap(bitmap, left, top, width, height);
    }

    private void resetFrame() {
        if (bitmap == null) {
            return;
        }
        float width = bitmap.getWidth(), height = bitmap.getHeight();
        float ratio = cropMode.ratio > 0 ? cropMode.ratio : width / height;
        float frameWidth = Math.min(width, height * ratio), frameHeight = frameWidth / ratio;
        frame.set((width - frameWidth) / 2, (height - frameHeight) / 2, (width + frameWidth) / 2, (height + frameHeight) / 2);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float[] values = new float[9];
        getImageMatrix().getValues(values);
        float scale = values[Matrix.MSCALE_X] > 0 ? values[Matrix.MSCALE_X] : 1;
        float[] point = {event.getX() - getPaddingLeft(), event.getY() - getPaddingTop()};
        Matrix toBitmap = new Matrix();
        getImageMatrix().invert(toBitmap);
        toBitmap.mapPoints(point);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            corner = -1;
            float reach = 24 * getResources().getDisplayMetrics().density / scale;
            for (int i = 0; i < 4; i++) {
                float distance = (float) Math.hypot(point[0] - (i % 2 == 0 ? frame.left : frame.right), point[1] - (i < 2 ? frame.top : frame.bottom));
                if (distance <= reach) {
                    corner = i;
                    reach = distance;
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && corner >= 0) {
            resizeFrame(point[0], point[1]);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float dx = (event.getX() - lastX) / scale, dy = (event.getY() - lastY) / scale;
            dx = Math.max(-frame.left, Math.min(dx, bitmap.getWidth() - frame.right));
            dy = Math.max(-frame.top, Math.min(dy, bitmap.getHeight() - frame.bottom));
            frame.offset(dx, dy);
            invalidate();
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    /** Puts the dragged corner at (x, y) in bitmap pixels, within the picture, keeping the opposite corner. */
    private void resizeFrame(float x, float y) {
        boolean right = corner % 2 == 1, bottom = corner >= 2;
        float anchorX = right ? frame.left : frame.right, anchorY = bottom ? frame.top : frame.bottom;
        x = Math.max(0, Math.min(x, bitmap.getWidth()));
        y = Math.max(0, Math.min(y, bitmap.getHeight()));
        float width = Math.max(1, right ? x - anchorX : anchorX - x);
        float height = Math.max(1, bottom ? y - anchorY : anchorY - y);
        if (cropMode != CropMode.FREE) {
            float ratio = cropMode.ratio > 0 ? cropMode.ratio : bitmap.getWidth() / (float) bitmap.getHeight();
            if (width > height * ratio) {
                width = height * ratio;
            } else {
                height = width / ratio;
            }
        }
        float left = right ? anchorX : anchorX - width, top = bottom ? anchorY : anchorY - height;
        frame.set(left, top, left + width, top + height);
        invalidate();
    }

    /**
     * This stub draws only a white frame outline; the library's view also shades the picture
     * outside the frame and draws handles at the frame's corners.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            RectF shown = new RectF();
            getImageMatrix().mapRect(shown, frame);
            shown.offset(getPaddingLeft(), getPaddingTop());
            canvas.drawRect(shown, framePaint);
        }
    }
}
