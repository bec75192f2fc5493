// Stand-in for AdMob's settings manager: the state that AdManager.initialAds reads and sets.
// a: queued listeners, b: lock, c: settings service, d: in progress, e: done, f: app context,
// g: status.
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

public class g9_2 {
    private static final g9_2 instance = new g9_2();

    public final List<InitCompleteListener> a = new ArrayList<>();
    public final Object b = new Object();
    public final Service c = new Service();
    public boolean d;
    public boolean e;
    public Context f;
    public wh g;

    public static g9_2 b() {
        return instance;
    }

    public InitStatus a() {
        synchronized (b) {
            if (g == null) {
                g = new wh(this);
            }
            return g;
        }
    }

    // The SDK's version string.
    public String c() {
        return "1.0.1";
    }

    public void d(Context context) {
        f = context.getApplicationContext();
    }

    // The settings service: started by S(), it reports to the callback on the main thread.
    public static class Service {
        private InitStatusCallback callback;

        public void d2(InitStatusCallback callback) throws RemoteException {
            this.callback = callback;
        }

        public void z2(qc listener) throws RemoteException {
        }

        public void S() throws RemoteException {
            if (callback != null) {
                MainHandler.handler.post(callback);
            }
        }

        public void j3(String appId, ValueWrapper<?> context) throws RemoteException {
        }
    }
}
