// Stand-in for Firebase's database reference: a path in the tree that FirebaseDatabase reads from its file.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

public class DatabaseReference {

    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String key) {
        return new DatabaseReference(database, path.isEmpty() ? key : path + "/" + key);
    }

    // Attaches a value listener; it gets the node's snapshot on the main thread unless removed first.
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        Registration registration = new Registration(listener, path);
        database.registrations.add(registration);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!database.registrations.contains(registration)) {
                return;
            }
            Object node;
            try {
                node = database.read(path);
            } catch (Exception e) {
                listener.onCancelled(new DatabaseError(e.toString()));
                return;
            }
            listener.onDataChange(new DataSnapshot(this, node));
        });
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.registrations.removeIf(r -> r.listener == listener && r.path.equals(path));
    }

    // A value listener attached at a path.
    static final class Registration {
        final ValueEventListener listener;
        final String path;

        Registration(ValueEventListener listener, String path) {
            this.listener = listener;
            this.path = path;
        }
    }
}
