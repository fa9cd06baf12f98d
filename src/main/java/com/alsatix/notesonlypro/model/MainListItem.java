/*
 * Holds one note row for the main list: its id, title, body, color and state codes, list position,
 * modified time and a selection flag kept only in memory. Instances are filled field by field
 * through the constructors and setters, or all at once from a database Cursor through update,
 * which the Cursor constructor reuses. getColorCode turns the stored color code into an ARGB int
 * for drawing, and getModifiedString hands the stored timestamp to DateHelper for display.
 */
package com.alsatix.notesonlypro.model;

import android.database.Cursor;

import com.alsatix.notesonlypro.helper.DateHelper;

public class MainListItem {
    /**
     * Color codes as read from the _color column; getColorCode maps each one to a display color,
     * and any other value gets the fallback.
     */
    public static final int COLOR_GRAY = 1;
    public static final int COLOR_MID_GRAY = 2;
    public static final int COLOR_DARK_GRAY = 3;
    public static final int COLOR_CREAM = 4;
    public static final int COLOR_YELLOW = 5;
    public static final int COLOR_ORANGE = 6;
    public static final int COLOR_RED = 7;
    public static final int COLOR_PURPLE = 8;
    public static final int COLOR_PINK = 9;
    public static final int COLOR_GREEN = 10;
    public static final int COLOR_SKY_BLUE = 11;
    public static final int COLOR_BLUE = 12;

    /**
     * State codes as read from the _state column; normalize sets the state to 0, which is none of
     * these.
     */
    public static final int STATE_ACTIVE = 1;
    public static final int STATE_ARCHIVE = 2;
    public static final int STATE_TRASH = 3;

    private long id;
    private String title;
    private String note;
    private long modified;
    private int color;
    /**
     * Neither update nor normalize touches this flag, so a selection survives a cursor refresh and
     * is cleared only by deselect.
     */
    private boolean selected;
    private int state;

    /**
     * Public and assigned only in update, from the _position column.
     */
    public int position;

    public MainListItem() {
    }

    /**
     * Resets the editable fields to id 0, empty strings and gray; modified, position and selected
     * keep their current values.
     */
    public void normalize() {
        id = 0;
        title = "";
        note = "";
        color = MainListItem.COLOR_GRAY;
        state = 0;
    }

    /**
     * Reads only the row the cursor is on, so the caller must move it onto a row first; each
     * column is looked up by name on every call.
     */
    public void update(Cursor cursor) {
        id = cursor.getInt(cursor.getColumnIndex("_id"));
        title = cursor.getString(cursor.getColumnIndex("_title"));
        note = cursor.getString(cursor.getColumnIndex("_note"));
        color = cursor.getInt(cursor.getColumnIndex("_color"));
        state = cursor.getInt(cursor.getColumnIndex("_state"));
        position = cursor.getInt(cursor.getColumnIndex("_position"));
        modified = cursor.getLong(cursor.getColumnIndex("_modified_t"));
    }

    public MainListItem(long id, String title, String note, int color, int state) {
        this.id = id;
        this.title = title;
        this.note = note;
        this.color = color;
        this.state = state;
    }

    public MainListItem(Cursor cursor) {
        update(cursor);
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public MainListItem setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getNote() {
        return note;
    }

    public MainListItem setNote(String note) {
        this.note = note;
        return this;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void select() {
        this.selected = true;
    }

    public void deselect() {
        this.selected = false;
    }

    public boolean isSelected() {
        return selected;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Returns an opaque ARGB int whose top byte is 0xFF; for example, color 5 (COLOR_YELLOW) gives
     * 0xFFFEEFB0.
     */
    public int getColorCode() {
        switch (this.color) {
            case COLOR_BLUE:
                return 0xFFB5D5FF;
            case COLOR_SKY_BLUE:
                return 0xFFB5E9FF;
            case COLOR_GREEN:
                return 0xFFC5F0D0;
            case COLOR_PINK:
                return 0xFFFED8FF;
            case COLOR_PURPLE:
                return 0xFFE4CAFF;
            case COLOR_RED:
                return 0xFFFFC3C3;
            case COLOR_ORANGE:
                return 0xFFFFD2A2;
            case COLOR_YELLOW:
                return 0xFFFEEFB0;
            case COLOR_CREAM:
                return 0xFFF7E5D2;
            case COLOR_DARK_GRAY:
                return 0xFFB4B5B6;
            case COLOR_MID_GRAY:
                return 0xFFD4D5D6;
            case COLOR_GRAY:
                return 0xFFF0F1F2;
        }

        // Reached for any code outside 1 to 12, such as the 0 that a missing value would give.
        return 0xFFE4E5E6;

    }

    public void setModifiedTime(long modified) {
        this.modified = modified;
    }

    public String getModifiedString() {
        return DateHelper.getDateString(modified);
    }
}
