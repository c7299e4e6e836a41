/*
 * Fills in the app name and a version line from AppUtil2, closes on the back view, and starts an
 * AppUpdateManager check when the update row is tapped.
 */
package com.evveza.adreader.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evveza.adreader.R;
import com.evveza.adreader.activity.base.BaseActivity;
import com.evveza.adreader.service.app.AppUpdateManager;
import com.evveza.adreader.util.AppUtil2;
import com.evveza.common.ClickUtil;

/**
 * About the app: its name and version, and the update check.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        findViewById(R.id.about_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.about_app_name)).setText(AppUtil2.getAppName());
        ((TextView) findViewById(R.id.about_version)).setText("版本 " + AppUtil2.getVersionName());
        findViewById(R.id.about_check_update).setOnClickListener(v -> {
            // A tap that ClickUtil counts as a fast repeat is dropped, so a double tap starts only
            // one update check.
            if (!ClickUtil.isFastDoubleClick()) {
                new AppUpdateManager().checkUpdate(this, true);
            }
        });
    }
}
