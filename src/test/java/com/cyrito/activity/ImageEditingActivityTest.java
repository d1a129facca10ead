/*
 * Drives the photo editor under Robolectric. Each test puts a 200x160 bitmap in
 * CropActivity.croppedBitmap before building the editor. Stickers are picked from the dialog each
 * toolbar button opens, then selected, moved and deleted by touch. The seek bars tint the photo or
 * change the selected sticker's opacity. The gallery path and its permission request are followed
 * through handed-back results. The selected sticker is tracked in the static
 * StickerView.sticker_viewid, which a tap on the photo resets to 0.
 */
package com.cyrito.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.cyrito.R;
import com.cyrito.TestSupport;
import com.cyrito.stickerview.StickerImageView;
import com.cyrito.stickerview.StickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageEditingActivityTest {
    private ImageEditingActivity editor;
    private FrameLayout frame;

    @Before
    public void openEditor() {
        // Must be set before buildActivity, because the editor shows this bitmap as the photo.
        CropActivity.croppedBitmap = Bitmap.createBitmap(200, 160, Bitmap.Config.ARGB_8888);
        editor = Robolectric.buildActivity(ImageEditingActivity.class).setup().visible().get();
        frame = editor.findViewById(R.id.frm_main_image);
    }

    /** Picks the sticker at the given position in the dialog that the toolbar button opens. */
    static StickerImageView pickSticker(ImageEditingActivity editor, int button, int position) {
        editor.findViewById(button).performClick();
        // The toolbar click opens a dialog, and getLatestDialog returns the one most recently
        // shown.
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.grid_sticker_item);
        // performItemClick is given a null view, with position and id equal; the item is chosen by
        // position alone.
        grid.performItemClick(null, position, position);
        FrameLayout frame = editor.findViewById(R.id.frm_main_image);
        // A newly added sticker is the frame's last child, so it is read from there.
        return (StickerImageView) frame.getChildAt(frame.getChildCount() - 1);
    }

    private static int drawableOf(StickerImageView sticker) {
        // A sticker's child 0 is its image, and getCreatedFromResId tells which drawable resource
        // that image was loaded from.
        return shadowOf(((ImageView) sticker.getChildAt(0)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aPickedStickerIsSelectedAndATapOnThePhotoHidesItsControls() {
        int[][] categories = {{R.id.llHair, R.drawable.wig_3}, {R.id.llMustache, R.drawable.moustaches_3},
                {R.id.llBeard, R.drawable.br_3}, {R.id.llGoggles, R.drawable.goggle_3}, {R.id.llTattoo, R.drawable.tt_3},
                {R.id.llCap, R.drawable.cap_3}};
        for (int[] category : categories) {
            assertEquals(category[1], drawableOf(pickSticker(editor, category[0], 2)));
        }
        StickerImageView sticker = pickSticker(editor, R.id.llCap, 6);
        assertEquals(R.drawable.cap_8, drawableOf(sticker));
        // Picking a sticker selects it, so its id becomes sticker_viewid. The id is positive,
        // which keeps 0 free to mean that no sticker is selected.
        assertEquals(sticker.getId(), StickerView.sticker_viewid);
        assertTrue(sticker.getId() > 0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Tapping the photo frame clears the selection and hides the controls, child 1, of the
        // sticker that was selected.
        frame.performClick();
        assertEquals(0, StickerView.sticker_viewid);
        assertEquals(View.INVISIBLE, sticker.getChildAt(1).getVisibility());

        // The frame's first two children are not stickers, so the first sticker picked sits at
        // index 2.
        StickerImageView first = (StickerImageView) frame.getChildAt(2);
        // A DOWN on a sticker selects it and shows its controls, while the other sticker's
        // controls stay hidden.
        first.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(first.getId(), StickerView.sticker_viewid);
        assertEquals(View.VISIBLE, first.getChildAt(1).getVisibility());
        assertEquals(View.INVISIBLE, sticker.getChildAt(1).getVisibility());
        // Moving from (10,10) to (40,30) shifts the translation by the same delta, 30 and 20.
        first.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 40, 30, 0));
        assertEquals(30f, first.getTranslationX(), 0.01);
        assertEquals(20f, first.getTranslationY(), 0.01);
        first.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 40, 30, 0));
        assertEquals(View.VISIBLE, first.getChildAt(1).getVisibility());
        assertEquals(View.INVISIBLE, sticker.getChildAt(1).getVisibility());

        // A sticker's child 2 is its delete control, and clicking it detaches the sticker from the
        // frame.
        first.getChildAt(2).performClick();
        assertNull(first.getParent());
    }

    @Test
    public void theOpacityBarSetsTheSelectedStickersAlphaOnly() {
        StickerImageView sticker = pickSticker(editor, R.id.llHair, 0);
        editor.findViewById(R.id.llOpacity).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.llSbOpacity).getVisibility());
        ((SeekBar) editor.findViewById(R.id.sb_opacity)).setProgress(50);
        // Progress 50 sets alpha 0.8 on the image child only; the controls keep theirs.
        assertEquals(0.8f, sticker.getChildAt(0).getAlpha(), 0.001);

        frame.performClick();
        editor.findViewById(R.id.llOpacity).performClick();
        assertEquals("Select The Sticker!", ShadowToast.getTextOfLatestToast());
        // With no sticker selected, the opacity button shows a toast and keeps the bar gone.
        assertEquals(View.GONE, editor.findViewById(R.id.llSbOpacity).getVisibility());
        ((SeekBar) editor.findViewById(R.id.sb_opacity)).setProgress(10);
        // Later progress changes then leave the old sticker at 0.8.
        assertEquals(0.8f, sticker.getChildAt(0).getAlpha(), 0.001);
    }

    @Test
    public void theBrightnessBarLightensAboveAHundredAndDarkensBelow() {
        editor.findViewById(R.id.llBrightness).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.llSbBrightness).getVisibility());
        SeekBar bar = editor.findViewById(R.id.sb_brightness);
        ImageView photo = editor.findViewById(R.id.main_image);
        bar.setProgress(175);
        // Progress 175 and 25 lie 75 either side of 100, and both give alpha 127. Above 100 white
        // is laid over with SRC_OVER, and below it black is applied with SRC_ATOP.
        assertEquals(new PorterDuffColorFilter(Color.argb(127, 255, 255, 255), PorterDuff.Mode.SRC_OVER), photo.getColorFilter());
        bar.setProgress(25);
        assertEquals(new PorterDuffColorFilter(Color.argb(127, 0, 0, 0), PorterDuff.Mode.SRC_ATOP), photo.getColorFilter());
        // A second click on the brightness button hides the bar again.
        editor.findViewById(R.id.llBrightness).performClick();
        assertEquals(View.GONE, editor.findViewById(R.id.llSbBrightness).getVisibility());
    }

    @Test
    public void galleryHandsThePickedPictureToTheCropScreen() {
        // Granted before the click, so the gallery opens at once instead of asking for the
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        TestSupport.galleryHolds("/sdcard/DCIM/other.jpg");
        editor.findViewById(R.id.llGallery).performClick();
        Intent pick = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // Handing back TestSupport.PICKED makes the editor query the gallery provider and pass its
        // DATA path on as "imagepath".
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(TestSupport.PICKED));
        Intent crop = shadowOf(editor).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals("/sdcard/DCIM/other.jpg", crop.getStringExtra("imagepath"));

        // When the crop screen returns OK, the editor finishes.
        shadowOf(editor).receiveResult(crop, Activity.RESULT_OK, null);
        assertTrue(editor.isFinishing());
    }

    @Test
    public void aDeniedGalleryPermissionIsAskedAgainOnlyWhileTheUserMayBeAsked() {
        editor.findViewById(R.id.llGallery).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(editor).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // While the platform says a rationale may be shown, a denial leads to a new request
        // object.
        shadowOf(editor.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        deny(request);
        assertNotSame(request, request = shadowOf(editor).getLastRequestedPermission());

        // Once no rationale may be shown, a denial asks nothing more, so the last request is still
        // the same object.
        shadowOf(editor.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, false);
        deny(request);
        assertSame(request, shadowOf(editor).getLastRequestedPermission());
    }

    /** Hands on a denial as the platform does, which first clears its pending request. */
    private void deny(ShadowActivity.PermissionsRequest request) {
        // While this Activity flag is set, new requestPermissions calls are not carried out.
        // Clearing it lets the repeated ask be seen.
        ReflectionHelpers.setField(editor, "mHasCurrentPermissionsRequest", false);
        // -1 is PERMISSION_DENIED.
        editor.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1});
    }
}
