// Stand-in for the ad SDK's close-button flags: typed keys with their defaults.
package config;

public final class Flags {
    public static final Flag<String> CLOSE_BUTTON_STYLE = new Flag<>("default");
    public static final Flag<Long> CLOSE_BUTTON_FADE_IN_DURATION = new Flag<>(0L);
    public static final Flag<Boolean> CLOSE_BUTTON_FADE_LISTENER_ENABLED = new Flag<>(false);

    public static final class Flag<T> {
        public final T defaultValue;

        Flag(T defaultValue) {
            this.defaultValue = defaultValue;
        }
    }
}
