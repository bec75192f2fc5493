// Stand-in for Play's task, as CompletionListener names it: the same result as PendingResult.
package tasks;

public interface TaskResult<T> extends PendingResult<T> {
}
