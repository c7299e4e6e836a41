package com.evveza.adreader.ui.search;

/**
 * Told when a search list's scroll state changes (the host hides the keyboard).
 */
public interface SearchScrollListener {
    void onScroll();
}
