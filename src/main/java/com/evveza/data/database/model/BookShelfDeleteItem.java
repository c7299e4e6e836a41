package com.evveza.data.database.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A book the user removed from the shelf.
 */
@Entity
public class BookShelfDeleteItem {
    @PrimaryKey
    public int bookId;
}
