/*
 * Runs the push services under Robolectric against a local WebServiceStandIn that the JVM's HTTP
 * proxy setting sends requests to. Delivered message data must become a posted notification with
 * the message's title, its text and a click intent for the play link. A picture link must switch
 * the notification to the big-picture style, and a token refresh must post the device token to the
 * server. Each test gets a fresh server in startServer, which stopServer stops. Notifications are
 * read through Robolectric's shadow of the system notification manager.
 */
package com.cyrito.application;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;

import com.cyrito.TestSupport;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.HashMap;
import java.util.Map;

import webservice.WebServiceStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private WebServiceStandIn server;
    private ShadowNotificationManager notifications;

    @Before
    public void startServer() throws Exception {
        server = new WebServiceStandIn();
        // The app's own URLs, such as the backend.example picture link, then reach this local
        // server without being changed.
        server.useAsProxy();
        // Notifications posted by the services are read back through this shadow.
        notifications = shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Delivers one message with fixed app_name, message and play_link fields, adding image only
     * when non-null, to a newly created service. It waits for the first notification and checks
     * its title, text and click intent. It returns the notification so that callers can check the
     * picture part.
     */
    private Notification receive(String image) throws Exception {
        Map<String, String> data = new HashMap<>();
        data.put("app_name", "Cartoon Me");
        data.put("message", "Try it now");
        data.put("play_link", "https://play.example/cartoon");
        if (image != null) {
            data.put("image", image);
        }
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        // The checks below run only after the service has posted its notification; a count of
        // exactly one expects the manager to start each test empty.
        TestSupport.waitFor(() -> notifications.size() == 1);
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("Cartoon Me", shadowOf(notification).getContentTitle());
        assertEquals("Try it now", shadowOf(notification).getContentText());
        // The click intent must carry play_link as its data URI.
        assertEquals(Uri.parse("https://play.example/cartoon"), shadowOf(notification.contentIntent).getSavedIntent().getData());
        return notification;
    }

    @Test
    public void aMessagePostsANotificationThatOpensItsLink() throws Exception {
        // With no image key, no picture extra is set.
        assertNull(receive(null).extras.get(Notification.EXTRA_PICTURE));
    }

    @Test
    public void aMessageWithAPictureLinkPostsThePictureNotification() throws Exception {
        // This path matches the server's /admin/images/ route, so the picture is served from
        // stubs/server/images.
        Notification notification = receive("http://backend.example/admin/images/cartoon.png");
        assertEquals(Notification.BigPictureStyle.class.getName(), notification.extras.getString(Notification.EXTRA_TEMPLATE));
        assertNotNull(notification.extras.get(Notification.EXTRA_PICTURE));
    }

    @Test
    public void aRefreshedTokenIsStoredOnTheWebService() throws Exception {
        Robolectric.buildService(MyFirebaseInstanceIdService.class).create().get().onTokenRefresh();
        TestSupport.waitFor(() -> server.getStoredTokens().size() == 1);
        assertEquals("35", server.getStoredTokens().get(0).get("app_id"));
        // The FirebaseInstanceId in stubs makes its token once and keeps it, so this call returns
        // the same token that the refresh sent.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), server.getStoredTokens().get(0).get("device_token"));
    }

    @Test
    public void aMessageWithoutALinkStillPostsItsNotifications() throws Exception {
        Map<String, String> data = new HashMap<>();
        data.put("app_name", "Cartoon Me");
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage(data));
        data.put("image", "http://backend.example/admin/images/cartoon.png");
        service.onMessageReceived(new RemoteMessage(data));
        TestSupport.waitFor(() -> notifications.size() == 2);
        assertNull(shadowOf(notifications.getAllNotifications().get(1).contentIntent).getSavedIntent().getData());
    }
}
