/*
 * Lists the playlist items stored for one category, whose name and image URL come from the
 * launching intent, with a header card for the last item played in that category and a search box
 * that filters the list. Most view and data state sits in static fields, so showDataPlaylist can
 * rebuild the list from just a Context. Those fields are assigned in onCreate, which must run
 * first. onResume rebuilds the header each time the screen returns, so the recent-play text, time
 * and click target read from PrefsHelper stay current.
 */
package com.galtario.sholawatazzahir.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdManager;
import app.adapter.LoadingListAdapter;

import com.galtario.sholawatazzahir.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.model.PlaylistItem;

import app.data.DatabaseHandler;
import app.data.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

public class DetailListCategory extends AppCompatActivity {

    /**
     * Static and shared with showDataPlaylist; assigned in onCreate, so it is null until the
     * activity has been created.
     */
    public static DatabaseHandler databaseHandlerm;
    public static List<PlaylistItem> mItemList;

    public CardView recent_play;

    /**
     * Category name from the intent extra ID_CAT_NAME. It is the database filter, the PrefsHelper
     * key for the last played title, and the header text.
     */
    public static String id_catname;

    public static String id_catIMG;


    public static RecyclerView recyclerView;
    public static TextView mtv_error;
    public ImageView cat_image;
    public TextView cat_name;
    public TextView play_time;
    public TextView play_recent;

    public static LinearLayoutManager linearLayoutManager;

    public static LoadingListAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.detail_list_category);
        AdManager.loadBannerAdTop(this);
        AdManager.loadBannerAd(this);

        databaseHandlerm = new DatabaseHandler(this);
        mItemList = new ArrayList<>();

        setupToolbar();

        recyclerView = findViewById(R.id.recyclerview);
        mtv_error = findViewById(R.id.tv_error);

        recyclerView.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(DetailListCategory.this,
                LinearLayoutManager.VERTICAL,
                false);
        recyclerView.setLayoutManager(linearLayoutManager);


        Intent intent = getIntent();
        // Both extras are read before showDataPlaylist, which filters by id_catname; a missing
        // extra leaves the field null.
        id_catname = intent.getStringExtra("ID_CAT_NAME");
        id_catIMG = intent.getStringExtra("ID_CAT_IMG");

        showDataPlaylist(this);

    }

    /**
     * Requires onCreate to have set databaseHandlerm, mItemList, recyclerView and mtv_error. The
     * old list is cleared and then replaced by a fresh database result, and a new adapter is
     * attached on every call.
     */
    public static void showDataPlaylist(Context context) {
        mItemList.clear();
        recyclerView.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        mItemList = databaseHandlerm.getAllDataPlaylistType(id_catname);

        // An empty result shows the error text; INVISIBLE hides it while keeping its space in the
        // layout.
        if (mItemList.size() == 0) {
            mtv_error.setVisibility(View.VISIBLE);
        } else {
            mtv_error.setVisibility(View.INVISIBLE);
        }

        mAdapter = new LoadingListAdapter(context, mItemList);
        recyclerView.setAdapter(mAdapter);
    }

    public void getHeaderTitle() {
        recent_play = findViewById(R.id.recent_play);
        play_time = findViewById(R.id.play_time);
        play_recent = findViewById(R.id.play_recent);
        cat_name = findViewById(R.id.cat_name);

        // The title saved in PrefsHelper under the category name is the history lookup key. For a
        // category named "Qasidah", the keys are "Qasidah" for the title and "timeQasidah" for its
        // timestamp.
        final List<PlaylistItem> mListRecentPlay = databaseHandlerm.getSingleHistory(PrefsHelper.getString(id_catname, this));
        // The click listener is attached only when history is found and is never removed, so a
        // listener set on an earlier onResume stays on the card.
        if (mListRecentPlay.size() > 0) {
            recent_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mIntent = new Intent(DetailListCategory.this, PlayerActivity.class);
                    mIntent.putExtra("ID_AUDIO", mListRecentPlay.get(0).getFile());
                    mIntent.putExtra("ID_NAME", mListRecentPlay.get(0).getTitle());
                    mIntent.putExtra("ID_DESCRIPSI", mListRecentPlay.get(0).getDescription());
                    mIntent.putExtra("ID_IMAGE", mListRecentPlay.get(0).getType());
                    PlayerActivity.releaseExoPlayer();
                    startActivity(mIntent);

                }
            });
        }

        // An empty or absent saved title means nothing has been played yet: the tv_timer text is
        // shown and the recent label is removed with GONE.
        if (TextUtils.isEmpty(PrefsHelper.getString(id_catname, this))) {
            play_time.setText(getResources().getString(R.string.tv_timer));
            play_recent.setVisibility(View.GONE);
        } else {
            play_recent.setVisibility(View.VISIBLE);
            play_recent.setText(PrefsHelper.getString(id_catname, this));
            // Formats the saved timestamp relative to now at one-second resolution. A time saved
            // 90 seconds ago reads like "1 minute ago".
            play_time.setText(DateUtils.getRelativeTimeSpanString(PrefsHelper.getLong("time" + id_catname, this), System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS).toString());
        }
        cat_name.setText(id_catname);

        cat_image = findViewById(R.id.cat_image);
        // Picasso loads the category image URL and falls back to the account icon on error; no
        // completion callback is passed.
        RequestCreator mIMG = Picasso.get().load(id_catIMG);
        mIMG.error(R.drawable.ic_account_circle_black_24dp);
        mIMG.into(cat_image, null);

    }


    public void setupToolbar() {

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {


            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle("Detail");

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, after onCreate on the first run, so the header
        // reflects any play made elsewhere.
        AdManager.loadInterstitialAd(this);
        getHeaderTitle();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.main, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // Filters whichever adapter showDataPlaylist attached last. Returning false leaves
                // the SearchView's own handling in place.
                mAdapter.getFilter().filter(newText);
                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The toolbar's up arrow is routed through onBackPressed so it behaves like the system
        // back key.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
