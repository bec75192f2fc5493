// Stand-in for Play's task failure listener.
package tasks;

public interface FailureListener {
    void onFailure(Exception e);
}
