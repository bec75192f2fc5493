// Stand-in for AdMob's initialization status of a settings manager.
package com.google.android.gms.internal.ads;

import initstatus.InitStatus;

public class wh implements InitStatus {
    public final g9_2 settings;

    public wh(g9_2 settings) {
        this.settings = settings;
    }
}
