package com.evveza.adreader.ui.read.readPage.data;

import com.evveza.adreader.util.AppUtil;
import com.evveza.adreader.util.AppUtil2;

/**
 * Counts the pages the user turns per day (kept in the key-value store, so a restart keeps today's
 * count) and hands each turn to ReadTimeTracker.
 */
public class ReadPageDataManager {

    private static final ReadPageDataManager instance = new ReadPageDataManager();

    /** "<yyyy-MM-dd>,<pages>". */
    private static final String todayPagesKey = "read_page_today_pages";

    private String day = "";
    private int todayPages;

    private ReadPageDataManager() {
    }

    public static ReadPageDataManager getInstance() {
        return instance;
    }

    /** Loads today's count; a count of an earlier day starts over at 0. */
    public synchronized void init() {
        day = AppUtil.TimeFormatter.getCurrentDay();
        todayPages = 0;
        String[] parts = AppUtil2.getString(todayPagesKey, "").split(",");
        if (parts.length == 2 && parts[0].equals(day)) {
            try {
                todayPages = Integer.parseInt(parts[1]);
            } catch (NumberFormatException ignore) {
            }
        }
    }

    /** The reader turned a page of the book (backward: to the previous page); each turn counts. */
    public synchronized void onPageChanged(int bookId, int chapterId, boolean backward) {
        if (!AppUtil.TimeFormatter.getCurrentDay().equals(day)) init();
        todayPages++;
        AppUtil2.putString(todayPagesKey, day + "," + todayPages);
        ReadTimeTracker.getInstance().onPageTurned();
    }
}
