/*
 * Handles incoming Firebase data messages and turns each one into a system notification.
 * onMessageReceived reads the message, app_name, image and play_link keys and stores play_link in
 * the shared path field. If an image key is present, it starts an AsyncTask that downloads the
 * picture and posts a big-picture notification. Otherwise it calls sendNotification to post a text
 * notification at once. Both notifications open an ACTION_VIEW intent on path and use one random
 * number as both the PendingIntent request code and the notification ID.
 */
package com.cyrito.application;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.cyrito.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.Random;

import static android.content.ContentValues.TAG;

/**
 * FirebaseMessaging class to get notification from Firebase
 */

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Holds the play_link of the most recent message, or null when that key is absent; both
     * notification builders read it when they create their intent.
     */
    private String path;

    /**
     * to get Push Notification Data from Firebase Server
     *
     * @param remoteMessage
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> pushNotification_data = remoteMessage.getData();
        Log.e(TAG, "Notification Message MSG:::: " + pushNotification_data.get("message"));
        // Set before either branch runs because both notification paths build their intent from
        // this field.
        path = pushNotification_data.get("play_link");
        // Only a non-null image value selects the picture path; a message without that key gets
        // the text-only notification.
        if (pushNotification_data.get("image") != null) {
            // Started with no arguments: the image URL travels through the constructor, and
            // doInBackground ignores its params.
            new generatePictureStyleNotification(this, pushNotification_data.get("app_name"),
                    pushNotification_data.get("message"), pushNotification_data.get("image")).execute();
        } else {
            sendNotification(pushNotification_data.get("app_name"), pushNotification_data.get("message"));
        }
    }

    /**
     * To show the notification with Image
     */
    public class generatePictureStyleNotification extends AsyncTask<String, Void, Bitmap> {
        private Context mContext;
        private String title, message, imageUrl;

        public generatePictureStyleNotification(Context context, String title, String message, String imageUrl) {
            super();
            this.mContext = context;
            this.title = title;
            this.message = message;
            this.imageUrl = imageUrl;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            InputStream in;
            HttpURLConnection connection = null;
            try {
                // A malformed URL or any I/O failure is caught and logged, and the method falls
                // through to return null; the finally block disconnects in every case.
                URL url = new URL(this.imageUrl);
                connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                in = connection.getInputStream();
                // decodeStream returns null when the bytes are not a decodable image, so result
                // can be null even after a successful download.
                Bitmap myBitmap = BitmapFactory.decodeStream(in);
                in.close();
                return myBitmap;
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return null;
        }

        /**
         * BigPictureStyle and Notification.Builder.build need API level 16, which this annotation
         * declares.
         */
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);

            Random mCreateRandomNo = new Random();
            // nextInt(8999) yields 0 to 8998, so the code is 1000 to 9998; for example, 0 becomes
            // 1000. A later notification that draws the same number replaces the earlier one.
            int mReqCode = mCreateRandomNo.nextInt(8999) + 1000;

            // A message without a play_link gets an intent without data.
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    path == null ? null : Uri.parse(path));
            // FLAG_ONE_SHOT lets this PendingIntent be sent only once.
            PendingIntent pIntent = PendingIntent.getActivity(mContext, mReqCode, intent,
                    PendingIntent.FLAG_ONE_SHOT);

            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationManager notificationManager = (NotificationManager) mContext
                    .getSystemService(NOTIFICATION_SERVICE);

            Notification noti = new Notification.Builder(mContext)
                    .setContentIntent(pIntent)
                    .setContentTitle(title)
                    .setAutoCancel(false)
                    .setOngoing(true)
                    .setSound(soundUri)
                    .setContentText(message)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(result)
                    .setStyle(new Notification.BigPictureStyle().bigPicture(result))
                    .build();
            // Setting FLAG_AUTO_CANCEL after build makes a tap dismiss the notification even
            // though the builder was given setAutoCancel(false).
            noti.flags |= Notification.FLAG_AUTO_CANCEL;
            notificationManager.notify(mReqCode, noti);
        }
    }

    /**
     * To show the finally create notification
     *
     * @param title
     * @param messageBody
     */
    private void sendNotification(String title, String messageBody) {
        Random mCreateRandomNo = new Random();
        // Same 1000 to 9998 range as the picture notification, used as both the request code and
        // the notification ID.
        int mReqCode = mCreateRandomNo.nextInt(8999) + 1000;
        Intent intent;
        PendingIntent pIntent;
        Uri soundUri;
        NotificationManager notificationManager;
        Notification noti;
        intent = new Intent(Intent.ACTION_VIEW,
                path == null ? null : Uri.parse(path));
        pIntent = PendingIntent.getActivity(MyFirebaseMessagingService.this, mReqCode, intent,
                PendingIntent.FLAG_ONE_SHOT);
        soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Unlike the picture notification, this one adds a ticker and maximum priority and has no
        // large icon or style.
        noti = new Notification.Builder(this)
                .setContentIntent(pIntent)
                .setContentTitle(title)
                .setTicker(messageBody)
                .setPriority(Notification.PRIORITY_MAX)
                .setAutoCancel(false)
                .setOngoing(true)
                .setSound(soundUri)
                .setContentText(messageBody)
                .setSmallIcon(R.mipmap.ic_launcher)
                .build();
        // As in the picture path, this flag makes a tap dismiss the notification despite
        // setAutoCancel(false).
        noti.flags |= Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(mReqCode, noti);
    }
}
