// Stand-in for an ad SDK's registry of relay listeners.
package registry;

import relay.EventRelay;

public interface ListenerRegistry {
    void register(EventRelay.Listener listener);
}
