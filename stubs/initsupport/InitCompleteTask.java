// Stand-in for the ad SDK's posted init-complete task: reports to its listener if the listener
// is still queued, so a listener hears of initialization once.
package initsupport;

import com.google.android.gms.internal.ads.g9_2;

import initstatus.InitCompleteListener;

public class InitCompleteTask implements Runnable {
    private final g9_2 settings;
    private final InitCompleteListener listener;

    public InitCompleteTask(g9_2 settings, InitCompleteListener listener) {
        this.settings = settings;
        this.listener = listener;
    }

    @Override
    public void run() {
        boolean queued;
        synchronized (settings.b) {
            queued = settings.a.remove(listener);
        }
        if (queued) {
            listener.onInitComplete(settings.a());
        }
    }
}
