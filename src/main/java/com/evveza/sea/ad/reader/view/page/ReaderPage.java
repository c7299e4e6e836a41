package com.evveza.sea.ad.reader.view.page;

/**
 * A reader page that shows pool ads at a level chosen from the reading time.
 */
public interface ReaderPage {
    void updatePoolLevel(boolean force, int level, int delay);
}
