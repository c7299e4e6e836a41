package com.evveza.adreader.service.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.model.LocalBookItem;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * The local books' SQLite database (local_books.db): one table per stored class, named by its
 * simple name, with a column per public field (int/long as INTEGER, String as TEXT) and bookId as
 * the primary key. Rows are read back into new objects, fields filled by column name.
 */
public class LocalBookStore extends SQLiteOpenHelper {
    private static final String DB_NAME = "local_books.db";
    private static final int DB_VERSION = 1;
    /** The classes stored here, a table each. */
    private static final Class<?>[] TABLES = { LocalBookItem.class };

    private static LocalBookStore instance;

    private final Context appContext;

    private LocalBookStore(Context appContext) {
        super(appContext, DB_NAME, null, DB_VERSION);
        this.appContext = appContext;
    }

    /**
     * The store of the application. A null context means the application's; a new application
     * (as in each test) gets a helper of its own.
     */
    public static synchronized LocalBookStore getInstance(Context context) {
        Context app = context != null ? context.getApplicationContext() : null;
        if (app == null) {
            app = EvveZaApplication.getContext();
        }
        if (instance == null || instance.appContext != app) {
            if (instance != null) {
                instance.close();
            }
            instance = new LocalBookStore(app);
        }
        return instance;
    }

    /** The writable database, opened with the application context. */
    public static SQLiteDatabase getDatabase() {
        return getInstance(EvveZaApplication.getContext()).getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (Class<?> type : TABLES) {
            db.execSQL(createTableSql(type));
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // only version 1 so far
    }

    /** Adds every row of type's table to out. */
    public <T> void queryAll(List<T> out, Class<T> type) {
        query(out, type, null, null);
    }

    /** The first row matching selection (with ? for each arg), or null. */
    public <T> T findFirst(Class<T> type, String selection, String[] selectionArgs) {
        List<T> rows = new ArrayList<>();
        query(rows, type, selection, selectionArgs);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Writes row into its class's table, replacing the row with the same key. */
    public long insertOrReplace(Object row) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(row.getClass())) {
                Class<?> t = field.getType();
                if (t == int.class) {
                    values.put(field.getName(), field.getInt(row));
                } else if (t == long.class) {
                    values.put(field.getName(), field.getLong(row));
                } else {
                    values.put(field.getName(), (String) field.get(row));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return getWritableDatabase().insertWithOnConflict(row.getClass().getSimpleName(), null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    private <T> void query(List<T> out, Class<T> type, String selection, String[] selectionArgs) {
        List<Field> fields = columns(type);
        try (Cursor cursor = getWritableDatabase().query(type.getSimpleName(), null, selection, selectionArgs,
                null, null, null)) {
            while (cursor.moveToNext()) {
                T row = type.getDeclaredConstructor().newInstance();
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index < 0 || cursor.isNull(index)) {
                        continue;
                    }
                    Class<?> t = field.getType();
                    if (t == int.class) {
                        field.setInt(row, cursor.getInt(index));
                    } else if (t == long.class) {
                        field.setLong(row, cursor.getLong(index));
                    } else {
                        field.set(row, cursor.getString(index));
                    }
                }
                out.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The public instance fields of type that have a column: int, long and String. */
    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Field field : type.getFields()) {
            Class<?> t = field.getType();
            if (!Modifier.isStatic(field.getModifiers())
                    && (t == int.class || t == long.class || t == String.class)) {
                fields.add(field);
            }
        }
        return fields;
    }

    private static String createTableSql(Class<?> type) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                .append(type.getSimpleName()).append(" (");
        List<Field> fields = columns(type);
        for (int i = 0; i < fields.size(); i++) {
            Field field = fields.get(i);
            if (i > 0) {
                sql.append(", ");
            }
            sql.append(field.getName()).append(field.getType() == String.class ? " TEXT" : " INTEGER");
            if ("bookId".equals(field.getName())) {
                sql.append(" PRIMARY KEY");
            }
        }
        return sql.append(")").toString();
    }
}
