// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging): a plain Service, reached by no push server; an Intent that starts it is handed to onMessageReceived as a RemoteMessage (string extras = data, EXTRA_TITLE/EXTRA_BODY = notification).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public class FirebaseMessagingService extends Service {
    public static final String EXTRA_TITLE = "gcm.notification.title";
    public static final String EXTRA_BODY = "gcm.notification.body";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras != null) {
            Map<String, String> data = new HashMap<>();
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value instanceof String && !key.equals(EXTRA_TITLE) && !key.equals(EXTRA_BODY))
                    data.put(key, (String) value);
            }
            onMessageReceived(new RemoteMessage(data, extras.getString(EXTRA_TITLE), extras.getString(EXTRA_BODY)));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }
}
