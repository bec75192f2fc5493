/*
 * Runs the splash screen: it checks the package name, then reads "jsonURI" and "jver" from the
 * "v2server" node in Firebase. When the stored "jsVersion" is behind "jver", or the stored
 * "versioncode" is below 134, loadParseDATA downloads the JSON at that URL on a background thread.
 * It saves the ad settings to preferences and fills the category and playlist tables. Every path
 * that doesn't finish at once ends in loadingSplash, which opens About after 2.5 seconds.
 * onDestroy removes the Firebase listener if one was added.
 */
package com.galtario.sholawatazzahir.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galtario.sholawatazzahir.R;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import androidx.appcompat.app.AppCompatActivity;

import app.model.CategoryItem;
import app.model.PlaylistItem;

import app.data.DatabaseHandler;
import utils.NetworkUtils;
import app.data.PrefsHelper;

import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class StartActivity extends AppCompatActivity {

    public DatabaseReference mDatabaseVersion;
    public ValueEventListener mValueEventListener;
    public DatabaseHandler mDatabaseHandler;
    public String dataJSONURL;
    public int version;

    public TextView text_progres;
    public ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_start);

        progressBar = findViewById(R.id.loadingProgres);
        text_progres = findViewById(R.id.text_progres);
        text_progres.setText(getResources().getString(R.string.loading_list));

        // only continue when running under the expected package name
        if (getApplication().getPackageName().replace("sholawatazzahir", "").equals("com.galtario.")){
            // Without a network the splash goes straight on to About with whatever the tables
            // already hold, and mDatabaseVersion stays null.
            if (NetworkUtils.isNetworkAvailable(this)) {
                mDatabaseHandler = new DatabaseHandler(this);

                // Get Database
                mDatabaseVersion = FirebaseDatabase.getInstance().getReference().child("v2server");
                ValueEventListener mValueEventListener1 = new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        // Each pass reads the two fields from the node itself and saves the URL
                        // under "URL_SERVER", so the result is the same however many children
                        // there are. With none, dataJSONURL and version keep their earlier values,
                        // null and 0 on a fresh activity. A missing field makes requireNonNull
                        // throw, and a non-numeric jver makes parseInt throw.
                        for (DataSnapshot childSnapshot : snapshot.getChildren()) {
                            Object jsonURI_Get = snapshot.child("jsonURI").getValue();
                            dataJSONURL = Objects.requireNonNull(jsonURI_Get).toString();

                            Object jver_Get = snapshot.child("jver").getValue();
                            version = Integer.parseInt(Objects.requireNonNull(jver_Get).toString());
                            PrefsHelper.saveString("URL_SERVER", dataJSONURL, StartActivity.this);
                        }

                        int jsVersion = PrefsHelper.getInteger("jsVersion", StartActivity.this);
                        // A load happens when the stored jsVersion is below jver (for example 5
                        // stored and jver 6) or while versioncode is below 134. Since
                        // loadParseDATA saves versioncode as 134, the second test alone forces at
                        // most one load. Equal versions skip the download and go on to About.
                        if (jsVersion < version || PrefsHelper.getInteger("versioncode", StartActivity.this) < 134) {
                            loadParseDATA(dataJSONURL);
                        } else {
                            progressBar.setProgress(100);
                            loadingSplash();
                            Log.v("noupdatedata", "No Update Data");
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                        // On cancel a toast appears and the splash moves on to About with the
                        // stored data.
                        Toast.makeText(StartActivity.this, "onCancelled", Toast.LENGTH_SHORT).show();
                        loadingSplash();
                    }
                };
                mDatabaseVersion.addValueEventListener(mValueEventListener1);
                mValueEventListener = mValueEventListener1;
                text_progres.setText(getResources().getString(R.string.pleasewait));
            } else {
                text_progres.setText(getResources().getString(R.string.loadingnocon));
                loadingSplash();
            }
        } else {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // mDatabaseVersion is set only when the network was up in onCreate; its listener is removed
        // whether or not the network is still up.
        if (mDatabaseVersion != null) {
            try {
                mDatabaseVersion.removeEventListener(mValueEventListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.v("no_internet", "No Internet Connection");
        }
        super.onDestroy();
    }

    public void loadParseDATA(String dataURL) {
        // A fresh single-thread executor runs the download and the database writes off the main
        // thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // View changes from this task are posted to the main thread.
                StartActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        text_progres.setText(R.string.notif_loaddata);
                    }
                });
                // newInstall is saved true after the first load. So the first run adds to the
                // tables as they are, and every later load first clears the playlist and category
                // rows, which keeps reloads from adding duplicate rows.
                if (PrefsHelper.getBoolean("newInstall", StartActivity.this)) {
                    mDatabaseHandler.deleteAllDataPlaylist();
                    mDatabaseHandler.deleteAllDataCategory();
                }
                try {
                    // An exception from the download, a missing key or an empty array ends the
                    // parse at that point. Rows and preferences already written stay, and
                    // jsVersion is not saved.
                    JSONObject obj = new JSONObject(NetworkUtils.getJSONString(dataURL));

                    // Only the first adnetwork entry is read, and its five keys go to preferences
                    // under the same names.
                    JSONArray adNetwork = obj.getJSONArray("adnetwork");
                    JSONObject adNetObject = adNetwork.getJSONObject(0);
                    PrefsHelper.saveString("type", adNetObject.getString("type"), StartActivity.this);
                    PrefsHelper.saveString("admob_banner", adNetObject.getString("admob_banner"), StartActivity.this);
                    PrefsHelper.saveString("admob_inter", adNetObject.getString("admob_inter"), StartActivity.this);
                    PrefsHelper.saveString("admob_openapp", adNetObject.getString("admob_openapp"), StartActivity.this);
                    PrefsHelper.saveString("startapp_appid", adNetObject.getString("startapp_appid"), StartActivity.this);

                    JSONArray category = obj.getJSONArray("category");
                    for (int i = 0; i < category.length(); i ++) {
                        JSONObject jsonObject = category.getJSONObject(i);
                        mDatabaseHandler.AddtoCategory(new CategoryItem(
                                jsonObject.getString("catname"),
                                jsonObject.getString("catimg")
                        ));
                    }

                    JSONArray mItems = obj.getJSONArray("items");
                    for (int i = 0; i < mItems.length(); i ++) {
                        JSONObject jsonObject = mItems.getJSONObject(i);
                        mDatabaseHandler.AddtoPlaylist(new PlaylistItem(
                                jsonObject.getString("file"),
                                jsonObject.getString("title"),
                                jsonObject.getString("description"),
                                jsonObject.getString("type")
                        ));
                        // Progress runs from 0 to one less than the item count, with the maximum
                        // set to that count; for 50 items the last value is 49 of 50.
                        progressBar.setProgress(i);
                        progressBar.setMax(mItems.length());
                    }
                    // Reached only after every category and item was added.
                    PrefsHelper.saveInteger("jsVersion", version, StartActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This runs even when parsing failed; jsVersion, saved only once parsing is done,
                // then keeps its old value, so the next start fetches the data again.
                StartActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingSplash();
                        // These values are written even after a failed parse, so the next load
                        // clears the tables first, and versioncode no longer forces a load.
                        PrefsHelper.saveBoolean("newInstall", true, StartActivity.this);
                        PrefsHelper.saveInteger("versioncode", 134, StartActivity.this);
                    }
                });
            }
        });
        // shutdown lets the one queued task finish and then ends the thread.
        executor.shutdown();
    }

    private void loadingSplash() {
        // new Handler() binds to the calling thread's looper. Each call here comes from the main
        // thread, through onCreate, a Firebase callback or runOnUiThread. The 2500 ms delay holds
        // the splash before About opens.
        new Handler().postDelayed(this::launchAbout, 2500L);
    }

    private void launchAbout() {
        Intent intent = new Intent(this, About.class);
        startActivity(intent);
        // Finishing takes the splash off the back stack, so back from About does not return here.
        finish();
    }
}
