// Stand-in for StartApp's interstitial: it loads on creation (on the main thread) when the SDK
// has an app id, and showAd shows a loaded ad once.
package com.startapp.sdk.adsbase;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class StartAppAd {
    public static boolean splashDisabled;
    public static int backAdsShown;
    public boolean loaded;
    public boolean shown;

    public StartAppAd(Context context) {
        boolean ok = StartAppSDK.initialised();
        new Handler(Looper.getMainLooper()).post(() -> loaded = ok);
    }

    public static void disableSplash() {
        splashDisabled = true;
    }

    // Shows an ad as the user leaves the screen.
    public static void onBackPressed(Activity activity) {
        if (StartAppSDK.initialised()) {
            backAdsShown++;
        }
    }

    public boolean showAd() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        shown = true;
        return true;
    }
}
