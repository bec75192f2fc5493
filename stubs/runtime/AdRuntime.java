// Stand-in for the ad SDK's runtime: its resource loader holds the ad resources, null until set.
package runtime;

import android.content.res.Resources;

public final class AdRuntime {
    public static final AdRuntime instance = new AdRuntime();
    public final ResourceLoader resourceLoader = new ResourceLoader();

    public static final class ResourceLoader {
        public Resources resources;

        public Resources getResources() {
            return resources;
        }
    }
}
