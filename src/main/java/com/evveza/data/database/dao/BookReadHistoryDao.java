/*
 * Room DAO for reading-history rows: entity-based insert, update and delete, listings sorted
 * newest lastReadTime first, a pushState update and deletes by book id.
 */
package com.evveza.data.database.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.evveza.data.database.model.BookReadHistoryItem;

import java.util.ArrayList;
import java.util.List;

@Dao
public interface BookReadHistoryDao {
    @Delete
    void delete(BookReadHistoryItem... item);

    @Update
    void update(BookReadHistoryItem... item);

    // 1 = REPLACE
    @Insert(onConflict = 1)
    void insert(BookReadHistoryItem... loader);

    /**
     * Returns at most size rows, newest first.
     */
    @Query("SELECT * FROM BookReadHistoryItem order by lastReadTime desc limit :size")
    List<BookReadHistoryItem> findRecent(int size);

    @Query("SELECT * FROM BookReadHistoryItem order by lastReadTime desc")
    List<BookReadHistoryItem> getAll();

    @Query("SELECT * FROM BookReadHistoryItem WHERE bookId = :id")
    BookReadHistoryItem findByBookId(int id);

    /**
     * Returns the most recently read row with readCount strictly greater than chapter, or null
     * when no row qualifies.
     */
    @Query("SELECT * FROM BookReadHistoryItem where readCount > :chapter order by lastReadTime desc limit 1")
    BookReadHistoryItem findLatestAfterChapter(int chapter);

    /**
     * Sets pushState on the row whose bookId matches; no row matching changes nothing.
     */
    @Query("UPDATE BookReadHistoryItem SET pushState=:value WHERE bookId =:bookId")
    void updatePushState(int value, int bookId);

    @Query("DELETE FROM BookReadHistoryItem WHERE bookId in (:ids)")
    void deleteByBookIds(ArrayList<Integer> ids);

    @Query("DELETE FROM BookReadHistoryItem WHERE bookId=:id")
    void deleteByBookId(int id);
}
