// Stand-in for Play's ReviewInfo: the store's review PendingIntent and whether the store would show nothing.
package com.google.android.play.core.review;

import android.app.PendingIntent;

public class ReviewInfo {
    private final PendingIntent intent;
    private final boolean showsNothing;

    public ReviewInfo(PendingIntent intent, boolean showsNothing) {
        this.intent = intent;
        this.showsNothing = showsNothing;
    }

    public PendingIntent getPendingIntent() {
        return intent;
    }

    public boolean showsNothing() {
        return showsNothing;
    }
}
