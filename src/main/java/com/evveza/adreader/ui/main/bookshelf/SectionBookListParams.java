/*
 * Builds the form parameters for a section book list request. They are the section id, the
 * requested book ids and the book id from the latest matching read-history row. The constructor
 * reads the database, so it runs wherever the task runs.
 */
package com.evveza.adreader.ui.main.bookshelf;

import com.evveza.data.database.AppDatabase;
import com.evveza.data.database.model.BookReadHistoryItem;

import java.util.HashMap;

class SectionBookListParams extends HashMap<String, String> {
    final SectionBookListTask task;

    SectionBookListParams(SectionBookListTask task) {
        super();
        this.task = task;
        BookReadHistoryItem lastRead =
                AppDatabase.getInstance().getReadHistoryDao().findLatestAfterChapter(9);
        // readerBookId falls back to 0 when findLatestAfterChapter(9) finds no row.
        int bookId = 0;
        if (lastRead != null) {
            bookId = lastRead.bookId;
        }

        put("sectionId", task.sectionId + "");
        put("bookIds", task.bookIds);
        put("readerBookId", bookId + "");
    }
}
