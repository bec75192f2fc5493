/*
 * Shows the stored playback history from the database in a list, with an empty-state panel and a
 * menu action that clears all history after a confirmation dialog. onCreateView builds the views,
 * layout manager and database handler into static fields and then calls showdata. showdata reloads
 * the rows from the database, trims one row when the count is over AppConstants.maxListHistory,
 * and installs a fresh adapter. Because showdata is static and reads those static fields, it only
 * works after onCreateView has run; the delete action calls it again to refresh the screen.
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

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtario.sholawatazzahir.R;

import app.adapter.SholawatAdapter;
import app.config.AppConstants;
import app.data.DatabaseHandler;
import app.model.PlaylistItem;

import java.util.ArrayList;
import java.util.List;

public class HistoryFragment extends Fragment {

    public static RecyclerView recyclerView;
    public static DatabaseHandler databaseHandler;
    public static SholawatAdapter mAdapter;
    public static List<PlaylistItem> mItemList = new ArrayList<>();
    public static LinearLayout dialog_no_no_no;
    public static LinearLayoutManager linearLayoutManager;


    public HistoryFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history, container, false);
        setHasOptionsMenu(true);
        recyclerView = view.findViewById(R.id.recyclerview);
        databaseHandler = new DatabaseHandler(getContext());
        linearLayoutManager = new LinearLayoutManager(getContext());
        // With reverseLayout, item 0 is drawn at the bottom and the last item of the list at the
        // top; stackFromEnd sets which edge the items anchor to when they do not fill the screen.
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(linearLayoutManager);

        dialog_no_no_no = view.findViewById(R.id.dialog_no_no_no);

        showdata(getContext());
        return view;
    }

    public static void showdata(Context context) {
        mItemList.clear();
        mItemList = databaseHandler.getAllData();
        // The empty panel uses INVISIBLE rather than GONE, so it keeps its layout space while
        // hidden.
        if (mItemList.size() == 0) {
            dialog_no_no_no.setVisibility(View.VISIBLE);
        } else {
            dialog_no_no_no.setVisibility(View.INVISIBLE);
        }
        // Only one row is removed per call, and only when the count is strictly above the limit.
        // For example, with a limit of 20 and 21 rows, the row at index 0 is deleted and the
        // reload returns 20; with 23 rows, one call leaves 22.
        if (mItemList.size() > AppConstants.maxListHistory) {
            databaseHandler.deleteHistory(mItemList.get(0));
            mItemList = databaseHandler.getAllData();
        }
        // A new adapter is built on every refresh instead of notifying the previous one, so the
        // view always shows the list just read.
        mAdapter = new SholawatAdapter(context, mItemList);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_delete, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem m) {
        int id = m.getItemId();
        if (id == R.id.action_delete) {
            final AlertDialog.Builder aler =
                    new AlertDialog.Builder(getContext());
            aler.setMessage("Delete all history now.!!");
            // Only the positive button clears the table and redraws; because the dialog is
            // cancelable, a back press or outside touch closes it with no change.
            aler.setPositiveButton(getString(R.string.btn_ok), (dialog, which) -> {
                databaseHandler.deleteAllHistory();
                showdata(getContext());
            });
            aler.setCancelable(true);
            aler.create().show();
        }
        return super.onOptionsItemSelected(m);
    }
}
