// Stand-in for the ad SDK's flag registry: values set in a plain map, read through reader; an
// unset flag reads as its default.
package config;

import java.util.HashMap;
import java.util.Map;

public final class FlagRegistry {
    public static final FlagRegistry instance = new FlagRegistry();
    public final Map<Flags.Flag<?>, Object> values = new HashMap<>();
    public final Reader reader = new Reader();

    public final class Reader {
        @SuppressWarnings("unchecked")
        public <T> T get(Flags.Flag<T> flag) {
            return values.containsKey(flag) ? (T) values.get(flag) : flag.defaultValue;
        }
    }
}
