package com.evveza.adreader.view.SectionedRecyclerview;

/**
 * A tap on a section list's clickable bottom row (the load error row: try again).
 */
public interface SectionClickListener {
    void onClick();
}
