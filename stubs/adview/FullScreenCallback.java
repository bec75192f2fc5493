// Stand-in for AdMob's full-screen content callback.
package adview;

import com.google.android.gms.ads.AdError;

public interface FullScreenCallback {
    void onAdFailedToShowFullScreenContent(AdError error);

    void onAdShowedFullScreenContent();
}
