// Stand-in for Play's service logger: formats and writes to android.util.Log.
package logging;

import android.util.Log;

public class ServiceLogger {
    private final String tag;

    public ServiceLogger(String tag) {
        this.tag = tag;
    }

    public void info(String format, Object... args) {
        Log.i(tag, String.format(format, args));
    }

    public void error(String format, Object... args) {
        Log.e(tag, String.format(format, args));
    }
}
