// Stand-in for Firebase's database error: why a read was cancelled.
package v8;

public class c_2 {

    public final String a;

    public c_2(String message) {
        a = message;
    }
}
