// Stand-in for Play's task result as the app reads it.
package tasks;

public interface PendingResult<T> {
    boolean isSuccessful();

    T getResult();
}
