// Stand-in for AdMob's banner listener.
package adview;

import com.google.android.gms.ads.e_2;

public interface AdViewListener {
    void onAdLoaded();

    void onAdFailedToLoad(e_2 error);

    void onAdOpened();

    void onAdClicked();

    void onAdClosed();
}
