/*
 * Stores playlist data as text in a single-column table in "playlist.db". open sets db to a
 * writable database; saveJson then appends a row, getJson returns a cursor over every row, and
 * deleteTable empties the table. Each of these needs open first and close afterwards. The helper
 * creates the table on first use and drops it when the version rises, which loses stored
 * playlists. Nothing limits the table to one row, so repeated saves without deleteTable leave
 * several.
 */
package com.ec.newproject.projectnegi.logic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PlaylistAdapter {

    public static final String TABLE_NAME = "playlist"; // テーブル名
    public static final String ENTRY_JSON = "entry_playlistJson";
    public static final String BM_ID = "_id";


    static final String DATABASE_NAME = "playlist.db"; // データベース名
    static final int DATABASE_VERSION = 1;         // バージョン


    protected final Context context;

    protected DatabaseHelper dbHelper;

    protected SQLiteDatabase db;


    public PlaylistAdapter (Context context) {
        this.context = context;
        dbHelper = new DatabaseHelper(this.context);
    }


    public PlaylistAdapter open() {
        db = dbHelper.getWritableDatabase();
        return this;
    }


    public void close() {
        dbHelper.close();
    }

    public void saveJson(String playlist){
        ContentValues values = new ContentValues();
        values.put(ENTRY_JSON, playlist);
        // A null argument breaks the NOT NULL column and makes insertOrThrow throw.
        db.insertOrThrow(TABLE_NAME, null, values);
    }

    /**
     * The caller must close the returned cursor; no ordering is requested, so row order is not
     * guaranteed.
     */
    public Cursor getJson(){
        return db.query(TABLE_NAME, null, null, null, null, null, null);
    }

    public void deleteTable(){
        db.execSQL("DELETE FROM "+TABLE_NAME);
    }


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
                            ENTRY_JSON + " TEXT NOT NULL);";

            db.execSQL(createTables);
        }


        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME); // 既存のテーブルを削除し
            onCreate(db);

        }
    }
}
