// Stand-in for AdMob's full-screen content callback.
package adview;

import com.google.android.gms.ads.a_2;

public interface FullScreenCallback {
    void onAdFailedToShowFullScreenContent(a_2 error);

    void onAdShowedFullScreenContent();
}
