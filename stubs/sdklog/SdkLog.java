// Stand-in for the ad SDK's logger.
package sdklog;

import android.util.Log;

public final class SdkLog {
    private static final String TAG = "Ads";

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void error(String message, Throwable t) {
        Log.e(TAG, message, t);
    }
}
