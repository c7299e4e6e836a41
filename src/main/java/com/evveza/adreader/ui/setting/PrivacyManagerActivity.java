/*
 * Builds the privacy screen: a back button, a switch that mirrors the stored
 * personal-recommendation flag, and a row that opens the system details page for this app. The
 * stored flag stays the source of truth, and the switch only flips it.
 */
package com.evveza.adreader.ui.setting;

import android.os.Bundle;
import android.provider.Settings;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;

import com.evveza.adreader.R;
import com.evveza.adreader.activity.base.BaseActivity;
import com.evveza.adreader.service.db.AppSettingsStore;
import com.evveza.adreader.util.AppUtil2;

/**
 * Privacy settings: personalised recommendations on or off (AppSettingsStore's person
 * recommend flag), and the system page of this app's permissions.
 */
public class PrivacyManagerActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_manager);
        findViewById(R.id.privacy_manager_back).setOnClickListener(v -> finish());
        CompoundButton recommend = findViewById(R.id.privacy_manager_recommend);
        // Set before the listener is attached, so showing the stored value does not fire a toggle.
        recommend.setChecked(AppSettingsStore.isPersonRecommend());
        recommend.setOnCheckedChangeListener((button, checked) -> {
            // The store offers only a toggle, so it is flipped only when the switch and the stored
            // flag differ; an event that repeats the stored value changes nothing.
            if (checked != AppSettingsStore.isPersonRecommend()) {
                AppSettingsStore.togglePersonRecommend();
            }
        });
        findViewById(R.id.privacy_manager_permission).setOnClickListener(v ->
                AppUtil2.openSettings(this, Settings.ACTION_APPLICATION_DETAILS_SETTINGS));
    }
}
