/*
 * Builds the form parameters for a section info request. They are the book id from the latest
 * matching read-history row and the current shelf's book ids as text.
 */
package com.evveza.adreader.ui.main.bookshelf;

import com.evveza.adreader.service.shelf.ShelfManager;
import com.evveza.data.database.AppDatabase;
import com.evveza.data.database.model.BookReadHistoryItem;

import java.util.HashMap;

class SectionInfoParams extends HashMap<String, String> {
    final SectionInfoTask task;

    SectionInfoParams(SectionInfoTask task) {
        super();
        this.task = task;
        BookReadHistoryItem lastRead =
                AppDatabase.getInstance().getReadHistoryDao().findLatestAfterChapter(9);
        // readerBookId is "0" when findLatestAfterChapter(9) finds no row.
        put("readerBookId", (lastRead != null ? lastRead.bookId : 0) + "");

        put("shelfBookIds", ShelfManager.getInstance().getShelfBookIdsText());
    }
}
