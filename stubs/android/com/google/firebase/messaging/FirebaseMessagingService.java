// Stand-in for Firebase Cloud Messaging's service base class (com.google.firebase.messaging). Handing it a
// token or a message is the push host's part, which can't be reached here: a start or a test calls
// onNewToken and onMessageReceived.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
