/*
 * Wraps one SQLite file holding the category, language_preference, calendar_event and chatRecords
 * tables. A singleton OpenHelper creates the schema. The writable database it opens is cached in a
 * static field, so every SqliteStore instance shares one connection once any of them has opened
 * it. Writes are table-generic: delete by column or by where clause, and batch replace inside a
 * transaction. Reads hand back raw cursors.
 */
package com.dranetor.consumer.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

public class SqliteStore implements CalendarQueries {

    /**
     * Static, so the first instance to call getDatabase or open sets the connection for all later
     * instances.
     */
    private static SQLiteDatabase database;
    private OpenHelper helper;

    public SqliteStore(Context context) {
        helper = OpenHelper.getInstance(context);
    }

    private SQLiteDatabase getDatabase() {
        if (database == null) {
            database = helper.getWritableDatabase();
        }
        return database;
    }

    public void clearAll() {
        SQLiteDatabase db = getDatabase();
        // Empties the four tables without a transaction and keeps their schema; each statement
        // commits on its own.
        db.execSQL("DELETE FROM category");
        db.execSQL("DELETE FROM language_preference");
        db.execSQL("DELETE FROM calendar_event");
        db.execSQL("DELETE FROM chatRecords");
    }

    /**
     * Same lazy open as getDatabase, returning this so calls can be chained.
     */
    public SqliteStore open() {
        if (database == null)
            database = helper.getWritableDatabase();
        return this;
    }

    public int deleteByColumn(String table, String column, String[] args) {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            // Builds the clause as column=?, so args must hold exactly one value. Returns the
            // deleted row count, or -1 after an exception.
            return db.delete(table, column + "=?", args);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.setTransactionSuccessful();
            db.endTransaction();
        }
        return -1;
    }

    /**
     * Like deleteByColumn, but takes the whole where clause; a null where deletes every row of the
     * table.
     */
    public int deleteWhere(String table, String where, String[] args) {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            return db.delete(table, where, args);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.setTransactionSuccessful();
            db.endTransaction();
        }
        return -1;
    }

    /**
     * Returns the list size once every row is written, -1 for an empty list or a failure on any
     * row.
     */
    public int replaceAll(String table, List<ContentValues> values) {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        int count = -1;
        try {
            for (ContentValues v : values) {
                // replaceOrThrow inserts, or replaces a row that clashes on a unique key such as
                // the primary key. An exception skips setTransactionSuccessful, so endTransaction
                // rolls back every row of the batch.
                db.replaceOrThrow(table, null, v);
                count = values.size();
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            count = -1;
        } finally {
            db.endTransaction();
        }
        return count;
    }

    /**
     * Passes no bind arguments, so the sql must be complete, with its values written inline.
     */
    public Cursor query(String sql) {
        return rawQuery2(sql, null);
    }

    /**
     * The caller owns the returned Cursor and must close it.
     */
    public Cursor rawQuery2(String query, String[] args) {
        return getDatabase().rawQuery(query, args);
    }

    private static class OpenHelper extends SQLiteOpenHelper {
        private static OpenHelper instance;

        private OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, null, version);
        }

        /**
         * Synchronized so only one helper is made. The context from the first call is kept, and
         * later contexts are ignored.
         */
        static synchronized OpenHelper getInstance(Context context) {
            if (instance == null) {
                instance = new OpenHelper(context, "dranetor.db", null, 3);
            }
            return instance;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("create table category(id varchar primary key ,name varchar,image varchar);");
            db.execSQL("create table language_preference(id varchar primary key ,name varchar);");
            db.execSQL("create table calendar_event(id integer primary key autoincrement not null,profileId String,type integer,subtype integer, pocDetails varchar, title varchar, description varchar,status int, sessionType integer,startTime long,endTime long, onlyTime long ,relationShip varchar, relationId varchar,adviceInfo varchar, referenceId long,detailsTypeId varchar,followup varchar,referralDoctor varchar,orderId varchar);");
            db.execSQL("create table chatRecords (chatPeerId varchar ,chatProfileId varchar ,chatPeerName varchar , message varchar, timestamp varchar);");
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            super.onOpen(db);
            if (!db.isReadOnly()) {
                // SQLite enforces foreign keys per connection, so enforcement is switched on at
                // each open; read-only connections skip it.
                db.execSQL("PRAGMA foreign_keys=ON;");
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Upgrading to version 3 only drops the four my_profile tables, and the category,
            // event and chat tables keep their data.
            if (newVersion == 3) {
                db.execSQL("DROP TABLE IF EXISTS my_profile_main");
                db.execSQL("DROP TABLE IF EXISTS my_profile_contact");
                db.execSQL("DROP TABLE IF EXISTS my_profile_social");
                db.execSQL("DROP TABLE IF EXISTS my_profile_other");
            }
        }
    }
}
