/*
 * Keeps user ids in a one-column table in "userId.db" and follows the same open, use, close order
 * as the other adapters. open fills db, saveId appends a row, and getId returns a cursor over all
 * rows. The table is created on first open and dropped and recreated when the version rises. No
 * method deletes or replaces rows, so each saveId call adds another row beside the earlier ones,
 * and a reader must choose which one to use.
 */
package com.ec.newproject.projectnegi.logic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class UserIdAdapter {

    public static final String TABLE_NAME = "userId"; // テーブル名
    public static final String ENTRY_ID = "entry_userId";
    public static final String BM_ID = "_id";


    static final String DATABASE_NAME = "userId.db"; // データベース名
    static final int DATABASE_VERSION = 1;         // バージョン


    protected final Context context;

    protected DatabaseHelper dbHelper;

    protected SQLiteDatabase db;


    public UserIdAdapter (Context context) {
        this.context = context;
        dbHelper = new DatabaseHelper(this.context);
    }


    public UserIdAdapter open() {
        db = dbHelper.getWritableDatabase();
        return this;
    }


    public void close() {
        dbHelper.close();
    }

    public void saveId(String userId){
        ContentValues values = new ContentValues();
        // The id goes to the debug log before it is stored.
        Log.d("id", "id="+userId);
        values.put(ENTRY_ID, userId);
        // A null id breaks the NOT NULL column and throws here, after the log line has already
        // run.
        db.insertOrThrow(TABLE_NAME, null, values);
    }

    public Cursor getId(){
        return db.query(TABLE_NAME, null, null, null, null, null, null);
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
                            ENTRY_ID + " TEXT NOT NULL);";
            db.execSQL(createTables);
        }


        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME); // 既存のテーブルを削除し
            onCreate(db);

        }
    }
}
