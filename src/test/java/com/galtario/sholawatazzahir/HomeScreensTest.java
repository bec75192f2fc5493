/*
 * Robolectric tests for the home screen's drawer, tabs, back handling and theme item, the screens
 * opened from the drawer, the settings switches, the category detail screen and deleting history.
 * Before each test, setUp registers Picasso's provider, clears the static PlayerActivity.isPlay
 * flag and opens a DatabaseHandler on the application context; tests then seed that database or
 * the preferences before starting a screen. Activities are started through their full lifecycle
 * and the main looper is advanced by 50 ms, so posted work such as dialogs and adapter loads runs
 * before anything is asserted. tearDown restores the process-wide night mode so the theme test
 * cannot leak into later tests.
 */
package com.galtario.sholawatazzahir;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.os.Looper;
import android.view.*;
import android.widget.TextView;
import androidx.appcompat.app.*;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import app.data.*;
import app.model.PlaylistItem;
import com.galtario.sholawatazzahir.Activity.*;
import com.galtario.sholawatazzahir.Fragments.*;
import com.google.android.material.tabs.TabLayout;
import java.time.Duration;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

/** Home drawer, tabs, back, theme; drawer screens; settings; category detail; history delete. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {
    /**
     * The four drawer title strings, indexed in step with the menu ids in drawerItemsStartScreens
     * and the fragment classes in showFragmentHostsEachScreen. The resolved text is the "id" extra
     * ShowFragmentActivity is started with, so the same index must mean the same screen in each
     * array.
     */
    private static final int[] NAV = {R.string.nav_favorite, R.string.nav_history, R.string.nav_download, R.string.nav_settings};
    private Context ctx;
    private DatabaseHandler db;

    @Before
    public void setUp() {
        // Picasso gets its context from this content provider, so it is set up before any screen
        // that loads images is built.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        // The flag is static and would otherwise carry over from an earlier test in the same
        // process.
        PlayerActivity.isPlay = false;
        ctx = RuntimeEnvironment.getApplication();
        db = new DatabaseHandler(ctx);
    }

    /**
     * Moves the paused main looper's clock forward 50 ms and runs every task due by then,
     * including delayed posts.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private String s(int id) {
        return ctx.getString(id);
    }

    /**
     * setup() drives create, start, resume and visible; the idle afterwards lets work posted
     * during startup finish.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        T a = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return a;
    }

    private ShowFragmentActivity screen(int nav) {
        return start(ShowFragmentActivity.class, new Intent().putExtra("id", s(nav)));
    }

    /**
     * Checks both the toolbar's title and that the DISPLAY_HOME_AS_UP bit is set, meaning the up
     * arrow is shown.
     */
    private static void assertBar(String title, AppCompatActivity a) {
        assertEquals(title, ((Toolbar) a.findViewById(R.id.toolbar)).getTitle().toString());
        assertTrue((a.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
    }

    /**
     * With toggle true, clicks each toolbar child that has a content description, which is how the
     * drawer toggle button is found; with toggle false, it presses back instead. It then reports
     * whether the drawer at Gravity.START (8388611) is open.
     */
    private static boolean drawerOpen(MainActivity main, boolean toggle) {
        Toolbar bar = main.findViewById(R.id.toolbar);
        for (int i = 0; toggle && i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i).getContentDescription() != null) bar.getChildAt(i).performClick();
        }
        if (!toggle) main.onBackPressed();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Twenty rounds of 50 ms give the drawer one simulated second; computeScroll is called
        // each round to advance its slide.
        for (int i = 0; i < 20; i++) {
            idle();
            drawer.computeScroll();
        }
        return drawer.isDrawerOpen(8388611);
    }

    @Test
    public void drawerTabsAndBack() {
        MainActivity main = start(MainActivity.class, null);
        // Open, close, open through the toggle, then back closes the open drawer instead of
        // leaving the screen.
        assertTrue(drawerOpen(main, true));
        assertFalse(drawerOpen(main, true));
        assertTrue(drawerOpen(main, true));
        assertFalse(drawerOpen(main, false));
        // With the drawer already closed, back shows a dialog whose message is the notif_rate
        // text; the returned drawer state is not needed here.
        drawerOpen(main, false);
        TextView msg = ShadowDialog.getLatestDialog().findViewById(R.id.message_dialog);
        assertEquals(s(R.string.notif_rate), msg.getText().toString());

        TabLayout tabs = main.findViewById(R.id.tabs);
        ViewPager pager = main.findViewById(R.id.container);
        // Tabs and pager are linked both ways: selecting tab 2 moves the pager, and moving the
        // pager to 3 selects tab 3.
        assertEquals(4, tabs.getTabCount());
        tabs.getTabAt(2).select();
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(3);
        assertEquals(3, tabs.getSelectedTabPosition());
    }

    @After
    public void tearDown() {
        // The default night mode is static in AppCompatDelegate, so it is reset after every test.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    @Test
    public void themeItemFlipsNightMode() {
        // Both preferences are written before the activity starts, so the drawer title reads
        // nav_light as soon as it is created.
        PrefsHelper.saveBoolean("theme_default", true, ctx);
        PrefsHelper.saveBoolean("uiMode", true, ctx);
        Menu menu = start(MainActivity.class, null).navigationView.getMenu();
        MenuItem theme = menu.findItem(R.id.nav_theme);
        assertEquals(s(R.string.nav_light), theme.getTitle().toString());
        // Runs the menu item as if it were tapped in the navigation view; the first tap turns
        // night mode off and stores uiMode as false.
        menu.performIdentifierAction(R.id.nav_theme, 0);
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        assertFalse(PrefsHelper.getBoolean("uiMode", ctx));
        // A second tap turns night mode back on, relabels the item nav_dark and stores uiMode as
        // true.
        menu.performIdentifierAction(R.id.nav_theme, 0);
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals(s(R.string.nav_dark), theme.getTitle().toString());
        assertTrue(PrefsHelper.getBoolean("uiMode", ctx));
    }

    @Test
    public void drawerItemsStartScreens() {
        MainActivity main = start(MainActivity.class, null);
        int[] items = {R.id.nav_favorite, R.id.nav_history, R.id.nav_download, R.id.nav_settings, R.id.nav_police};
        for (int i = 0; i < 5; i++) {
            main.navigationView.getMenu().performIdentifierAction(items[i], 0);
            // getNextStartedActivity removes the intent it returns, so each loop pass sees only
            // the intent fired by its own tap.
            Intent next = shadowOf(main).getNextStartedActivity();
            if (i < 4) {
                assertEquals(ShowFragmentActivity.class.getName(), next.getComponent().getClassName());
                assertEquals(s(NAV[i]), next.getStringExtra("id"));
            } else {
                // The fifth item, nav_police, opens the privacy policy URL with ACTION_VIEW
                // instead of an in-app screen.
                assertEquals(Intent.ACTION_VIEW, next.getAction());
                assertEquals(s(R.string.privacy_policy_url), next.getDataString());
            }
        }
    }

    @Test
    public void showFragmentHostsEachScreen() {
        Class<?>[] types = {FavoriteFragment.class, HistoryFragment.class, DownloadFragment.class, SettingFragment.class};
        for (int i = 0; i < 4; i++) {
            ShowFragmentActivity a = screen(NAV[i]);
            assertBar(s(NAV[i]), a);
            // The hosted fragment's class must match the title that was passed in the "id" extra.
            assertEquals(types[i], a.getSupportFragmentManager().findFragmentById(R.id.fg_container).getClass());
        }
    }

    @Test
    public void settingSwitchesStoreAndRelabel() {
        // Only the notification preference is seeded; "noIMage" is left unset, so its switch
        // starts unchecked.
        PrefsHelper.saveBoolean("swNotification", true, ctx);
        ShowFragmentActivity a = screen(R.string.nav_settings);
        SwitchCompat note = a.findViewById(R.id.sw_notification), img = a.findViewById(R.id.sw_no_images);
        assertTrue(note.isChecked());
        assertEquals(s(R.string.enable_notification), note.getText().toString());
        assertFalse(img.isChecked());
        assertEquals(s(R.string.disable_image), img.getText().toString());
        // Each tap flips its switch, stores the new value and swaps the label to the opposite
        // text.
        note.performClick();
        img.performClick();
        assertFalse(PrefsHelper.getBoolean("swNotification", ctx));
        assertEquals(s(R.string.disable_notification), note.getText().toString());
        assertTrue(PrefsHelper.getBoolean("noIMage", ctx));
        assertEquals(s(R.string.enable_image), img.getText().toString());
    }

    private static DetailListCategory category() {
        // Every test opens the detail screen for the category "Cat"; the toolbar title is "Detail"
        // whatever that name is.
        return start(DetailListCategory.class, new Intent().putExtra("ID_CAT_NAME", "Cat"));
    }

    @Test
    public void categoryWithoutRecentPlay() {
        DetailListCategory d = category();
        assertBar("Detail", d);
        // With no saved recent title, the timer text stays at tv_timer, the recent row is hidden
        // and the error view is shown.
        assertEquals(s(R.string.tv_timer), ((TextView) d.findViewById(R.id.play_time)).getText().toString());
        assertEquals(View.GONE, d.findViewById(R.id.play_recent).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.tv_error).getVisibility());
        d.findViewById(R.id.recent_play).performClick();
        // Tapping the recent-play area starts nothing when there is no recent item.
        assertNull(shadowOf(d).getNextStartedActivity());
    }

    private PlaylistItem item(String file, String title, String cat) {
        return new PlaylistItem(file, title, cat, file + ".png");
    }

    @Test
    public void categoryListsItsRowsAndReplaysRecent() {
        db.AddtoPlaylist(item("a", "A", "Cat"));
        db.AddtoPlaylist(item("b", "B", "Other"));
        db.AddtoPlaylist(item("c", "C", "Cat"));
        // Two history rows share the title "C" in "Cat": "old" first, then "c". The saved
        // preference maps "Cat" to "C", and the replay intent below carries file "c", the row
        // added later.
        db.addHistory(item("old", "C", "Cat"));
        db.addHistory(item("c", "C", "Cat"));
        PrefsHelper.saveString("Cat", "C", ctx);
        DetailListCategory d = category();
        TextView recent = d.findViewById(R.id.play_recent);
        assertEquals(View.VISIBLE, recent.getVisibility());
        assertEquals("C", recent.getText().toString());
        assertEquals(View.INVISIBLE, d.findViewById(R.id.tv_error).getVisibility());
        // Only the two playlist rows whose category is "Cat" are listed; "b" in "Other" is left
        // out.
        assertEquals(2, ((RecyclerView) d.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        d.findViewById(R.id.recent_play).performClick();
        Intent play = shadowOf(d).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        // The four extras are joined with spaces so one assert checks file, title, category and
        // image together.
        assertEquals("c C Cat c.png", play.getStringExtra("ID_AUDIO") + " " + play.getStringExtra("ID_NAME")
                + " " + play.getStringExtra("ID_DESCRIPSI") + " " + play.getStringExtra("ID_IMAGE"));
    }

    @Test
    public void historyDeleteAllAfterConfirm() {
        db.addHistory(item("a", "A", "Cat"));
        ShowFragmentActivity a = screen(R.string.nav_history);
        View empty = a.findViewById(R.id.dialog_no_no_no);
        assertEquals(View.INVISIBLE, empty.getVisibility());
        ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_delete, 0);
        // The toolbar delete action opens a confirmation dialog before anything is removed.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Opening the dialog alone leaves the history row in place.
        assertFalse(db.getAllData().isEmpty());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(db.getAllData().isEmpty());
        // After the positive button, the table is empty, the empty view shows and the adapter
        // holds no rows.
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(0, ((RecyclerView) a.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
    }
}
