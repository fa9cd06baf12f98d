/*
 * Stores all notes through one writable SQLiteDatabase opened in the constructor. Each main-table
 * row has a twin row in the FTS4 search table whose docid equals the main row's id, so insert,
 * update and restore write both tables in step. New notes take position 1 in their parent after
 * siblings are shifted. getBackup turns rows into a JSON array with short keys, and restoreBackup
 * reads that array back in one transaction, reporting progress to a RestorationTask.
 */
package com.alsatix.notesonlypro.db;

import static com.alsatix.notesonlypro.db.DatabaseHandler.KEY_COLOR;
import static com.alsatix.notesonlypro.db.DatabaseHandler.KEY_CREATED_TIME;
import static com.alsatix.notesonlypro.db.DatabaseHandler.KEY_ID;
import static com.alsatix.notesonlypro.db.DatabaseHandler.KEY_MODIFIED_TIME;
import static com.alsatix.notesonlypro.db.DatabaseHandler.KEY_NOTE;
import static com.alsatix.notesonlypro.db.DatabaseHandler.KEY_PARENT;
import static com.alsatix.notesonlypro.db.DatabaseHandler.KEY_POSITION;
import static com.alsatix.notesonlypro.db.DatabaseHandler.KEY_STATE;
import static com.alsatix.notesonlypro.db.DatabaseHandler.KEY_TEXT;
import static com.alsatix.notesonlypro.db.DatabaseHandler.KEY_TITLE;
import static com.alsatix.notesonlypro.db.DatabaseHandler.MAIN_ITEM_TABLE;
import static com.alsatix.notesonlypro.db.DatabaseHandler.MAIN_ITEM_TABLE_VIRTUAL;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alsatix.notesonlypro.model.MainListItem;
import com.alsatix.notesonlypro.utils.RestorationTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DatabaseDataDealer {

  private static final String JSON_TITLE = "t";
  private static final String JSON_NOTE = "n";
  private static final String JSON_COLOR = "c";
  private static final String JSON_STATE = "s";
  private static final String JSON_CREATED_TIME = "ct";
  private static final String JSON_MODIFIED_TIME = "mt";

  private DatabaseHandler dbHandler;
  private SQLiteDatabase db;

  public DatabaseDataDealer(Context context) {
    dbHandler = new DatabaseHandler(context);
    // Calling getWritableDatabase here creates the schema on first run, and the handle is kept in
    // a field that every method reuses.
    db = dbHandler.getWritableDatabase();
  }

  /**
   * Returns the new main-table id, or -1 if SQLite's insert fails. Title and note must not be
   * null, because replaceAll is called on both.
   */
  public long insert(String title, String note, long parent, int color, long timeMillis) {

    // increase the positions of items in the same folder by one
    String q = "UPDATE " + MAIN_ITEM_TABLE
        + " SET " + KEY_POSITION + " = " + KEY_POSITION + " + 1 "
        + " WHERE "
        + KEY_PARENT + " = " + parent + " AND "
        + KEY_POSITION + " > 0 ";
    // For example, siblings at positions 1, 2 and 3 become 2, 3 and 4, which frees position 1 for
    // the new row. Rows at position 0 or below are not shifted.
    db.execSQL(q);

    ContentValues contentValuesMain = new ContentValues();
    contentValuesMain.put(KEY_TITLE, title);
    contentValuesMain.put(KEY_NOTE, note);
    contentValuesMain.put(KEY_PARENT, parent);
    contentValuesMain.put(KEY_COLOR, color);
    contentValuesMain.put(KEY_STATE, MainListItem.STATE_ACTIVE);
    contentValuesMain.put(KEY_CREATED_TIME, timeMillis);
    contentValuesMain.put(KEY_MODIFIED_TIME, timeMillis);
    contentValuesMain.put(KEY_POSITION, 1);

    long mainItemId = db.insert(MAIN_ITEM_TABLE, null, contentValuesMain);

    // The pattern removes each whitespace run that is directly followed by a slash, together with
    // the slash, so "a /b" becomes "ab". Title and note are then joined with no separator, and the
    // main id becomes the docid of the search row.
    String searchText = title.replaceAll("\\s+/", "") + note.replaceAll("\\s+/", "");

    ContentValues contentValuesVirtual = new ContentValues();
    contentValuesVirtual.put("docid", mainItemId);
    contentValuesVirtual.put(KEY_TEXT, searchText);

    db.insert(MAIN_ITEM_TABLE_VIRTUAL, null, contentValuesVirtual);

    return mainItemId;
  }

  /**
   * Parent, state, position and created time are left untouched. The search row is rewritten with
   * the same text rule as insert so that searches match the edit.
   */
  public void update(long id, String title, String note, int color, long timeMillis) {

    ContentValues mainValues = new ContentValues();
    mainValues.put(KEY_TITLE, title);
    mainValues.put(KEY_NOTE, note);
    mainValues.put(KEY_COLOR, color);
    mainValues.put(KEY_MODIFIED_TIME, timeMillis);

    db.update(MAIN_ITEM_TABLE, mainValues, KEY_ID + " = ?", new String[]{String.valueOf(id)});

    String searchText = title.replaceAll("\\s+/", "") + note.replaceAll("\\s+/", "");

    ContentValues values = new ContentValues();
    values.put(KEY_TEXT, searchText);

    db.update(MAIN_ITEM_TABLE_VIRTUAL, values, "docid = ?", new String[]{String.valueOf(id)});
  }

  public void updateState(long id, int state) {

    // State and id are numbers, so they are concatenated directly into the SQL. The search table
    // is not touched because the text does not change.
    String q = "UPDATE " + MAIN_ITEM_TABLE
        + " SET " + KEY_STATE + " = " + state
        + " WHERE " + KEY_ID + " = " + id;

    db.execSQL(q);
  }

  public void updateColor(long id, int color) {

    String q = "UPDATE " + MAIN_ITEM_TABLE
        + " SET " + KEY_COLOR + " = " + color
        + " WHERE " + KEY_ID + " = " + id;

    db.execSQL(q);
  }

  public boolean delete(long id) {

    // True when at least one main row was removed; false for an unknown id.
    return db.delete(MAIN_ITEM_TABLE, KEY_ID + " = ?",
        new String[]{String.valueOf(id)}) > 0;
  }

  /**
   * The caller owns the returned cursor and must close it. It holds zero or one row, since the id
   * is the primary key.
   */
  public Cursor getById(long id) {

    String q = "SELECT * FROM " + MAIN_ITEM_TABLE
        + " WHERE " + KEY_ID + " = " + id;

    return db.rawQuery(q, null);
  }

  /**
   * Returns the items of one parent in the given state, most recently modified first; the caller
   * must close the cursor.
   */
  public Cursor getAllWhereParentId(long parent, int state) {

    String q = "SELECT * FROM " + MAIN_ITEM_TABLE
        + " WHERE " + KEY_PARENT + " = " + parent
        + " AND " + KEY_STATE + " = " + state
        + " ORDER BY " + KEY_MODIFIED_TIME + " DESC";

    return db.rawQuery(q, null);
  }

  /**
   * Exports every row regardless of state or parent, but only title, note, color, state and both
   * times. Id, parent and position are not saved, so a restore assigns new ids.
   */
  public String getBackup() {

    // rows of the main table
    Cursor c;
    // main object
    JSONArray jsonArray;

    c = db.rawQuery("SELECT * FROM " + MAIN_ITEM_TABLE, null);
    // to store the data of the rows
    jsonArray = new JSONArray();

    // traverse through rows
    for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {

      JSONObject jsonObject = new JSONObject();

      try {
        jsonObject.put(JSON_TITLE, c.getString(c.getColumnIndex(KEY_TITLE)));
        jsonObject.put(JSON_NOTE, c.getString(c.getColumnIndex(KEY_NOTE)));
        jsonObject.put(JSON_COLOR, c.getInt(c.getColumnIndex(KEY_COLOR)));
        jsonObject.put(JSON_STATE, c.getInt(c.getColumnIndex(KEY_STATE)));
        jsonObject.put(JSON_CREATED_TIME, c.getLong(c.getColumnIndex(KEY_CREATED_TIME)));
        jsonObject.put(JSON_MODIFIED_TIME, c.getLong(c.getColumnIndex(KEY_MODIFIED_TIME)));
      } catch (Exception ex) {
        Log.e("----", ex.getMessage());
      }

      jsonArray.put(jsonObject);
    }

    c.close();

    return jsonArray.toString();
  }

  /**
   * For an empty array it only reports progress 0. Otherwise every restored note goes to parent 0,
   * since parent is not in the backup.
   */
  public void restoreBackup(JSONArray jsonArray, RestorationTask task) {

    int n = jsonArray.length();
    if (n == 0) {
      task.customPublishProgress(0);
      return;
    }

    String title, text;
    int state, color;
    long createdTime, modifiedTime;

    // begin transaction, a lot of records
    db.beginTransaction();

    // loop through array
    try {
      for (int i = 0; i < n; i++) {

        // A malformed element is logged and skipped, so no progress is published for it and the
        // loop moves on to the next element.
        try {
          // get the object
          JSONObject jsonObject = jsonArray.getJSONObject(i);
          // retrieve fields
          title = jsonObject.getString(JSON_TITLE);
          text = jsonObject.getString(JSON_NOTE);
          color = jsonObject.getInt(JSON_COLOR);
          state = jsonObject.getInt(JSON_STATE);
          createdTime = jsonObject.getLong(JSON_CREATED_TIME);
          modifiedTime = jsonObject.getLong(JSON_MODIFIED_TIME);
          // insert data into main table
          insertBackup(title, text, 0, color, state, createdTime, modifiedTime);

          // update progress
          task.customPublishProgress(i + 1);
        } catch (JSONException ex) {
          Log.e("json error", ex.getMessage());
        }
      }
      db.setTransactionSuccessful();
    } catch (NullPointerException ne) {

      Log.e("restoring ", ne.toString());
      // The finally block still runs endTransaction after this return, and because the transaction
      // was never marked successful, all inserts of this restore are rolled back.
      return;
    } finally {

      db.endTransaction();
    }

  }

  /** Should be used only to restore backed up data */
  private void insertBackup(String title, String note, long parent, int color, int state,
      long createdTime, long modifiedTime) {

    // Unlike insert, this keeps the given state and times and does not shift siblings, so several
    // restored rows can share position 1.
    ContentValues contentValuesMain = new ContentValues();
    contentValuesMain.put(KEY_TITLE, title);
    contentValuesMain.put(KEY_NOTE, note);
    contentValuesMain.put(KEY_PARENT, parent);
    contentValuesMain.put(KEY_COLOR, color);
    contentValuesMain.put(KEY_STATE, state);
    contentValuesMain.put(KEY_CREATED_TIME, createdTime);
    contentValuesMain.put(KEY_MODIFIED_TIME, modifiedTime);
    contentValuesMain.put(KEY_POSITION, 1);

    long mainItemId = db.insert(MAIN_ITEM_TABLE, null, contentValuesMain);

    String searchText = title.replaceAll("\\s+/", "") + note.replaceAll("\\s+/", "");

    ContentValues contentValuesVirtual = new ContentValues();
    contentValuesVirtual.put("docid", mainItemId);
    contentValuesVirtual.put(DatabaseHandler.KEY_TEXT, searchText);

    db.insert(MAIN_ITEM_TABLE_VIRTUAL, null, contentValuesVirtual);
  }
}
