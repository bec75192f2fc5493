// Stand-in for AdMob's settings manager: the state that AdManager.initialAds reads and sets.
package com.google.android.gms.internal.ads;

import adinternal.InitStatusCallback;
import adinternal.MainHandler;

import android.content.Context;
import android.os.RemoteException;

import initstatus.InitCompleteListener;
import initstatus.InitStatus;

import java.util.ArrayList;
import java.util.List;

import wrapping.ValueWrapper;

public class MobileAdsSettingManager {
    private static final MobileAdsSettingManager instance = new MobileAdsSettingManager();

    // Listeners waiting for initialization to finish.
    public final List<InitCompleteListener> listeners = new ArrayList<>();
    public final Object lock = new Object();
    public final Service service = new Service();
    public boolean isInitializing;
    public boolean isInitialized;
    public Context appContext;
    public SettingsInitStatus initStatus;

    public static MobileAdsSettingManager getInstance() {
        return instance;
    }

    public InitStatus getInitializationStatus() {
        synchronized (lock) {
            if (initStatus == null) {
                initStatus = new SettingsInitStatus(this);
            }
            return initStatus;
        }
    }

    // The SDK's version string.
    public String getVersionString() {
        // Always "1.0.1" in this stub, whereas the SDK reports its own version string.
        return "1.0.1";
    }

    public void setAppContext(Context context) {
        appContext = context.getApplicationContext();
    }

    // The settings service: once started, it reports to the callback on the main thread.
    public static class Service {
        private InitStatusCallback callback;

        public void setInitCallback(InitStatusCallback callback) throws RemoteException {
            this.callback = callback;
        }

        public void setListener(SettingsListener listener) throws RemoteException {
        }

        public void start() throws RemoteException {
            if (callback != null) {
                // The callback is only posted to the main looper, so initialization is reported
                // once the test idles that looper, not during start.
                MainHandler.handler.post(callback);
            }
        }

        public void setAppId(String appId, ValueWrapper<?> context) throws RemoteException {
        }
    }
}
