/*
 * Loads the playlist table in id order, the order in which the rows were inserted, into a
 * single-column LoadingListAdapter when its view is created, and shows the empty-state text only
 * if the table is empty. The toolbar search passes each change of query text to that adapter's
 * filter. Static fields are overwritten at each view creation, so they track the latest instance;
 * before the first one they hold an empty list and null views.
 */
package com.galtario.sholawatazzahir.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtario.sholawatazzahir.R;

import app.adapter.LoadingListAdapter;
import app.data.DatabaseHandler;
import app.model.PlaylistItem;

import java.util.ArrayList;
import java.util.List;

/** The server playlist stored by the splash, searchable by title. */
public class FragmentAppList extends Fragment {

    public static RecyclerView recyclerView;
    public static LoadingListAdapter mAdapter;
    public static List<PlaylistItem> mItemList = new ArrayList<>();
    public static TextView tv_empty;

    public FragmentAppList() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        // Needed for onCreateOptionsMenu below to be called at all.
        setHasOptionsMenu(true);
        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        tv_empty = view.findViewById(R.id.tv_empty);

        // Read fresh each time the view is created; the handler returns a new ArrayList, so this
        // fragment owns the list.
        mItemList = new DatabaseHandler(getContext()).getAllDataPlaylist();
        tv_empty.setVisibility(mItemList.isEmpty() ? View.VISIBLE : View.GONE);
        mAdapter = new LoadingListAdapter(getContext(), mItemList);
        recyclerView.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main, menu);
        final MenuItem searchItem = menu.findItem(R.id.action_search);
        final SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Every change, including clearing the text to empty, re-filters the list;
                // returning false keeps the SearchView's default handling.
                mAdapter.getFilter().filter(newText);
                return false;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }
}
