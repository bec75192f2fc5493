// Stand-in for AdMob's banner listener.
package adview;

import com.google.android.gms.ads.LoadAdError;

/**
 * Unlike AdMob's AdListener, an abstract class with empty defaults, here every method must be
 * implemented.
 */
public interface AdViewListener {
    void onAdLoaded();

    void onAdFailedToLoad(LoadAdError error);

    void onAdOpened();

    void onAdClicked();

    void onAdClosed();
}
