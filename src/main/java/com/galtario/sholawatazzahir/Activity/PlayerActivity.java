/*
 * Plays one audio track chosen by intent extras in a single ExoPlayer and runs the player screen
 * around it: play/pause, previous/next, a repeat/shuffle/off mode, a favorite toggle and
 * downloads. onCreate reads the extras into static track fields, picks the list to walk, builds
 * the player and calls startPlaySong, which every later track change also calls. startPlaySong
 * builds a media source, then UpdateSeekBar restores the saved position and starts a once-a-second
 * UI refresh, and checkConfiguration records the play. The static player, track fields and isPlay
 * are shared through the class, and releaseExoPlayer stores the position that the next
 * UpdateSeekBar for that track seeks to. A download goes through a confirmation dialog, the
 * storage permission request and DownloadManager, and a completion receiver records the file so it
 * can later be played from disk.
 */
package com.galtario.sholawatazzahir.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;

import com.galtario.sholawatazzahir.Fragments.FavoriteFragment;
import com.galtario.sholawatazzahir.Fragments.PlaylistFragment;
import com.galtario.sholawatazzahir.Notification.MyPlayerService;
import com.galtario.sholawatazzahir.R;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.ads.AdManager;

import app.model.PlaylistItem;

import app.data.DatabaseHandler;
import utils.NetworkUtils;
import app.data.PrefsHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PlayerActivity extends AppCompatActivity {

    /**
     * Set to the newest instance in onCreate and used as the Context by the static
     * releaseExoPlayer, toasts, dialogs, database handlers and the fragment refresh calls.
     */
    public static Activity context;

    /**
     * Index last chosen from mItemList by shuffle or stepping; positionPlay is the index that
     * sequential previous/next step from, and shuffle moves only position, so after a shuffled
     * pick the next step still starts from the last sequential index.
     */
    public static int position;
    /**
     * The current track: musicid is the audio source (an http(s) URL, a file path or an asset
     * name), musicdesc its category text, which may carry a favorite or download label, and
     * musicimg an image URL; every track change rewrites all four before startPlaySong.
     */
    public static String musicname;
    public static String musicid;
    public static String musicdesc;
    public static String musicimg;

    public static int positionPlay;
    /**
     * The list that previous, next and shuffle walk, chosen in onCreate from the description text;
     * it may be the very list object held by PlaylistFragment.mItemList.
     */
    public List<PlaylistItem> mItemList = new ArrayList<>();

    /**
     * db is created by checkConfiguration and then used by onFavoriteClicked, so favorite toggling
     * relies on a track having been started first; databaseHandler is the one onCreate uses to
     * load the list.
     */
    public DatabaseHandler db;
    public DatabaseHandler databaseHandler;

    public ImageButton btnPlay,btnRepeat,btnFavorite,btnPrevious,btn_next,btn_Download;
    public TextView getJudul;

    /**
     * One player for the whole class: onCreate releases any previous one before building a new
     * one, and releaseExoPlayer sets it to null, which also ends the seek bar refresh loop.
     */
    public static ExoPlayer exoPlayer;

    /**
     * Playback mode, restored from the isRepeat and isShuffle preferences in onCreate and cycled
     * by onRepeatClicked; the code only ever sets at most one of them true.
     */
    private boolean isRepeat,isShuffle;
    /**
     * Mirrors whether the current track is in the favorites table; checkConfiguration sets it per
     * track and onFavoriteClicked flips it.
     */
    private boolean isFavorite = false;

    /**
     * Built in onCreate and passed only to the streaming data source created in startPlaySong.
     */
    public DefaultBandwidthMeter bandwidthMeter;
    public DataSource.Factory dataSourceFactory;

    public AppCompatSeekBar seekBar;
    public RelativeLayout progressBar;
    public TextView elapsedTimeLabel;
    public TextView remainingTimeLabel, titleToolbar;

    private RoundedImageView img_toolbar;

    public Random mRandom = new Random();

    /**
     * Created on first use in UpdateSeekBar and bound to that thread's looper, which is where the
     * refresh runnable runs.
     */
    private Handler handler;
    private BroadcastReceiver downloadReceiver;

    /**
     * Whether playback is wanted: clickPlay sets and clears it, the end-of-track stop and
     * releaseExoPlayer clear it, and the focus handlers only read it.
     */
    public static boolean isPlay;

    /**
     * GAIN resumes and every other listed change pauses, including a loss that allows ducking.
     * focusPause leaves isPlay set, so a later GAIN can resume where a user-paused track stays
     * paused.
     */
    private final AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    focusStart(); break;

                case AudioManager.AUDIOFOCUS_LOSS:
                    focusPause(); break;

                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    focusPause(); break;

                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                    focusPause(); break;

                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    focusPause(); break;

                default:

                    break;
            }
        }
    };

    /**
     * Runs after each track is prepared: syncs the favorite icon, counts the play, logs history
     * and starts the notification service. When the lookup returns a row whose file differs from
     * musicid, neither the icon nor isFavorite changes, so both keep the previous track's state.
     */
    private void checkConfiguration(){

        db = new DatabaseHandler(context);
        List<PlaylistItem> item = db.getSingleFavorite(musicid);
        if (item.size() == 0) {
            btnFavorite.setImageDrawable(getResources().getDrawable(R.drawable.ic_baseline_favorite_border_24));
            isFavorite = false;
        } else {

            if (item.get(0).getFile().equals(musicid)) {
                btnFavorite.setImageDrawable(getResources().getDrawable(R.drawable.ic_baseline_favorite_24));
                isFavorite = true;
            }
        }
        // Per-track play counter keyed by the audio source itself; a stored 4 becomes 5.
        int read = PrefsHelper.getInteger(musicid,context);
        PrefsHelper.saveInteger(musicid,(read+1),context);
        // A history row is added on each call, so reloading a track through previous or next adds
        // another row.
        new DatabaseHandler(context).addHistory(new PlaylistItem(musicid, musicname, musicdesc,musicimg));

        // The notification service is started unless the swNotification preference is true, and
        // the start is repeated on every track change.
        if (PrefsHelper.getBoolean("swNotification",PlayerActivity.this)) {
            Log.d("Disable", "Notification");
        }else{
            Intent mainService = new Intent(getApplicationContext(), MyPlayerService.class);
            mainService.setAction("ACTION_START_FOREGROUND_SERVICE");
            startService(mainService);
        }
    }

    /**
     * Toggles on the player's playWhenReady rather than on isPlay, and keeps isPlay, the title
     * text and the play/pause icon in step with it: pausing shows the pause label, resuming shows
     * the track name.
     */
    private void clickPlay(){

            if (exoPlayer.getPlayWhenReady())
            {
                if(exoPlayer != null)
                {
                    exoPlayer.setPlayWhenReady(false);
                    isPlay = false;
                    getJudul.setText(getResources().getString(R.string.btn_pause));
                    btnPlay.setImageResource(R.drawable.btn_play);
                }

            }else{
                if(exoPlayer != null)
                {
                    exoPlayer.setPlayWhenReady(true);
                    isPlay = true;
                    getJudul.setText(musicname);
                    btnPlay.setImageResource(R.drawable.btn_paush);
                }

            }
    }

    /**
     * Returns true only when the storage permission is already held. On API 23 and later a missing
     * permission triggers a request with code 1, whose grant onRequestPermissionsResult turns into
     * DownloadProses; below API 23 a missing permission just returns false with no request.
     */
    private boolean isPermissionGranted(){
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                requestPermissions(
                        new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        }, 1);
                return false;
            }
        }else{
            return true;
        }
        return false;
    }

    private void onPlayClicked(View view) {
        clickPlay();
        // The adPromo flag is saved as true on every play/pause tap.
        PrefsHelper.saveBoolean("adPromo",true,getApplicationContext());
    }

    /**
     * Shuffle picks any index, the current one included, since nextInt(size) covers 0 to size-1
     * and needs a non-empty list. Otherwise it steps back from positionPlay, e.g. positionPlay 3
     * gives index 2.
     */
    private void onPreviousClicked(View view) {
        if (isShuffle){

            position = mRandom.nextInt((mItemList.size()-1) + 1);
            musicid = mItemList.get(position).file;
            musicname =  mItemList.get(position).title;
            musicdesc =  mItemList.get(position).description;
            musicimg =  mItemList.get(position).type;
        }
        else if (positionPlay > 0) {

            position = positionPlay - 1;
            musicid = mItemList.get(position).file;
            musicname =  mItemList.get(position).title;
            musicdesc =  mItemList.get(position).description;
            musicimg =  mItemList.get(position).type;
            positionPlay = position;

        } else {
                // startPlaySong still runs below, so at the first track the unchanged current
                // track is prepared again and seeks to its saved position.
                Toast.makeText(context, "No Sound", Toast.LENGTH_SHORT).show();
        }
        startPlaySong();
    }

    /**
     * Mirror of onPreviousClicked: shuffle picks a random index and leaves positionPlay alone,
     * otherwise it advances while positionPlay is below size-1; with 5 items, positionPlay 4 is
     * the last, so only the toast shows and the current track is prepared again.
     */
    private void onNextClicked(View view) {
        if (isShuffle){

            position = mRandom.nextInt((mItemList.size()-1) + 1);
            musicid = mItemList.get(position).file;
            musicname =  mItemList.get(position).title;
            musicdesc =  mItemList.get(position).description;
            musicimg =  mItemList.get(position).type;
        }
        else if (positionPlay < mItemList.size() - 1) {
            position = positionPlay + 1;
            musicid = mItemList.get(position).file;
            musicname =  mItemList.get(position).title;
            musicdesc =  mItemList.get(position).description;
            musicimg =  mItemList.get(position).type;
            positionPlay = position;

        } else {
                Toast.makeText(context, "No Sound", Toast.LENGTH_SHORT).show();
        }
        startPlaySong();
    }

    /**
     * Cycles repeat-one, then shuffle, then off, then repeat-one again, saving each change. Going
     * from shuffle to off only clears isShuffle because isRepeat is already false then, and going
     * from off to repeat only sets isRepeat because isShuffle is already false, keeping at most
     * one preference true.
     */
    private void onRepeatClicked(View view){
        if (isRepeat) {
            isShuffle = true;
            isRepeat = false;
            PrefsHelper.saveBoolean("isShuffle", true,this);
            PrefsHelper.saveBoolean("isRepeat", false,this);
            btnRepeat.setImageResource(R.drawable.ic_shuffle);
        }else if (isShuffle) {
            isShuffle = false;
            PrefsHelper.saveBoolean("isShuffle", false,this);
            btnRepeat.setImageResource(R.drawable.ic_repeat);
        }else{
            isRepeat = true;
            PrefsHelper.saveBoolean("isRepeat", true,this);
            btnRepeat.setImageResource(R.drawable.ic_repeat_one);
        }
    }

    /**
     * Only http(s) sources can be downloaded; a local file or asset gets the completion toast
     * straight away. For a URL it needs a network, and a true boolean preference keyed by the
     * track name counts as already downloaded; otherwise the confirmation dialog starts the
     * download flow.
     */
    private void onDownloadClicked(View view) {
        if (musicid.contains("https://")|| musicid.contains("http://")) {
            if (NetworkUtils.isNetworkAvailable(context)) {

                if (PrefsHelper.getBoolean(musicname,context)) {

                    Toast.makeText(getApplicationContext(), "Complated ", Toast.LENGTH_SHORT).show();
                } else {
                    showDialogDownload();
                }

            } else {
                Toast.makeText(context, "Internet Connection Error", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Complated ", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Favorites are stored with the favorite label and a space in front of the description, which
     * is how onCreate later recognizes a track opened from favorites and loads the favorites list.
     * Afterwards both fragments are refreshed through static methods, and any exception there is
     * only printed.
     */
    private void onFavoriteClicked(View view) {

        if (isFavorite) {
                db.removeFavorite(musicid);
                btnFavorite.setImageDrawable(getResources().getDrawable(R.drawable.ic_baseline_favorite_border_24));
                isFavorite = false;
                Toast.makeText(context, "Favorite remove", Toast.LENGTH_SHORT).show();
            } else {
                db.AddtoFavorite(new PlaylistItem(musicid, musicname, getResources().getString(R.string.nav_favorite) + " " + musicdesc,musicimg));
                btnFavorite.setImageDrawable(getResources().getDrawable(R.drawable.ic_baseline_favorite_24));
                isFavorite = true;
                Toast.makeText(context, "Favorite add", Toast.LENGTH_SHORT).show();
            }
        try {
            FavoriteFragment.showdataFavorite(context);
            PlaylistFragment.loadJSON(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only while playing, with isPlay and playWhenReady both true: it saves the position
     * under "current" plus the track source, which UpdateSeekBar seeks to when that track is next
     * prepared, then stops, releases and nulls the player. A paused player is left as it is.
     */
    public static void releaseExoPlayer(){
        try {
            if (isPlay) {
                if (exoPlayer.getPlayWhenReady()) {
                    isPlay = false;
                    PrefsHelper.saveLong("current"+musicid, exoPlayer.getCurrentPosition(), context);
                    exoPlayer.setPlayWhenReady(false);
                    exoPlayer.stop();
                    exoPlayer.release();

                    exoPlayer = null;
                }
            } else {
                Log.v("not_playing", "Not Play Audio");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startPlaySong() {
        try {

            MediaSource audioSource = null;

            if (musicid.contains("https://") || musicid.contains("http://")) {
                dataSourceFactory = new DefaultDataSourceFactory(getApplicationContext(), Util.getUserAgent(getApplicationContext(), getPackageName()), bandwidthMeter);
                audioSource = new ProgressiveMediaSource.Factory(dataSourceFactory, new DefaultExtractorsFactory()).createMediaSource(MediaItem.fromUri(musicid));
                btn_Download.setImageResource(R.drawable.ic_download);
                // The buffering label stays until STATE_READY replaces it.
                getJudul.setText(getResources().getString(R.string.btn_buffering));
            } else {
                if (musicdesc.contains(getResources().getString(R.string.nav_download))) {
                    btn_Download.setImageResource(R.drawable.ic_download_hover);
                    dataSourceFactory = new DefaultDataSourceFactory(getApplicationContext(), Util.getUserAgent(getApplicationContext(), getPackageName()));
                    audioSource = new ProgressiveMediaSource.Factory(dataSourceFactory, new DefaultExtractorsFactory()).createMediaSource(MediaItem.fromUri((musicid)));
                } else {
                    btn_Download.setImageResource(R.drawable.ic_download_hover);
                    dataSourceFactory = new DefaultDataSourceFactory(getApplicationContext(), Util.getUserAgent(getApplicationContext(), getPackageName()));
                    audioSource = new ProgressiveMediaSource.Factory(dataSourceFactory, new DefaultExtractorsFactory()).createMediaSource(MediaItem.fromUri("asset:///" + musicid));
                }
            }

            // UpdateSeekBar must come after setMediaSource so its seek to the saved position
            // applies to the new item, and checkConfiguration then reads the new track fields.
            exoPlayer.setMediaSource(audioSource);
            exoPlayer.prepare();
            UpdateSeekBar();
            checkConfiguration();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when the folder can't be made. The destination is Downloads/<app_name>/<track
     * name><extension>, the same path the completion receiver stores; a URL ending in song.mp3 for
     * a track named Track A saves as Track A.mp3.
     */
    public void DownloadProses() {
        if (createFolder()){
            // The extension is everything from the last dot of the URL's file name, e.g. ".mp3"; a
            // file name with no dot gives none.
            String fileName = Uri.parse(musicid).getLastPathSegment();
            String extension = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : "";
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(musicid))
                    .setTitle(musicname)
                    .setDescription(context.getResources().getString(R.string.download))
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
                    .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, File.separator + context.getResources().getString(R.string.app_name) + File.separator + musicname+extension)
                    .setAllowedOverMetered(true)
                    .setAllowedOverRoaming(true);

            DownloadManager manager = (DownloadManager) context.getSystemService(DOWNLOAD_SERVICE);

            manager.enqueue(request);
        }
    }

    /**
     * Seeks to the position saved for musicid, sizes the seek bar in whole seconds and installs
     * the drag listener, then restarts the refresh loop.
     */
    public void UpdateSeekBar() {

        exoPlayer.seekTo(PrefsHelper.getLong("current"+musicid, this));
        seekBar.setProgress(0);
        // Duration in ms divided by 1000, e.g. 245000 ms gives a max of 245; right after prepare
        // the duration may not be known yet, which the loop below corrects each second.
        seekBar.setMax((int) (exoPlayer.getDuration() / 1000));
        elapsedTimeLabel.setText(createTimeLabel((int) exoPlayer.getCurrentPosition()));
        remainingTimeLabel.setText(createTimeLabel((int) exoPlayer.getDuration()));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress is in seconds, so 90 seeks to 90000 ms.
                int progress = seekBar.getProgress();
                exoPlayer.seekTo(progress*1000);
            }
        });

        // The runnable re-posts itself every 1000 ms and stops once exoPlayer becomes null, as it
        // does after releaseExoPlayer; the previous track's runnable is removed first, and
        // onDestroy removes the last one.
        if (handler == null) {
            handler = new Handler();
        }
        handler.removeCallbacksAndMessages(null);
        //Make sure you update Seekbar on UI thread
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (exoPlayer != null) {
                    // The max is refreshed on every tick because the duration becomes known only
                    // once the player has loaded the track.
                    seekBar.setMax((int) exoPlayer.getDuration() / 1000);
                    int currentPosition = (int) exoPlayer.getCurrentPosition() / 1000;
                    seekBar.setProgress(currentPosition);

                    if (musicid.contains("https://")|| musicid.contains("http://")) {
                        // buffered part of the stream in percent
                        long bufferedPosition = exoPlayer.getBufferedPosition();
                        long duration = exoPlayer.getDuration();
                        // Starts at 100 so a zero duration leaves the bar fully buffered, while
                        // unknown values give 0; 30000 ms buffered of 120000 ms gives 25 percent.
                        int bufferedPercentage = 100;
                        if (bufferedPosition == C.TIME_UNSET || duration == C.TIME_UNSET) {
                            bufferedPercentage = 0;
                        } else if (duration != 0) {
                            bufferedPercentage = Util.constrainValue((int) ((bufferedPosition * 100) / duration), 0, 100);
                        }

                        // Converts the percentage back to seek bar units: 25 percent of a max of
                        // 120 is 30.
                        seekBar.setSecondaryProgress(bufferedPercentage * seekBar.getMax() / 100);

                    }
                    elapsedTimeLabel.setText(createTimeLabel((int) exoPlayer.getCurrentPosition()));
                    remainingTimeLabel.setText(createTimeLabel((int) exoPlayer.getDuration()));
                    handler.postDelayed(this, 1000);
                }
            }
        });
    }

    /**
     * Returns true when Downloads/<app_name> exists or was made; a failed mkdirs or an exception
     * returns false, so DownloadProses skips the request.
     */
    public boolean createFolder() {
        try {
            File direct = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + context.getString(R.string.app_name));

            if (!direct.exists()) {
                if (direct.mkdirs()) {
                } else {
                    Log.d("App", "failed to create directory");
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    //Format time text
    public String createTimeLabel(int time) {
        // Splits milliseconds into hours, minutes and seconds; hours appear only when above zero,
        // minutes are not padded and seconds are padded to two digits. 3725000 gives 1:2:05 and
        // 65000 gives 1:05.
        String timerText;
        int hours = time / 3600000;
        int min = (time % 3600000) / 60000;
        int sec = ((time % 3600000) % 60000) / 1000;
        timerText = hours > 0 ? hours + ":" : "";
        timerText += min + ":";
        timerText += sec < 10 ? "0" + sec : "" + sec;
        return timerText;
    }

    /**
     * Shows the server error message with a report button that opens an email to the address in
     * the app's resources, its subject carrying the app and track name and its body the error
     * text. The activity parameter supplies the package manager and starts the mail app, while the
     * texts come from this activity's resources.
     */
    public void dialogSendErrorLink(final Activity activity,  final String name, String error) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setMessage(getResources().getString(R.string.notif_servererror));

        builder.setPositiveButton(getResources().getString(R.string.btn_report), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                Intent email = new Intent(Intent.ACTION_SEND);
                email.setType("text/plain");
                email.putExtra(Intent.EXTRA_EMAIL, new String[]{activity.getResources().getString(R.string.email)});
                email.putExtra(Intent.EXTRA_SUBJECT, "Link Error - " + getResources().getString(R.string.app_name) +  " : " + name);
                email.putExtra(Intent.EXTRA_TEXT, "\n\n" + error);

                //open Gmail directly when it is installed
                List<ResolveInfo> infolist = activity.getPackageManager().queryIntentActivities(email, 0);
                ResolveInfo appinfo = null;

                // When several apps match, the last match in the list is used; with none the
                // intent stays implicit and the system resolves it.
                for (ResolveInfo info : infolist) {
                    if (info.activityInfo.packageName.endsWith(".gm") || (info.activityInfo.name.toLowerCase().contains("gmail"))) {
                        appinfo = info;
                    }
                }
                if (appinfo != null) {
                    email.setClassName(appinfo.activityInfo.packageName, appinfo.activityInfo.name);
                }
                activity.startActivity(email);
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void focusPause(){
        if (isPlay){
            exoPlayer.setPlayWhenReady(false);
            getJudul.setText(getResources().getString(R.string.btn_pause));
            btnPlay.setImageResource(R.drawable.btn_play);
        }
    }

    public void focusStart(){
        if (isPlay){
            exoPlayer.setPlayWhenReady(true);
            getJudul.setText(musicname);
            btnPlay.setImageResource(R.drawable.btn_paush);
        }
    }
    /**
     * Requests lasting focus on the music stream with mOnAudioFocusChangeListener; the return
     * value is not checked, so setup continues whether or not focus is granted.
     */
    public void requestAudioFocus(){
        AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.requestAudioFocus(mOnAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);

        // Set first, since the database handlers, dialogs and static helpers below use it as their
        // Context.
        context = this;

        btnPlay = findViewById(R.id.btnPlay);
        btnRepeat = findViewById(R.id.btnRepeat);
        btn_Download = findViewById(R.id.btn_Download);
        btnFavorite = findViewById(R.id.btnFavorite);

        btnPrevious = findViewById(R.id.btnPrevious);
        btn_next = findViewById(R.id.btn_next);

        getJudul = findViewById(R.id.getJudul);

        seekBar = findViewById(R.id.seekBar);
        progressBar = findViewById(R.id.progressBar);
        elapsedTimeLabel = findViewById(R.id.elapsedTimeLabel);
        remainingTimeLabel = findViewById(R.id.remainingTimeLabel);
        titleToolbar = findViewById(R.id.titleToolbar);
        img_toolbar = findViewById(R.id.img_toolbar);

        // Banner ads load before the package check, so they load even when the activity then
        // finishes.
        AdManager.loadBannerAdTop(this);
        AdManager.loadBannerAd(this);

        databaseHandler = new DatabaseHandler(context);


        // Selection is what lets the title TextView scroll as a marquee when its layout configures
        // one.
        getJudul.setSelected(true);


        Intent intent = getIntent();

        // Player setup runs only when removing "sholawatazzahir" from the package name leaves
        // exactly "com.galtario.", as it does for com.galtario.sholawatazzahir; any other package name
        // skips everything below and finishes the activity.
        String cek = getApplication().getPackageName().replace("sholawatazzahir","");
        if (cek.equals("com.galtario.")) {

            // Index of the opened track in the list chosen below; previous and next start from it.
            positionPlay = intent.getIntExtra("POSITION", 0);

            musicid = intent.getStringExtra("ID_AUDIO");
            // Dashes in the name become spaces; this name is also used as the downloaded file's
            // name.
            musicname = intent.getStringExtra("ID_NAME").replace("-"," ");
            musicdesc = intent.getStringExtra("ID_DESCRIPSI");
            musicimg = intent.getStringExtra("ID_IMAGE");

            // Which list next/previous/shuffle walk depends on the description text. Favorites are
            // saved with the favorite label prefixed to it, and downloads with the download label,
            // so the same track can resolve to different lists. Otherwise an image containing
            // "ASSET" uses the fragment's shared list, and anything else loads the playlist whose
            // description, their category, is the same.
            if (musicdesc.contains(getResources().getString(R.string.nav_favorite))){
                mItemList = databaseHandler.getAllDataFavorite();
            }else if (musicdesc.contains(getResources().getString(R.string.nav_download))){
                mItemList = databaseHandler.getAllDataDownload();
            }else{
                if (musicimg.contains("ASSET")) {
                    mItemList = PlaylistFragment.mItemList;
                } else {
                    mItemList = databaseHandler.getAllDataPlaylistType(musicdesc);
                }
            }

            // Stores, per category text, the last track name opened and the time in milliseconds
            // it was opened.
            PrefsHelper.saveString(musicdesc, musicname,this);
            Long date = System.currentTimeMillis();
            PrefsHelper.saveLong("time"+musicdesc, date,this);
            titleToolbar.setText(musicdesc);

            RequestCreator requestCreator = Picasso.get()
                    .load(musicimg);
            requestCreator.placeholder(R.mipmap.ic_launcher_round);
            requestCreator.into(img_toolbar, null);

            bandwidthMeter = new DefaultBandwidthMeter.Builder(context).build();
            final DefaultTrackSelector trackSelector = new DefaultTrackSelector(this);
            // The player's own media source factory follows redirects between http and https,
            // though startPlaySong hands it explicit sources built with their own factories.
            DataSource.Factory mediaDataSourceFactory = new DefaultDataSourceFactory(context,new DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true));
            // A player left by an earlier player screen is released before it is replaced.
            if (exoPlayer != null) {
                exoPlayer.release();
            }
            exoPlayer = new ExoPlayer.Builder(this)
                    .setMediaSourceFactory(new DefaultMediaSourceFactory(mediaDataSourceFactory))
                    .setTrackSelector(trackSelector)
                    .build();

            // Drives the UI from player state changes and handles the end of a track according to
            // the mode.
            Player.Listener eventListener = new Player.Listener() {

                @Override
                public void onPlaybackStateChanged(int state) {
                    switch (state) {
                        case Player.STATE_BUFFERING:

                            //isBuffering
                            if (musicid.contains("https://")|| musicid.contains("http://")) {
                                progressBar.setVisibility(View.VISIBLE);
                                btnPlay.setVisibility(View.GONE);
                            }
                            break;
                        case Player.STATE_ENDED:
                            // Repeat-one rewinds; playWhenReady is still true, so the same track
                            // plays again.
                            if (isRepeat) {
                                exoPlayer.seekTo(0);
                                btnPlay.setImageResource(R.drawable.btn_paush);
                                btnRepeat.setImageResource(R.drawable.ic_repeat_one);
                            }else if (isShuffle) {

                                // Shuffle at the end picks a random index as onNextClicked does
                                // and starts it; positionPlay is not updated.
                                position = new Random().nextInt((mItemList.size()-1) + 1);
                                musicid = mItemList.get(position).file;
                                musicname =  mItemList.get(position).title;
                                musicdesc =  mItemList.get(position).description;
                                musicimg =  mItemList.get(position).type;
                                startPlaySong();

                            }else{
                                // With no mode the player pauses at the start and isPlay is
                                // cleared, so a later focus gain does not resume it.
                                exoPlayer.setPlayWhenReady(false);
                                exoPlayer.seekTo(0);

                                isPlay = false;
                                btnPlay.setImageResource(R.drawable.btn_play);
                            }

                            break;
                        case Player.STATE_IDLE:
                            break;
                        case Player.STATE_READY:

                            btnPlay.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                            // The play label shows while ready but paused; once playback is under
                            // way it is replaced by the track name, and the toolbar text and image
                            // follow the current track, which matters after shuffle changed it.
                            getJudul.setText(getResources().getString(R.string.btn_play));

                            if (exoPlayer.getPlayWhenReady()) {
                                getJudul.setText(musicname);
                                titleToolbar.setText(musicdesc);

                                RequestCreator requestCreator = Picasso.get()
                                        .load(musicimg);
                                requestCreator.placeholder(R.mipmap.ic_launcher_round);
                                requestCreator.into(img_toolbar, null);
                            }
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onPlayerError(PlaybackException error) {
                    // The error text passed is empty, so the report email body holds only the two
                    // leading line breaks.
                    dialogSendErrorLink(context, musicname, "");
                    getJudul.setText(getResources().getString(R.string.notif_servererror));
                }
                @Override
                public void onIsLoadingChanged(boolean isLoading) {

                }
            };

            exoPlayer.addListener(eventListener);

            // Focus is requested once per screen, before the first track is prepared.
            requestAudioFocus();
            startPlaySong();
            btnPlay.setOnClickListener(this::onPlayClicked);
            btnPrevious.setOnClickListener(this::onPreviousClicked);
            btn_next.setOnClickListener(this::onNextClicked);

            // isRepeat wins when both preferences are true; the last branch leaves isShuffle at
            // its default false.
            if (PrefsHelper.getBoolean("isRepeat",context)) {
                btnRepeat.setImageResource(R.drawable.ic_repeat_one);
                isRepeat = true;
            }else if (PrefsHelper.getBoolean("isShuffle",context)) {
                btnRepeat.setImageResource(R.drawable.ic_shuffle);
                isShuffle = true;
            }else{
                btnRepeat.setImageResource(R.drawable.ic_repeat);
                isRepeat = false;
            }
            btnRepeat.setOnClickListener(this::onRepeatClicked);
            btn_Download.setOnClickListener(this::onDownloadClicked);
            btnFavorite.setOnClickListener(this::onFavoriteClicked);

            // Fires on every DownloadManager completion broadcast and records the track that is
            // current at that moment as downloaded, until onDestroy unregisters it.
            registerReceiver(downloadReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {

                    String fileName = Uri.parse(musicid).getLastPathSegment();
                    File direct = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + context.getResources().getString(R.string.app_name));

                    // The stored path matches the DownloadProses destination,
                    // Downloads/<app_name>/<name><extension>, and the description gets the
                    // download label so later openings play it as a file and walk the download
                    // list.
                    new DatabaseHandler(context).AddtoDownload(new PlaylistItem(direct.getPath() + File.separator +  musicname + (fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : ""), musicname, PlayerActivity.this.getResources().getString(R.string.nav_download) + " " + musicdesc,musicimg));
                    btn_Download.setImageResource(R.drawable.ic_download_hover);

                    Toast.makeText(getApplicationContext(), "Complated", Toast.LENGTH_SHORT).show();
                }
            }, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        } else {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver and stops the seek bar loop; the static player is not released
        // here.
        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Request code 1 comes from isPermissionGranted; a grant resumes the download that
        // triggered the request.
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    DownloadProses();
                } else {
                    Toast.makeText(this, getResources().getString(R.string.no_permission), Toast.LENGTH_SHORT).show();
                }
                break;
            }
    }

    /**
     * Asks for confirmation; OK downloads at once when the permission is held, otherwise the
     * permission request's result continues the download.
     */
    public void showDialogDownload(){
        AlertDialog.Builder dlg = new AlertDialog.Builder(context);
        dlg.setMessage(getResources().getString(R.string.download)).setPositiveButton(context.getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (isPermissionGranted()) {
                    DownloadProses();
                }
            }
        }).show();
    }
}
