/*
 * Keeps a tab position and a page position in one shared instance, both starting at 0. Callers
 * read and write them through plain getters and setters, which store any value without checks, and
 * nothing synchronizes access.
 */
package com.evveza.adreader.ui.main;

public class MainTabState {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final MainTabState instance = new MainTabState();
    private int tabPosition = 0;
    private int pagePosition = 0;

    public static MainTabState getInstance(){
        return instance;
    }


    public int getTabPosition() {
        return tabPosition;
    }

    public int getPagePosition() {
        return pagePosition;
    }

    public void setTabPosition(int tabPosition) {
        this.tabPosition = tabPosition;
    }

    public void setPagePosition(int pagePosition) {
        this.pagePosition = pagePosition;
    }
}
