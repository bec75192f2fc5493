/*
 * Shows the about layout, requests a banner through AdManager, and wires one button that starts
 * MainActivity. Back presses do nothing here, so that button is how the user leaves this screen.
 */
package com.galtario.sholawatazzahir.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.galtario.sholawatazzahir.R;

import app.ads.AdManager;

public class About extends AppCompatActivity {

    public Context context;
    public LinearLayoutCompat btn_next;

    private void openMainActivity(View view) {
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept as a field so other code in this class can use the activity as a Context after
        // onCreate.
        context = this;

        setContentView(R.layout.about);
        AdManager.loadBannerSpan(this);

        btn_next = findViewById(R.id.btnNext);
        // The click view is passed through to openMainActivity, which starts MainActivity from the
        // application context and leaves this activity on the stack.
        btn_next.setOnClickListener(view -> openMainActivity(view));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen.
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
