/*
 * Carries out the actions offered on one note: sharing it, picking a color, archiving, deleting,
 * restoring and copying it. The note is held in mainListItem, and itemAdapterPosition goes with it
 * into dialogs so a result can be matched to a list row. Archive and delete first open ConfirmDF
 * with a mode code; the caller must later set actionMode to that code and call onConfirm to apply
 * the change through the application's database dealer, which TheApplication holds.
 */
package com.alsatix.notesonlypro.activity;

import android.content.Intent;
import android.os.Bundle;

import com.alsatix.notesonlypro.R;
import com.alsatix.notesonlypro.application.TheApplication;
import com.alsatix.notesonlypro.dialog.ConfirmDF;
import com.alsatix.notesonlypro.dialog.SelectColorDF;
import com.alsatix.notesonlypro.model.MainListItem;

public abstract class NoteActionActivity extends BaseHelperActivity {
    public static final int MODE_DELETE = 1;
    public static final int MODE_ARCHIVE = 2;
    public static final int MODE_DELETE_PERMANENTLY = 3;
    public static final String ACTION_MODE = "ACTION_MODE";

    /**
     * Adapter position forwarded to dialogs; it is -1 until the caller sets it.
     */
    public int itemAdapterPosition = -1;
    /**
     * 0 matches no mode, so onConfirm does nothing until this is set.
     */
    public int actionMode = 0;
    /**
     * Starts as an empty item so the four-argument setter can fill it in place.
     */
    private MainListItem mainListItem = new MainListItem();

    public void setMainListItem(MainListItem item) {
        mainListItem = item;
    }

    /**
     * Changes the held instance rather than replacing it, so an item passed to the other setter is
     * changed too.
     */
    public void setMainListItem(long itemId, String title, String note, int color) {
        mainListItem.setId(itemId);
        mainListItem.setTitle(title);
        mainListItem.setNote(note);
        mainListItem.setColor(color);
    }

    public void setMainListItemId(long itemId) {
        mainListItem.setId(itemId);
    }

    public MainListItem thisItem() {
        return mainListItem;
    }

    public void onShare() {
        // The text is the trimmed title, a blank line and the trimmed note, while the subject uses
        // the untrimmed title; a blank title makes the text start with two newlines.
        final String title = mainListItem.getTitle().trim();
        final String note = mainListItem.getNote().trim();
        final String sharedContent = title + "\n\n" + note;

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, mainListItem.getTitle());
        shareIntent.putExtra(Intent.EXTRA_TEXT, sharedContent);

        // The chooser lets the user pick the receiving app each time.
        startActivity(Intent.createChooser(shareIntent, "Share Note"));
    }

    public void onSelectColor() {
        Bundle bundle = new Bundle();

        bundle.putLong("ITEM_ID", mainListItem.getId());
        bundle.putInt("COLOR", mainListItem.getColor());
        // The dialog receives only the id, color and position; the title and note are not needed
        // to pick a color.
        bundle.putInt("A_POS", itemAdapterPosition);

        SelectColorDF df = new SelectColorDF();

        df.setArguments(bundle);
        df.show(getSupportFragmentManager(), "Color Selector");
    }

    public void onArchive() {
        showConfirmDialog(MODE_ARCHIVE);
    }

    public void onDelete() {
        showConfirmDialog(MODE_DELETE);
    }

    public void onDeletePermanently() {
        showConfirmDialog(MODE_DELETE_PERMANENTLY);
    }

    public void onUnArchive() {
        //change state of MainListItem to active
        TheApplication.get(this).databaseDataDealer.updateState(mainListItem.getId(), MainListItem.STATE_ACTIVE);
    }

    public void onRestore() {
        //change state of MainListItem to active
        TheApplication.get(this).databaseDataDealer.updateState(mainListItem.getId(), MainListItem.STATE_ACTIVE);
    }

    public void onConfirmArchive() {
        //change state of MainListItem to archived
        TheApplication.get(this).databaseDataDealer.updateState(mainListItem.getId(), MainListItem.STATE_ARCHIVE);
    }

    public void onConfirmDelete() {
        //change state of MainListItem to deleted
        TheApplication.get(this).databaseDataDealer.updateState(mainListItem.getId(), MainListItem.STATE_TRASH);
    }

    public void onConfirmDeletePermanently() {
        TheApplication.get(this).databaseDataDealer.delete(mainListItem.getId());
    }

    public void onApplyColor(int color) {
        TheApplication.get(this).databaseDataDealer.updateColor(thisItem().getId(), color);
    }

    /**
     * Inserts a new note with this note's title, note text and color, 0 and the current time, and
     * returns the value from insert.
     */
    public long onMakeACopy() {
        return TheApplication.get(this).databaseDataDealer.insert(
                mainListItem.getTitle(),
                mainListItem.getNote(),
                0L,
                mainListItem.getColor(),
                System.currentTimeMillis()
        );
    }

    /**
     * Every mode sends the item id and adapter position; the mode picks the heading and the
     * ACTION_MODE value, and an unknown mode sends neither.
     */
    private void showConfirmDialog(int mode) {
        Bundle bundle = new Bundle();

        bundle.putLong("ITEM_ID", mainListItem.getId());
        bundle.putInt("A_POS", itemAdapterPosition);

        if (mode == MODE_ARCHIVE) {
            bundle.putString("HEADING", getResources().getString(R.string.msg_confirm_archive));
            bundle.putInt(ACTION_MODE, MODE_ARCHIVE);
        } else if (mode == MODE_DELETE) {
            bundle.putString("HEADING", getResources().getString(R.string.msg_confirm_delete));
            bundle.putInt(ACTION_MODE, MODE_DELETE);
        } else if (mode == MODE_DELETE_PERMANENTLY) {
            bundle.putString("HEADING", getResources().getString(R.string.msg_confirm_delete_permanently));
            bundle.putInt(ACTION_MODE, MODE_DELETE_PERMANENTLY);
        }

        ConfirmDF df = new ConfirmDF();

        df.setArguments(bundle);
        df.show(getSupportFragmentManager(), "Confirm DF");
    }

    /**
     * Dispatches on actionMode, which callers set from the confirmed dialog: archive sets
     * STATE_ARCHIVE, delete sets STATE_TRASH, and permanent delete removes the row.
     */
    public void onConfirm() {
        if (actionMode == MODE_ARCHIVE) {
            onConfirmArchive();
        } else if (actionMode == MODE_DELETE) {
            onConfirmDelete();
        } else if (actionMode == MODE_DELETE_PERMANENTLY) {
            onConfirmDeletePermanently();
        }
    }
}
