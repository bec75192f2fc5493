/*
 * Shows one of four screens (favorites, history, downloads or settings), chosen by the string
 * extra "id" that MainActivity's drawer sends. onCreate compares that extra against the same
 * string resources, titles the toolbar with the match and places the matching fragment in
 * fg_container. The toolbar's up arrow is routed to the back action.
 */
package com.galtario.sholawatazzahir.Activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galtario.sholawatazzahir.Fragments.DownloadFragment;
import com.galtario.sholawatazzahir.Fragments.FavoriteFragment;
import com.galtario.sholawatazzahir.Fragments.HistoryFragment;
import com.galtario.sholawatazzahir.Fragments.SettingFragment;
import com.galtario.sholawatazzahir.R;

import app.ads.AdManager;

import androidx.appcompat.app.AppCompatActivity;

public class ShowFragmentActivity extends AppCompatActivity {

    public String id;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_fragment);

        AdManager.loadBannerAd(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        Intent i = getIntent();
        // The extra must be present, since a null id throws at the first equals. A value matching
        // none of the four leaves the container empty and the toolbar with its default title.
        id = i.getStringExtra("id");
        if (id.equals(getResources().getString(R.string.nav_favorite))) {
            getSupportActionBar().setTitle(getResources().getString(R.string.nav_favorite));
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // replace runs every time onCreate does, so after a recreation a new fragment instance
            // takes the place of any restored one.
            fragmentTransaction.replace(R.id.fg_container, new FavoriteFragment());
            fragmentTransaction.commit();
        } else if (id.equals(getResources().getString(R.string.nav_history))) {
            getSupportActionBar().setTitle(getResources().getString(R.string.nav_history));
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.fg_container, new HistoryFragment());
            fragmentTransaction.commit();
        } else if (id.equals(getResources().getString(R.string.nav_download))) {
            getSupportActionBar().setTitle(getResources().getString(R.string.nav_download));
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.fg_container, new DownloadFragment());
            fragmentTransaction.commit();
        } else if (id.equals(getResources().getString(R.string.nav_settings))) {
            getSupportActionBar().setTitle(getResources().getString(R.string.nav_settings));
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.fg_container, new SettingFragment());
            fragmentTransaction.commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow does what back does, finishing this screen and returning to MainActivity,
        // and then the default up handling runs.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
