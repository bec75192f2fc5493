// Stand-in for Play's review-info request: the store's details page for this app as the review intent.
package review;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;

import com.google.android.play.core.review.ReviewInfo;

import tasks.ResultSource;

public class ReviewRequestRunnable implements Runnable {
    private final ReviewService service;
    private final ResultSource target;

    // request is the source the connection tracks; target gets the ReviewInfo (the app passes one source twice).
    public ReviewRequestRunnable(ReviewService service, ResultSource request, ResultSource target) {
        this.service = service;
        this.target = target;
    }

    @Override
    public void run() {
        Intent page = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + service.packageName))
                .setPackage(ReviewService.STORE);
        PendingIntent intent = PendingIntent.getActivity(service.context, 0, page, PendingIntent.FLAG_IMMUTABLE);
        // The store shows nothing when none of its activities opens the page.
        boolean showsNothing = service.context.getPackageManager().resolveActivity(page, 0) == null;
        target.result.setResult(new ReviewInfo(intent, showsNothing));
    }
}
