/*
 * Reads every download row once per view creation, oldest first, and shows the rows in a
 * single-column list through SholawatAdapter, with the empty-state text visible only when there
 * are none. It declares no options menu, so unlike the other lists it offers no search. The static
 * fields are replaced at each view creation and refer to the latest one.
 */
package com.galtario.sholawatazzahir.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtario.sholawatazzahir.R;

import app.adapter.SholawatAdapter;
import app.data.DatabaseHandler;
import app.model.PlaylistItem;

import java.util.ArrayList;
import java.util.List;

/** Downloaded tracks from the database; a tap plays the local file. */
public class DownloadFragment extends Fragment {

    public static RecyclerView recyclerView;
    public static SholawatAdapter mAdapter;
    public static List<PlaylistItem> mItemList = new ArrayList<>();
    public static TextView tv_empty;

    public DownloadFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        tv_empty = view.findViewById(R.id.tv_empty);

        // Rows added after the view is created appear only when the view is created again.
        mItemList = new DatabaseHandler(getContext()).getAllDataDownload();
        tv_empty.setVisibility(mItemList.isEmpty() ? View.VISIBLE : View.GONE);
        mAdapter = new SholawatAdapter(getContext(), mItemList);
        recyclerView.setAdapter(mAdapter);
        return view;
    }
}
