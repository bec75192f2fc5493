/*
 * Runs the home screen: a toolbar with a navigation drawer, and four tabs over a ViewPager whose
 * pages come from SectionsPagerAdapter. onCreate wires the drawer, tabs and pager. While the
 * network is up, it also registers a Firebase listener on the "serverpromo" node whose values
 * decide whether a promo is shown, and onDestroy removes that listener. Drawer items either open
 * ShowFragmentActivity with a string extra that it matches to pick a fragment, or switch night
 * mode and store the choice in preferences that onCreate reads back to title the theme item. Ads
 * are set up in onCreate, requested again in onResume and shown on back.
 */
package com.galtario.sholawatazzahir.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.ads.AdManager;
import app.ads.AppPromoUtils;

import com.galtario.sholawatazzahir.Fragments.CategoryFragment;
import com.galtario.sholawatazzahir.Fragments.FragmentAppList;
import com.galtario.sholawatazzahir.Fragments.LatestFragment;
import com.galtario.sholawatazzahir.Fragments.PlaylistFragment;
import com.galtario.sholawatazzahir.R;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import androidx.appcompat.app.AppCompatActivity;

import app.data.DatabaseHandler;
import utils.NetworkUtils;
import app.data.PrefsHelper;

import java.util.Objects;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    public MainActivity.SectionsPagerAdapter mSectionsPagerAdapter;
    public TabLayout tabLayout;
    private ViewPager mViewPager;
    public NavigationView navigationView;
    /**
     * Static, so the last promo id read is shared by every instance and survives recreation of the
     * activity; it is 0 until the listener first reads it.
     */
    public static int dataID;
    /**
     * Set from the promo node in onDataChange and null until then, which TextUtils.isEmpty counts
     * as empty.
     */
    public String dataTitle, dataIMG, dataURL;
    public DatabaseReference mDatabase;
    public ValueEventListener mValueEventListener;
    public DatabaseHandler mDatabaseHandler;

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // An open drawer takes the back press first. Otherwise the interstitial and the rating
        // dialog are shown. super.onBackPressed is not called in either branch, so this method
        // never finishes the activity itself.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // backpressed with ads
            AdManager.showInterOnBackPress(this);
            AppPromoUtils.showDialog(this, getResources().getString(R.string.notif_rate));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // initialize ads
        AdManager.initialAds(this);

        // banner ads
        AdManager.loadBannerAd(this);

        // toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // register the toggle as drawer listener
        drawer.addDrawerListener(toggle);
        // sync the toggle indicator with the drawer state
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);

        // checked item default Drawer
        navigationView.getMenu().getItem(0).setChecked(true);
        // theme_default becomes true the first time the theme item is used, and until then the
        // item keeps its layout title. After that, a stored uiMode of true gives the item the
        // nav_light title and false gives it nav_dark.
        if (PrefsHelper.getBoolean("theme_default", this)) {
            if (PrefsHelper.getBoolean("uiMode", this)) {
                navigationView.getMenu().findItem(R.id.nav_theme).setTitle(getResources().getString(R.string.nav_light));
            } else {
                navigationView.getMenu().findItem(R.id.nav_theme).setTitle(getResources().getString(R.string.nav_dark));
            }
        }

        // tab layout & view pager
        mViewPager = findViewById(R.id.container);
        tabLayout = findViewById(R.id.tabs);
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mSectionsPagerAdapter);

        TabLayout.Tab tab1 = tabLayout.newTab();
        tab1.setText(getResources().getString(R.string.tab_text_1));
        // The second argument selects a tab only when none exist yet, so just the first of the
        // four tabs starts selected, matching pager page 0.
        tabLayout.addTab(tab1, tabLayout.getTabCount() == 0);
        TabLayout.Tab tab2 = tabLayout.newTab();
        tab2.setText(getResources().getString(R.string.tab_text_2));
        tabLayout.addTab(tab2, tabLayout.getTabCount() == 0);
        TabLayout.Tab tab3 = tabLayout.newTab();
        tab3.setText(getResources().getString(R.string.tab_text_3));
        tabLayout.addTab(tab3, tabLayout.getTabCount() == 0);
        TabLayout.Tab tab4 = tabLayout.newTab();
        tab4.setText(getResources().getString(R.string.tab_text_4));
        tabLayout.addTab(tab4, tabLayout.getTabCount() == 0);

        // The two listeners keep pager and tabs in step both ways: a swipe moves the tab
        // indicator, and a tab tap moves the pager. The tab order must match the positions in
        // SectionsPagerAdapter.getItem.
        TabLayout.TabLayoutOnPageChangeListener pageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout);
        mViewPager.addOnPageChangeListener(pageChangeListener);
        TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        };
        tabLayout.addOnTabSelectedListener(tabSelectedListener);

        // The promo listener is registered only when the network is up at creation; otherwise
        // mDatabase stays null, which onDestroy checks.
        if (NetworkUtils.isNetworkAvailable(this)) {
            mDatabaseHandler = new DatabaseHandler(this);
            mDatabase = FirebaseDatabase.getInstance().getReference().child("serverpromo");
            ValueEventListener mValueEventListener1 = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    // Each pass reads the four fields from the "serverpromo" node itself, so the
                    // values come out the same whatever the child count. With no children nothing
                    // is read, and the fields keep their earlier values. A missing field makes
                    // requireNonNull throw, and a non-numeric dataID makes parseInt throw.
                    for (DataSnapshot childSnapshot : snapshot.getChildren()) {
                        Object dataID_Get = snapshot.child("dataID").getValue();
                        dataID = Integer.parseInt(Objects.requireNonNull(dataID_Get).toString());
                        Object dataTitle_Get = snapshot.child("dataTitle").getValue();
                        dataTitle = Objects.requireNonNull(dataTitle_Get).toString();
                        Object dataIMG_Get = snapshot.child("dataIMG").getValue();
                        dataIMG = Objects.requireNonNull(dataIMG_Get).toString();
                        Object dataURL_Get = snapshot.child("dataURL").getValue();
                        dataURL = Objects.requireNonNull(dataURL_Get).toString();
                    }

                    // The promo is shown only when the stored "promo" number is below dataID, all
                    // three strings are non-empty and "adPromo" is true. For example, promo 3 and
                    // dataID 4 pass the first test, while equal values skip it. Because the
                    // listener stays registered, the check runs again on every later change to the
                    // node.
                    int promo = PrefsHelper.getInteger("promo", getApplicationContext());
                    if (promo < dataID) {
                        if (!TextUtils.isEmpty(dataTitle) && !TextUtils.isEmpty(dataIMG) && !TextUtils.isEmpty(dataURL)) {
                            if (PrefsHelper.getBoolean("adPromo", getApplicationContext())) {
                                AppPromoUtils.showPromoAds(MainActivity.this, dataTitle, dataIMG, dataURL);
                            }
                        } else {
                            Log.v("nodata", "No Data Connection");
                        }
                    }
                }

                @Override
                public void onCancelled(DatabaseError error) {
                    // A cancelled read only shows a toast; no promo appears and the fields keep
                    // their values.
                    Toast.makeText(getApplicationContext(), "Firebase Database Error", Toast.LENGTH_SHORT).show();
                }
            };
            mDatabase.addValueEventListener(mValueEventListener1);
            // Kept in the field so onDestroy removes this same listener instance.
            mValueEventListener = mValueEventListener1;
        } else {
            Log.v("no_internet", "No Internet Connection");
        }

        // check for app update
        AppPromoUtils.checkUpdateApp(this);
    }

    @Override
    public void onDestroy() {
        // mDatabase is set only when the network was up in onCreate; its listener is removed
        // whether or not the network is still up.
        if (mDatabase != null) {
            try {
                mDatabase.removeEventListener(mValueEventListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.v("no_internet", "No Internet Connection");
        }

        // The player is released before super.onDestroy, unless this activity is only being
        // recreated, as after the theme item switches night mode.
        if (!isChangingConfigurations()) {
            PlayerActivity.releaseExoPlayer();
        }
        super.onDestroy();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        // One intent serves the four screen items. Each puts its menu title string as the "id"
        // extra, which ShowFragmentActivity compares against the same resources to choose a
        // fragment, so those four strings must stay distinct.
        Intent i = new Intent(getApplicationContext(), ShowFragmentActivity.class);
        if (id == R.id.nav_home) {
            // already on home
        } else if (id == R.id.nav_favorite) {

            i.putExtra("id", getResources().getString(R.string.nav_favorite));
            startActivity(i);

        } else if (id == R.id.nav_history) {

            i.putExtra("id", getResources().getString(R.string.nav_history));
            startActivity(i);

        } else if (id == R.id.nav_download) {

            i.putExtra("id", getResources().getString(R.string.nav_download));
            startActivity(i);

        } else if (id == R.id.nav_settings) {

            i.putExtra("id", getResources().getString(R.string.nav_settings));
            startActivity(i);

        } else if (id == R.id.nav_theme) {

            // The item flips the stored uiMode. Changing the default night mode recreates the
            // activity, and since theme_default is then true, the new onCreate titles the item
            // from uiMode.
            if (PrefsHelper.getBoolean("uiMode", this)) {
                navigationView.getMenu().findItem(R.id.nav_theme).setTitle(getResources().getString(R.string.nav_light));
                // night mode off
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                PrefsHelper.saveBoolean("uiMode", false, this);
            } else {
                navigationView.getMenu().findItem(R.id.nav_theme).setTitle(getResources().getString(R.string.nav_dark));
                // night mode on
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                PrefsHelper.saveBoolean("uiMode", true, this);
            }
            PrefsHelper.saveBoolean("theme_default", true, this);
        } else if (id == R.id.nav_rate) {

            AppPromoUtils.reviewApp(this);

        } else if (id == R.id.nav_share) {

            AppPromoUtils.shareApp(this);

        } else if (id == R.id.nav_send) {

            AppPromoUtils.sendApp(this);

        } else if (id == R.id.nav_police) {

            // The policy URL opens in whichever app handles ACTION_VIEW for it; with no such app,
            // startActivity throws ActivityNotFoundException.
            Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.privacy_policy_url)));
            startActivity(web);
        }

        // Every item, home included, closes the drawer, and returning true shows the item as
        // selected.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onResume() {
        // A new interstitial load is requested on each resume, the first one right after onCreate.
        AdManager.loadInterstitialAd(this);
        super.onResume();
    }

    /**
     * Static, so it holds no reference to the activity. FragmentPagerAdapter calls getItem only
     * for a position whose fragment the FragmentManager does not already hold.
     */
    public static class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 0 to 3 follow the tab order set in onCreate. The default branch is reached
            // only for a position outside getCount, and then yields another LatestFragment.
            switch (position) {
                case 0:
                    return new PlaylistFragment();
                case 1:
                    return new FragmentAppList();
                case 2:
                    return new CategoryFragment();
                case 3:
                    return new LatestFragment();
                default:
                    return new LatestFragment();
            }
        }

        @Override
        public int getCount() {
            // Must equal the number of tabs added in onCreate, which is four.
            return 4;
        }
    }
}
