// Stand-in for Firebase Realtime Database: the tree is read from the JSON file that the system
// property "firebase.database.file" names (default stubs/data/database.json, from the project root).
package com.google.firebase.database;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    // Value listeners that are still attached; touched on the main thread only.
    final List<DatabaseReference.Registration> registrations = new ArrayList<>();

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    // The root reference.
    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    // The node at path ("a/b"), read afresh from the file; null when absent.
    Object read(String path) throws IOException, JSONException {
        String file = System.getProperty("firebase.database.file", "stubs/data/database.json");
        Object node = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                node = node instanceof JSONObject ? ((JSONObject) node).opt(key) : null;
            }
        }
        return node;
    }
}
