// Stand-in for an ad SDK's relay listener that hands each event to its listener on an executor.
package dispatch;

import java.util.concurrent.ExecutorService;

import relay.EventRelay;

public class ExecutorListener implements EventRelay.Listener {
    private final ExecutorService executor;
    private final EventRelay.Listener listener;

    public ExecutorListener(ExecutorService executor, EventRelay.Listener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public void onEvent(Object event) {
        executor.execute(() -> listener.onEvent(event));
    }
}
