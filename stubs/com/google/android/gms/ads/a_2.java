// Stand-in for AdMob's ad error: b is the message.
package com.google.android.gms.ads;

public class a_2 {
    public final String b;

    public a_2(String message) {
        this.b = message;
    }
}
