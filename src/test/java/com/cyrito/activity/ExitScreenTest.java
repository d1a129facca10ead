package com.cyrito.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cyrito.R;
import com.cyrito.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import webservice.WebServiceStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExitScreenTest {
    /**
     * One app entry, reused to build the lists of the cases that pass their own response.
     */
    private static final String APP = "{\"app_name\":\"Face Swap\",\"app_icon\":\"face_swap.png\",\"app_link\":\"https://play.example/faceswap\"}";
    private WebServiceStandIn server;

    private ExitScreen open(WebServiceStandIn standIn) throws Exception {
        server = standIn;
        server.useAsProxy();
        ExitScreen exit = Robolectric.buildActivity(ExitScreen.class).setup().visible().get();
        // The wait ends on either outcome. A finished load hides the progress bar, while an empty
        // load finishes the activity.
        TestSupport.waitFor(() -> exit.isFinishing() || exit.findViewById(R.id.pb).getVisibility() == View.GONE);
        return exit;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void theThreeListsComeFromTheWebServiceAndATapOpensTheStoreLink() throws Exception {
        ExitScreen exit = open(new WebServiceStandIn());
        RecyclerView first = exit.findViewById(R.id.rv_1);
        assertEquals(3, first.getAdapter().getItemCount());
        assertEquals(2, ((RecyclerView) exit.findViewById(R.id.rv_2)).getAdapter().getItemCount());
        assertEquals(2, ((RecyclerView) exit.findViewById(R.id.rv_3)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, exit.findViewById(R.id.scrollView).getVisibility());

        // RecyclerView adds its rows only once the looper has run a layout pass, so the test waits
        // for the first row.
        TestSupport.waitFor(() -> first.getChildCount() > 0);
        View item = first.getChildAt(0);
        assertEquals("Face Swap", ((TextView) item.findViewById(R.id.tvName)).getText().toString());
        item.performClick();
        Intent store = shadowOf(exit).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The tap opens a VIEW intent on a store details URI, not the link given in the entry.
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.example.faceswap"), store.getData());
    }

    @Test
    public void aCardWithAnEmptyListIsHidden() throws Exception {
        // Only result_b is empty, so card2 alone is hidden.
        ExitScreen exit = open(new WebServiceStandIn("{\"35\":{\"result_a\":[" + APP + "],\"result_b\":[],\"result_c\":[" + APP + "]}}"));
        assertEquals(View.VISIBLE, exit.findViewById(R.id.card1).getVisibility());
        assertEquals(View.GONE, exit.findViewById(R.id.card2).getVisibility());
        assertEquals(View.VISIBLE, exit.findViewById(R.id.card3).getVisibility());
    }

    @Test
    public void theScreenClosesWhenAllListsAreEmpty() throws Exception {
        ExitScreen exit = open(new WebServiceStandIn("{\"35\":{\"result_a\":[],\"result_b\":[],\"result_c\":[]}}"));
        assertTrue(exit.isFinishing());
    }

    @Test
    public void aFailedRequestIsRetriedLaterUnderTheProgressBarAndTheLastFailureClosesTheScreen() throws Exception {
        server = new WebServiceStandIn("{}");
        server.useAsProxy();
        ExitScreen exit = Robolectric.buildActivity(ExitScreen.class).setup().visible().get();
        // Each round checks that the progress bar stays up during the retries and moves the clock
        // on by a second, so that retries scheduled for later get to run.
        TestSupport.waitFor(() -> {
            assertEquals(View.VISIBLE, exit.findViewById(R.id.pb).getVisibility());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return exit.isFinishing();
        });
        // Three requests in all are made before the last failure closes the screen.
        assertEquals(3, server.getAppListRequests());
    }
}
