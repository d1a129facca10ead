/*
 * Checks the home screen's navigation. Start picks an image from MediaStore and passes its file
 * path to the crop screen. The creations button opens the saved-pictures list, and back opens the
 * exit screen and finishes. Without the read permission, start asks for it first and opens the
 * gallery on a grant. TestSupport.galleryHolds registers a provider that answers the path query
 * for the picked URI.
 */
package com.cyrito.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.cyrito.R;
import com.cyrito.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startPicksAPhotoForTheCropScreenAndBackOpensTheExitScreen() {
        // Granted before the click, so start goes straight to the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        TestSupport.galleryHolds("/sdcard/DCIM/face.jpg");
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        ShadowActivity shadow = shadowOf(home);

        home.findViewById(R.id.btnStart).performClick();
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The pick is aimed at the external images collection.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());

        // The result's URI is resolved through the Gallery provider, whose DATA column gives the
        // path the crop screen receives.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(TestSupport.PICKED));
        Intent crop = shadow.getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals("/sdcard/DCIM/face.jpg", crop.getStringExtra("imagepath"));

        home.findViewById(R.id.btnMyCreation).performClick();
        assertEquals(MyCreationActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        home.onBackPressed();
        // Back starts the exit screen and finishes home in the same step.
        assertEquals(ExitScreen.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void startWithoutThePermissionAsksForItAndItsGrantOpensTheGallery() {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        home.findViewById(R.id.btnStart).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // Cleared so that the next started activity read is the one the grant causes.
        shadowOf(home).clearNextStartedActivities();

        // 0 is PERMISSION_GRANTED, and it opens the picker without another click.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0});
        assertEquals(Intent.ACTION_PICK, shadowOf(home).getNextStartedActivity().getAction());
    }

    @Test
    public void aPickedPictureThatTheGalleryCannotFindOpensTheCropScreenWithNoPath() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        home.findViewById(R.id.btnStart).performClick();
        Intent pick = shadowOf(home).getNextStartedActivity();
        // No provider is registered for this URI's authority, so no path is found. The crop screen
        // still opens, with an empty "imagepath".
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://nowhere/images/7")));
        assertEquals("", shadowOf(home).getNextStartedActivity().getStringExtra("imagepath"));
    }
}
