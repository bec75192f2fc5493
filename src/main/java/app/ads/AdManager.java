/*
 * Loads and shows banner and interstitial ads from either the Google Mobile Ads SDK or the
 * StartApp SDK. The network is picked from the "type" preference, and every public method skips
 * its work when the boolean "status" preference is off. initialAds starts both SDKs. State lives
 * in static fields: the load methods look up container views and store them, and the posted
 * loaders and listeners read them later. loadInterstitialAd stores the interstitial object that
 * showInterstitialAd uses, so load must come before show.
 */
package app.ads;

import adinternal.AdapterLoader;
import adinternal.Flag;
import adinternal.FlagRegistry;
import adinternal.Flags;
import adinternal.InitStatusCallback;
import adinternal.MainHandler;

import adview.AdDimensions;
import adview.AdLoadRequest;
import adview.AdViewListener;
import adview.BannerView;
import adview.FullScreenCallback;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import app.data.PrefsHelper;

import com.galtario.sholawatazzahir.R;
import com.google.android.gms.internal.ads.MobileAdsSettingManager;
import com.google.android.gms.internal.ads.SettingsInitStatus;
import com.google.android.gms.internal.ads.SettingsListener;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.ads.banner.BannerListener;
import com.startapp.sdk.ads.banner.Mrec;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

import initstatus.InitCompleteListener;
import initstatus.InitStatus;

import initsupport.InitCompleteTask;

import interstitial.Interstitial;
import interstitial.InterstitialLoadListener;

import java.util.Objects;

import sdklog.SdkLog;

import wrapping.ValueWrapper;

public class AdManager {
    private static final String TAG = "AdmobAds";
    /**
     * STATUS_AD is the preference key checked by every public method; it is assigned in the static
     * block below.
     */
    public static String BANNER, INTERSTITIAL, STATUS_AD, OPEN_APP, STARTAPP_ID;
    /**
     * Created by loadInterstitialAd for the startapp type and read by showInterstitialAd, which
     * uses it without a null check.
     */
    public static StartAppAd startAppAd;
    /**
     * The AdMob banner container. loadBannerAd or loadBannerSpan assigns it before the direct
     * loaders run, and their listeners show or hide it.
     */
    public static FrameLayout adContainerView;
    public static RelativeLayout bannerTopAdView;
    public static RelativeLayout startAppAdView;
    /**
     * Replaced on every direct banner load; the container is cleared first, so only the newest
     * view stays in it.
     */
    public static BannerView mAdView;
    /**
     * Non-null only between a successful load and the moment the ad is shown; a failed load also
     * clears it.
     */
    public static Interstitial mInterstitialAd;

    static {
        STATUS_AD = "status";
    }

    /**
     * Builds an adaptive banner size: the width is the window width in dp, and the height comes
     * from a width-based table and is then clamped. Example: a screen 360 dp wide and 640 dp tall
     * gives maxHeight min(90, round(96)) = 90 and height round(360 / 320 * 50) = 56, so the size
     * is 360 x 56.
     */
    private static AdDimensions getAdSize(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Pixels divided by density gives dp, truncated toward zero; for example, 1080 px at
        // density 3.0 is 360 dp.
        int adWidth = (int) (widthPixels / density);
        AdDimensions standardSize = AdDimensions.STANDARD;
        Handler mainHandler = MainHandler.handler;
        // Prefers the application context's resources and falls back to the activity's own when
        // getApplicationContext returns null.
        Resources resources = (activity.getApplicationContext() != null ? activity.getApplicationContext() : activity)
                .getResources();
        DisplayMetrics displayMetrics;
        int screenHeightDp;
        // The screen height stays -1 when the resources, display metrics or configuration are
        // missing, which leads to the INVALID size below.
        if (resources != null && (displayMetrics = resources.getDisplayMetrics()) != null
                && resources.getConfiguration() != null) {
            screenHeightDp = Math.round(displayMetrics.heightPixels / displayMetrics.density);
        } else {
            screenHeightDp = -1;
        }
        AdDimensions adSize;
        if (screenHeightDp == -1) {
            adSize = AdDimensions.INVALID;
        } else {
            // Height scales with the width, capped at 15% of the screen height and at least 50.
            int maxHeight = Math.min(90, Math.round(screenHeightDp * 0.15F));
            int height;
            // Wide screens take a proportional height: an 800 dp width gives round(800 / 728 * 90)
            // = 99, which the cap then lowers to at most 90. Widths between the proportional bands
            // get the fixed heights 81 or 68.
            if (adWidth > 655) {
                height = Math.round(adWidth / 728.0F * 90.0F);
            } else if (adWidth > 632) {
                height = 81;
            } else if (adWidth > 526) {
                height = Math.round(adWidth / 468.0F * 60.0F);
            } else if (adWidth > 432) {
                height = 68;
            } else {
                height = Math.round(adWidth / 320.0F * 50.0F);
            }
            // The floor of 50 wins over the cap: on a screen 300 dp tall the cap is round(45) =
            // 45, yet the height still comes out as 50.
            adSize = new AdDimensions(adWidth, Math.max(Math.min(height, maxHeight), 50));
        }
        adSize.adaptive = true;
        return adSize;
    }

    private static void onInitialAdsResult(InitStatus initializationStatus) {
        // Nothing to do once initialization has finished.
    }

    /**
     * Runs from the Runnable that loadBannerAd posts, so adContainerView is already assigned. Each
     * call builds a fresh view, clears the container and adds the view, leaving a single banner
     * child. The listener then shows the container on load and sets it to GONE on failure, so a
     * failed banner takes no layout space.
     */
    private static void loadBannerAdDirect(final Activity activity){
        // Create a new ad view.
        AdManager.mAdView = new BannerView(activity);
        // The ad unit id comes from the "admob_banner" preference.
        AdManager.mAdView.setAdUnitId(PrefsHelper.getString("admob_banner", activity));
        AdManager.adContainerView.removeAllViews();
        AdManager.adContainerView.addView(AdManager.mAdView);

        // Size the banner from the screen width.
        AdDimensions adSize = AdManager.getAdSize(activity);
        AdManager.mAdView.setAdSize(adSize);

        // Start loading the ad.
        AdLoadRequest.Builder builder = new AdLoadRequest.Builder();
        AdLoadRequest adRequest = new AdLoadRequest(builder);
        AdManager.mAdView.loadAd(adRequest);

        AdManager.mAdView.setAdListener(new AdViewListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                AdManager.adContainerView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(com.google.android.gms.ads.LoadAdError adError) {
                // Code to be executed when an ad request fails.
                AdManager.adContainerView.setVisibility(View.GONE);
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
            }

            @Override
            public void onAdClicked() {
                // Code to be executed when the user clicks on an ad.
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
            }
        });
    }

    /**
     * Same flow as loadBannerAdDirect, but with the fixed medium rectangle size instead of the
     * computed adaptive one; loadBannerSpan posts it.
     */
    private static void loadBannerSpanDirect(final Activity activity){
        // Create a new ad view.
        AdManager.mAdView = new BannerView(activity);
        AdManager.mAdView.setAdUnitId(PrefsHelper.getString("admob_banner", activity));
        AdManager.adContainerView.removeAllViews();
        AdManager.adContainerView.addView(AdManager.mAdView);

        AdManager.mAdView.setAdSize(AdDimensions.MEDIUM_RECTANGLE);

        // Start loading the ad.
        AdLoadRequest.Builder builder = new AdLoadRequest.Builder();
        AdLoadRequest adRequest = new AdLoadRequest(builder);
        AdManager.mAdView.loadAd(adRequest);

        AdManager.mAdView.setAdListener(new AdViewListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                AdManager.adContainerView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(com.google.android.gms.ads.LoadAdError adError) {
                // Code to be executed when an ad request fails.
                AdManager.adContainerView.setVisibility(View.GONE);
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
            }

            @Override
            public void onAdClicked() {
                // Code to be executed when the user clicks on an ad.
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
            }
        });
    }

    /**
     * When the status preference is false, the only effect is the log line from showToast.
     * Otherwise the Google settings manager is driven through three states under its lock: while
     * initializing, the listener is queued; once initialized, the listener is called at once with
     * the current status; otherwise this call marks initialization as started and runs the setup.
     * StartApp is initialized afterwards in every enabled case, outside the lock.
     */
    public static void initialAds(Context context) {
        if (PrefsHelper.getBooleanAds(STATUS_AD, context)) {

            InitCompleteListener listener = AdManager::onInitialAdsResult;
            MobileAdsSettingManager settings = MobileAdsSettingManager.getInstance();
            synchronized (settings.lock) {
                if (settings.isInitializing) {
                    // Initialization already in progress: just queue the listener.
                    MobileAdsSettingManager.getInstance().listeners.add(listener);
                } else if (settings.isInitialized) {
                    // Already initialized: report the status right away.
                    listener.onInitComplete(settings.getInitializationStatus());
                } else {
                    // The flag is set before the setup, so later callers that take the lock only
                    // queue their listener instead of starting the setup again.
                    settings.isInitializing = true;
                    MobileAdsSettingManager.getInstance().listeners.add(listener);
                    if (context == null) {
                        throw new IllegalArgumentException("Context cannot be null.");
                    }
                    try {
                        if (AdapterLoader.instance == null) {
                            AdapterLoader.instance = new AdapterLoader();
                        }
                        // Adapters are loaded and the app context is stored before the service
                        // gets its callbacks and is started.
                        AdapterLoader.instance.load(context, null);
                        settings.setAppContext(context);
                        settings.service.setInitCallback(new InitStatusCallback(settings));
                        settings.service.setListener(new SettingsListener());
                        settings.service.start();
                        settings.service.setAppId(null, new ValueWrapper<>(null));
                        Objects.requireNonNull(settings.appContext);
                        Objects.requireNonNull(settings.appContext);
                        Flags.initialize(context);
                        Flag<Boolean> initEnabled = Flags.initEnabled;
                        // When the initEnabled flag is off and the SDK version string does not end
                        // in "0", initialization is reported as finished right away. A
                        // SettingsInitStatus is stored, and an InitCompleteTask holding the
                        // settings and the listener is posted to MainHandler's handler.
                        if (!FlagRegistry.instance.values.get(initEnabled).booleanValue() && !settings.getVersionString().endsWith("0")) {
                            SdkLog.info("Google Mobile Ads SDK initialization functionality unavailable for this session. Ad requests can be made at any time.");
                            settings.initStatus = new SettingsInitStatus(settings);
                            MainHandler.handler.post(new InitCompleteTask(settings, listener));
                        }
                    } catch (RemoteException e) {
                        SdkLog.error("MobileAdsSettingManager initialization failed", e);
                    }
                }
            }

            // StartApp is started with the app id from the "startapp_appid" preference, and its
            // splash ad is then disabled.
            StartAppSDK.init(context, PrefsHelper.getString("startapp_appid", context), false);
            StartAppAd.disableSplash();

        } else {
            showToast();
        }
    }

    /**
     * A missing "type" value makes Objects.requireNonNull throw a NullPointerException. For
     * startapp, the banner is added to its container right away and its listener toggles that
     * container's visibility. For admob, the real load is deferred to loadBannerAdDirect.
     */
    public static void loadBannerAd(Activity activity) {
        if (PrefsHelper.getBooleanAds(STATUS_AD, activity)) {
            // Any value other than the two cases does nothing.
            switch (Objects.requireNonNull(PrefsHelper.getString("type", activity))) {
                case "startapp":
                    // Stored in a static field because the listener callbacks read it after this
                    // method returns.
                    AdManager.startAppAdView = activity.findViewById(R.id.startapp_banner_view_container);
                    Banner startAppBanner = new Banner(activity, new BannerListener() {
                        @Override
                        public void onReceiveAd(View view) {
                            AdManager.startAppAdView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onFailedToReceiveAd(View view) {
                            AdManager.startAppAdView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onClick(View view) {

                        }

                        @Override
                        public void onImpression(View view) {

                        }
                    });
                    AdManager.startAppAdView.addView(startAppBanner);
                    break;
                case "admob":
                    AdManager.adContainerView = activity.findViewById(R.id.admob_banner_view_container);
                    // Load once the container has been laid out.
                    AdManager.adContainerView.post(() -> loadBannerAdDirect(activity));
                    break;

            }
        } else {
            showToast();
        }

    }

    /**
     * Mirrors loadBannerAd with medium-rectangle units: an Mrec for startapp and
     * loadBannerSpanDirect for admob.
     */
    public static void loadBannerSpan(Activity activity) {
        if (PrefsHelper.getBooleanAds(STATUS_AD, activity)) {
            switch (Objects.requireNonNull(PrefsHelper.getString("type", activity))) {
                case "startapp":
                    AdManager.startAppAdView = activity.findViewById(R.id.startapp_banner_view_container);
                    Mrec startAppSpan = new Mrec(activity, new BannerListener() {
                        @Override
                        public void onReceiveAd(View view) {
                            AdManager.startAppAdView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onFailedToReceiveAd(View view) {
                            AdManager.startAppAdView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onClick(View view) {

                        }

                        @Override
                        public void onImpression(View view) {

                        }
                    });
                    // Wrap-content params centered horizontally keep the fixed-size rectangle in
                    // the middle of the container rather than at its left edge.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    AdManager.startAppAdView.addView(startAppSpan, layoutParams);
                    break;
                case "admob":
                    AdManager.adContainerView = activity.findViewById(R.id.admob_banner_view_container);
                    // Load once the container has been laid out.
                    AdManager.adContainerView.post(() ->  loadBannerSpanDirect(activity));
                    break;

            }
        } else {
            showToast();
        }
    }

    /**
     * Always uses a StartApp banner in the top container, whatever the "type" preference says.
     */
    public static void loadBannerAdTop(Activity activity) {
        if (PrefsHelper.getBooleanAds(STATUS_AD, activity)) {
            AdManager.bannerTopAdView = activity.findViewById(R.id.top_banner_view_container);
            Banner topBanner = new Banner(activity, new BannerListener() {
                @Override
                public void onReceiveAd(View view) {
                    AdManager.bannerTopAdView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFailedToReceiveAd(View view) {
                    AdManager.bannerTopAdView.setVisibility(View.GONE);
                }

                @Override
                public void onClick(View view) {

                }

                @Override
                public void onImpression(View view) {

                }
            });
            AdManager.bannerTopAdView.addView(topBanner);
        } else {
            showToast();
        }
    }

    /**
     * Only prepares the ad. For startapp it creates the StartAppAd that showInterstitialAd later
     * shows; for admob it starts an asynchronous load whose callback fills mInterstitialAd.
     * Calling it again replaces the previous object.
     */
    public static void loadInterstitialAd(Activity activity) {
        if (PrefsHelper.getBooleanAds(STATUS_AD, activity)) {
            switch (Objects.requireNonNull(PrefsHelper.getString("type", activity))) {
                case "startapp":

                    AdManager.startAppAd = new StartAppAd(activity);

                    break;
               case "admob":
                    AdLoadRequest.Builder builder = new AdLoadRequest.Builder();
                    AdLoadRequest adRequest = new AdLoadRequest(builder);

                    // The ad unit id comes from the "admob_inter" preference. The full-screen
                    // callback is attached as soon as the ad arrives, so the shown event can clear
                    // the field.
                    Interstitial.load(activity, PrefsHelper.getString("admob_inter", activity), adRequest, new InterstitialLoadListener() {
                        @Override
                        public void onAdLoaded(Interstitial interstitialAd) {
                            AdManager.mInterstitialAd = interstitialAd;
                            interstitialAd.setCallback(new FullScreenCallback() {
                                @Override
                                public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                                    // Called when fullscreen content failed to show.
                                    Log.d(TAG, "The ad failed to show.");
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // Called when fullscreen content is shown.
                                    // Make sure to set your reference to null so you don't
                                    // show it a second time.
                                    AdManager.mInterstitialAd = null;
                                    Log.d(TAG, "The ad was shown.");
                                }
                            });
                            Log.i(TAG, "onAdLoaded");
                        }

                        @Override
                        public void onAdFailedToLoad(com.google.android.gms.ads.LoadAdError loadAdError) {
                            Log.i(TAG, loadAdError.getMessage());
                            AdManager.mInterstitialAd = null;

                            Log.d(TAG, "Failed load AdMob Interstitial Ad");

                        }
                    });
                    break;
            }
        } else {
            showToast();
        }
    }

    /**
     * Hands back-press handling to StartApp regardless of the "type" preference.
     */
    public static void showInterOnBackPress(Activity activity) {
        if (PrefsHelper.getBooleanAds(STATUS_AD, activity)) {
            StartAppAd.onBackPressed(activity);
        } else {
            showToast();
        }
    }

    /**
     * For startapp, loadInterstitialAd must have run first, because startAppAd is used directly.
     * For admob, a missing ad only logs, so a show request made before loading finishes is
     * dropped.
     */
    public static void showInterstitialAd(Activity activity) {
        if (PrefsHelper.getBooleanAds(STATUS_AD, activity)) {
            switch (Objects.requireNonNull(PrefsHelper.getString("type", activity))) {
                case "startapp":

                    AdManager.startAppAd.showAd();

                    break;
                case "admob":
                    if (AdManager.mInterstitialAd != null) {
                        AdManager.mInterstitialAd.show(activity);
                    } else {
                        Log.d("TAG", "Interstitial ads not ready yet.");
                    }
                    break;
            }
        } else {
            showToast();
        }
    }

    /**
     * Despite the name, this only writes a verbose log line under the "disableads" tag; every
     * public method calls it when the status preference is off.
     */
    public static void showToast() {
        Log.v("disableads", "Disable Ads");
    }
}
