// Stand-in for Play's review manager: its service and the handler that result receivers post on.
package review;

import android.os.Handler;
import android.os.Looper;

public class ReviewClientImpl implements ReviewClient {
    public final ReviewService service;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public ReviewClientImpl(ReviewService service) {
        this.service = service;
    }
}
