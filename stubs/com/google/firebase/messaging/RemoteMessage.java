// Stand-in for Firebase's remote message: a pushed message's data pairs (its string extras) and its
// notification part (extras "gcm.notification.title" / "gcm.notification.body"), null when it has none.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private static final String NOTIFICATION = "gcm.notification.";

    private final Map<String, String> data = new HashMap<>();
    private Notification notification;

    public RemoteMessage(Bundle extras) {
        if (extras == null) {
            return;
        }
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            // Only notification keys are left out of the data here, while Firebase's getData also
            // leaves out its other reserved keys, such as "from" and those starting with
            // "google.".
            if (value instanceof String && !key.startsWith(NOTIFICATION)) {
                data.put(key, (String) value);
            }
        }
        String title = extras.getString(NOTIFICATION + "title");
        String body = extras.getString(NOTIFICATION + "body");
        if (title != null || body != null) {
            notification = new Notification(title, body);
        }
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
