// Stand-in for the ad SDK's flag registry: boolean flag values in a plain map.
package adinternal;

import java.util.HashMap;
import java.util.Map;

public final class FlagRegistry {
    public static final FlagRegistry instance = new FlagRegistry();
    public final Map<Flag<Boolean>, Boolean> values = new HashMap<>();
}
