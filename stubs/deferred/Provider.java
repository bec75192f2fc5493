// Stand-in for an ad SDK's component provider.
package deferred;

public interface Provider {
    Object get();
}
