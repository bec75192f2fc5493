// Stand-in for StartApp's SDK entry point: init records the app id that its ads load with.
package com.startapp.sdk.adsbase;

import android.content.Context;
import android.text.TextUtils;

public final class StartAppSDK {
    public static String appId;

    public static void init(Context context, String appId, boolean returnAds) {
        StartAppSDK.appId = appId;
    }

    // Ads load only after init with a non-empty app id.
    public static boolean initialised() {
        return !TextUtils.isEmpty(appId);
    }
}
