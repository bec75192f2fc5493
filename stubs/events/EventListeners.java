// Stand-in for an ad SDK's listener set and the consumer called with each listener.
package events;

public interface EventListeners {
    interface Consumer {
        void accept(Object listener);
    }
}
