/*
 * Persists each new push token under "regId" in the private "ah_firebase" preferences and
 * announces it with a local "registrationComplete" broadcast. Each data message's "message" field
 * becomes a notification that opens SplashScreen when tapped, and the same text is rebroadcast
 * locally as "pushNotification" with a "message" extra. clearNotifications removes every
 * notification the app has posted, that one included.
 */
package com.evnoto.pizrecipebook.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.evnoto.pizrecipebook.R;
import com.evnoto.pizrecipebook.SplashScreen;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Receives the push token and messages: stores the token for SplashScreen, shows each message as a
 * notification, and tells the screen in the foreground through local broadcasts.
 */
public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {

    private static final String CHANNEL_ID = "messages";

    @Override
    public void onNewToken(String token) {
        // apply() writes to disk in the background but updates the in-memory preferences at once,
        // so a receiver of the broadcast below already reads the new token.
        getSharedPreferences("ah_firebase", Context.MODE_PRIVATE).edit().putString("regId", token).apply();
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("registrationComplete"));
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // A message with no "message" key gives null here, and both the notification text and the
        // broadcast extra are then null.
        String message = remoteMessage.getData().get("message");
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26 on; creating an id that already exists adds no second
        // channel, so doing it for every message is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The same request code and intent are used for every message, so each notification opens
        // a fresh SplashScreen launch.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, SplashScreen.class),
                PendingIntent.FLAG_IMMUTABLE);
        // The notification id is always 0, so a new message replaces the previous notification
        // instead of stacking beside it.
        manager.notify(0, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.logo)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(message)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build());

        // A local broadcast reaches only receivers registered in this process, such as a screen
        // that is open.
        Intent pushNotification = new Intent("pushNotification");
        pushNotification.putExtra("message", message);
        LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);
    }

    /**
     * cancelAll takes down every notification this app has posted; SplashScreenTest expects a
     * splash launch to leave none.
     */
    public static void clearNotifications(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
    }
}
