/*
 * Drives the crop screen under Robolectric. Each test writes a blank PNG of a chosen size to
 * external storage and opens the activity with that path in the "imagepath" extra. It then clicks
 * ratio, rotate and done buttons or drags on the crop view. Each frame size is read from the
 * static CropActivity.croppedBitmap, which done fills. Done also starts the editor, and an OK
 * result handed back to the crop screen finishes it.
 */
package com.cyrito.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.cyrito.R;
import com.cyrito.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {

    private CropActivity open(int width, int height) throws Exception {
        File picture = TestSupport.writePicture(new File(Environment.getExternalStorageDirectory(), "DCIM/p.png"), width, height);
        // setup().visible() runs create, start and resume and attaches the window, so the crop
        // view is laid out and its image matrix is set before drag maps points through it.
        return Robolectric.buildActivity(CropActivity.class, new Intent().putExtra("imagepath", picture.getPath())).setup().visible().get();
    }

    /** Drags on the crop view from one picture point to another, in the picture's pixels. */
    private static void drag(CropActivity crop, float fromX, float fromY, float toX, float toY) {
        ImageView view = crop.findViewById(R.id.cropImageView);
        // The end point is listed twice so that MOVE and UP share it; step i reads its pair at
        // indexes 2*i and 2*i+1.
        float[] points = {fromX, fromY, toX, toY, toX, toY};
        // mapPoints turns picture pixels into view coordinates in place. The padding is added
        // afterwards because the image matrix maps into the content area inside the padding.
        view.getImageMatrix().mapPoints(points);
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, actions[i], points[2 * i] + view.getPaddingLeft(), points[2 * i + 1] + view.getPaddingTop(), 0));
        }
    }

    @Test
    public void aRatioButtonTintsItselfAndDoneHandsTheRotatedFrameToTheEditor() throws Exception {
        // The picture is 400x300, so every expected size below is worked from these two numbers.
        CropActivity crop = open(400, 300);
        int tint = ContextCompat.getColor(crop, R.color.buttonbackground);
        crop.findViewById(R.id.button1_1).performClick();
        // Rotating turns the picture to 300x400. The 4:3 frame then fits the full 300 width and is
        // 300*3/4 = 225 tall, which is the size done crops to.
        crop.findViewById(R.id.icRotateRight).performClick();
        crop.findViewById(R.id.button4_3).performClick();
        // The ratio button picked last gets the button-background tint and the one picked before
        // goes back to white, both with SRC_ATOP. PorterDuffColorFilter equality compares colour
        // and mode.
        assertEquals(new PorterDuffColorFilter(tint, PorterDuff.Mode.SRC_ATOP), ((ImageView) crop.findViewById(R.id.button4_3)).getColorFilter());
        assertEquals(new PorterDuffColorFilter(ContextCompat.getColor(crop, R.color.white), PorterDuff.Mode.SRC_ATOP),
                ((ImageView) crop.findViewById(R.id.button1_1)).getColorFilter());

        crop.findViewById(R.id.icDone).performClick();
        Bitmap cropped = CropActivity.croppedBitmap;
        assertEquals(300, cropped.getWidth());
        assertEquals(225, cropped.getHeight());
        Intent edit = shadowOf(crop).getNextStartedActivity();
        assertEquals(ImageEditingActivity.class.getName(), edit.getComponent().getClassName());

        // Handing the editor's intent back with RESULT_OK is what makes the crop screen finish.
        shadowOf(crop).receiveResult(edit, CropActivity.RESULT_OK, null);
        assertTrue(crop.isFinishing());
    }

    @Test
    public void eachModeFramesTheLargestCentredRectangleOfItsRatio() throws Exception {
        CropActivity crop = open(400, 300);
        // Worked from 400x300: 1:1 gives 300x300, and 3:4 gives 300*3/4 = 225 wide. 9:16 gives
        // 300*9/16 = 168.75, which comes out as 169. 16:9 gives 400*9/16 = 225 tall. Fit and free
        // keep the whole picture.
        int[][] expected = {{R.id.buttonFitImage, 400, 300}, {R.id.button1_1, 300, 300}, {R.id.button3_4, 225, 300},
                {R.id.button9_16, 169, 300}, {R.id.button16_9, 400, 225}, {R.id.buttonFree, 400, 300}};
        for (int[] mode : expected) {
            crop.findViewById(mode[0]).performClick();
            // Done is pressed after each mode, so each crop is checked from that mode's own fresh
            // frame.
            crop.findViewById(R.id.icDone).performClick();
            assertEquals(mode[1], CropActivity.croppedBitmap.getWidth());
            assertEquals(mode[2], CropActivity.croppedBitmap.getHeight());
        }
        // Rotating left while in free mode turns the picture to 300x400, and the frame again
        // covers all of it.
        crop.findViewById(R.id.icRotateLeft).performClick();
        crop.findViewById(R.id.icDone).performClick();
        assertEquals(300, CropActivity.croppedBitmap.getWidth());
        assertEquals(400, CropActivity.croppedBitmap.getHeight());
    }

    @Test
    public void aCornerDragResizesTheFrameFreelyInFreeAndAtTheRatioElse() throws Exception {
        CropActivity crop = open(400, 300);
        crop.findViewById(R.id.buttonFree).performClick();
        // In free mode, dragging the bottom-right corner from (400,300) to (300,200) moves only
        // that corner, leaving a 300x200 frame.
        drag(crop, 400, 300, 300, 200);
        crop.findViewById(R.id.icDone).performClick();
        assertEquals(300, CropActivity.croppedBitmap.getWidth());
        assertEquals(200, CropActivity.croppedBitmap.getHeight());

        crop.findViewById(R.id.button1_1).performClick();
        // The 1:1 frame is 300x300 and centred, from x=50 to x=350, so (50,0) is its top-left
        // corner. Dragging it by 100 across and 60 down gives 200x200. The width follows the
        // 100-pixel shift and the height follows the ratio, not the 60.
        drag(crop, 50, 0, 150, 60);
        crop.findViewById(R.id.icDone).performClick();
        assertEquals(200, CropActivity.croppedBitmap.getWidth());
        assertEquals(200, CropActivity.croppedBitmap.getHeight());
    }
}
