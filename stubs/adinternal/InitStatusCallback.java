// Stand-in for the ad SDK's initialization callback: run by the settings service when it has
// finished; marks the settings initialized and reports to every queued listener once.
package adinternal;

import com.google.android.gms.internal.ads.g9_2;

import initstatus.InitCompleteListener;
import initstatus.InitStatus;

import java.util.ArrayList;
import java.util.List;

public class InitStatusCallback implements Runnable {
    private final g9_2 settings;

    public InitStatusCallback(g9_2 settings) {
        this.settings = settings;
    }

    @Override
    public void run() {
        List<InitCompleteListener> queued;
        synchronized (settings.b) {
            settings.d = false;
            settings.e = true;
            queued = new ArrayList<>(settings.a);
            settings.a.clear();
        }
        InitStatus status = settings.a();
        for (InitCompleteListener listener : queued) {
            listener.onInitComplete(status);
        }
    }
}
