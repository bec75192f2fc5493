// Stand-in for Play's task completion source: the task it completes.
package tasks;

public class ResultSource {
    public final PendingResultImpl<Object> result = new PendingResultImpl<>();
}
