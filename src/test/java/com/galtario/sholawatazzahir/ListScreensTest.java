/*
 * Robolectric tests for the four home tabs and for the favorites, downloads and history screens,
 * seeding DatabaseHandler and then reading back the rows each RecyclerView binds. The static
 * helpers form a pipeline: main() or show() starts a screen and drains its startup work, tab()
 * selects a pager page and finds its fragment, row() forces a layout so view holders exist, and
 * rows() reads each row's label. Tests then tap rows or buttons and check the started intent or
 * the stored data through assertPlayer or the database. reset() gives every test a fresh
 * DatabaseHandler and clears the static PlayerActivity player state.
 */
package com.galtario.sholawatazzahir;

import static android.view.View.VISIBLE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Filterable;
import android.widget.TextView;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import app.data.DatabaseHandler;
import app.model.CategoryItem;
import app.model.PlaylistItem;
import com.galtario.sholawatazzahir.Activity.*;
import com.google.android.exoplayer2.ExoPlayer;
import com.squareup.picasso.PicassoProvider;
import java.util.*;
import java.util.function.Consumer;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** The home tabs, the drawer list screens (favorites, downloads, history) and their adapters. */
@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {
    /**
     * A file URI used as the category image; it is compared later with the extra the detail intent
     * carries.
     */
    static final String IMG = "file:///none.png";
    DatabaseHandler db;

    @Before
    public void reset() {
        System.setProperty("firebase.database.file", "none");
        Robolectric.setupContentProvider(PicassoProvider.class);
        db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        // Both player fields are static, so they are cleared to stop one test's player state from
        // reaching the next.
        PlayerActivity.isPlay = false;
        PlayerActivity.exoPlayer = null;
    }

    /**
     * Builds an item with file "f"+t, title t, category "Alp" and image "ASSET"; assertPlayer
     * expects intent extras of exactly this shape.
     */
    static PlaylistItem it(String t) {
        return new PlaylistItem("f" + t, t, "Alp", "ASSET");
    }

    /**
     * Drains the main looper eight times with real 20 ms pauses in between, then once more. The
     * pauses give work on background threads, such as the worker thread Filter uses, time to post
     * its results back to the main thread.
     */
    static void idle() throws Exception {
        for (int i = 0; i < 8; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Measuring and laying out at 1080×1920 makes the RecyclerView bind its rows.
     * findViewHolderForAdapterPosition returns null for a position that has not been laid out, so
     * this only reaches rows that fit on that screen.
     */
    static View row(View root, int i) {
        RecyclerView rv = root.findViewById(R.id.recyclerview);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    /**
     * List rows carry their label in R.id.text and category rows in R.id.tv_cat, so the first id
     * is tried and the second is the fallback.
     */
    static List<String> rows(View root) {
        List<String> out = new ArrayList<>();
        RecyclerView rv = root.findViewById(R.id.recyclerview);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View v = row(root, i);
            TextView t = v.findViewById(R.id.text);
            out.add((t != null ? t : (TextView) v.findViewById(R.id.tv_cat)).getText().toString());
        }
        return out;
    }

    /**
     * Calls the adapter's Filter directly, bypassing any search view; idle() then waits for the
     * filtered results to be published.
     */
    static void filter(View root, String q) throws Exception {
        ((Filterable) ((RecyclerView) root.findViewById(R.id.recyclerview)).getAdapter()).getFilter().filter(q);
        idle();
    }

    static Activity show(int nav) throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ShowFragmentActivity.class)
                .putExtra("id", RuntimeEnvironment.getApplication().getString(nav));
        Activity a = Robolectric.buildActivity(ShowFragmentActivity.class, i).setup().get();
        idle();
        return a;
    }

    /**
     * The empty loop throws away every intent fired during startup, so later checks of
     * getNextStartedActivity see only intents the test itself caused.
     */
    static MainActivity main() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        while (shadowOf(a).getNextStartedActivity() != null) ;
        return a;
    }

    /**
     * FragmentPagerAdapter tags its fragments "android:switcher:<container id>:<position>", so
     * this finds the fragment behind tab t.
     */
    static View tab(MainActivity a, int t) throws Exception {
        a.tabLayout.getTabAt(t).select();
        idle();
        return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":" + t).getView();
    }

    /**
     * POSITION defaults to -1 here, so an expected pos of -1 means the intent has no position
     * extra.
     */
    static void assertPlayer(Activity a, String t, int pos) {
        Intent p = shadowOf(a).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), p.getComponent().getClassName());
        assertEquals(pos, p.getIntExtra("POSITION", -1));
        assertEquals(Arrays.asList("f" + t, t, "Alp", "ASSET"), Arrays.asList(p.getStringExtra("ID_AUDIO"),
                p.getStringExtra("ID_NAME"), p.getStringExtra("ID_DESCRIPSI"), p.getStringExtra("ID_IMAGE")));
    }

    @Test
    public void drawerScreensShowStoredRowsOrEmptyViewAndTapOpensPlayer() throws Exception {
        int[] nav = {R.string.nav_favorite, R.string.nav_download, R.string.nav_history};
        int[] empty = {R.id.tv_empty, R.id.tv_empty, R.id.dialog_no_no_no};
        // Adders in the same order as nav and empty, so index s seeds the store the s-th screen
        // reads.
        List<Consumer<PlaylistItem>> add = Arrays.asList(db::AddtoFavorite, db::AddtoDownload, db::addHistory);
        for (int s = 0; s < 3; s++) {
            View root = show(nav[s]).findViewById(R.id.fg_container);
            assertEquals(VISIBLE, root.findViewById(empty[s]).getVisibility());
            assertEquals(0, rows(root).size());
            add.get(s).accept(it("A-1"));
            add.get(s).accept(it("B-2"));
            // A new activity is started because the first one loaded its list before any rows
            // existed.
            Activity a = show(nav[s]);
            root = a.findViewById(R.id.fg_container);
            assertNotEquals(VISIBLE, root.findViewById(empty[s]).getVisibility());
            // These screens show "A-1" as "A 1", with the hyphen turned into a space; the tabs
            // show titles as stored.
            assertEquals(Arrays.asList("A 1", "B 2"), rows(root));
            row(root, 1).performClick();
            // Favorites passes the tapped position (1) to the player; downloads and history pass
            // none.
            assertPlayer(a, "B-2", s == 0 ? 1 : -1);
        }
    }

    @Test
    public void tabsShowStoredRowsInTheirOrderOrEmptyView() throws Exception {
        MainActivity a = main();
        for (int t = 1; t < 4; t++) {
            View root = tab(a, t);
            assertEquals(VISIBLE, root.findViewById(R.id.tv_empty).getVisibility());
            assertEquals(0, rows(root).size());
        }
        // Tabs 1 to 3 start empty; tab 0 is left out of that check because it lists rows that do
        // not come from this database.
        for (String s : new String[]{"A-1", "b", "C"}) {
            db.AddtoPlaylist(it(s));
        }
        db.AddtoCategory(new CategoryItem("Morning", IMG));
        db.AddtoCategory(new CategoryItem("Evening", IMG));
        // A fresh MainActivity is started so the tabs load the rows added above.
        a = main();
        // Tab 0 shows its two fixed entries, compared as a set because their order is not checked.
        assertEquals(new HashSet<>(Arrays.asList("Sholawat-Pagi", "Sholawat-Malam")), new HashSet<>(rows(tab(a, 0))));
        assertEquals(Arrays.asList("A-1", "b", "C"), rows(tab(a, 1)));
        assertEquals(Arrays.asList("Morning", "Evening"), rows(tab(a, 2)));
        View latest = tab(a, 3);
        // Tab 3 lists the playlist newest first, the reverse of insertion order.
        assertEquals(Arrays.asList("C", "b", "A-1"), rows(latest));
        assertNotEquals(VISIBLE, latest.findViewById(R.id.tv_empty).getVisibility());
    }

    @Test
    public void searchMatchesTitleOrCategoryIgnoringCaseAndEmptyRestores() throws Exception {
        for (String s : new String[]{"Alpha", "alps", "Beta"}) {
            db.AddtoPlaylist(it(s));
            db.AddtoFavorite(it(s));
        }
        db.AddtoCategory(new CategoryItem("Morning", IMG));
        db.AddtoCategory(new CategoryItem("Evening", IMG));
        MainActivity a = main();
        View list = tab(a, 1);
        MenuItem mi = ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        // Expanding the item creates the SearchView; setQuery with submit false only changes the
        // text and does not submit it.
        mi.expandActionView();
        SearchView sv = (SearchView) mi.getActionView();
        sv.setQuery("ALP", false);
        idle();
        // "ALP" keeps both titles that contain "alp" in any case and drops Beta.
        assertEquals(Arrays.asList("Alpha", "alps"), rows(list));
        sv.setQuery("", false);
        idle();
        assertEquals(3, rows(list).size());
        View cat = tab(a, 2);
        filter(cat, "eVe");
        assertEquals(Arrays.asList("Evening"), rows(cat));
        filter(cat, "");
        assertEquals(2, rows(cat).size());
        // The favorites screen's adapter filters the same way; an empty query restores all three
        // rows.
        View fav = show(R.string.nav_favorite).findViewById(R.id.fg_container);
        filter(fav, "aLp");
        assertEquals(Arrays.asList("Alpha", "alps"), rows(fav));
        filter(fav, "");
        assertEquals(3, rows(fav).size());
    }

    @Test
    public void rowTapReleasesOldPlayerAndCategoryTapOpensDetail() throws Exception {
        db.AddtoPlaylist(it("A"));
        db.AddtoPlaylist(it("B"));
        db.AddtoCategory(new CategoryItem("Morning", IMG));
        MainActivity a = main();
        ExoPlayer old = new ExoPlayer.Builder(a).build();
        old.setPlayWhenReady(true);
        // A playing player is installed as the static current player to check that starting a new
        // track releases it.
        PlayerActivity.exoPlayer = old;
        PlayerActivity.isPlay = true;
        PlayerActivity.context = a;
        // Tab 3 is newest first, so with A then B added, row 1 is A and the intent carries
        // position 1.
        row(tab(a, 3), 1).performClick();
        assertPlayer(a, "A", 1);
        assertNull(PlayerActivity.exoPlayer);
        // The old player is paused and the static reference is cleared before the new track
        // starts.
        assertFalse(old.getPlayWhenReady());
        // Category rows open the detail screen and pass the category's name and image as extras.
        row(tab(a, 2), 0).performClick();
        Intent d = shadowOf(a).getNextStartedActivity();
        assertEquals(DetailListCategory.class.getName(), d.getComponent().getClassName());
        assertEquals("Morning", d.getStringExtra("ID_CAT_NAME"));
        assertEquals(IMG, d.getStringExtra("ID_CAT_IMG"));
    }

    @Test
    public void favoriteButtonAddsWithPrefixAndSecondTapRemoves() throws Exception {
        db.AddtoPlaylist(it("A"));
        View fav = row(tab(main(), 1), 0).findViewById(R.id.btn_fav);
        fav.performClick();
        List<PlaylistItem> f = db.getAllDataFavorite();
        // The stored favorite keeps file and title, but its description is the nav_favorite text,
        // a space, then the category.
        assertEquals(Arrays.asList("fA", "A", fav.getContext().getString(R.string.nav_favorite) + " Alp"),
                Arrays.asList(f.get(0).getFile(), f.get(0).getTitle(), f.get(0).getDescription()));
        fav.performClick();
        assertTrue(db.getAllDataFavorite().isEmpty());
        // After add, remove and add, one favorite is stored; a newly built list marks A as a
        // favorite, so tapping its button removes it and leaves the table empty.
        fav.performClick();
        row(tab(main(), 1), 0).findViewById(R.id.btn_fav).performClick();
        assertTrue(db.getAllDataFavorite().isEmpty());
    }

    @Test
    public void favoriteDeleteRemovesOnlyAfterOkAndReloads() throws Exception {
        db.AddtoFavorite(it("A"));
        View root = show(R.string.nav_favorite).findViewById(R.id.fg_container);
        // On the favorites screen the same button asks for confirmation first, so the row is still
        // stored until OK.
        row(root, 0).findViewById(R.id.btn_fav).performClick();
        assertEquals(1, db.getAllDataFavorite().size());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After OK, the screen reloads from the database, so the empty view shows and no rows are
        // bound.
        idle();
        assertTrue(db.getAllDataFavorite().isEmpty());
        assertEquals(VISIBLE, root.findViewById(R.id.tv_empty).getVisibility());
        assertEquals(0, rows(root).size());
    }

    @Test
    public void retryHidesErrorAndReloadsFullPlaylist() throws Exception {
        View root = tab(main(), 0);
        View err = root.findViewById(R.id.dialog_error_con);
        assertNotEquals(VISIBLE, err.getVisibility());
        // Filtering "PAGI" narrows tab 0 to its morning entry before the retry.
        filter(root, "PAGI");
        assertEquals(Arrays.asList("Sholawat-Pagi"), rows(root));
        err.setVisibility(VISIBLE);
        // The retry button hides the error view and reloads the full list, discarding the earlier
        // filter, so both entries return.
        root.findViewById(R.id.ll_button_click).performClick();
        idle();
        assertNotEquals(VISIBLE, err.getVisibility());
        assertEquals(2, rows(root).size());
    }
}
