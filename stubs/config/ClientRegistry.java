// Stand-in for the ad SDK's client registry.
package config;

public final class ClientRegistry {
    public static final ClientRegistry instance = new ClientRegistry();
    public final DisplayUtil displayUtil = new DisplayUtil();
}
