// Stand-in for AdMob's interstitial: load succeeds when the unit id is non-empty and fails
// otherwise, reported on the main thread; each loaded ad shows once.
package interstitial;

import adinternal.MainHandler;

import adview.AdLoadRequest;
import adview.FullScreenCallback;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.LoadAdError;

public class Interstitial {
    public boolean shown;
    private FullScreenCallback callback;

    public static void load(Context context, String unitId, AdLoadRequest request,
                            InterstitialLoadListener listener) {
        boolean ok = !TextUtils.isEmpty(unitId);
        MainHandler.handler.post(() -> {
            if (ok) {
                listener.onAdLoaded(new Interstitial());
            } else {
                listener.onAdFailedToLoad(new LoadAdError("Missing ad unit id."));
            }
        });
    }

    public void setCallback(FullScreenCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        boolean again = shown;
        shown = true;
        if (callback == null) {
            return;
        }
        if (again) {
            callback.onAdFailedToShowFullScreenContent(new AdError("The ad has already been shown."));
        } else {
            // This stub reports only the show: AdMob's interstitial also calls
            // onAdDismissedFullScreenContent when the user closes the ad, which never happens
            // here.
            callback.onAdShowedFullScreenContent();
        }
    }
}
