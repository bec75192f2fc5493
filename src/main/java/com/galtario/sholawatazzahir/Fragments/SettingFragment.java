/*
 * Settings screen with two switches stored through PrefsHelper under the keys "swNotification" and
 * "noIMage", a fixed version label, the downloads folder label and an update row. onCreateView
 * reads each stored boolean and sets the switch's checked state and label before attaching its
 * listener. Each listener writes the new value back under the same key and swaps the label text.
 * The update row calls AppPromoUtils.checkUpdateApp and shows a toast.
 */
package com.galtario.sholawatazzahir.Fragments;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.galtario.sholawatazzahir.R;

import app.ads.AppPromoUtils;
import app.data.PrefsHelper;

import java.io.File;

public class SettingFragment extends Fragment {

    public SwitchCompat sw_notification, sw_no_images;
    public TextView pathlocation, version_name;
    public LinearLayout update;

    public SettingFragment() {
        // Required empty public constructor
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);

        sw_notification = view.findViewById(R.id.sw_notification);
        if (PrefsHelper.getBoolean("swNotification", getContext())) {
            sw_notification.setChecked(true);
            sw_notification.setText(R.string.enable_notification);
        } else {
            sw_notification.setChecked(false);
            sw_notification.setText(R.string.disable_notification);
        }
        // The listener is attached only after setChecked, so restoring the saved state does not
        // trigger a write back to preferences.
        sw_notification.setOnCheckedChangeListener(this::onNotificationChecked);

        sw_no_images = view.findViewById(R.id.sw_no_images);
        if (PrefsHelper.getBoolean("noIMage", getContext())) {
            sw_no_images.setChecked(true);
            sw_no_images.setText(R.string.enable_image);
        } else {
            sw_no_images.setChecked(false);
            sw_no_images.setText(R.string.disable_image);
        }
        sw_no_images.setOnCheckedChangeListener(this::onNoImageChecked);


        version_name = view.findViewById(R.id.version_name);
        pathlocation = view.findViewById(R.id.path_location);
        version_name.setText("12.34.46");

        update = view.findViewById(R.id.update);

        // Environment.DIRECTORY_DOWNLOADS is a folder name, not an absolute path, so the label
        // reads like "Download/" followed by the app name.
        final String RootDir = Environment.DIRECTORY_DOWNLOADS + File.separator + getResources().getString(R.string.app_name);
        pathlocation.setText(RootDir);

        update.setOnClickListener(v -> onUpdateClick(v));
        return view;
    }

    /**
     * The key here must match the one read in onCreateView, or the switch would not restore its
     * last state.
     */
    private void onNotificationChecked(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            PrefsHelper.saveBoolean("swNotification", Boolean.TRUE, getContext());
            sw_notification.setText(R.string.enable_notification);
        } else {
            PrefsHelper.saveBoolean("swNotification", Boolean.FALSE, getContext());
            sw_notification.setText(R.string.disable_notification);
        }
    }

    private void onNoImageChecked(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // The label set here must stay the same as the one onCreateView picks for the same
            // stored value, so the switch looks the same after the screen is reopened.
            PrefsHelper.saveBoolean("noIMage", Boolean.TRUE, getContext());
            sw_no_images.setText(R.string.enable_image);
        } else {
            PrefsHelper.saveBoolean("noIMage", Boolean.FALSE, getContext());
            sw_no_images.setText(R.string.disable_image);
        }
    }

    private void onUpdateClick(View v) {
        // The toast is shown right after the call, whatever the update check finds.
        AppPromoUtils.checkUpdateApp(getContext());
        Toast.makeText(getContext(), getResources().getString(R.string.check_update), Toast.LENGTH_SHORT).show();
    }

}
