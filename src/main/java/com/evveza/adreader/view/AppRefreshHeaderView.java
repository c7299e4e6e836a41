/*
 * A centred text line that a refresh layout drives through onStateChanged, where each reported
 * state picks one of four strings, so the line follows the gesture from pull to release to
 * refreshing to done.
 */
package com.evveza.adreader.view;

import android.content.Context;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.evveza.adreader.R;
import com.evveza.library.refresh.layout.YYRefreshLayout;

/**
 * The header of the app's refresh layouts: a line that follows the pull (pull, release,
 * refreshing, done).
 */
public class AppRefreshHeaderView extends AppCompatTextView implements YYRefreshLayout.RefreshHeader {

    public AppRefreshHeaderView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(getResources().getColor(R.color.text_secondary));
        // 16 dp turned into pixels by the screen density: at density 2.0 this is 32 px above and
        // below the text.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
        setText(R.string.refresh_header_pull);
    }

    @Override
    public void onStateChanged(int state) {
        switch (state) {
            case YYRefreshLayout.STATE_RELEASE_TO_REFRESH:
                setText(R.string.refresh_header_release);
                break;
            case YYRefreshLayout.STATE_REFRESHING:
                setText(R.string.refresh_header_refreshing);
                break;
            case YYRefreshLayout.STATE_REFRESH_DONE:
                setText(R.string.refresh_header_done);
                break;
            // Any state other than the three above shows the pull text again, the same line the
            // constructor set.
            default:
                setText(R.string.refresh_header_pull);
                break;
        }
    }
}
