/*
 * Robolectric tests of AdManager, which reads the ad type, unit ids and app id from PrefsHelper
 * and drives the mobile-ads settings singleton, StartApp's static fields and the banner containers
 * in activity layouts. All of that state is static and outlives one test, so each test starts from
 * a reset of the init flags and listener queue, the flag registry, StartApp's fields and
 * AdManager's cached ad objects. Tests start real activities and idle the main looper so that
 * posted loads and init callbacks run. They then check container visibility, the banner views
 * inside the containers and which ads were shown.
 */
package app.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import adinternal.*;
import adview.*;
import android.app.Activity;
import android.content.*;
import android.os.Looper;
import android.view.*;
import android.widget.RelativeLayout;
import app.data.PrefsHelper;
import com.galtario.sholawatazzahir.Activity.*;
import com.galtario.sholawatazzahir.R;
import com.google.android.gms.internal.ads.MobileAdsSettingManager;
import com.squareup.picasso.PicassoProvider;
import com.startapp.sdk.adsbase.*;
import interstitial.Interstitial;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

/** AdManager: init, banners, interstitials, back press, ads off and an unset type. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    private final MobileAdsSettingManager s = MobileAdsSettingManager.getInstance();
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Ids of the two bottom banner containers; the untouched check expects both to stay empty.
     */
    private final int ADMOB = R.id.admob_banner_view_container, START = R.id.startapp_banner_view_container;

    @Before
    public void reset() {
        s.isInitializing = s.isInitialized = false;
        s.initStatus = null;
        s.listeners.clear();
        FlagRegistry.instance.values.clear();
        StartAppSDK.appId = null;
        StartAppAd.splashDisabled = false;
        StartAppAd.backAdsShown = 0;
        AdManager.startAppAd = null;
        AdManager.mInterstitialAd = null;
        // Activity layouts load images through Picasso, which needs its provider set up before any
        // activity starts.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /**
     * Takes alternating key and value strings; an odd count reads past the end of the array and
     * throws.
     */
    private void prefs(String... kv) {
        for (int i = 0; i < kv.length; i += 2) {
            PrefsHelper.saveString(kv[i], kv[i + 1], app);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles after setup so that work posted during onCreate, such as ad loads, has run before any
     * assertion.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        T a = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return a;
    }

    private static ViewGroup box(Activity a, int id) {
        return a.findViewById(id);
    }

    private static void shown(boolean shown, Activity a, int id) {
        assertEquals(shown ? View.VISIBLE : View.GONE, box(a, id).getVisibility());
    }

    @Test
    public void homeInitialisesAdsAndShowsStartAppAdOnceAndOnBack() {
        // With the startapp type and an app id, starting MainActivity initialises both SDKs and
        // turns off the StartApp splash.
        prefs("type", "startapp", "startapp_appid", "sa-1");
        MainActivity m = start(MainActivity.class, null);
        assertTrue(s.isInitialized && !s.isInitializing && s.listeners.isEmpty() && StartAppAd.splashDisabled);
        assertEquals("sa-1", StartAppSDK.appId);
        // Clearing initStatus and calling again shows that a call made after init has finished
        // reports at once: the status is set, nothing is queued and init is not in progress.
        s.initStatus = null;
        AdManager.initialAds(m);
        assertTrue(s.initStatus != null && s.listeners.isEmpty() && !s.isInitializing);
        AdManager.showInterstitialAd(m);
        assertTrue(AdManager.startAppAd.shown);
        // The back press shows exactly one StartApp back ad.
        m.onBackPressed();
        assertEquals(1, StartAppAd.backAdsShown);
    }

    @Test
    public void initialAdsQueuesWhileInProgressAndReportsOnceWithInitFlagOff() {
        // Both calls happen before the looper runs, so the second joins the queue instead of
        // starting init again: two listeners wait and there is no status yet.
        AdManager.initialAds(app);
        AdManager.initialAds(app);
        assertTrue(s.isInitializing && s.listeners.size() == 2 && s.initStatus == null);
        // Idling completes init and drains the queue.
        idle();
        assertTrue(s.isInitialized && !s.isInitializing && s.listeners.isEmpty());
        reset();
        // With the init flag off, the status is set during the call itself, before any looper
        // idle.
        FlagRegistry.instance.values.put(Flags.initEnabled, false);
        AdManager.initialAds(app);
        assertNotNull(s.initStatus);
        idle();
        assertTrue(s.isInitialized && s.listeners.isEmpty());
    }

    @Test
    public void admobBannersAndInterstitialShowWithUnitIdsAndHideWithout() {
        // About's layout holds the admob container; on start it gets a medium-rectangle banner
        // with the saved unit id.
        prefs("type", "admob", "admob_banner", "b-1", "admob_inter", "i-1");
        About a = start(About.class, null);
        ViewGroup c = box(a, ADMOB);
        BannerView v = (BannerView) c.getChildAt(0);
        shown(true, a, ADMOB);
        assertEquals("b-1", v.adUnitId);
        assertSame(AdDimensions.MEDIUM_RECTANGLE, v.adSize);
        // Reloading replaces the single child with an adaptive 320x50 banner instead of adding a
        // second one.
        AdManager.loadBannerAd(a);
        idle();
        v = (BannerView) c.getChildAt(0);
        assertEquals(1, c.getChildCount());
        assertTrue(v.adSize.adaptive && v.adSize.width == 320 && v.adSize.height == 50);
        AdManager.loadInterstitialAd(a);
        idle();
        Interstitial ad = AdManager.mInterstitialAd;
        // Showing consumes the cached interstitial: it is marked shown and the field is cleared,
        // so the next show call has nothing to display and must not throw.
        AdManager.showInterstitialAd(a);
        assertTrue(ad.shown);
        assertNull(AdManager.mInterstitialAd);
        AdManager.showInterstitialAd(a);
        // With empty unit ids, the banner load hides the container instead of loading.
        prefs("admob_banner", "", "admob_inter", "");
        AdManager.loadBannerAd(a);
        idle();
        shown(false, a, ADMOB);
        // The container is made visible again, so the later hidden check covers the span load and
        // the interstitial load with empty ids.
        c.setVisibility(View.VISIBLE);
        AdManager.loadBannerSpan(a);
        // A cached interstitial is put back to show that loading with an empty unit id clears it.
        AdManager.mInterstitialAd = ad;
        AdManager.loadInterstitialAd(a);
        idle();
        shown(false, a, ADMOB);
        assertNull(AdManager.mInterstitialAd);
    }

    @Test
    public void startAppBannersShowWithAppIdAndHideWithout() {
        // DetailListCategory needs ID_CAT_NAME and has a top container besides the StartApp one;
        // with an app id, both are shown.
        int top = R.id.top_banner_view_container;
        prefs("type", "startapp");
        StartAppSDK.appId = "sa-1";
        DetailListCategory d = start(DetailListCategory.class,
                new Intent(app, DetailListCategory.class).putExtra("ID_CAT_NAME", "X"));
        shown(true, d, top);
        shown(true, d, START);
        // The span load adds its banner as the container's second child, centred horizontally.
        AdManager.loadBannerSpan(d);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) box(d, START).getChildAt(1).getLayoutParams();
        assertEquals(RelativeLayout.TRUE, lp.getRules()[RelativeLayout.CENTER_HORIZONTAL]);
        // Without an app id, the top, bottom and span loads all hide their containers, even after
        // the bottom container is made visible again.
        StartAppSDK.appId = null;
        AdManager.loadBannerAdTop(d);
        AdManager.loadBannerAd(d);
        idle();
        shown(false, d, top);
        shown(false, d, START);
        box(d, START).setVisibility(View.VISIBLE);
        AdManager.loadBannerSpan(d);
        idle();
        shown(false, d, START);
    }

    @Test
    public void adsOffOnlyLogs() {
        // STATUS_AD false turns ads off; every call that follows must leave views, cached ads and
        // SDK state unchanged, even with ids saved for both networks.
        PrefsHelper.saveBoolean(AdManager.STATUS_AD, false, app);
        prefs("type", "admob", "admob_banner", "b-1", "admob_inter", "i-1", "startapp_appid", "sa-1");
        About a = start(About.class, null);
        AdManager.initialAds(a);
        AdManager.loadBannerAd(a);
        AdManager.loadBannerAdTop(a);
        AdManager.loadInterstitialAd(a);
        AdManager.showInterOnBackPress(a);
        // Switching to startapp before the show covers that branch as well.
        prefs("type", "startapp");
        AdManager.showInterstitialAd(a);
        idle();
        untouched(a);
        assertFalse(s.isInitializing || s.isInitialized || StartAppAd.splashDisabled || StartAppSDK.appId != null);
        assertEquals(0, StartAppAd.backAdsShown);
    }

    @Test
    public void unsetTypeLoadsNothing() {
        // No type preference is saved, so nothing loads.
        About a = start(About.class, null);
        AdManager.loadBannerAd(a);
        AdManager.loadInterstitialAd(a);
        AdManager.showInterstitialAd(a);
        idle();
        untouched(a);
    }

    /**
     * Shared end check: both containers are empty, and neither an interstitial nor a StartApp ad
     * is cached.
     */
    private void untouched(About a) {
        assertEquals(0, box(a, ADMOB).getChildCount() + box(a, START).getChildCount());
        assertNull(AdManager.mInterstitialAd);
        assertNull(AdManager.startAppAd);
    }
}
