// Stand-in for Play's task completion listener.
package tasks;

public interface CompleteListener<T> {
    void onComplete(PendingResult<T> result);
}
