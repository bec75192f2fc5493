// Stand-in for the ad SDK's mediation adapter loader: there are no adapters to load.
package adinternal;

import android.content.Context;

public class AdapterLoader {
    public static AdapterLoader instance;

    public void load(Context context, String adapters) {
    }
}
