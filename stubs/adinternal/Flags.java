// Stand-in for the ad SDK's flags: initialize fills in defaults that are not set yet.
package adinternal;

import android.content.Context;

public final class Flags {
    // On: the settings service reports initialization itself.
    public static final Flag<Boolean> initEnabled = new Flag<>();

    public static void initialize(Context context) {
        FlagRegistry.instance.values.putIfAbsent(initEnabled, true);
    }
}
