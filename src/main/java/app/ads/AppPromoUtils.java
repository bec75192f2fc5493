/*
 * Static helpers that send the user from an activity to outside actions: an update check, the Play
 * in-app review flow, a feedback e-mail, store and developer pages, a share sheet, a rating dialog
 * and a promotional dialog. The in-app review runs in two stages: reviewApp requests review info
 * through ReviewService and attaches an AdCallback to the result, while onReviewResult turns a
 * successful ReviewInfo into the review screen and reports the outcome with toasts. Most helpers
 * build an Intent from string resources and the package name and call startActivity directly.
 */
package app.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.galtario.sholawatazzahir.Activity.MainActivity;
import com.galtario.sholawatazzahir.R;
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;
import com.google.android.play.core.review.ReviewInfo;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import errors.ReviewRequestException;

import logging.ServiceLogger;

import app.data.PrefsHelper;

import rating.SubmitClickListener;

import review.ReviewClient;
import review.ReviewClientImpl;
import review.ReviewRequestRunnable;
import review.ReviewResultReceiver;
import review.ReviewService;

import tasks.CompleteListener;
import tasks.FailureListener;
import tasks.PendingResult;
import tasks.PendingResultImpl;
import tasks.ResultExecutors;
import tasks.ResultSource;

import update.UpdateCheckListener;
import update.UpdateCheckTask;
import update.UpdateChecker;

import java.util.List;

public class AppPromoUtils {

    /* Check update App */
    public static void checkUpdateApp(Context context) {
        // Every dialog string comes from resources; dismissButtonText is cleared so no extra
        // dismiss label is set.
        UpdateChecker updateChecker = new UpdateChecker(context);
        updateChecker.updateTitle = context.getResources().getString(R.string.updatetitle);
        updateChecker.updateMessage = context.getResources().getString(R.string.updatemessage);
        updateChecker.dismissButtonText = null;
        updateChecker.updateNowText = context.getResources().getString(R.string.updatebuttonnow);
        updateChecker.updateLaterText = context.getResources().getString(R.string.updatebuttonlater);
        updateChecker.noUpdateTitle = context.getResources().getString(R.string.noupdatetitle);
        updateChecker.noUpdateMessage = context.getResources().getString(R.string.noupdatemessage);
        // The task receives the checker's own context and update source, with an
        // UpdateCheckListener that refers back to the configured checker, so the strings set above
        // must be in place before execute runs.
        UpdateCheckTask updateTask = new UpdateCheckTask(updateChecker.context, Boolean.FALSE, updateChecker.updateSource, null, new UpdateCheckListener(updateChecker));
        updateTask.execute();
    }

    /**
     * Does nothing when the review-info task failed; no toast is shown in that case.
     */
    public static void onReviewResult(ReviewClient inAppReviewManager, final Activity context, PendingResult task) {
        if (task.isSuccessful()) {
            ReviewInfo reviewInfo = (ReviewInfo) task.getResult();
            ReviewClientImpl reviewManager = (ReviewClientImpl) inAppReviewManager;
            PendingResultImpl flow;
            // When the info says nothing would be shown, an already-completed result with a null
            // value replaces launching an activity, so the listeners below still run.
            if (reviewInfo.showsNothing()) {
                flow = new PendingResultImpl<>();
                flow.setResult(null);
            } else {
                // Launch the review flow through the Play Core wrapper activity
                Intent intent = new Intent(context, PlayCoreDialogWrapperActivity.class);
                intent.putExtra("confirmation_intent", reviewInfo.getPendingIntent());
                // Passes the caller's current system UI visibility so the wrapper activity can
                // match the window it covers.
                intent.putExtra("window_flags", context.getWindow().getDecorView().getWindowSystemUiVisibility());
                ResultSource source = new ResultSource();
                // The receiver posts on the review client's handler and completes source, whose
                // result becomes the flow that the listeners observe.
                intent.putExtra("result_receiver", new ReviewResultReceiver(reviewManager.handler, source));
                context.startActivity(intent);
                flow = source.result;
            }
            flow.addOnFailureListener(ResultExecutors.DEFAULT, new FailureListener() {
                @Override
                public void onFailure(Exception e) {
                    Toast.makeText(context, "Rating Failed",
                            Toast.LENGTH_SHORT).show();
                }
            });
            flow.addOnCompleteListener(new CompleteListener<Void>() {
                @Override
                public void onComplete(PendingResult<Void> result) {
                    Toast.makeText(context, "Review Completed, Thank You!", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static void sendApp(Context context) {
        Intent sendEmail = new Intent(Intent.ACTION_SEND);
        sendEmail.putExtra(Intent.EXTRA_EMAIL, new String[] { context.getResources().getString(R.string.email) });
        sendEmail.putExtra(Intent.EXTRA_SUBJECT, context.getPackageName());
        sendEmail.setType("text/plain");
        // Finds every activity that accepts a plain-text ACTION_SEND with the feedback address and
        // package name as subject.
        List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(sendEmail, 0);
        ResolveInfo ri = null;
        // The loop does not break, so when several apps match the mail-app test, the last one in
        // the list is chosen.
        for (ResolveInfo resolveInfo : activities)
            if (resolveInfo.activityInfo.packageName.endsWith(".gm") || resolveInfo.activityInfo.name.toLowerCase().contains("gmail"))
                ri = resolveInfo;
        // With no match the intent stays implicit and the system picks the handler.
        if (ri != null)
            sendEmail.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
        context.startActivity(sendEmail);
    }

    public static void moreApp(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=" + context.getResources().getString(R.string.more_app))));
    }

    public static void rateApp(Context context) {
        try {
            // Tries the store app's market: scheme first, and opens the https store page in a
            // browser only if no activity resolves that scheme.
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + context.getPackageName())));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(
                    new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }

    public static void reviewApp(final Activity context) {
        Context applicationContext = context.getApplicationContext();
        // Prefers the application context so the review service does not hold onto the activity,
        // and uses the activity only when getApplicationContext returns null.
        Context reviewContext = applicationContext == null ? context : applicationContext;
        ReviewClientImpl reviewManager = new ReviewClientImpl(new ReviewService(reviewContext));
        ReviewService service = reviewManager.service;
        ServiceLogger logger = ReviewService.LOGGER;
        logger.info("requestInAppReview (%s)", service.packageName);
        PendingResultImpl request;
        // A null connection means the Play Store service cannot be reached, so an already-failed
        // result stands in for the request and the failure listener below shows its toast.
        if (service.connection == null) {
            logger.error("Play Store app is either not installed or not the official version");
            ReviewRequestException exception = new ReviewRequestException(-1, 1);
            request = new PendingResultImpl<>();
            request.setException(exception);
        } else {
            ResultSource source = new ResultSource();
            // The runnable completes source, which is also passed so the connection can fail it;
            // request then tracks that outcome.
            service.connection.submit(new ReviewRequestRunnable(service, source, source), source);
            request = source.result;
        }
        // AdCallback receives the review client and activity so the next stage of the review flow
        // can run when the request completes.
        request.addOnCompleteListener(new AdCallback(reviewManager, context));
        request.addOnFailureListener(ResultExecutors.DEFAULT, new FailureListener() {
            @Override
            public void onFailure(Exception e) {
                Toast.makeText(context, "In-App Request Failed", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void shareApp(Activity context) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        // The share text is the resource message followed by this app's store URL, which is built
        // from the package name.
        shareIntent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.notifshare) + ": https://play.google.com/store/apps/details?id=" + context.getPackageName());
        shareIntent.setType("text/plain");
        context.startActivity(Intent.createChooser(shareIntent, "Share now"));
    }

    /**
     * The view argument is unused; every submit goes straight to the store page.
     */
    public static void onSubmitClick(final Activity activity, View v) {
        AppPromoUtils.rateApp(activity);
    }

    public static void showDialog(final Activity activity,String title){
        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        LayoutInflater inflater = LayoutInflater.from(activity);
        View dialogCustomLayout = inflater.inflate(R.layout.dialog_rating, null);
        TextView mssgDialog = dialogCustomLayout.findViewById(R.id.message_dialog);
        RatingBar ratingBar = dialogCustomLayout.findViewById(R.id.rantingBar);
        ImageView btn_submit = dialogCustomLayout.findViewById(R.id.iv_submit);
        LinearLayout linearLayout = dialogCustomLayout.findViewById(R.id.close_dialog);
        mssgDialog.setText(title);
        // Starts at five stars regardless of any earlier rating.
        ratingBar.setRating(5);
        // Closing the dialog also finishes the host activity.
        linearLayout.setOnClickListener((v) -> {
            alertDialog.dismiss();
            activity.finish();
        });
        btn_submit.setOnClickListener(new SubmitClickListener(activity));
        alertDialog.setView(dialogCustomLayout);
        alertDialog.show();
    }

    /* Promo dialog */
    public static void showPromoAds(final Activity activity, String title, String icon, final String dataURL) {
        final Dialog dialog = new Dialog(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated with a null parent and passed to setContentView before the window attributes
        // below are read.
        View dialogCustomLayout = inflater.inflate(R.layout.dialog_promo, null);
        TextView mssgDialog = dialogCustomLayout.findViewById(R.id.message_promo);
        LinearLayoutCompat installNow = dialogCustomLayout.findViewById(R.id.installNow);
        RoundedImageView imgPromo = dialogCustomLayout.findViewById(R.id.imgPromo);
        LinearLayout linearLayout = dialogCustomLayout.findViewById(R.id.close_dialog);
        dialog.setContentView(dialogCustomLayout);
        mssgDialog.setText(title);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores MainActivity.dataID under the "promo" key before dismissing; the install
                // button does not record it.
                PrefsHelper.saveInteger("promo", MainActivity.dataID, activity);
                dialog.dismiss();
            }
        });
        // Picasso shows the placeholder until the icon URL loads, and it keeps the placeholder if
        // loading fails.
        Picasso.get().load(icon).placeholder(R.drawable.ic_account_circle_black_24dp).into(imgPromo, null);
        installNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dataURL is opened exactly as given, so it must be a URI that some activity can
                // view.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(dataURL)));
            }
        });
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Copies the current window attributes so that only width and height change; both become
        // WRAP_CONTENT so the dialog sizes to its layout.
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    public static void showToast(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
