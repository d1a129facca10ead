/*
 * Covers adding text in the editor and saving the result. addText drives the real text screen: it
 * clicks the editor's text button and builds AddTextActivity from the started intent. It types,
 * confirms and hands RESULT_OK back, so the editor adds a CustomTextView to the frm_sunglass
 * layer. The size of each drawn text is read from the static AddTextActivity.textBitmap. Touches
 * move a text, put only the touched one in edit mode and hit its delete corner. Saving writes one
 * JPEG, broadcasts its URI and opens the share screen.
 */
package com.cyrito.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cyrito.R;
import com.cyrito.customtext.CustomTextView;
import com.cyrito.global.Global;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TextAndSaveTest {
    private ImageEditingActivity editor;

    @Before
    public void openEditor() {
        CropActivity.croppedBitmap = Bitmap.createBitmap(200, 160, Bitmap.Config.ARGB_8888);
        editor = Robolectric.buildActivity(ImageEditingActivity.class).setup().visible().get();
    }

    /** Types the text on the text screen and hands its result back to the editor. */
    private CustomTextView addText(String text) {
        editor.findViewById(R.id.llText).performClick();
        Intent request = shadowOf(editor).getNextStartedActivity();
        // Building from the request intent gives the text screen whatever extras the editor sent.
        AddTextActivity addText = Robolectric.buildActivity(AddTextActivity.class, request).setup().get();
        ((EditText) addText.findViewById(R.id.etText)).setText(text);
        addText.findViewById(R.id.btnDone).performClick();
        assertTrue(addText.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(addText).getResultCode());
        // The result carries no data intent, and the editor still adds the text.
        shadowOf(editor).receiveResult(request, Activity.RESULT_OK, null);
        // Runs work posted on the main looper, so the new text view is in place before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        FrameLayout texts = editor.findViewById(R.id.frm_sunglass);
        // The newest text is the layer's last child.
        return (CustomTextView) texts.getChildAt(texts.getChildCount() - 1);
    }

    private static void touch(CustomTextView view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void typedTextAppearsInEditModeAndItsDeleteControlRemovesIt() {
        CustomTextView text = addText("Hello");
        Bitmap drawn = AddTextActivity.textBitmap;
        assertTrue(drawn.getWidth() > 0);
        // The drawn text sits centred in the view. Its top-left corner is at half the view size
        // minus half the bitmap size, and a DOWN there removes the view.
        float left = text.getWidth() / 2f - drawn.getWidth() / 2f, top = text.getHeight() / 2f - drawn.getHeight() / 2f;
        // A touch at (1,1), outside the drawn text, is not consumed.
        assertFalse(text.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));

        touch(text, MotionEvent.ACTION_DOWN, left, top);
        assertNull(text.getParent());
    }

    @Test
    public void aDraggedTextIsMovedAndOnlyTheTouchedTextIsInEditMode() {
        CustomTextView first = addText("One");
        CustomTextView second = addText("Two");
        Bitmap drawn = AddTextActivity.textBitmap;
        // The view's centre, which lies inside the drawn text.
        float x = first.getWidth() / 2f, y = first.getHeight() / 2f;
        touch(first, MotionEvent.ACTION_DOWN, x, y);
        // Moving by (30,20) shifts the text, so its corner moves by the same amount, as used
        // below.
        touch(first, MotionEvent.ACTION_MOVE, x + 30, y + 20);
        touch(first, MotionEvent.ACTION_UP, x + 30, y + 20);
        // the second text left edit mode: a touch just outside its corner is not taken
        float left = x - drawn.getWidth() / 2f, top = y - drawn.getHeight() / 2f;
        assertFalse(second.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, left - 3, top - 3, 0)));
        // The second text is still attached, so that touch did not delete it.
        assertSame(editor.findViewById(R.id.frm_sunglass), second.getParent());
        // A touch 3 pixels up and left of the first text's moved corner, the same offset that
        // missed the second text, still deletes the first text, because it is in edit mode.
        touch(first, MotionEvent.ACTION_DOWN, left + 30 - 3, top + 20 - 3);
        assertNull(first.getParent());
    }

    @Test
    public void emptyTextIsRefused() {
        // Built with no extras, pressing done on empty text shows a toast and keeps the screen
        // open.
        AddTextActivity addText = Robolectric.setupActivity(AddTextActivity.class);
        addText.findViewById(R.id.btnDone).performClick();
        assertFalse(addText.isFinishing());
        assertEquals("Enter the text!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveWritesTheEditedPictureAndTheShareScreenSharesIt() {
        // Granted first, so that the save click writes at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ImageEditingActivityTest.pickSticker(editor, R.id.llGoggles, 0);
        addText("Hi");
        editor.findViewById(R.id.icSave).performClick();
        Intent shareRequest = checkSaved();

        // When the share screen returns OK, the editor finishes.
        shadowOf(editor).receiveResult(shareRequest, Activity.RESULT_OK, null);
        assertTrue(editor.isFinishing());
    }

    @Test
    public void saveWithoutThePermissionAsksForItAndItsGrantSaves() {
        // Without the write permission, save asks for it before anything is written.
        editor.findViewById(R.id.icSave).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(editor).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // Cleared so that checkSaved reads the share screen started after the grant.
        shadowOf(editor).clearNextStartedActivities();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // 0 is PERMISSION_GRANTED, and it carries out the save that was put off.
        editor.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0});
        checkSaved();
    }

    /** One JPEG was saved and the share screen opened; it shows and shares that picture. */
    private Intent checkSaved() {
        File[] saved = new File(Environment.getExternalStorageDirectory(), Global.edit_folder_name).listFiles();
        assertEquals(1, saved.length);
        // The one saved file must be a non-empty JPEG.
        assertTrue(saved[0].getName().endsWith(".jpeg") && saved[0].length() > 0);
        List<Intent> broadcasts = shadowOf(editor).getBroadcastIntents();
        // The last broadcast carries the saved file's URI.
        assertEquals(Uri.fromFile(saved[0]), broadcasts.get(broadcasts.size() - 1).getData());
        Intent shareRequest = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), shareRequest.getComponent().getClassName());

        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, shareRequest).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.ivFinalImage)).getDrawable()).getBitmap();
        // The share screen shows the very Bitmap held in finalBitmap. Its width of 200 is the
        // cropped bitmap's width.
        assertSame(ImageEditingActivity.finalBitmap, shown);
        assertEquals(200, shown.getWidth());
        share.findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared stream is the file URI of the saved JPEG.
        assertEquals(Uri.fromFile(saved[0]), send.getParcelableExtra(Intent.EXTRA_STREAM));

        share.onBackPressed();
        assertTrue(share.isFinishing());
        // Back sets RESULT_OK, the result that makes the editor finish.
        assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
        return shareRequest;
    }
}
