/*
 * Checks the saved-creations list and the details screen against real files in the edit folder
 * under external storage. The list shows the folder's pictures newest first by modification time.
 * A tap opens details with the file's absolute path and a transition key built from the position.
 * Details shares the file through a URI whose bytes the content resolver can read back. It deletes
 * the file and restarts the list in a new task.
 */
package com.cyrito.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;

import com.cyrito.R;
import com.cyrito.TestSupport;
import com.cyrito.global.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyCreationTest {
    /**
     * The same folder that the editor saves into, so files written here are what the list shows.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), Global.edit_folder_name);

    @Test
    public void savedPicturesAreListedNewestFirstAndATapOpensDetails() throws Exception {
        File older = TestSupport.writePicture(new File(folder, "20260101_100000.jpeg"), 20, 20);
        File newer = TestSupport.writePicture(new File(folder, "20260102_100000.jpeg"), 20, 20);
        // The modification times are set apart so that the order rests on them and not on write
        // order; the newer file gets the later time.
        older.setLastModified(1_000_000_000_000L);
        newer.setLastModified(1_100_000_000_000L);
        MyCreationActivity creations = Robolectric.buildActivity(MyCreationActivity.class).setup().visible().get();
        // Idling the main looper lets loading posted during setup finish before the adapter is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = creations.findViewById(R.id.gridCreation);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(newer, grid.getAdapter().getItem(0));

        // Position 1 is the older file, and the key "creation_1" carries that position.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent details = shadowOf(creations).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(older.getAbsolutePath(), details.getStringExtra("imagedata"));
        assertEquals("creation_1", details.getStringExtra("TRANSITION_KEY"));
    }

    @Test
    public void detailsSharesAndDeletesThePicture() throws Exception {
        File picture = TestSupport.writePicture(new File(folder, "20260103_100000.jpeg"), 20, 20);
        Intent open = new Intent().putExtra("imagedata", picture.getAbsolutePath()).putExtra("TRANSITION_KEY", "creation_0");
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, open).setup().get();

        details.findViewById(R.id.fabShare).performClick();
        Intent chooser = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared stream is read back through the content resolver and compared byte for byte
        // with the file.
        try (InputStream in = details.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(Files.readAllBytes(picture.toPath()), in.readAllBytes());
        }

        details.findViewById(R.id.fabDelete).performClick();
        assertFalse(picture.exists());
        Intent list = shadowOf(details).getNextStartedActivity();
        assertEquals(MyCreationActivity.class.getName(), list.getComponent().getClassName());
        // NEW_TASK with CLEAR_TASK makes the reopened list replace the whole task stack.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, list.getFlags());
        assertTrue(details.isFinishing());
    }
}
