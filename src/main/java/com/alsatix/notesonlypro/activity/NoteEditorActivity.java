/*
 * Loads the note named by ITEM_ID into mainListItem and fills the two text fields from it. Each
 * onPause compares the fields with that held copy and then inserts the note, updates it, or does
 * nothing. The note's id is put into the saved instance state, so a screen that is recreated keeps
 * editing the row it already inserted instead of inserting a second one.
 */
package com.alsatix.notesonlypro.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alsatix.notesonlypro.R;
import com.alsatix.notesonlypro.application.TheApplication;
import com.alsatix.notesonlypro.base.SS;
import com.alsatix.notesonlypro.db.DatabaseDataDealer;
import com.alsatix.notesonlypro.model.MainListItem;

/**
 * Writes a new note, or edits the note whose id comes as ITEM_ID. What was typed is saved when
 * the user leaves the screen; a new note left empty is not saved.
 */
public class NoteEditorActivity extends BaseHelperActivity implements View.OnClickListener {

    private DatabaseDataDealer databaseDataDealer;
    private EditText title, note;
    /**
     * Holds the last saved copy of the note; an id of 0 means it has no row yet. save compares the
     * fields against it and brings it up to date afterwards.
     */
    private final MainListItem mainListItem = new MainListItem();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_editor);
        setupEditTextFocusRemover();

        title = findViewById(R.id.title);
        note = findViewById(R.id.note);
        findViewById(R.id.action_back).setOnClickListener(this);

        databaseDataDealer = TheApplication.get(this).databaseDataDealer;
        mainListItem.normalize();
        // a new note saved before the screen was recreated is edited from then on
        long itemId = savedInstanceState != null ? savedInstanceState.getLong(SS.ITEM_ID)
                : getIntent().getLongExtra(SS.ITEM_ID, 0);
        // An id of 0 or less means a new note, so nothing is read.
        if (itemId > 0) {
            Cursor cursor = databaseDataDealer.getById(itemId);
            // If no row has this id, the item keeps its starting values.
            if (cursor.moveToFirst()) {
                mainListItem.update(cursor);
            }
            cursor.close();
        }
        title.setText(mainListItem.getTitle());
        note.setText(mainListItem.getNote());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving on every pause means that leaving by back, by home or by switching apps all store
        // what was typed.
        save();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // After recreation, onCreate reads this id instead of the intent's extra, so a note
        // inserted earlier is updated and not inserted again.
        outState.putLong(SS.ITEM_ID, mainListItem.getId());
    }

    private void save() {
        String newTitle = title.getText().toString();
        String newNote = note.getText().toString();
        long now = System.currentTimeMillis();

        if (mainListItem.getId() == 0) {
            // A field that holds only whitespace counts as empty: a title of "  " with a note of
            // "\n" inserts nothing, and the id stays 0.
            if (newTitle.trim().isEmpty() && newNote.trim().isEmpty()) {
                return;
            }
            // The id that insert returns is kept, so the next pause takes the update branch.
            mainListItem.setId(databaseDataDealer.insert(newTitle, newNote, 0, MainListItem.COLOR_GRAY, now));
        } else if (!newTitle.equals(mainListItem.getTitle()) || !newNote.equals(mainListItem.getNote())) {
            databaseDataDealer.update(mainListItem.getId(), newTitle, newNote, mainListItem.getColor(), now);
        }
        // Brings the held copy in line with the fields, so an unchanged screen causes no update on
        // the next pause.
        mainListItem.setTitle(newTitle).setNote(newNote);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.action_back) {
            onBackPressed();
        }
    }
}
