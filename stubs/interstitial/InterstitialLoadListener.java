// Stand-in for AdMob's interstitial load listener.
package interstitial;

import com.google.android.gms.ads.e_2;

public interface InterstitialLoadListener {
    void onAdLoaded(Interstitial ad);

    void onAdFailedToLoad(e_2 error);
}
