// Stand-in for an AdMob listener handed to the settings service; it is never called.
package com.google.android.gms.internal.ads;

public class SettingsListener {
}
