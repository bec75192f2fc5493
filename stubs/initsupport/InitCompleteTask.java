// Stand-in for the ad SDK's posted init-complete task: reports to its listener if the listener
// is still queued, so a listener hears of initialization once.
package initsupport;

import com.google.android.gms.internal.ads.MobileAdsSettingManager;

import initstatus.InitCompleteListener;

public class InitCompleteTask implements Runnable {
    private final MobileAdsSettingManager settings;
    private final InitCompleteListener listener;

    public InitCompleteTask(MobileAdsSettingManager settings, InitCompleteListener listener) {
        this.settings = settings;
        this.listener = listener;
    }

    @Override
    public void run() {
        boolean queued;
        synchronized (settings.lock) {
            queued = settings.listeners.remove(listener);
        }
        if (queued) {
            listener.onInitComplete(settings.getInitializationStatus());
        }
    }
}
