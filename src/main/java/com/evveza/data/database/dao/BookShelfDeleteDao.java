/*
 * Room DAO for the ids of books removed from the shelf: each insert records one removal, and
 * getAllIds reads every recorded id.
 */
package com.evveza.data.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.evveza.data.database.model.BookShelfDeleteItem;

@Dao
public interface BookShelfDeleteDao {
    // An id removed twice stays one row.
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(BookShelfDeleteItem item);

    /**
     * Room returns an empty array when no book has been removed.
     */
    @Query("SELECT bookId FROM BookShelfDeleteItem")
    Integer[] getAllIds();
}
