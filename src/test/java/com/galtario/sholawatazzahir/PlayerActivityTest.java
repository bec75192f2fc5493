/*
 * Drives PlayerActivity under Robolectric with a real ExoPlayer, and also checks the notification
 * that MyPlayerService posts. It checks what the user sees (labels, icons, toasts, dialogs) and
 * what gets stored (PrefsHelper keys, DatabaseHandler tables, DownloadManager requests). The
 * activity shares state through statics such as PlayerActivity.exoPlayer, isPlay, positionPlay,
 * musicid and PlaylistFragment.mItemList, so setUp resets them and every launch goes through
 * start, which releases the previous player first. ExoPlayer plays on its own thread, so tests
 * that need a loaded or finished track poll with await, which advances both the main looper and
 * real time.
 */
package com.galtario.sholawatazzahir;

import static android.os.Looper.getMainLooper;
import static com.galtario.sholawatazzahir.Activity.PlayerActivity.exoPlayer;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.SeekBar;
import androidx.appcompat.widget.AppCompatSeekBar;
import app.data.DatabaseHandler;
import app.data.PrefsHelper;
import app.model.PlaylistItem;
import com.galtario.sholawatazzahir.Activity.PlayerActivity;
import com.galtario.sholawatazzahir.Fragments.PlaylistFragment;
import com.galtario.sholawatazzahir.Notification.MyPlayerService;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** PlayerActivity (play/pause, next/previous, repeat/shuffle, favorite, seek/resume, counts, list choice, download) and MyPlayerService. */
@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Opened on the same application the activity uses, so rows the activity writes can be read
     * back here.
     */
    private final DatabaseHandler db = new DatabaseHandler(app);
    /**
     * Controller of the most recently launched activity, kept so tests can destroy that screen and
     * check what stops afterwards.
     */
    private ActivityController<PlayerActivity> last;

    @Before
    public void setUp() {
        // Registered before any launch so Picasso can find a context when the activity loads an
        // image.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // These statics outlive a test, so they are reset here; otherwise a player or list from an
        // earlier test would leak into this one.
        exoPlayer = null;
        PlayerActivity.isPlay = false;
        PlaylistFragment.recyclerView = null;
        PlaylistFragment.mItemList.clear();
        // Two asset tracks give index 0 and the last index, 1, which the next/previous tests need
        // to reach both ends of the list.
        PlaylistFragment.mItemList.add(new PlaylistItem("sholawat-pagi.wav", "Sholawat-Pagi", "Playlist", "ASSET"));
        PlaylistFragment.mItemList.add(new PlaylistItem("sholawat-malam.wav", "Sholawat-Malam", "Playlist", "ASSET"));
    }

    @After
    public void tearDown() {
        release();
    }

    /**
     * Releasing before nulling frees the player's thread; only nulling would leave a playing
     * instance behind that the next activity never sees.
     */
    private static void release() {
        if (exoPlayer != null) exoPlayer.release();
        exoPlayer = null;
    }

    private PlayerActivity start(int pos, String id, String name, String desc, String img) {
        release();
        // The extra keys must match the ones PlayerActivity reads, spelling included; setup()
        // takes the activity through create, start and resume.
        Intent i = new Intent(app, PlayerActivity.class).putExtra("POSITION", pos).putExtra("ID_AUDIO", id)
                .putExtra("ID_NAME", name).putExtra("ID_DESCRIPSI", desc).putExtra("ID_IMAGE", img);
        last = Robolectric.buildActivity(PlayerActivity.class, i).setup();
        return last.get();
    }

    private PlayerActivity asset(int pos) {
        PlaylistItem t = PlaylistFragment.mItemList.get(pos);
        // The item's type ("ASSET") is passed as the image extra, as the fragment list does for
        // bundled tracks.
        return start(pos, t.file, t.title, t.description, t.type);
    }

    /**
     * Polls up to 800 times, each step advancing the main looper 25 ms and sleeping 25 ms of real
     * time, so the player thread gets about 20 s to make the condition true. It then asserts the
     * condition and idles one more second so UI updates posted in reply have run.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int k = 0; k < 800 && !done.getAsBoolean(); k++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void awaitReady() throws InterruptedException {
        await(() -> exoPlayer.getPlaybackState() == Player.STATE_READY);
    }

    private static int icon(ImageView v) {
        // The resource id the drawable was inflated from, which lets icon states be compared with
        // R.drawable constants.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    private static String text(android.widget.TextView v) {
        return v.getText().toString();
    }

    @Test
    public void assetTrackLoadsPlaysAndPauses() throws Exception {
        PlayerActivity a = asset(0);
        awaitReady();
        assertEquals("Play", text(a.getJudul));
        // The remaining-time label is filled once the track has loaded, before any play click.
        assertEquals("0:01", text(a.remainingTimeLabel));
        a.btnPlay.performClick();
        assertTrue(exoPlayer.getPlayWhenReady());
        assertEquals("Sholawat Pagi", text(a.getJudul));
        // Starting playback for the first time also sets the "adPromo" flag.
        assertTrue(PrefsHelper.getBoolean("adPromo", a));
        a.btnPlay.performClick();
        assertFalse(exoPlayer.getPlayWhenReady());
        assertEquals("Pause", text(a.getJudul));
        // 65000 ms is 1 min 5 s, giving "1:05"; 3723000 ms is 1 h 2 min 3 s, giving "1:2:03", so
        // minutes are not zero-padded when hours are shown.
        assertEquals(List.of("1:05", "1:2:03"), List.of(a.createTimeLabel(65000), a.createTimeLabel(3723000)));
    }

    @Test
    public void nextAndPreviousWalkTheListCountingPlays() {
        PlayerActivity a = asset(0);
        a.btn_next.performClick();
        assertEquals(1, PlayerActivity.positionPlay);
        assertEquals("sholawat-malam.wav", PlayerActivity.musicid);
        // Play counts are kept per file name: opening index 0 counted the first track and the next
        // click counted the second, so each is 1.
        assertEquals(1, PrefsHelper.getInteger("sholawat-pagi.wav", a));
        assertEquals(1, PrefsHelper.getInteger("sholawat-malam.wav", a));
        List<PlaylistItem> h = db.getAllData();
        // Each track played adds a history row, in play order.
        assertEquals(2, h.size());
        assertEquals("Sholawat-Malam", h.get(1).title);
        // Next on the last index does not wrap; it toasts and leaves the position unchanged.
        a.btn_next.performClick();
        assertEquals("No Sound", ShadowToast.getTextOfLatestToast());
        assertEquals(1, PlayerActivity.positionPlay);
        a.btnPrevious.performClick();
        assertEquals("sholawat-pagi.wav", PlayerActivity.musicid);
        // Cleared so the next assertion sees a toast from the previous click at index 0 and not
        // the one left over from index 1.
        ShadowToast.reset();
        a.btnPrevious.performClick();
        assertEquals("No Sound", ShadowToast.getTextOfLatestToast());
        assertEquals(0, PlayerActivity.positionPlay);
    }

    @Test
    public void repeatCyclesAndIsRestored() {
        PlayerActivity a = asset(0);
        // Each click moves through the cycle repeat-one, shuffle, repeat (neither flag set), then
        // starts over. Five clicks check that it wraps around.
        int[] icons = {R.drawable.ic_repeat_one, R.drawable.ic_shuffle, R.drawable.ic_repeat, R.drawable.ic_repeat_one, R.drawable.ic_shuffle};
        for (int k = 0; k < icons.length; k++) {
            a.btnRepeat.performClick();
            assertEquals(icons[k], icon(a.btnRepeat));
            // k % 3 == 0 is the repeat-one step and k % 3 == 1 the shuffle step; on the third step
            // both flags are false.
            assertEquals(k % 3 == 0, PrefsHelper.getBoolean("isRepeat", a));
            assertEquals(k % 3 == 1, PrefsHelper.getBoolean("isShuffle", a));
        }
        // The fifth click left shuffle on; a new activity reads it back from prefs and continues
        // the cycle from there.
        a = asset(1);
        assertEquals(R.drawable.ic_shuffle, icon(a.btnRepeat));
        a.btnRepeat.performClick();
        assertEquals(R.drawable.ic_repeat, icon(a.btnRepeat));
    }

    @Test
    public void trackEndStopsOrRepeats() throws Exception {
        PlayerActivity a = asset(0);
        awaitReady();
        // A one-element array so the listener can increment a count the test lambda reads.
        int[] ends = {0};
        exoPlayer.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int s) {
                if (s == Player.STATE_ENDED) ends[0]++;
            }
        });
        for (int k = 1; k <= 2; k++) {
            a.btnPlay.performClick();
            // Copied because the lambda below needs an effectively final value.
            int n = k;
            await(() -> ends[0] >= n);
            // Round 1 has repeat off, so the track stops with the play icon. The click below turns
            // on repeat-one, so at the end of round 2 playWhenReady stays true and the pause icon
            // stays.
            assertEquals(k == 2, exoPlayer.getPlayWhenReady());
            assertEquals(k == 2 ? R.drawable.btn_paush : R.drawable.btn_play, icon(a.btnPlay));
            a.btnRepeat.performClick();
        }
    }

    @Test
    public void screenKeepsOneSeekBarUpdaterAndReleasesTheEarlierPlayer() {
        PlayerActivity a = asset(0);
        ExoPlayer first = exoPlayer;
        a.btn_next.performClick();
        // The second click is at the last index, so a toast shows and no track changes; the
        // updater count must still be one.
        a.btn_next.performClick();
        shadowOf(getMainLooper()).idle();
        int[] ticks = {0};
        a.seekBar = new AppCompatSeekBar(a) {
            @Override
            public synchronized void setProgress(int progress) {
                ticks[0]++;
            }
        };
        // Reset after the view is built so only ticks inside the idle window below are counted.
        ticks[0] = 0;
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2500));
        // Two ticks in 2.5 s of looper time match one updater repeating about once a second; a
        // duplicate updater would double the count.
        assertEquals(2, ticks[0]);
        last.destroy();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2500));
        // No ticks after destroy shows the updater is removed with the screen.
        assertEquals(2, ticks[0]);
        Robolectric.buildActivity(PlayerActivity.class, a.getIntent()).setup();
        assertNotSame(first, exoPlayer);
        // Launching a new screen releases the earlier player, which then reports STATE_IDLE.
        assertEquals(Player.STATE_IDLE, first.getPlaybackState());
    }

    @Test
    public void favoriteToggles() {
        PlayerActivity a = asset(0);
        a.btnFavorite.performClick();
        List<PlaylistItem> f = db.getAllDataFavorite();
        assertEquals("sholawat-pagi.wav", f.get(0).file);
        // The stored row's description is replaced with "Favorite Playlist" regardless of the list
        // the track came from.
        assertEquals("Favorite Playlist", f.get(0).description);
        // Same file with a different title still shows as a favorite, so the lookup is by file
        // name.
        a = start(0, "sholawat-pagi.wav", "P", "Playlist", "ASSET");
        assertEquals(R.drawable.ic_baseline_favorite_24, icon(a.btnFavorite));
        a.btnFavorite.performClick();
        assertEquals(0, db.getAllDataFavorite().size());
        assertEquals("Favorite remove", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void seeksResumesAndSavesPositionOnRelease() throws Exception {
        // Resume positions are kept under "current" plus the file name, in milliseconds.
        PrefsHelper.saveLong("currentsholawat-pagi.wav", 400, app);
        PlayerActivity a = asset(0);
        assertEquals(400, exoPlayer.getCurrentPosition());
        awaitReady();
        a.seekBar.setProgress(1);
        SeekBar.OnSeekBarChangeListener l = shadowOf((SeekBar) a.seekBar).getOnSeekBarChangeListener();
        l.onStopTrackingTouch(a.seekBar);
        // Seek bar progress is in seconds: progress 1 seeks to 1000 ms, within 1 ms.
        assertEquals(1000, exoPlayer.getCurrentPosition(), 1);
        PlayerActivity.releaseExoPlayer();
        // While paused, releaseExoPlayer leaves the player in place.
        assertNotNull(exoPlayer);
        a.btnPlay.performClick();
        long p = exoPlayer.getCurrentPosition();
        PlayerActivity.releaseExoPlayer();
        // Once playing, releaseExoPlayer releases the player, nulls it and saves its position
        // under the same key.
        assertNull(exoPlayer);
        assertEquals(p, PrefsHelper.getLong("currentsholawat-pagi.wav", app));
    }

    @Test
    public void descriptionChoosesTheList() {
        db.AddtoFavorite(new PlaylistItem("f", "F", "Favorite Playlist", "i"));
        db.AddtoDownload(new PlaylistItem("d", "D", "Download Playlist", "i"));
        db.AddtoPlaylist(new PlaylistItem("m", "M", "Morning", "i"));
        db.AddtoPlaylist(new PlaylistItem("e", "E", "Evening", "i"));
        // The description extra picks the list: favorites and downloads come from their own
        // tables.
        assertEquals("f", start(0, "f", "F", "Favorite Playlist", "i").mItemList.get(0).file);
        assertEquals("d", start(0, "d", "D", "Download Playlist", "i").mItemList.get(0).file);
        List<PlaylistItem> m = start(0, "m", "M", "Morning", "i").mItemList;
        // Any other description loads only the playlist rows with that description, so "Evening"
        // is left out.
        assertEquals(1, m.size());
        assertEquals("m", m.get(0).file);
        // The "Playlist" description keeps the fragment's own list instance rather than a copy.
        assertSame(PlaylistFragment.mItemList, asset(0).mItemList);
    }

    @Test
    public void downloadEnqueuesAndCompletionAddsRow() throws Exception {
        asset(0).btn_Download.performClick();
        // An asset track is not downloaded: only this toast shows, with no confirmation dialog.
        assertEquals("Complated ", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        last.destroy();
        // Port 0 lets the system pick a free port; the server returns the same wav file for any
        // path.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            byte[] b = Files.readAllBytes(new File("stubs/data/tone-a.wav").toPath());
            x.sendResponseHeaders(200, b.length);
            x.getResponseBody().write(b);
            x.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/tone-a.wav";
            PlayerActivity a = start(0, url, "Tone A", "Morning", "i");
            a.btn_Download.performClick();
            // Permission is granted before confirming so the confirm step enqueues the download
            // instead of asking for permission.
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(getMainLooper()).idle();
            DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
            assertEquals(1, shadowOf(dm).getRequestCount());
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Sholawat Azzahir");
            // The destination is the public Downloads folder, subfolder "Sholawat Azzahir", file
            // named after the title plus ".wav".
            assertEquals(new File(dir, "Tone A.wav"), new File(shadowOf(shadowOf(dm).getRequest(0)).getDestination().getPath()));
            app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            shadowOf(getMainLooper()).idle();
            PlaylistItem d = db.getAllDataDownload().get(0);
            assertEquals(new File(dir, "Tone A.wav").getPath(), d.file);
            // The download row stores the local file path and "Download " plus the original
            // description.
            assertEquals("Download Morning", d.description);
            assertEquals(R.drawable.ic_download_hover, icon(a.btn_Download));
            last.destroy();
            app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            shadowOf(getMainLooper()).idle();
            // After destroy, a second completion broadcast adds no row, so the receiver goes away
            // with the screen.
            assertEquals(1, db.getAllDataDownload().size());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void playerStartsNotificationServiceUnlessSwitchedOff() {
        asset(0);
        Intent s = shadowOf(app).getNextStartedService();
        assertEquals(MyPlayerService.ACTION_START_FOREGROUND_SERVICE, s.getAction());
        MyPlayerService svc = Robolectric.buildService(MyPlayerService.class, s).create().startCommand(0, 1).get();
        // The notification is posted in the foreground with id 123.
        assertEquals(123, shadowOf(svc).getLastForegroundNotificationId());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(123);
        // The title shows the track name with its hyphen replaced by a space, the same text the
        // title label shows while playing.
        assertEquals("Sholawat Pagi", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Playlist", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.ic_volume_up, n.getSmallIcon().getResId());
        assertNotNull(n.contentView);
        assertNotNull(n.bigContentView);
        // ACTION_STOP leaves the foreground and removes notification 123.
        svc.onStartCommand(new Intent(svc, MyPlayerService.class).setAction(MyPlayerService.ACTION_STOP), 0, 2);
        assertTrue(shadowOf(svc).isForegroundStopped());
        assertNull(shadowOf(nm).getNotification(123));
        // Setting "swNotification" to true stops the activity from starting the service at all.
        PrefsHelper.saveBoolean("swNotification", true, app);
        shadowOf(app).clearStartedServices();
        asset(1);
        assertNull(shadowOf(app).getNextStartedService());
    }
}
