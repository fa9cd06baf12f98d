/*
 * Drives the local backup screen in two cases. In the first, the notes in the database are backed
 * up, one is deleted and a restore runs in the background while the screen refuses to close. In
 * the second, a restore is asked for with no backup file. Results are read from the latest toast
 * and from the row count that noteCount() takes.
 */
package com.alsatix.notesonlypro;

import static org.junit.Assert.*;

import android.database.Cursor;

import com.alsatix.notesonlypro.activity.LocalBackupRestoreActivity;
import com.alsatix.notesonlypro.model.MainListItem;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Backup to a file on the device and restore from it. */
public class LocalBackupTest extends AppTestBase {

    private int noteCount() {
        try (Cursor cursor = db().getAllWhereParentId(0, 1)) {
            return cursor.getCount();
        }
    }

    @Test
    public void backupDeleteAndRestoreBringsTheNotesBack() throws Exception {
        long id = db().insert("Trip", "tickets", 0, MainListItem.COLOR_BLUE, 1000);
        db().insert("Books", "", 0, MainListItem.COLOR_GRAY, 2000);
        LocalBackupRestoreActivity screen = launch(LocalBackupRestoreActivity.class, null).get();

        screen.findViewById(R.id.backup_button).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Backup saved to "));
        // Deleting one of the two notes after the backup leaves one, so the restore's effect can
        // be counted.
        db().delete(id);
        assertEquals(1, noteCount());

        screen.findViewById(R.id.restore_button).performClick();
        // Back pressed while the restore runs is refused with a "Please Wait" toast, and the
        // screen stays open.
        screen.onBackPressed();
        assertEquals("Please Wait", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // waitFor polls until the background restore reports. Both backed-up notes are added
        // beside the remaining one, so the count is 3, not 2.
        waitFor(() -> "2 Notes Restored".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, noteCount());
        try (Cursor cursor = db().getAllWhereParentId(0, 1)) {
            // The last row is expected to be the restored Trip, with its note text and blue colour
            // intact.
            cursor.moveToLast();
            MainListItem trip = new MainListItem(cursor);
            assertEquals("Trip", trip.getTitle());
            assertEquals("tickets", trip.getNote());
            assertEquals(MainListItem.COLOR_BLUE, trip.getColor());
        }

        screen.findViewById(R.id.action_back).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void restoreWithNoFileSaysNoBackupWasFound() {
        db().insert("Only", "", 0, MainListItem.COLOR_GRAY, 1000);
        LocalBackupRestoreActivity screen = launch(LocalBackupRestoreActivity.class, null).get();
        screen.findViewById(R.id.restore_button).performClick();
        idle();
        // With no backup file the restore gives this toast and leaves the one note untouched.
        assertEquals("No Previous Backup Found", ShadowToast.getTextOfLatestToast());
        assertEquals(1, noteCount());
    }
}
