// Stand-in for AdMob's banner view: loadAd loads when the unit id is non-empty and fails
// otherwise, reported on the main thread to the listener set by then.
package adview;

import adinternal.MainHandler;

import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.google.android.gms.ads.LoadAdError;

public class BannerView extends FrameLayout {
    public String adUnitId;
    public AdDimensions adSize;
    private AdViewListener listener;

    public BannerView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdDimensions adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdViewListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdLoadRequest request) {
        boolean ok = !TextUtils.isEmpty(adUnitId);
        MainHandler.handler.post(() -> {
            if (listener == null) {
                return;
            }
            if (ok) {
                listener.onAdLoaded();
            } else {
                listener.onAdFailedToLoad(new LoadAdError("Missing ad unit id."));
            }
        });
    }
}
