// Stand-in for Play's task completion listener, in the raw form AdCallback implements.
package tasks;

public interface CompletionListener {
    void onComplete(TaskResult<?> result);
}
