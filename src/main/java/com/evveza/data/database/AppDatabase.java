/*
 * Room database for reading-history and bookshelf-deletion tables, opened lazily off the main
 * thread and closed after 30 seconds pass with no getInstance call. Each getInstance cancels any
 * pending close task and schedules a new one tagged with a sequence number and the instance hash.
 * The task closes the database only if both still match, all under the class lock. Each DAO getter
 * first runs a data move from older storage while holding the DAO's lock.
 */
package com.evveza.data.database;

import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.lrz.coroutine.Dispatcher;
import com.lrz.coroutine.handler.Coroutine;
import com.lrz.coroutine.handler.Job;
import com.lrz.multi.MultiData;
import com.evveza.common.YYLog;
import com.evveza.common.database.DefaultKV;
import com.evveza.common.util.Util;
import com.evveza.data.conf.DatabaseConf;
import com.evveza.data.database.dao.BookReadHistoryDao;
import com.evveza.data.database.dao.BookShelfDeleteDao;
import com.evveza.data.database.exception.WrongThreadException;
import com.evveza.data.database.model.BookReadHistoryItem;
import com.evveza.data.database.model.BookShelfDeleteItem;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

@Database(
        entities = {BookReadHistoryItem.class, BookShelfDeleteItem.class},
        version = 3,
        exportSchema = false
)
public abstract class AppDatabase extends RoomDatabase {
    protected abstract BookReadHistoryDao readHistoryDao();
    protected abstract BookShelfDeleteDao deleteItemDao();
    // 30 * 1000 = 30000 ms of idle time before the automatic close.
    private static final int CLOSE_DELAY_MS = 30 * 1000;
    private static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // The default of 1 gives rows that already exist a value for the new non-null column.
            database.execSQL("ALTER TABLE `BookReadHistoryItem` " +
                    "ADD COLUMN `pushState` INTEGER NOT NULL DEFAULT 1");
        }
    };
    private static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE `BookShelfDeleteItem` " +
                    "(`bookId` INTEGER NOT NULL, PRIMARY KEY(`bookId`))");
        }
    };
    // instanceHash records which opened instance a close task was scheduled for, and closeSeq is
    // bumped per schedule so only the newest task acts.
    private static volatile AppDatabase instance;
    private static int instanceHash;
    private static volatile Job closeTask;
    private static int closeSeq;
    private void moveBookReadHistory() {
        try {
            MultiData taskReg = MultiData.INSTANCE;
            // The flag is set only after a successful load. Any exception skips it, so the move is
            // retried on the next DAO request.
            if (!taskReg.get(DatabaseConf.class).isHistoryMoved()) {
                Class<?> dbClass = Class.forName("com.evveza.adreader.service.db.e");
                // The class is looked up by name at run time; an empty list is handed to its
                // loadData and whatever it holds afterwards is inserted.
                Object dbObject = dbClass.getMethod("getInstance").invoke(null);
                Method loadDataM = dbClass.getMethod("loadData", List.class, Class.class);
                List<Object> data = new ArrayList<>();
                loadDataM.invoke(dbObject, data, BookReadHistoryItem.class);
                // An empty result still marks the history as moved.
                if (data.size() > 0) {
                    BookReadHistoryDao dao = readHistoryDao();
                    dao.insert(data.toArray(new BookReadHistoryItem[0]));
                    YYLog.logD("Database", "move up table 'BookReadHistoryItem' success!");
                }
                taskReg.get(DatabaseConf.class).setHistoryMoved(true);
            }
        } catch (Exception e) {
            YYLog.logE("Database", "move BookReadHistoryItem table error");
        }
    }

    private void moveRemovedBookIds() {
        // Reads pipe-separated ids. For example, "12|34||x5" inserts 12 and 34 and skips the empty
        // and non-digit items, then the key is cleared so later calls return early.
        String removedBookIds = DefaultKV.getInstance(Util.getApp()).getValue("removed_bookid", "");
        if (TextUtils.isEmpty(removedBookIds)) {
            return;
        }
        String[] items = removedBookIds.split("\\|");
        // Needed because splitting a string made only of separators, such as "||", drops the
        // trailing empty strings and yields zero items.
        if (items.length <= 0) {
            return;
        }
        for (String item : items) {
            if (!TextUtils.isEmpty(item) && TextUtils.isDigitsOnly(item)) {
                BookShelfDeleteItem bookShelfDeleteItem = new BookShelfDeleteItem();
                // A digit-only item too large for int makes parseInt throw, leaving the key
                // uncleared.
                bookShelfDeleteItem.bookId = Integer.parseInt(item);
                deleteItemDao().insert(bookShelfDeleteItem);
            }
        }
        DefaultKV.getInstance(Util.getApp()).putValue("removed_bookid", "");
    }

    static synchronized void scheduleClose(int hash) {
        int seq = ++closeSeq;
        // The task takes the class lock so its sequence check and close cannot interleave with
        // getInstance reopening or rescheduling.
        closeTask = Coroutine.executeDelay(Dispatcher.IO, () -> {
            synchronized (AppDatabase.class) {
                if (seq == closeSeq) {
                    closeIfUnused(hash);
                }
            }
        }, CLOSE_DELAY_MS);
    }

    public static AppDatabase getInstance() {
        // Throws WrongThreadException when called on the main thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            throw new WrongThreadException(
                    "AppDatabase can not called in main thread！"
            );
        }
        synchronized (AppDatabase.class) {
            if (instance == null) {
                instance = Room
                        .databaseBuilder(Util.getApp(), AppDatabase.class, "yy_database.db")
                        .addMigrations(MIGRATION_1_2, MIGRATION_2_3)
                        .build();
                instanceHash = instance.hashCode();
                YYLog.logE("Database", "open");
            }
            // 重新调度自动关闭任务
            if (closeTask != null) {
                // Cancelling here means every access pushes the close back by another full delay.
                closeTask.cancel();
                closeTask = null;
            }
            scheduleClose(instanceHash);
        }
        return instance;
    }

    private static void closeIfUnused(int hash) {
        synchronized (AppDatabase.class) {
            if (hash == instanceHash && instance != null && instance.isOpen()) {
                instance.close();
                instance = null;
                YYLog.logE("Database", "closed");
            }
            // Cleared even when no close happened, such as for a stale hash.
            closeTask = null;
        }
    }

    public BookReadHistoryDao getReadHistoryDao() {
        BookReadHistoryDao dao = readHistoryDao();
        // Locking on the DAO stops concurrent callers from running the move at the same time; the
        // moved flag makes later calls cheap.
        synchronized (dao) {
            moveBookReadHistory();
            return dao;
        }
    }

    public BookShelfDeleteDao getDeleteItemDao() {
        BookShelfDeleteDao dao = deleteItemDao();
        synchronized (dao) {
            // Runs on every call, but returns early once the stored ids have been cleared.
            moveRemovedBookIds();
            return dao;
        }
    }
}
