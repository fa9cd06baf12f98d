/*
 * Creates the notes schema through SQLiteOpenHelper: one ordinary table with title, note, color,
 * parent, state, position and two timestamps, and one FTS4 table that holds searchable text. The
 * two tables share no foreign key; DatabaseDataDealer links them by writing the main row id as the
 * search row's docid.
 */
package com.alsatix.notesonlypro.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHandler extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;
    // main item table keys
    public static final String KEY_ID = "_id";
    public static final String KEY_TITLE = "_title";
    public static final String KEY_NOTE = "_note";
    public static final String KEY_COLOR = "_color";
    public static final String KEY_PARENT = "_parent";
    public static final String KEY_STATE = "_state";
    public static final String KEY_POSITION = "_position";
    public static final String KEY_MODIFIED_TIME = "_modified_t";
    public static final String KEY_CREATED_TIME = "_created_t";
    // virtual table key
    public static final String KEY_TEXT = "_text";
    public static final String KEY_ITEM_ID = "_item_id";
    // main database name
    private static final String DATABASE_NAME = "MainDatabase";
    // main item table name
    static final String MAIN_ITEM_TABLE = "main_item_table";
    static final String MAIN_ITEM_TABLE_VIRTUAL = "main_item_table_virtual";

    /**
     * No database is opened here; the first getWritableDatabase call creates the file and runs
     * onCreate.
     */
    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // main item table
        String TABLE_ITEM = "CREATE TABLE " + MAIN_ITEM_TABLE + "( " + KEY_ID +
                " INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_TITLE + " TEXT, " + KEY_NOTE +
                " TEXT, " + KEY_COLOR + " INTEGER, " + KEY_PARENT + " INTEGER, " + KEY_STATE +
                " INTEGER, " + KEY_POSITION + " INTEGER, " +
                KEY_MODIFIED_TIME + " LONG, " + KEY_CREATED_TIME + " LONG )";

        db.execSQL(TABLE_ITEM);

        // virtual table used for quick searching in title and note
        String VIRTUAL_TABLE = "CREATE VIRTUAL TABLE " + MAIN_ITEM_TABLE_VIRTUAL +
                " USING FTS4 (" + KEY_TEXT + ")";
        db.execSQL(VIRTUAL_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
