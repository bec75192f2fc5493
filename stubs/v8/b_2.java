// Stand-in for Firebase's data snapshot: a node of the JSON tree and the reference it was read at.
package v8;

import i9.i_2;

import org.json.JSONObject;

public class b_2 {

    public final i_2 a;
    public final e_2 b;
    private final Object value;

    public b_2(e_2 reference, Object value) {
        this.value = value;
        a = new i_2(value);
        b = reference;
    }

    public b_2 a(String key) {
        return new b_2(b.e(key), value instanceof JSONObject ? ((JSONObject) value).opt(key) : null);
    }

    // A leaf's String, Number or Boolean; null when absent; an inner node comes back as its JSONObject.
    public Object c() {
        return value == JSONObject.NULL ? null : value;
    }
}
