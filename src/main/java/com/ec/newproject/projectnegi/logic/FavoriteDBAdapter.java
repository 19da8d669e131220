/*
 * Wraps the SQLite file "favorite.db", which holds one table of favorite songs; each row has eight
 * NOT NULL text columns plus an autoincrement _id. A caller builds the adapter, calls open to put
 * a writable database into db, runs the insert, query, count and delete methods, then calls close.
 * Every data method uses db, so calling one before open throws a NullPointerException. The nested
 * helper creates the table on first open, and drops and recreates it when the version rises, which
 * loses all rows. FavoriteParserTask reads rows back through getAllBookmarks.
 */
package com.ec.newproject.projectnegi.logic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FavoriteDBAdapter {

    public static final String TABLE_NAME = "favorite"; // テーブル名
    public static final String ENTRY_SONGID = "entry_songId"; // 1つ目のデータ
    public static final String ENTRY_RECID = "entry_recId";
    public static final String ENTRY_LINK = "entry_songUrl"; // 3つ目のデータ
    public static final String ENTRY_TITLE = "entry_songTitle"; // 4つ目のデータ
    public static final String ENTRY_ARTIST = "entry_artistName";
    public static final String ENTRY_IMAGE = "entry_thumbnailUrl";
    public static final String ENTRY_NICOID = "entry_nicoId";
    public static final String ENTRY_DURATION = "entry_songDuration";
    public static final String BM_ID = "_id"; // 必須


    static final String DATABASE_NAME = "favorite.db"; // データベース名
    /**
     * Raising this makes onUpgrade drop the table, which deletes every saved favorite.
     */
    static final int DATABASE_VERSION = 1;         // バージョン


    protected final Context context;

    protected DatabaseHelper dbHelper;

    /**
     * Null until open is called; close closes the helper's database but does not clear this field.
     */
    protected SQLiteDatabase db;


    public FavoriteDBAdapter (Context context) {
        this.context = context;
        dbHelper = new DatabaseHelper(this.context);
    }


    public FavoriteDBAdapter open() {
        db = dbHelper.getWritableDatabase();
        return this;
    }


    public void close() {
        dbHelper.close();
    }


    public boolean deleteAllBookmark() {
        // A null where clause deletes every row and makes delete return the number removed, so an
        // empty table gives false.
        int count = db.delete(TABLE_NAME, null, null);
        return count > 0;
    }


    /**
     * Deletes every row whose song id matches, so all duplicates saved under one id go at once; a
     * null id or no match returns false.
     */
    public boolean deleteBookmark(String songId) {
        // songIdで削除
        if (songId == null) {
            return false;
        }
        int count = db.delete(TABLE_NAME, ENTRY_SONGID + " = ?", new String[]{songId});
        return count > 0;
    }


    /**
     * Returns all columns of all rows with no ordering given; the caller owns the cursor and must
     * close it.
     */
    public Cursor getAllBookmarks() {
        // cursorで前から順番にIDを取得していく
        return db.query(TABLE_NAME, null, null, null, null, null, null);
    }

    /**
     * Empties the same table as deleteAllBookmark but reports nothing about how many rows were
     * removed.
     */
    public void deleteTable(){
        db.execSQL("DELETE FROM favorite");
    }

    /**
     * Counts the rows with this song id, for example 0 when it was never saved and 2 when it was
     * saved twice; the cursor is closed before returning.
     */
    public int getOnceCount(String songId){
        String where = "entry_songId = ?";
        String[] whereArgs = {songId};
        Cursor cursor = db.query(TABLE_NAME, null, where, whereArgs, null, null, null);
        int count = cursor.getCount();

        cursor.close();

        return count;
    }


    /**
     * Nothing stops a second row with the same song id; a null argument breaks a NOT NULL column,
     * and insertOrThrow then throws SQLException.
     */
    public void saveBookmark(String songId, String recId, String link, String title, String artist, String image, String nicoId, String duration) {
        ContentValues values = new ContentValues();
        values.put(ENTRY_SONGID, songId);
        values.put(ENTRY_RECID, recId);
        values.put(ENTRY_LINK, link);
        values.put(ENTRY_TITLE, title);
        values.put(ENTRY_ARTIST, artist);
        values.put(ENTRY_IMAGE, image);
        values.put(ENTRY_NICOID, nicoId);
        values.put(ENTRY_DURATION, duration);
        db.insertOrThrow(TABLE_NAME, null, values);
    }


    /**
     * Opens or creates favorite.db at DATABASE_VERSION; SQLiteOpenHelper calls onCreate only when
     * the file is new.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        // フィールドコンストラクタ
        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }


        @Override
        public void onCreate(SQLiteDatabase db) {
            String createTables =
                    "CREATE TABLE " + TABLE_NAME + " (" +
                            BM_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                            ENTRY_SONGID + " TEXT NOT NULL," +
                            ENTRY_RECID + " TEXT NOT NULL," +
                            ENTRY_LINK + " TEXT NOT NULL," +
                            ENTRY_TITLE + " TEXT NOT NULL," +
                            ENTRY_ARTIST + " TEXT NOT NULL," +
                            ENTRY_IMAGE + " TEXT NOT NULL," +
                            ENTRY_NICOID + " TEXT NOT NULL," +
                            ENTRY_DURATION + " TEXT NOT NULL);";

            db.execSQL(createTables);
        }


        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Dropping first lets onCreate reuse the same CREATE statement; old rows are not
            // carried over.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME); // 既存のテーブルを削除し
            onCreate(db);

        }
    }
}
