// Stand-in for an ad SDK's event relay and its listener.
package relay;

public interface EventRelay {
    interface Listener {
        void onEvent(Object event);
    }
}
