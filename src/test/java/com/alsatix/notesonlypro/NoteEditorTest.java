/*
 * Checks that the note editor saves what was typed, whether it is opened from the home FAB, from a
 * row or launched on its own. The edit() helper follows the editor that home started, fills the
 * fields and presses back. It then drives the editor's pause, stop and destroy before resuming
 * home, so whichever lifecycle step saves has run before the list and database are read.
 */
package com.alsatix.notesonlypro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.widget.EditText;
import android.widget.TextView;

import com.alsatix.notesonly.LicensingHomeActivity;
import com.alsatix.notesonlypro.activity.NoteEditorActivity;
import com.alsatix.notesonlypro.model.MainListItem;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** The note editor, opened from the FAB and from a row, saves what was typed. */
public class NoteEditorTest extends AppTestBase {

    /** Opens the editor from home, types into it, leaves it and comes back home. */
    private NoteEditorActivity edit(ActivityController<LicensingHomeActivity> home, String title, String note)
            throws Exception {
        // Home is paused first, as it would be when the editor comes in front of it.
        home.pause();
        ActivityController<NoteEditorActivity> editor = follow(home.get());
        // A null argument leaves that field as the editor loaded it, which is how an edit keeps
        // the old title.
        if (title != null) ((EditText) editor.get().findViewById(R.id.title)).setText(title);
        if (note != null) ((EditText) editor.get().findViewById(R.id.note)).setText(note);
        editor.get().findViewById(R.id.action_back).performClick();
        assertTrue(editor.get().isFinishing());
        editor.pause().stop().destroy();
        // Resuming home and idling lets it reload the list so the saved note appears.
        home.resume();
        idle();
        // The finished editor is returned so its intent and fields can still be read.
        return editor.get();
    }

    private int count() {
        try (Cursor cursor = db().getAllWhereParentId(0, 1)) {
            return cursor.getCount();
        }
    }

    @Test
    public void aNewNoteTypedAndLeftShowsAtTheTopOfTheList() throws Exception {
        db().insert("Older", "", 0, MainListItem.COLOR_GRAY, 1000);
        ActivityController<LicensingHomeActivity> home = launchHome();
        // Clears the activity the launch itself started, so follow() inside edit() gets the editor
        // the FAB opens.
        shadowOf(home.get()).getNextStartedActivity();
        home.get().findViewById(R.id.fab).performClick();
        edit(home, "Shopping", "milk, bread");
        // The new note is the most recently modified, so it sits above the older one.
        assertEquals(List.of("Shopping", "Older"), HomeTest.titles(home.get()));
    }

    @Test
    public void anEditedNoteKeepsItsIdAndShowsTheNewText() throws Exception {
        long id = db().insert("Call", "Ann", 0, MainListItem.COLOR_RED, 1000);
        ActivityController<LicensingHomeActivity> home = launchHome();
        shadowOf(home.get()).getNextStartedActivity();
        HomeTest.row(home.get(), 0).performClick();
        NoteEditorActivity editor = edit(home, null, "Ann and Bob");
        // The row click passes the note's id as ITEM_ID, and the untouched title keeps "Call".
        assertEquals(id, editor.getIntent().getLongExtra("ITEM_ID", 0));
        assertEquals("Call", ((EditText) editor.findViewById(R.id.title)).getText().toString());

        // Still one row: the edit updated the note in place and kept its red colour instead of
        // adding another note.
        assertEquals(1, count());
        try (Cursor cursor = db().getById(id)) {
            cursor.moveToFirst();
            MainListItem item = new MainListItem(cursor);
            assertEquals("Ann and Bob", item.getNote());
            assertEquals(MainListItem.COLOR_RED, item.getColor());
        }
        assertEquals("Ann and Bob", ((TextView) HomeTest.row(home.get(), 0).findViewById(R.id.detail)).getText().toString());
    }

    @Test
    public void aNewNoteIsSavedOnceWhenTheScreenIsRecreated() {
        ActivityController<NoteEditorActivity> editor = launch(NoteEditorActivity.class, null);
        ((EditText) editor.get().findViewById(R.id.title)).setText("Rotated");
        // The title typed before recreate and the note typed after must end in a single row, so a
        // save across recreation does not insert the note twice; pausing is what saves here.
        editor.recreate();
        ((EditText) editor.get().findViewById(R.id.note)).setText("still one note");
        editor.pause();
        assertEquals(1, count());
    }

    @Test
    public void anEmptyNewNoteAddsNothing() throws Exception {
        ActivityController<LicensingHomeActivity> home = launchHome();
        shadowOf(home.get()).getNextStartedActivity();
        home.get().findViewById(R.id.fab).performClick();
        // A title of one space with an empty note counts as empty and saves nothing.
        edit(home, " ", "");
        assertEquals(0, count());
    }
}
