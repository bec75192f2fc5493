/*
 * Robolectric tests of the splash-time data sync and the local data layer. A local HttpServer on a
 * free port serves server.json, counts hits, and can be switched to answer an empty object. A
 * temporary JSON file, given through the database file property, holds the version and promo
 * records the app reads. The splash tests run StartActivity until it starts the next activity,
 * then check playlists, categories and ad preferences through DatabaseHandler and PrefsHelper.
 * Other tests cover favourites, downloads, history trimming, the promo dialog, removal of the
 * promo listener on destroy, and push notifications.
 */
package com.galtario.sholawatazzahir;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;
import app.data.DatabaseHandler;
import app.data.PrefsHelper;
import app.model.PlaylistItem;
import com.galtario.sholawatazzahir.Activity.*;
import com.galtario.sholawatazzahir.Fragments.HistoryFragment;
import com.galtario.sholawatazzahir.Notification.MyFirebaseMessagingService;
import com.google.firebase.database.FirebaseDatabase;
import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.*;
import java.util.*;
import java.util.stream.Collectors;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

/** Splash sync, data layer rules, history trim, promo dialog and push notifications. */
@RunWith(RobolectricTestRunner.class)
public class DataSyncTest {
    private HttpServer server;
    /**
     * volatile because the server thread updates hits and reads broken while the test thread does
     * the opposite.
     */
    private volatile int hits;
    private volatile boolean broken;
    private String base;
    private File db;
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/server.json", ex -> {
            hits++;
            // The served JSON has its default address replaced with this server's, so URLs inside
            // it point back here; broken mode returns an empty object instead.
            byte[] b = (broken ? "{}" : Files.readString(Path.of("stubs/data/server.json")).replace("127.0.0.1:8765", base)).getBytes();
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        // Port 0 lets the system pick a free port, so base is read after start to build the URLs.
        base = "127.0.0.1:" + server.getAddress().getPort();
        db = File.createTempFile("fbdb", ".json");
        System.setProperty("firebase.database.file", db.getPath());
        Robolectric.setupContentProvider(PicassoProvider.class);
        // MainActivity.dataID is static and would otherwise carry over from an earlier test.
        MainActivity.dataID = 0;
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * jver is the data version the splash compares with the saved jsVersion; promo becomes
     * serverpromo.dataID, and the promo image and URL sit beside it.
     */
    private void write(int jver, int promo) throws Exception {
        Files.writeString(db.toPath(), "{\"v2server\":{\"jsonURI\":\"http://" + base + "/server.json\",\"jver\":" + jver
                + "},\"serverpromo\":{\"dataID\":" + promo + ",\"dataTitle\":\"P\",\"dataIMG\":\"http://" + base
                + "/i.png\",\"dataURL\":\"https://example.com/app\"}}");
    }

    /**
     * Real sleeps let background loads finish while looper idles run posted steps; returns null if
     * nothing starts within the given number of rounds.
     */
    private Intent splash(int tries) throws Exception {
        StartActivity a = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent next = null;
        for (int i = 0; i < tries && next == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, MILLISECONDS);
            next = shadowOf(a).getNextStartedActivity();
        }
        return next;
    }

    private static List<String> files(List<PlaylistItem> l) {
        return l.stream().map(PlaylistItem::getFile).collect(Collectors.toList());
    }

    /**
     * The expected values come from server.json: two playlist items, two categories and admob
     * settings, with jsVersion equal to the jver that was written.
     */
    private void assertSynced(int jver) {
        DatabaseHandler h = new DatabaseHandler(ctx);
        assertEquals("[Tone A, Tone B]", h.getAllDataPlaylist().stream().map(p -> p.title).collect(Collectors.toList()).toString());
        assertEquals("[Morning, Evening]", h.getAllDataCategory().stream().map(c -> c.getCatname()).collect(Collectors.toList()).toString());
        assertEquals("admob", PrefsHelper.getString("type", ctx));
        assertEquals("sample-banner-unit", PrefsHelper.getString("admob_banner", ctx));
        assertEquals(jver, PrefsHelper.getInteger("jsVersion", ctx));
    }

    @Test
    public void splashSyncsOnlyOnNewVersionThenOpensAbout() throws Exception {
        write(1, 0);
        // The first run syncs version 1. A second splash with the same version still moves on but
        // does not fetch, so hits stays at 1. Raising jver to 2 fetches again.
        assertEquals(About.class.getName(), splash(200).getComponent().getClassName());
        assertSynced(1);
        assertNotNull(splash(200));
        assertEquals(1, hits);
        write(2, 0);
        assertNotNull(splash(200));
        assertEquals(2, hits);
        assertSynced(2);
    }

    @Test
    public void splashErrorPaths() throws Exception {
        write(1, 0);
        // An empty server answer still lets the splash move on but leaves jsVersion at 0, so the
        // next run with good data syncs version 1.
        broken = true;
        assertNotNull(splash(200));
        assertEquals(0, PrefsHelper.getInteger("jsVersion", ctx));
        broken = false;
        assertNotNull(splash(200));
        assertSynced(1);
        // With the database file deleted, the read is cancelled: the splash toasts onCancelled and
        // still opens About.
        db.delete();
        assertEquals(About.class.getName(), splash(50).getComponent().getClassName());
        assertEquals("onCancelled", ShadowToast.getTextOfLatestToast());
        // With no active network, the splash shows the no-connection text and moves to About
        // within 3 s of looper time.
        shadowOf(ctx.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        StartActivity a = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(ctx.getString(R.string.loadingnocon), ((TextView) a.findViewById(R.id.text_progres)).getText().toString());
        ShadowLooper.idleMainLooper(3000, MILLISECONDS);
        assertEquals(About.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void favoritesPlaylistTypeAndDownloads() {
        DatabaseHandler h = new DatabaseHandler(ctx);
        // The apostrophe in the first file name must survive the type query, the favourite lookup
        // and removal, and the download list.
        PlaylistItem a = new PlaylistItem("it's", "A", "Morning", "t"), b = new PlaylistItem("b", "B", "Evening", "t");
        for (PlaylistItem p : List.of(a, b, new PlaylistItem("c", "C", "Morning", "t"))) {
            h.AddtoPlaylist(p);
        }
        // Type filtering keeps the two Morning items in the order added and leaves out the Evening
        // one.
        assertEquals(List.of("it's", "c"), files(h.getAllDataPlaylistType("Morning")));
        h.AddtoFavorite(a);
        h.AddtoFavorite(b);
        // Favourites are looked up and removed by file, so removing "it's" leaves only b.
        assertEquals(1, h.getSingleFavorite("it's").size());
        h.removeFavorite("it's");
        assertTrue(h.getSingleFavorite("it's").isEmpty());
        assertEquals(List.of("b"), files(h.getAllDataFavorite()));
        h.AddtoDownload(b);
        h.AddtoDownload(a);
        // Downloads come back in the order they were added.
        assertEquals(List.of("b", "it's"), files(h.getAllDataDownload()));
    }

    @Test
    public void historyTrimsOldestRowPastLimit() {
        DatabaseHandler h = new DatabaseHandler(ctx);
        // 52 rows are added with only two file names between them, so rows are kept even when
        // their file repeats. After the History screen opens, 51 remain: title 0 is gone and
        // titles run from 1 to 51.
        for (int i = 0; i < 52; i++) {
            h.addHistory(new PlaylistItem("f" + i % 2, "" + i, "d", "t"));
        }
        Intent i = new Intent(ctx, ShowFragmentActivity.class).putExtra("id", ctx.getString(R.string.nav_history));
        Robolectric.buildActivity(ShowFragmentActivity.class, i).setup();
        List<PlaylistItem> rows = h.getAllData();
        assertEquals(51, rows.size());
        assertEquals("1", rows.get(0).title);
        assertEquals("51", rows.get(50).title);
        assertEquals(51, HistoryFragment.mAdapter.getItemCount());
        // HistoryFragment's static empty view is INVISIBLE while rows exist, and VISIBLE after
        // deleteAllHistory and showdata.
        assertEquals(View.INVISIBLE, HistoryFragment.dialog_no_no_no.getVisibility());
        h.deleteAllHistory();
        HistoryFragment.showdata(ctx);
        assertEquals(View.VISIBLE, HistoryFragment.dialog_no_no_no.getVisibility());
    }

    private MainActivity main() {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return m;
    }

    @Test
    public void promoListenerRemovedOnDestroyWithoutNetwork() throws Exception {
        write(1, 0);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // Reflection reads the database's internal registrations list to count the attached
        // listeners.
        Field f = FirebaseDatabase.class.getDeclaredField("registrations");
        f.setAccessible(true);
        List<?> registrations = (List<?>) f.get(FirebaseDatabase.getInstance());
        int attached = registrations.size();
        // The network is removed before destroy, yet exactly one registration must still go, so
        // removing the listener does not depend on connectivity.
        shadowOf(ctx.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        c.destroy();
        assertEquals(attached - 1, registrations.size());
    }

    private static Dialog promo() {
        return ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing() && d.findViewById(R.id.installNow) != null).findFirst().orElse(null);
    }

    @Test
    public void promoShownUntilClosed() throws Exception {
        // With promo dataID 3 and adPromo unset, no promo appears; once adPromo is true,
        // MainActivity shows the dialog with the promo title.
        write(1, 3);
        main();
        assertNull(promo());
        PrefsHelper.saveBoolean("adPromo", true, ctx);
        MainActivity m = main();
        Dialog d = promo();
        assertEquals("P", ((TextView) d.findViewById(R.id.message_promo)).getText().toString());
        // Install opens the promo URL with ACTION_VIEW.
        d.findViewById(R.id.installNow).performClick();
        Intent view = shadowOf(m).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/app", view.getDataString());
        d.findViewById(R.id.close_dialog).performClick();
        assertFalse(d.isShowing());
        // Closing saves the promo id 3 under promo, and the next start shows no dialog for that
        // id.
        assertEquals(3, PrefsHelper.getInteger("promo", ctx));
        main();
        assertNull(promo());
    }

    private ShadowNotificationManager push(Intent i) {
        // Starts the messaging service with the intent as a delivered message, then returns the
        // notification manager's shadow for checks.
        Robolectric.buildService(MyFirebaseMessagingService.class, i).create().startCommand(0, 1);
        return shadowOf(ctx.getSystemService(NotificationManager.class));
    }

    @Test
    public void pushNotifiesOnlyWithNotificationPart() {
        // A data-only message with no gcm.notification keys posts nothing. Adding a title and body
        // posts one notification on an existing channel, and tapping it opens MainActivity.
        Intent i = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("k", "v");
        assertEquals(0, push(i).size());
        ShadowNotificationManager nm = push(i.putExtra("gcm.notification.title", "T").putExtra("gcm.notification.body", "B"));
        Notification n = nm.getAllNotifications().get(0);
        assertEquals("T", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("B", n.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(ctx.getSystemService(NotificationManager.class).getNotificationChannel(n.getChannelId()));
        assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
