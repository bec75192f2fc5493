// Stand-in for an app-update check: compares the store's latest versionName with the installed one.
package update;

import android.content.Context;
import android.content.pm.PackageManager;

public class UpdateCheckTask {
    private final Context context;
    private final boolean quiet;
    private final String source;
    private final String latest;
    private final UpdateCheckListener listener;

    // quiet: tell the listener only of an update; latest: the store's version, or null to read it
    // from the system property named by source (unset: the installed version).
    public UpdateCheckTask(Context context, Boolean quiet, String source, String latest, UpdateCheckListener listener) {
        this.context = context;
        this.quiet = quiet;
        this.source = source;
        this.latest = latest;
        this.listener = listener;
    }

    public void execute() {
        String installed;
        try {
            installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        String store = latest != null ? latest : System.getProperty(source, installed);
        boolean newer = compare(store, installed) > 0;
        if (newer || !quiet) {
            listener.onChecked(newer);
        }
    }

    // Compares dotted versions part by part as numbers ("1.10" > "1.9"); a missing part is 0.
    static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(part(x, i), part(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
