/*
 * Wraps one SQLite database shared by the whole process. open creates it once and keeps it in a
 * static field that every other static method uses directly, so open must be called first. Tables
 * come from entity classes through createTable, not from onCreate. Each operation builds its SQL
 * text with SqlBuilder and runs it with execSQL or rawQuery, and reads map rows back to objects
 * through readFirst and readAll. The list methods run all their statements in one transaction and
 * report failure as false.
 */
package com.torlenex.sdk.util.sql;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torlenex.sdk.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class DbHelper extends SQLiteOpenHelper {

    /**
     * Database file name and schema version passed to SQLiteOpenHelper. Because onCreate and
     * onUpgrade are empty, a version change runs no migration code.
     */
    private final static String dbName = "DBS4.db";
    private final static int dbVersion = 1;

    /**
     * Bind arguments for rawQuery stay empty because the SQL text built by SqlBuilder already
     * holds the values.
     */
    private final static String[] emptyArgs = {};
    /**
     * Null until open runs. Every static method below uses it without a null check.
     */
    private static SQLiteDatabase database = null;

    private DbHelper(Context context) {
        super(context, dbName, null, dbVersion);
    }

    /**
     * Creates nothing. Tables come from createTable, and its CREATE TABLE IF NOT EXISTS makes
     * repeated calls harmless.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Removes every row but keeps the table. Errors, including a missing table, are printed and
     * swallowed.
     */
    public static final void deleteTable(Class<?> clazz) {
        try {
            String sql = "delete from " + SqlBuilder.tableName(clazz);
            database.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike deleteTable, this lets exceptions from execSQL reach the caller.
     */
    public static void createTable(@SuppressWarnings("rawtypes") Class clazz) {
        database.execSQL(SqlBuilder.createTableSql(clazz));
    }

    public static SQLiteDatabase getDatabase() {
        return database;
    }

    /**
     * obj is the primary-key value. The cursor is closed in finally even when mapping throws, and
     * null is returned when no row matches.
     */
    public static final <T> T findById(Object obj, Class<T> clazz) {
        String sql = SqlBuilder.selectByIdSql(obj, clazz);
        Cursor cursor = database.rawQuery(sql, emptyArgs);
        try {
            return readFirst(cursor, clazz);
        } finally {
            cursor.close();
        }
    }


    /**
     * 读取cursor的第一个结果
     *
     * @param cursor cursor对象
     * @param clazz  实体类类型
     * @param <T>    实体类类型
     * @return 实体类对象
     */
    public static <T> T readFirst(Cursor cursor, Class<T> clazz) {
        // Maps only the first row. Reflection errors are printed and leave the result null. The
        // cursor is left open for the caller to close.
        T t = null;
        if (cursor.moveToFirst()) {
            try {
                t = SqlBuilder.readObject(cursor, clazz);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }
        return t;

    }

    public static <T> ArrayList<T> queryLimit(Class<T> clazz, int limit) {
        String sql = null;
        // A limit of zero or below means no limit, so limit 0 selects every row. Any failure gives
        // an empty list rather than null.
        if (limit > 0) {
            sql = "select * from " + SqlBuilder.tableName(clazz) + " limit " + limit;
        } else {
            sql = "select * from " + SqlBuilder.tableName(clazz);
        }
        try {
            return readAll(clazz, DbHelper.getDatabase().rawQuery(sql, emptyArgs));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * An empty list returns true without touching the database. deleteSql throws SqlException for
     * an entity with no key field or a null key. That exception or any Error stops the loop,
     * endTransaction then rolls back every delete in the batch, and false is returned.
     */
    public static <T> boolean deleteList(ArrayList<T> arrayList) {
        if (!arrayList.isEmpty()) {
            try {
                database.beginTransaction();
                String sql;
                for (T arr : arrayList) {
                    sql = SqlBuilder.deleteSql(arr);
                    database.execSQL(sql);
                }
                database.setTransactionSuccessful();
            } catch (Error | Exception err) {
                return false;
            } finally {
                database.endTransaction();
            }
        }
        return true;
    }

    /**
     * 读取游标中的所有结果,并关闭游标
     *
     * @param clazz  class字节码
     * @param cursor 游标对象
     */
    public static final <T> ArrayList<T> readAll(Class<T> clazz, Cursor cursor) {
        // Rows whose mapping gives null are skipped. An exception stops reading but keeps the rows
        // already mapped, and the cursor is still closed afterwards.
        ArrayList<T> list = new ArrayList<>();
        T t = null;
        try {
            while (cursor.moveToNext()) {

                t = SqlBuilder.readObject(cursor, clazz);
                if (t != null)
                    list.add(t);
            }
        } catch (Exception e) {
            Logger.logError(e);
        }
        cursor.close();
        return list;
    }

    public static final String getTableName(Class<?> clazz) {
        return SqlBuilder.tableName(clazz);
    }


    public static void open(Context context) {
        // Opens only once; later calls with any context reuse the first database.
        if (database == null) {
            DbHelper helper = new DbHelper(context);
            database = helper.getWritableDatabase();
        }
    }

    /**
     * 写入数据
     *
     * @param obj 写入的实体对象
     */
    public static final void insert(Object obj) {
        database.execSQL(SqlBuilder.insertSql(obj));
    }


    /**
     * 写入数据
     *
     * @param list 写入的实体对象
     */
    public static final boolean insertList(List<?> list) {
        if (!list.isEmpty()) {
            try {
                database.beginTransaction();
                for (Object object : list) {
                    database.execSQL(SqlBuilder.insertSql(object));
                }
                database.setTransactionSuccessful();
            } catch (Error | Exception err) {
                return false;
            } finally {
                database.endTransaction();
            }
        }
        return true;
    }

    /**
     * 根据replace
     */
    public static final void replace(Object obj) {
        // REPLACE removes a row with a conflicting key before inserting, so this both inserts new
        // rows and overwrites existing ones.
        database.execSQL(SqlBuilder.replaceSql(obj));
    }

    /**
     * 根据list更新数据
     */
    public static final boolean replaceList(List<?> list) {
        // Follows the same transaction rule as insertList and deleteList: all statements commit
        // together or none do, and an empty list counts as success.
        if (!list.isEmpty()) {
            try {
                database.beginTransaction();
                for (Object object : list) {
                    database.execSQL(SqlBuilder.replaceSql(object));
                }
                database.setTransactionSuccessful();
            } catch (Error | Exception err) {
                return false;
            } finally {
                database.endTransaction();
            }
        }
        return true;
    }

    /**
     * 更新
     */
    public static final void update(Object object) {
        // A null object is ignored. Exceptions from execSQL reach the caller.
        if (object == null)
            return;
        String sql = SqlBuilder.updateSql(object);
        database.execSQL(sql);

    }
}
