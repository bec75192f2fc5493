// Stand-in for AdMob's load error: b is the message.
package com.google.android.gms.ads;

public class e_2 extends a_2 {
    public e_2(String message) {
        super(message);
    }
}
