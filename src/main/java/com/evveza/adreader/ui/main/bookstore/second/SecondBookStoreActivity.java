/*
 * Hosts one BookStoreFragment built from the bundle that start packs, and shows or hides a
 * night-mode mask each time the screen resumes. start puts the channel, choice, block-preference,
 * trace and level values into a nested bundle under one extra. onCreate inflates the layout, makes
 * the status bar transparent and then calls loadFragment, which unpacks that extra and attaches
 * the fragment under a fixed tag.
 */
package com.evveza.adreader.ui.main.bookstore.second;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.gyf.immersionbar.ImmersionBar;
import com.evveza.adreader.R;
import com.evveza.adreader.activity.base.BaseActivity;
import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.ui.main.bookstore.BookStoreFragment;
import com.evveza.adreader.ui.read.ReadSettingsManager;
import com.evveza.adreader.util.AppUtil2;

public class SecondBookStoreActivity extends BaseActivity {
    /**
     * The same tag is used to look up and to add the fragment, so one the fragment manager already
     * holds, such as after recreation, is found again instead of a second copy being created.
     */
    final String tag = "SecondBookStoreActivity";
    private static final String BUNDLE_KEY = "KEY_BUNDLE";

    private void loadFragment() {
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra(BUNDLE_KEY);
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        // A new fragment is built from the launch bundle only when nothing is found for this
        // tag; otherwise the returned instance is kept.
        if (fragment == null) {
            fragment = BookStoreFragment.newInstance(bundle);
        }
        // Adding a fragment that is already added makes the fragment manager throw
        // IllegalStateException, so the add is skipped for an instance that was found already
        // attached.
        if (!fragment.isAdded()) {
            fragmentManager.beginTransaction().add(R.id.second_book_store_root, fragment, tag).commit();
        }
    }

    /**
     * The nested bundle's keys must match the ones BookStoreFragment.newInstance reads. level is
     * stored as an int and the other values as strings, any of which may be null.
     */
    public static void start(Activity activity, String channelIds, String choiceId, String blockPrefer, String trace, int level) {
        Intent intent = new Intent(activity, SecondBookStoreActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("KEY_CHANNEL_IDS", channelIds);
        bundle.putString("KEY_CHOICE_ID", choiceId);
        bundle.putString("KEY_BLOCK_PREFER", blockPrefer);
        bundle.putString("KEY_TRACE", trace);
        bundle.putInt("KEY_LEVEL", level);

        intent.putExtra(BUNDLE_KEY, bundle);
        activity.startActivity(intent);

    }

    public void updateNightMode() {
        try {
            ReadSettingInfo settingInfo = ReadSettingsManager.getInstance().getReadSettingInfo();
            // A null setting info is treated as day mode.
            boolean isNight = settingInfo != null && settingInfo.isNight();
            if (isNight) {
                findViewById(R.id.second_book_store_mask).setVisibility(View.VISIBLE);
                AppUtil2.setBarColor(R.color.readMenu, this);
            } else {
                findViewById(R.id.second_book_store_mask).setVisibility(View.GONE);
                AppUtil2.setBarColor(R.color.color_white, this);
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView has to run before loadFragment because the fragment is added into
        // R.id.second_book_store_root, which only exists once this layout is inflated.
        setContentView(R.layout.module_activity_second_book_store);
        ImmersionBar.with(this).transparentStatusBar().init();
        loadFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Night mode is checked again on every resume, so a change made on another screen shows up
        // when the user returns.
        updateNightMode();
    }
}
