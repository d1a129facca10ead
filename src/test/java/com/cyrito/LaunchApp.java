/*
 * Runs MainActivity through its lifecycle up to visible, then walks the decor view tree
 * depth-first and prints one line per view with its class, resource entry name, any text and its
 * visibility. The PNG is drawn from the same decor view into an ARGB bitmap of its laid-out size.
 */
package com.cyrito;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrito.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;

import webservice.WebServiceStandIn;

/**
 * Starts the app under Robolectric, its host here (not run by the test command): the web-service
 * stand-in, the launcher activity, and a print of its screen. With native graphics it also saves
 * target/launch.png.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        new WebServiceStandIn().useAsProxy();
        View screen = Robolectric.buildActivity(MainActivity.class).setup().visible().get().getWindow().getDecorView();
        print(screen, "");
        // Only Robolectric's native graphics mode draws real pixels, so the file is written only
        // in that mode.
        if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(shot));
            try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    private static void print(View view, String indent) {
        // An id of 0 or below has no resource entry, so it prints as "-" instead of making
        // getResourceEntryName throw.
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "-";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // INVISIBLE is the only case left after VISIBLE and GONE.
        String shown = view.getVisibility() == View.VISIBLE ? "visible" : view.getVisibility() == View.GONE ? "gone" : "invisible";
        System.out.println(indent + view.getClass().getSimpleName() + " " + id + text + " " + shown);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Each level adds two spaces of indent, so the printout shows how the tree is
                // nested.
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
