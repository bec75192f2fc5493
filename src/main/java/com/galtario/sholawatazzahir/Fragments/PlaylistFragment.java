/*
 * Loads the playlist bundled as the asset playlist.json, shuffles it, and shows it in a list that
 * can be searched from the options menu. onCreateView stores the views in static fields and calls
 * loadJSON. loadJSON reads the file text through loadJSONFromAsset, turns each object of the
 * "items" array into a PlaylistItem, shuffles the result and sets a new LoadingListAdapter. Each
 * change in the menu's search box goes to that adapter's filter. The retry panel hides the error
 * panel and runs loadJSON again. loadJSON is static and relies on recyclerView having been set by
 * onCreateView first.
 */
package com.galtario.sholawatazzahir.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtario.sholawatazzahir.R;

import app.adapter.LoadingListAdapter;
import app.data.DatabaseHandler;
import app.model.PlaylistItem;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaylistFragment extends Fragment {
    public static RecyclerView recyclerView;
    public static LoadingListAdapter mAdapter;
    public static List<PlaylistItem> mItemList = new ArrayList<>();
    public static DatabaseHandler databaseHandlerm;
    public boolean isLoading = false;
    public static LinearLayout dialog_error_con, ll_button_click;
    public static AppCompatTextView notif_no_data;

    public PlaylistFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_list, container, false);
        recyclerView = view.findViewById(R.id.recyclerview);

        notif_no_data = view.findViewById(R.id.notif_no_data);

        dialog_error_con = view.findViewById(R.id.dialog_error_con);
        // The error panel starts hidden; the retry click below hides it again before reloading.
        dialog_error_con.setVisibility(View.INVISIBLE);

        setHasOptionsMenu(true);

        databaseHandlerm = new DatabaseHandler(getContext());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        // setHasFixedSize tells RecyclerView that changes to the items do not change the view's
        // own size, so it can skip a full relayout on updates.
        recyclerView.setHasFixedSize(true);

        // Loading is synchronous, so the list is filled before the view is returned.
        loadJSON(getContext()); //parsing json data

        ll_button_click = view.findViewById(R.id.ll_button_click);
        ll_button_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_error_con.setVisibility(View.INVISIBLE);
                loadJSON(getContext());
                Toast.makeText(getContext(), getResources().getString(R.string.notif_retry), Toast.LENGTH_LONG).show();
            }
        });

        return view;
    }


    private void initScrollListener() {

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (isLoading) {
                    isLoading = true;
                }
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main, menu);
        final MenuItem searchItem = menu.findItem(R.id.action_search);
        final SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false lets SearchView run its default submit handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each keystroke re-filters whatever adapter the last successful loadJSON
                // installed; an empty string is passed through to the filter as well.
                mAdapter.getFilter().filter(newText);
                return false;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    public static void loadJSON(Context context) {
        // Clearing first keeps a retry from appending a second copy of every item to the shared
        // static list.
        mItemList.clear();
        try {
            JSONObject obj = new JSONObject(loadJSONFromAsset(context));
            JSONArray m_jArry = obj.getJSONArray("items");
            for (int i = 0; i < m_jArry.length(); i++) {
                JSONObject jo_inside = m_jArry.getJSONObject(i);
                // Each entry must carry the string keys "file", "title", "description" and "type".
                // A missing key throws JSONException, which stops the loop; items parsed so far
                // stay in mItemList, but no new adapter is set.
                PlaylistItem items = new PlaylistItem(jo_inside.getString("file"),
                        jo_inside.getString("title"), jo_inside.getString("description")
                        , jo_inside.getString("type")
                );
                mItemList.add(items);
            }
            // Shuffling happens before the adapter is built, so the list order changes on every
            // load, including retries.
            Collections.shuffle(mItemList);
            mAdapter = new LoadingListAdapter(context, mItemList);
            recyclerView.setAdapter(mAdapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static String loadJSONFromAsset(Context context) {
        String json;
        try {
            InputStream is = context.getAssets().open("playlist.json");

            // The buffer is sized from available() and filled by a single read, so the whole file
            // is expected to arrive in one call.
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            // The bytes are decoded as UTF-8, so the asset must be stored in that encoding.
            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
            // On any IOException, null is returned instead of text, and the stack trace is
            // printed.
            return null;
        }
        return json;
    }
}
