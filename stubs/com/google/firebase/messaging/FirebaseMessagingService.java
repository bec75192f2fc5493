// Stand-in for Firebase Cloud Messaging's service. Each intent is handled in onStartCommand and the
// service then stops itself: action "com.google.firebase.MESSAGING_EVENT" (the manifest's filter) is a
// pushed message, handed to onMessageReceived as a z9.v_2 built from its extras;
// "com.google.firebase.messaging.NEW_TOKEN" hands its "token" extra to onNewToken.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import z9.v_2;

public class FirebaseMessagingService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent == null ? null : intent.getAction();
        if ("com.google.firebase.MESSAGING_EVENT".equals(action)) {
            onMessageReceived(new v_2(intent.getExtras()));
        } else if ("com.google.firebase.messaging.NEW_TOKEN".equals(action)) {
            onNewToken(intent.getStringExtra("token"));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(v_2 message) {
    }

    public void onNewToken(String token) {
    }
}
