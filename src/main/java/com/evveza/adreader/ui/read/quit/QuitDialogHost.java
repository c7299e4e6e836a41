package com.evveza.adreader.ui.read.quit;

import com.evveza.adreader.bean.read.NewUserExitCfg;
import com.evveza.common.adapter.IBaseListener;

/**
 * What the exit sheet (QuitBottomSheetFragment) offers the rows of its recommended books.
 */
public interface QuitDialogHost extends IBaseListener {

    /** The sheet leaves the app from the main screen (not the reader). */
    boolean isBookMain();

    /** "2" for one recommended book, "3" for several (the reports' style). */
    String getStyleCode();

    boolean isMainScene();

    int getBookStyle();

    /** Puts a recommended book on the shelf. */
    void addBookInShelf(NewUserExitCfg.ListBeanX.ListBean book);

    String getTrace();

    /** The source of the first recommended book, as the reports send it. */
    String getFirstBookSource();

    String getConfigIdString();

    /** The book being read; 0 on the main screen. */
    int getBookId2();

    /** Opens a recommended book in the reader. */
    void openVideoAd(int id, String title, int source);
}
