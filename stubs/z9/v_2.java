// Stand-in for Firebase's remote message: a pushed message's data pairs (its string extras) and its
// notification part (extras "gcm.notification.title" / "gcm.notification.body"), null when it has none.
package z9;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class v_2 {

    private static final String NOTIFICATION = "gcm.notification.";

    private final Map<String, String> data = new HashMap<>();
    private Notification notification;

    public v_2(Bundle extras) {
        if (extras == null) {
            return;
        }
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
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

    public Map<String, String> r() {
        return data;
    }

    public Notification L() {
        return notification;
    }

    public static class Notification {
        public final String a;
        public final String b;

        Notification(String title, String body) {
            a = title;
            b = body;
        }
    }
}
