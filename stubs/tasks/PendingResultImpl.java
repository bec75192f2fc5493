// Stand-in for Play's task: completes with a result or an exception; listeners run then, or at once
// (on their executor) when added after completion. Complete listeners hear of failures too.
package tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class PendingResultImpl<T> implements TaskResult<T> {
    private final List<Runnable> waiting = new ArrayList<>();
    private boolean done;
    private T result;
    private Exception exception;

    public void setResult(T result) {
        this.result = result;
        complete();
    }

    public void setException(Exception exception) {
        this.exception = exception;
        complete();
    }

    private void complete() {
        done = true;
        for (Runnable r : waiting) {
            r.run();
        }
        waiting.clear();
    }

    private void whenDone(Runnable r) {
        if (done) {
            r.run();
        } else {
            waiting.add(r);
        }
    }

    @Override
    public boolean isSuccessful() {
        return done && exception == null;
    }

    @Override
    public T getResult() {
        // Gives null before completion or after a failure, where Play's task throws in both cases.
        return result;
    }

    public void addOnCompleteListener(CompleteListener<T> listener) {
        whenDone(() -> ResultExecutors.DEFAULT.execute(() -> listener.onComplete(this)));
    }

    public void addOnCompleteListener(CompletionListener listener) {
        whenDone(() -> ResultExecutors.DEFAULT.execute(() -> listener.onComplete(this)));
    }

    public void addOnFailureListener(Executor executor, FailureListener listener) {
        whenDone(() -> {
            if (exception != null) {
                executor.execute(() -> listener.onFailure(exception));
            }
        });
    }
}
