// Stand-in for the ad SDK's initialization callback: run by the settings service when it has
// finished; marks the settings initialized and reports to every queued listener once.
package adinternal;

import com.google.android.gms.internal.ads.MobileAdsSettingManager;

import initstatus.InitCompleteListener;
import initstatus.InitStatus;

import java.util.ArrayList;
import java.util.List;

public class InitStatusCallback implements Runnable {
    private final MobileAdsSettingManager settings;

    public InitStatusCallback(MobileAdsSettingManager settings) {
        this.settings = settings;
    }

    @Override
    public void run() {
        List<InitCompleteListener> queued;
        synchronized (settings.lock) {
            settings.isInitializing = false;
            settings.isInitialized = true;
            queued = new ArrayList<>(settings.listeners);
            settings.listeners.clear();
        }
        InitStatus status = settings.getInitializationStatus();
        for (InitCompleteListener listener : queued) {
            listener.onInitComplete(status);
        }
    }
}
