// Stand-in for Play's review service binding: there is a connection only when the store app is installed.
package review;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import logging.ServiceLogger;

import tasks.ResultSource;

public class ReviewService {
    public static final ServiceLogger LOGGER = new ServiceLogger("ReviewService");
    static final String STORE = "com.android.vending";

    final Context context;
    public final String packageName;
    public final Connection connection;

    public ReviewService(Context context) {
        this.context = context;
        packageName = context.getPackageName();
        connection = storeInstalled(context) ? new Connection() : null;
    }

    private static boolean storeInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(STORE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // Runs each request on the main thread; a request whose task throws fails with that exception.
    public static final class Connection {
        private final Handler handler = new Handler(Looper.getMainLooper());

        public void submit(Runnable task, ResultSource source) {
            handler.post(() -> {
                try {
                    task.run();
                } catch (RuntimeException e) {
                    source.result.setException(e);
                }
            });
        }
    }
}
