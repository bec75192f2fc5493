// Stand-in for StartApp's banner: it loads on creation and reports on the main thread,
// received when the SDK has an app id, failed otherwise.
package com.startapp.sdk.ads.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.startapp.sdk.adsbase.StartAppSDK;

public class Banner extends FrameLayout {
    public Banner(Context context, BannerListener listener) {
        super(context);
        boolean ok = StartAppSDK.initialised();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ok) {
                listener.onReceiveAd(this);
            } else {
                listener.onFailedToReceiveAd(this);
            }
        });
    }
}
