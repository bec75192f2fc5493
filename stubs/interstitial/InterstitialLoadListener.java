// Stand-in for AdMob's interstitial load listener.
package interstitial;

import com.google.android.gms.ads.LoadAdError;

public interface InterstitialLoadListener {
    void onAdLoaded(Interstitial ad);

    void onAdFailedToLoad(LoadAdError error);
}
