// Stand-in for Firebase's value event registration: the listener attached at a query spec (a path).
package a9;

import v8.h_2;
import v8.o_2;

public class n0_2 {

    public final h_2 a;
    public final o_2 b;
    public final String c;

    public n0_2(h_2 repo, o_2 listener, String spec) {
        a = repo;
        b = listener;
        c = spec;
    }
}
