// Stand-in for Firebase's database reference: a path in the tree that h_2 reads from its file.
package v8;

import a9.n0_2;

import android.os.Handler;
import android.os.Looper;

public class e_2 {

    public final h_2 a;
    private final String path;

    public e_2(h_2 repo, String path) {
        a = repo;
        this.path = path;
    }

    public e_2 e(String key) {
        return new e_2(a, path.isEmpty() ? key : path + "/" + key);
    }

    // The query spec: here just the node's path.
    public String b() {
        return path;
    }

    // Attaches a value listener; it gets the node's snapshot on the main thread unless removed first.
    public void a(n0_2 registration) {
        a.registrations.add(registration);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!a.registrations.contains(registration)) {
                return;
            }
            Object node;
            try {
                node = a.read(registration.c);
            } catch (Exception e) {
                registration.b.onCancelled(new c_2(e.toString()));
                return;
            }
            registration.b.onDataChange(new b_2(new e_2(a, registration.c), node));
        });
    }

    public void c(o_2 listener) {
        a.registrations.removeIf(r -> r.b == listener && r.c.equals(path));
    }
}
