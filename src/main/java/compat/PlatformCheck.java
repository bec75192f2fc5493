package compat;

import android.os.Build;

/** Platform feature checks by API level. */
public final class PlatformCheck {
    private PlatformCheck() {
    }

    /** android:lStar in color state lists exists from API 31. */
    public static boolean supportsPlatformLStar() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }
}
