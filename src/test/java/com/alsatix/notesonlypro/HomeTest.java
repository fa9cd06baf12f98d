/*
 * Drives the home screen under Robolectric by seeding notes straight into the database with a
 * chosen state, launching the home activity and reading or clicking the rows of its list. Every
 * look at the list goes through list(), which lays the RecyclerView out so its view holders exist.
 * row() and titles() build on it, while navigate(), option() and confirm() click through the
 * drawer and dialogs, each ending with idle() so posted work has run before the next assertion. In
 * these tests state 1 shows on the home list, 2 in the archive and 3 in the trash, and the static
 * helpers are shared with other tests.
 */
package com.alsatix.notesonlypro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alsatix.notesonly.LicensingHomeActivity;
import com.alsatix.notesonlypro.activity.AppInfoActivity;
import com.alsatix.notesonlypro.model.MainListItem;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The notes lists, the layout toggle, the drawer's items and the options of a note. */
public class HomeTest extends AppTestBase {

    static RecyclerView list(Activity home) {
        RecyclerView recyclerView = home.findViewById(R.id.main_list);
        // A measure and layout pass is forced here so the RecyclerView binds its view holders
        // before any are looked up; without it findViewHolderForAdapterPosition can return null.
        // The pass runs again on each call, so rows reflect the adapter's latest data, and 4000
        // pixels of height is room for the few rows these tests create.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1080, 4000);
        return recyclerView;
    }

    static View row(Activity home, int position) {
        // Throws NullPointerException when the position has no bound holder, for instance past the
        // end of the adapter.
        return list(home).findViewHolderForAdapterPosition(position).itemView;
    }

    static List<String> titles(Activity home) {
        RecyclerView recyclerView = list(home);
        List<String> titles = new ArrayList<>();
        // The count comes from the adapter, so an empty list gives an empty result, which the
        // List.of() assertions rely on.
        for (int i = 0; i < recyclerView.getAdapter().getItemCount(); i++) {
            titles.add(((TextView) row(home, i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    static void navigate(Activity home, int itemId) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(itemId, 0);
        // idle() lets the work posted by the drawer item's handler run before the caller reads the
        // list.
        idle();
    }

    private long note(String title, long modified, int state) {
        // insert takes no state, so the state is set by a second update. The note text is the
        // title plus " text", which the share check later expects as "Recipe text".
        long id = db().insert(title, title + " text", 0, MainListItem.COLOR_GRAY, modified);
        db().updateState(id, state);
        return id;
    }

    private int stateOf(long id) {
        try (Cursor cursor = db().getById(id)) {
            // Gives 0 when no row has that id, so a permanently deleted note and one stored with
            // state 0 both read as 0.
            return cursor.moveToFirst() ? new MainListItem(cursor).getState() : 0;
        }
    }

    /** Opens the options of a row (by long press, or by its icon) and clicks one. */
    private void option(LicensingHomeActivity home, int position, boolean byIcon, int optionId) {
        View row = row(home, position);
        if (byIcon) row.findViewById(R.id.icon_action).performClick(); else row.performLongClick();
        idle();
        // The options sheet belongs to the list fragment, not to the activity, so it is found
        // through that fragment's child manager under the "Main List Options" tag; an option id
        // the sheet lacks ends in a NullPointerException.
        Fragment fragment = home.getSupportFragmentManager().findFragmentById(R.id.main_list);
        DialogFragment options = (DialogFragment) fragment.getChildFragmentManager().findFragmentByTag("Main List Options");
        options.getView().findViewById(optionId).performClick();
        idle();
    }

    /**
     * The confirm dialog sits in the activity's own fragment manager, unlike the options sheet;
     * this clicks its confirm button and waits for the resulting work.
     */
    private void confirm(LicensingHomeActivity home) {
        ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("Confirm DF"))
                .getView().findViewById(R.id.confirm).performClick();
        idle();
    }

    @Test
    public void listShowsActiveNotesNewestFirstAndTheDrawerSwitchesLists() {
        // Modified times 1000 and 2000 set the home order, newest first. The two notes at 1500
        // stay off the home list because of their states, and each appears alone in its own list.
        note("Old", 1000, 1);
        note("New", 2000, 1);
        note("Kept", 1500, 2);
        note("Thrown", 1500, 3);
        LicensingHomeActivity home = launchHome().get();
        assertEquals(List.of("New", "Old"), titles(home));

        navigate(home, R.id.nav_archived);
        assertEquals(List.of("Kept"), titles(home));
        assertEquals("Archive", home.getSupportActionBar().getTitle().toString());
        // The FAB is hidden in the archive and shown again on home, so switching lists toggles it
        // both ways.
        assertEquals(View.GONE, home.findViewById(R.id.fab).getVisibility());

        navigate(home, R.id.nav_deleted);
        assertEquals(List.of("Thrown"), titles(home));
        assertEquals("Trash", home.getSupportActionBar().getTitle().toString());

        navigate(home, R.id.nav_home);
        assertEquals(List.of("New", "Old"), titles(home));
        assertEquals(View.VISIBLE, home.findViewById(R.id.fab).getVisibility());
    }

    @Test
    public void layoutToggleChangesTheListAndIsKept() {
        LicensingHomeActivity home = launchHome().get();
        // The list starts as a staggered grid. Toggling swaps in a linear manager, relabels the
        // menu item to offer the multi-column view and stores LAYOUT_MODE 2.
        assertTrue(list(home).getLayoutManager() instanceof StaggeredGridLayoutManager);
        MenuItem toggle = ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_change_main_list_view);
        home.onOptionsItemSelected(toggle);
        assertTrue(list(home).getLayoutManager() instanceof LinearLayoutManager);
        assertEquals(home.getString(R.string.multi_column_view), toggle.getTitle().toString());
        assertEquals(2, appPreferences().getInt("LAYOUT_MODE", 0));

        // A fresh launch reads the stored mode, so its list is linear from the start.
        LicensingHomeActivity again = launchHome().get();
        assertTrue(list(again).getLayoutManager() instanceof LinearLayoutManager);
        // Toggling once more through the first activity's item sets the stored value back to 1.
        home.onOptionsItemSelected(toggle);
        assertEquals(1, appPreferences().getInt("LAYOUT_MODE", 0));
    }

    @Test
    public void archiveAndUnarchiveMoveTheNoteBetweenLists() {
        long id = note("Plan", 1000, 1);
        note("Other", 500, 1);
        LicensingHomeActivity home = launchHome().get();

        option(home, 0, false, R.id.action_archive);
        // Choosing archive alone leaves the state at 1. Only the confirm dialog moves the note to
        // 2 and drops it from the home list, leaving "Other".
        assertEquals(1, stateOf(id));
        confirm(home);
        assertEquals(2, stateOf(id));
        assertEquals(List.of("Other"), titles(home));

        navigate(home, R.id.nav_archived);
        // Unarchive is reached by the row's icon and needs no confirm: the state returns to 1 at
        // once and the archive list empties.
        option(home, 0, true, R.id.action_unarchive);
        assertEquals(1, stateOf(id));
        assertEquals(List.of(), titles(home));
    }

    @Test
    public void deleteRestoreAndDeletePermanently() {
        long id = note("Draft", 1000, 1);
        LicensingHomeActivity home = launchHome().get();

        option(home, 0, false, R.id.action_delete);
        confirm(home);
        // Checks that no colour filter is set on the ic_delete drawable once the delete is
        // confirmed.
        assertNull(ContextCompat.getDrawable(home, R.drawable.ic_delete).getColorFilter());
        assertEquals(3, stateOf(id));
        assertEquals(List.of(), titles(home));

        navigate(home, R.id.nav_deleted);
        option(home, 0, false, R.id.action_restore);
        // Restoring from the trash sets state 1 and removes the row from the trash list that is
        // still showing.
        assertEquals(1, stateOf(id));
        assertEquals(List.of(), titles(home));

        // The note goes back to the trash directly in the database, and navigating again reloads
        // the trash list so it shows the note.
        db().updateState(id, 3);
        navigate(home, R.id.nav_deleted);
        option(home, 0, false, R.id.action_delete_permanently);
        confirm(home);
        // Permanent delete also needs confirming. Afterwards stateOf reads 0, which it also gives
        // when the row is gone.
        assertEquals(0, stateOf(id));
        assertEquals(List.of(), titles(home));
    }

    @Test
    public void copyColourAndShareANote() {
        long id = note("Recipe", 1000, 1);
        LicensingHomeActivity home = launchHome().get();

        option(home, 0, false, R.id.action_make_a_copy);
        // The copy shows as a second "Recipe" row and is stored as its own row, so the database
        // query also counts two.
        assertEquals(List.of("Recipe", "Recipe"), titles(home));
        try (Cursor cursor = db().getAllWhereParentId(0, 1)) {
            assertEquals(2, cursor.getCount());
        }

        // Row 1 holds the original note, since the colour picked there is read back from id; the
        // copy sorts above it.
        option(home, 1, false, R.id.select_color);
        ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("Color Selector"))
                .getView().findViewById(R.id.color_7).performClick();
        idle();
        try (Cursor cursor = db().getById(id)) {
            cursor.moveToFirst();
            assertEquals(7, new MainListItem(cursor).getColor());
        }
        // each row keeps its own colour
        assertEquals(new PorterDuffColorFilter(0xFFFFC3C3, PorterDuff.Mode.SRC_ATOP), row(home, 1).getBackground().getColorFilter());
        assertEquals(new PorterDuffColorFilter(0xFFF0F1F2, PorterDuff.Mode.SRC_ATOP), row(home, 0).getBackground().getColorFilter());

        option(home, 1, true, R.id.action_share);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The share action starts a chooser whose EXTRA_INTENT carries the title, a blank line and
        // then the note text.
        assertEquals("Recipe\n\nRecipe text", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateShareAndAppInfo() throws Exception {
        LicensingHomeActivity home = launchHome().get();
        // Throws away the activity the launch itself started, so the next read returns the one
        // started by the drawer item.
        shadowOf(home).getNextStartedActivity();
        navigate(home, R.id.nav_rate_app);
        assertEquals("market://details?id=com.alsatix.notesonlypro", shadowOf(home).getNextStartedActivity().getDataString());

        navigate(home, R.id.nav_share_app);
        // Sharing the app also goes through a chooser; the store address sits in the inner
        // intent's EXTRA_TEXT.
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://play.google.com/store/apps/details?id=com.alsatix.notesonlypro", share.getStringExtra(Intent.EXTRA_TEXT));

        navigate(home, R.id.nav_app_info);
        // follow() starts the activity the home screen asked for, so the app info screen can be
        // driven; its back button finishes it.
        Activity info = follow(home).get();
        assertTrue(info instanceof AppInfoActivity);
        info.findViewById(R.id.back).performClick();
        assertTrue(info.isFinishing());
    }
}
