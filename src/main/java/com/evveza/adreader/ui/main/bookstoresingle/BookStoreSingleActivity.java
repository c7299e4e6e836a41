/*
 * Hosts one BookStoreSingleFragment in store_single_root, built from the chanId query parameter of
 * the intent's data URI. The fragment is added only when none with the tag exists, so a recreated
 * activity keeps the fragment the manager restored instead of adding a second one.
 */
package com.evveza.adreader.ui.main.bookstoresingle;

import android.net.Uri;
import android.os.Bundle;

import com.evveza.adreader.R;
import com.evveza.adreader.activity.base.BaseActivity;

/**
 * The screen of one store channel, opened by its app link
 * (evveza://bookStore/single/chan?chanId=2): a BookStoreSingleFragment of that channel.
 */
public class BookStoreSingleActivity extends BaseActivity {
    private static final String TAG = "BookStoreSingleFragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_activity_single);
        if (getSupportFragmentManager().findFragmentByTag(TAG) == null) {
            Uri link = getIntent().getData();
            // chanId is null when there is no data URI, when the URI is opaque (where
            // getQueryParameter would throw), or when it has no chanId parameter.
            String chanId = link == null || link.isOpaque() ? null : link.getQueryParameter("chanId");
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.store_single_root, BookStoreSingleFragment.newInstance(chanId), TAG)
                    .commit();
        }
    }
}
