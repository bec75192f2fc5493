// Stand-in for the ad SDK's main-thread handler.
package adinternal;

import android.os.Handler;
import android.os.Looper;

public final class MainHandler {
    public static final Handler handler = new Handler(Looper.getMainLooper());
}
