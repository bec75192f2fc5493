/*
 * Robolectric tests of AppPromoUtils and AdCallback, reached mostly the way a user would: drawer
 * items on MainActivity for rate, share, mail, more apps and privacy, the update dialog at start
 * and from Settings, and the rating dialog on back press. Outcomes are read from toasts, alert
 * dialog titles and the next started intent. An installed store package and registered intent
 * handlers steer which path runs. Each test points the database file property at a missing path
 * and restores it afterwards, and clears the store version property, so system properties do not
 * leak between tests. The last test calls AdCallback directly in its review, event and executor
 * forms.
 */
package com.galtario.sholawatazzahir;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import analytics.EventListener;
import android.app.*;
import android.content.*;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.RatingBar;
import android.widget.TextView;
import app.ads.AdCallback;
import app.ads.AppPromoUtils;
import com.galtario.sholawatazzahir.Activity.MainActivity;
import com.galtario.sholawatazzahir.Activity.ShowFragmentActivity;
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;
import com.google.android.play.core.review.ReviewInfo;
import com.squareup.picasso.PicassoProvider;
import java.util.*;
import java.util.concurrent.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;
import payload.*;
import registry.ListenerRegistry;
import relay.EventRelay;
import review.*;
import tasks.PendingResultImpl;

/** AppPromoUtils and AdCallback: review flow, update check, rating dialog, share/mail/more/privacy, AdCallback kinds. */
@RunWith(RobolectricTestRunner.class)
public class AppPromoTest {
    /**
     * DONE is the toast shown when the review flow completes; VER and DB are system properties
     * that set the latest store version and the database file the app reads.
     */
    static final String PKG = "com.galtario.sholawatazzahir", MARKET = "market://details?id=" + PKG,
            DONE = "Review Completed, Thank You!", VER = "store.latestVersion", DB = "firebase.database.file";
    String db;

    @Before
    public void setUp() {
        // setProperty returns the previous value, which is kept so tearDown can restore it, or
        // clear the property if none was set.
        db = System.setProperty(DB, "/nonexistent/db.json");
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void tearDown() {
        System.clearProperty(VER);
        if (db == null) System.clearProperty(DB); else System.setProperty(DB, db);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static MainActivity main() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return a;
    }

    /**
     * Triggers the drawer menu item as a tap would, then idles so posted work runs.
     */
    static void nav(MainActivity a, int id) {
        a.navigationView.getMenu().performIdentifierAction(id, 0);
        idle();
    }

    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    static ShadowPackageManager pm() {
        return shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
    }

    /**
     * The DEFAULT category is required for the filter to match an implicit intent passed to
     * startActivity; scheme and type are added only when given.
     */
    static void handler(String pkg, String cls, String action, String scheme, String type) throws Exception {
        ComponentName c = new ComponentName(pkg, cls);
        IntentFilter f = new IntentFilter(action);
        f.addCategory(Intent.CATEGORY_DEFAULT);
        if (scheme != null) f.addDataScheme(scheme);
        if (type != null) f.addDataType(type);
        pm().addActivityIfNotPresent(c);
        pm().addIntentFilterForActivity(c, f);
    }

    /**
     * Installs the store package, which the review flow needs before its in-app request can
     * succeed.
     */
    static void store() {
        PackageInfo p = new PackageInfo();
        p.packageName = "com.android.vending";
        pm().installPackage(p);
    }

    static String title() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    @Test
    public void rateWithoutStoreFailsAndStoreShowingNothingCompletes() {
        MainActivity a = main();
        // Without the store package, the in-app request fails with a toast. Once it is installed,
        // the request succeeds, but no market handler exists, so nothing starts and the flow
        // reports completion at once.
        nav(a, R.id.nav_rate);
        assertEquals("In-App Request Failed", ShadowToast.getTextOfLatestToast());
        store();
        nav(a, R.id.nav_rate);
        assertEquals(DONE, ShadowToast.getTextOfLatestToast());
        assertNull(next(a));
    }

    @Test
    public void rateRunsStoreReviewThroughWrapper() throws Exception {
        store();
        // With a market handler registered, the flow launches the wrapper activity instead of
        // completing, so the completion toast has not appeared yet.
        handler("com.android.vending", "Store", Intent.ACTION_VIEW, "market", null);
        MainActivity a = main();
        nav(a, R.id.nav_rate);
        Intent w = next(a);
        assertEquals(PlayCoreDialogWrapperActivity.class.getName(), w.getComponent().getClassName());
        assertNotEquals(DONE, ShadowToast.getTextOfLatestToast());
        ShadowActivity d = shadowOf(Robolectric.buildActivity(PlayCoreDialogWrapperActivity.class, w).setup().get());
        // The wrapper carries a PendingIntent whose saved intent opens the app's store page, and
        // it must pass that PendingIntent's IntentSender to startIntentSenderForResult.
        PendingIntent p = w.getParcelableExtra("confirmation_intent");
        assertEquals(MARKET, shadowOf(p).getSavedIntent().getDataString());
        ShadowActivity.IntentSenderRequest r = d.getLastIntentSenderRequest();
        assertEquals(p.getIntentSender(), r.intentSender);
        // Returning RESULT_OK to the wrapper finishes the flow with the completion toast.
        d.callOnActivityResult(r.requestCode, Activity.RESULT_OK, null);
        idle();
        assertEquals(DONE, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homeUpdateCheck() {
        main();
        // With no version property set, the check at start finds no update.
        assertEquals("No update", title());
        // A store version the app treats as newer makes the next start show the update dialog; its
        // positive button opens the store page.
        System.setProperty(VER, "12.34.47");
        MainActivity a = main();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Update available", title());
        assertEquals("A new version of the app is available.", shadowOf(d).getMessage().toString());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(MARKET, next(a).getDataString());
    }

    @Test
    public void settingsUpdateButtonWithOlderStoreVersionFindsNone() {
        // With an older store version, the Settings update button first toasts a checking message,
        // then reports that the app is up to date.
        System.setProperty(VER, "12.34.45");
        Activity s = Robolectric.buildActivity(ShowFragmentActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ShowFragmentActivity.class).putExtra("id", "Settings")).setup().get();
        idle();
        s.findViewById(R.id.update).performClick();
        assertEquals("Checking for updates…", ShadowToast.getTextOfLatestToast());
        assertEquals("No update", title());
        assertEquals("You have the latest version.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void backRatingDialogRatesAndCloses() throws Exception {
        MainActivity a = main();
        // A back press on the home screen shows the rating dialog instead of leaving, with five
        // stars preset.
        a.onBackPressed();
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("Enjoying the app? Please rate it.", ((TextView) d.findViewById(R.id.message_dialog)).getText().toString());
        assertEquals(5f, ((RatingBar) d.findViewById(R.id.rantingBar)).getRating(), 0);
        // Robolectric does not check for a handler by default, so the first submit starts the
        // market intent. With checkActivities on and only a browser handling https, the second
        // submit falls back to the store web page.
        d.findViewById(R.id.iv_submit).performClick();
        assertEquals(MARKET, next(a).getDataString());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        handler("web", "Browser", Intent.ACTION_VIEW, "https", null);
        d.findViewById(R.id.iv_submit).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=" + PKG, next(a).getDataString());
        // Closing the dialog dismisses it and finishes the activity.
        d.findViewById(R.id.close_dialog).performClick();
        assertFalse(d.isShowing());
        assertTrue(a.isFinishing());
    }

    @Test
    public void shareMailMoreAndPrivacyIntents() throws Exception {
        MainActivity a = main();
        nav(a, R.id.nav_share);
        // Share goes through a chooser that wraps an ACTION_SEND whose text is the share message
        // followed by the store link.
        Intent c = next(a);
        assertEquals(Intent.ACTION_CHOOSER, c.getAction());
        Intent s = c.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, s.getAction());
        assertEquals("Listen to sholawat with this app: https://play.google.com/store/apps/details?id=" + PKG,
                s.getStringExtra(Intent.EXTRA_TEXT));
        nav(a, R.id.nav_send);
        Intent m = next(a);
        assertEquals(Intent.ACTION_SEND, m.getAction());
        assertArrayEquals(new String[] {"developer@example.com"}, m.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(PKG, m.getStringExtra(Intent.EXTRA_SUBJECT));
        // With no mail handler, the mail intent has no component. Once com.google.android.gm and
        // another app both handle text/plain sends, the intent is pinned to the former's compose
        // activity.
        assertNull(m.getComponent());
        handler("com.google.android.gm", "Compose", Intent.ACTION_SEND, null, "text/plain");
        handler("other.mail", "Send", Intent.ACTION_SEND, null, "text/plain");
        nav(a, R.id.nav_send);
        assertEquals(new ComponentName("com.google.android.gm", "Compose"), next(a).getComponent());
        AppPromoUtils.moreApp(a);
        assertEquals("https://play.google.com/store/apps/developer?id=Galtario", next(a).getDataString());
        nav(a, R.id.nav_police);
        assertEquals("https://example.com/privacy", next(a).getDataString());
    }

    @Test
    public void adCallbackRoutesByKind() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // Review form: a failed task shows no toast, and a successful one shows the completion
        // toast.
        AdCallback r = new AdCallback(new ReviewClientImpl(new ReviewService(a)), a);
        PendingResultImpl<Object> t = new PendingResultImpl<>();
        t.setException(new Exception());
        r.onComplete(t);
        idle();
        assertEquals(0, ShadowToast.shownToastCount());
        t = new PendingResultImpl<>();
        t.setResult(new ReviewInfo(null, true));
        r.onComplete(t);
        idle();
        assertEquals(DONE, ShadowToast.getTextOfLatestToast());
        // Event form: each AdCallback calls the listener method for its payload. StateData goes to
        // onStateEvent, TrackData to onTrackEvent, and no data to onStatsEvent, appending s, t and
        // x in that order.
        StringBuilder b = new StringBuilder();
        EventListener l = new EventListener() {
            public void onStateEvent() { b.append('s'); }
            public void onTrackEvent() { b.append('t'); }
            public void onStatsEvent() { b.append('x'); }
        };
        EventListener.EventContext c = new EventListener.EventContext();
        new AdCallback(c, new StateData()).accept(l);
        new AdCallback(c, new TrackData()).accept(l);
        new AdCallback((ReviewClient) null, null).accept(l);
        List<EventRelay.Listener> reg = new ArrayList<>();
        ExecutorService ex = Executors.newSingleThreadExecutor();
        // Executor form: run registers a relay listener through the given registry, and the
        // listener's event text reaches the consumer. Shutdown and awaitTermination make sure work
        // on the executor has finished before the final check.
        new AdCallback(ex, b::append).run(() -> (ListenerRegistry) reg::add);
        reg.get(0).onEvent("!");
        ex.shutdown();
        ex.awaitTermination(5, TimeUnit.SECONDS);
        assertEquals("stx!", b.toString());
    }
}
