// Stand-in for AdMob's initialization status of a settings manager.
package com.google.android.gms.internal.ads;

import initstatus.InitStatus;

public class SettingsInitStatus implements InitStatus {
    public final MobileAdsSettingManager settings;

    public SettingsInitStatus(MobileAdsSettingManager settings) {
        this.settings = settings;
    }
}
