// Stand-in for Firebase's value event listener.
package v8;

public interface o_2 {

    void onDataChange(b_2 snapshot);

    void onCancelled(c_2 error);
}
