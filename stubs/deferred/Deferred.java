// Stand-in for an ad SDK's deferred component and its ready handler.
package deferred;

public interface Deferred {
    interface ReadyHandler {
        void run(Provider provider);
    }
}
