// Stand-in for Firebase's data snapshot: a node of the JSON tree and the reference it was read at.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import org.json.JSONObject;

public class DataSnapshot {

    private final DatabaseReference reference;
    private final Object value;

    DataSnapshot(DatabaseReference reference, Object value) {
        this.reference = reference;
        this.value = value;
    }

    public DataSnapshot child(String key) {
        return new DataSnapshot(reference.child(key), value instanceof JSONObject ? ((JSONObject) value).opt(key) : null);
    }

    // The children in key order; none for a leaf or an absent node.
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof JSONObject) {
            TreeSet<String> keys = new TreeSet<>();
            for (Iterator<String> it = ((JSONObject) value).keys(); it.hasNext(); ) {
                keys.add(it.next());
            }
            for (String key : keys) {
                children.add(child(key));
            }
        }
        return children;
    }

    // A leaf's String, Number or Boolean; null when absent; an inner node comes back as its JSONObject.
    public Object getValue() {
        return value == JSONObject.NULL ? null : value;
    }
}
