package rating;

import android.app.Activity;
import android.view.View;

import app.ads.AppPromoUtils;

/**
 * The rating dialog's submit button: a click hands over to AppPromoUtils.onSubmitClick.
 */
public class SubmitClickListener implements View.OnClickListener {
    private final Activity activity;

    public SubmitClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppPromoUtils.onSubmitClick(activity, v);
    }
}
