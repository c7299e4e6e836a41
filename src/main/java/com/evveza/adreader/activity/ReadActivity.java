package com.evveza.adreader.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.evveza.adreader.business.ReadBusinessControl;

import appstate.OpenBookState;

/**
 * The reader screen. For now only what the start and the ad bridge use of it: its reading-time
 * ad levels, the seconds read in this visit and the ad info the page shows.
 */
public class ReadActivity extends AppCompatActivity {

    /**
     * Intent extras, all Strings (AppUtil2.startActivityWithParams, openBook): the book id, "true"
     * when the book is not on the shelf (read as a temporary book), and where it was opened from.
     */
    public static final String KEY_BOOK_ID = "keyBookId";
    public static final String KEY_IS_TMP_BOOK = "keyIsTmpBook";
    public static final String KEY_TMP_BOOK_TRACE = "keyIsTmpBookTrace";

    public ReadBusinessControl readBusiness = new ReadBusinessControl();

    /** True when this book's progress came from the cloud shelf: progress goes back to it at once. */
    public boolean isCloudyBookProgress;

    /** Chapters read through in this visit (each counted once). */
    private int thisValidChapterNo;

    /** Seconds read since this screen opened. */
    public int mThisReadTime;

    /** Info of the full-screen and banner ads currently on the page, "" when none. */
    protected String screenAdInfo = "";
    protected String bannerAdInfo = "";

    /**
     * Redraws the reader's content on the main thread. Nothing happens for a null or finishing
     * screen.
     */
    public static void refreshReader(ReadActivity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(() -> {
            View content = activity.findViewById(android.R.id.content);
            if (content != null) {
                content.invalidate();
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the book the shelf was opening is shown: the next automatic open may start
        OpenBookState.isOpening = false;
    }

    public int getThisValidChapterNo() {
        return thisValidChapterNo;
    }

    public String getScreenAdInfo() {
        return screenAdInfo;
    }

    public String getBannerAdInfo() {
        return bannerAdInfo;
    }
}
