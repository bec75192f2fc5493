/*
 * Foreground service that shows a media notification for the track described by PlayerActivity's
 * static fields musicname, musicdesc and musicimg. onStartCommand acts on the intent's action.
 * ACTION_START_FOREGROUND_SERVICE builds small and big custom layouts, posts them with
 * startForeground under id 123, then has Picasso load the track image into both layouts and
 * re-post notification 123. ACTION_STOP, sent by the close button in either layout, stops the
 * service and removes the notification. onCreate must run before any command, because it sets the
 * notificationManager that channel creation uses.
 */
package com.galtario.sholawatazzahir.Notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.widget.RemoteViews;

import com.galtario.sholawatazzahir.Activity.PlayerActivity;
import com.galtario.sholawatazzahir.Activity.StartActivity;
import com.galtario.sholawatazzahir.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import androidx.core.app.NotificationCompat;

import java.util.Objects;

public class MyPlayerService extends Service {

    public static final String ACTION_START_FOREGROUND_SERVICE = "ACTION_START_FOREGROUND_SERVICE";
    public static final String ACTION_PAUSE = "ACTION_PAUSE";
    public static final String ACTION_STOP_FOREGROUND_SERVICE = "ACTION_STOP_FOREGROUND_SERVICE";
    public static final String ACTION_PLAY = "ACTION_PLAY";
    public static final String ACTION_STOP = "ACTION_STOP";
    public static final String CHANNEL_ID = "ServiceChannel";


    public RemoteViews notifLayoutSmall, notifLayoutBig;
    public NotificationManager notificationManager;
    public NotificationCompat.Builder notifBuilder;
    public Notification notification;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            // An intent without an action makes requireNonNull throw; actions other than the two
            // cases below do nothing.
            switch (Objects.requireNonNull(action)) {
                case ACTION_START_FOREGROUND_SERVICE:
                    startForegroundService();
                    break;

                case ACTION_STOP:
                    stopForegroundService(intent);
                    break;
            }
        }
        // A null intent skips the dispatch and goes straight to the superclass result.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        // The manager is fetched once here so that startForegroundService can create the channel
        // on Android 8.0 and later.
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    private void startForegroundService() {
        notifLayoutSmall = new RemoteViews(getPackageName(), R.layout.layout_service_small);
        notifLayoutBig = new RemoteViews(getPackageName(), R.layout.layout_service_big);

        Intent notifIntent = new Intent(this, StartActivity.class);
        // The MAIN action and LAUNCHER category make a tap on the notification start StartActivity
        // the way the launcher icon does; FLAG_UPDATE_CURRENT keeps one pending intent and
        // refreshes its extras.
        notifIntent.setAction(Intent.ACTION_MAIN);
        notifIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notifIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent playIntent = new Intent(this, MyPlayerService.class);
        playIntent.setAction(ACTION_PLAY);
        // The play, pause and stop intents share request code 0 but differ by action, so the
        // system keeps them as separate pending intents.
        PendingIntent playPendingIntent = PendingIntent.getService(this, 0, playIntent, 0);

        Intent pauseIntent = new Intent(this, MyPlayerService.class);
        pauseIntent.setAction(ACTION_PAUSE);
        PendingIntent pausePendingIntent = PendingIntent.getService(this, 0, pauseIntent, 0);

        Intent pStoptIntent = new Intent(this, MyPlayerService.class);
        pStoptIntent.setAction(ACTION_STOP);
        // FLAG_CANCEL_CURRENT replaces any earlier stop pending intent, so the close button always
        // carries a fresh one.
        PendingIntent StopPendingIntent = PendingIntent.getService(this, 0, pStoptIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        notifBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);

        notifBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_background));

        notifBuilder.setContentTitle(PlayerActivity.musicname);
        notifBuilder.setContentText(PlayerActivity.musicdesc);

        // Low priority together with the IMPORTANCE_LOW channel keeps the notification silent.
        // setOnlyAlertOnce keeps later re-posts, such as the one after the image loads, from
        // alerting again.
        notifBuilder.setPriority(NotificationCompat.PRIORITY_LOW);
        notifBuilder.setSmallIcon(R.drawable.ic_volume_up);
        notifBuilder.setContentIntent(contentIntent);
        notifBuilder.setOnlyAlertOnce(true);


        // On Android 8.0 and later, the channel must exist before startForeground posts to
        // CHANNEL_ID.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_NAME = getResources().getString(R.string.app_name);
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
        }

        //set layout data
        notifLayoutSmall.setTextViewText(R.id.status_bar_title, PlayerActivity.musicname);
        notifLayoutBig.setTextViewText(R.id.status_bar_title_big, PlayerActivity.musicname);

        notifLayoutSmall.setTextViewText(R.id.status_bar_desc, PlayerActivity.musicdesc);
        notifLayoutBig.setTextViewText(R.id.status_bar_desc_big, PlayerActivity.musicdesc);

        // Both layouts bind the same view id, R.id.status_bar_close, to the stop action.
        notifLayoutSmall.setOnClickPendingIntent(R.id.status_bar_close, StopPendingIntent);
        notifLayoutBig.setOnClickPendingIntent(R.id.status_bar_close, StopPendingIntent);

        notifBuilder.setCustomContentView(notifLayoutSmall);
        notifBuilder.setCustomBigContentView(notifLayoutBig);

        // Id 123 must match the id given to Picasso's into calls below; that is how the loaded
        // image updates this same notification instead of posting a second one.
        startForeground(123, notifBuilder.build());
        // A second Notification is built from the same builder so that Picasso has an object to
        // re-post once it has set the bitmap into the RemoteViews.
        notification = notifBuilder.build();


        //SMALL LAYOUT
        RequestCreator smallNotificationTarget = Picasso.get().load(PlayerActivity.musicimg);
        // The launcher icon serves as a placeholder until the download finishes; the image is then
        // scaled and center-cropped to 200 by 200 pixels.
        notifLayoutSmall.setImageViewResource(R.id.status_bar_img, R.mipmap.ic_launcher_round);
        smallNotificationTarget.resize(200, 200);
        smallNotificationTarget.centerCrop(Gravity.CENTER);
        smallNotificationTarget.into(notifLayoutSmall, R.id.status_bar_img, 123, notification);


        //Big layout
        RequestCreator bigNotificationTarget = Picasso.get().load(PlayerActivity.musicimg);
        notifLayoutBig.setImageViewResource(R.id.status_bar_img_big, R.mipmap.ic_launcher_round);
        bigNotificationTarget.resize(200, 200);
        bigNotificationTarget.centerCrop(Gravity.CENTER);
        bigNotificationTarget.into(notifLayoutBig, R.id.status_bar_img_big, 123, notification);
    }



    private void stopForegroundService(Intent intent) {
        try {
            // The incoming intent targets this service, so stopService stops it;
            // stopForeground(true) then removes notification 123. Any exception is caught and its
            // stack trace printed.
            stopService(intent);
            stopForeground(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
