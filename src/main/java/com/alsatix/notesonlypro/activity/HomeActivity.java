/*
 * Home screen that shows the note list through a MainListFragment and keeps that list in step with
 * actions on a note. The fragment is supplied through setMainListFragment and must be set before
 * onResume and menu creation, which use it without a null check. The chosen grid or linear layout
 * is saved in the "SHARED_PREFERENCES" file under "LAYOUT_MODE" and applied again whenever the
 * menu is built. The current list state is saved and restored with the instance state. Each
 * note-action override first runs the inherited handler and then updates the fragment's adapter.
 */
package com.alsatix.notesonlypro.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.alsatix.notesonlypro.CommonConstant;
import com.alsatix.notesonlypro.R;
import com.alsatix.notesonlypro.activity.view.HomeActivityV;
import com.alsatix.notesonlypro.fragment.MainListFragment;
import com.alsatix.notesonlypro.model.MainListItem;

public abstract class HomeActivity extends NoteActionActivity {

    public final HomeActivityV V = new HomeActivityV();
    private MainListFragment mainListFragment;
    private SharedPreferences sharedPreferences;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On the first launch nothing is set up, not even the content view.
        if (CommonConstant.IS_FIRST_LAUNCH) {
            return;
        }

        setContentView(R.layout.activity_home);

        V.attach(this);

        // fetchRemoteConfig has to come before checkForUpdate, which reads the config instance it
        // creates; the check then sees whatever values are active at that moment.
        updateAccessCount();
        fetchRemoteConfig();
        checkForUpdate();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume lets changes made while this activity was paused appear in the
        // list.
        mainListFragment.updateItemsArray();
        mainListFragment.notifyItemsArrayUpdated();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();

        if (id == R.id.action_change_main_list_view) {
            // The menu item shows the layout a tap will switch to: in grid mode it offers the
            // single-column view, in linear mode the multi-column view. The choice is saved so
            // onCreateOptionsMenu restores it.
            if (mainListFragment.getCurrentLayoutMode() == MainListFragment.LINEAR_LAYOUT) {
                mainListFragment.changeListLayout(MainListFragment.GRID_LAYOUT);
                menuItem.setIcon(R.drawable.ic_view_stream);
                menuItem.setTitle(R.string.single_column_view);

                sharedPreferences = getSharedPreferences("SHARED_PREFERENCES", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("LAYOUT_MODE", MainListFragment.GRID_LAYOUT);
                editor.apply();
            } else {
                mainListFragment.changeListLayout(MainListFragment.LINEAR_LAYOUT);
                menuItem.setIcon(R.drawable.ic_view_multi);
                menuItem.setTitle(R.string.multi_column_view);

                sharedPreferences = getSharedPreferences("SHARED_PREFERENCES", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("LAYOUT_MODE", MainListFragment.LINEAR_LAYOUT);
                editor.apply();
            }

            // setIcon replaced the drawable, so the tint has to be applied again.
            menuItem.getIcon().setColorFilter(0xFF676869, PorterDuff.Mode.SRC_IN);
            return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }


    public void updateListState() {
        V.updateTitle(V.currentListState);
        mainListFragment.updateListState(V.currentListState);
    }


    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        // An open drawer is closed first; back reaches the default handling only when the drawer
        // is already closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_home, menu);

        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getItemId() == R.id.action_change_main_list_view) {
                MenuItem menuItem = menu.getItem(i);
                sharedPreferences = getSharedPreferences("SHARED_PREFERENCES", Context.MODE_PRIVATE);
                // With no saved mode the grid layout is used. The fragment's layout is set here as
                // well, so the list matches the menu item each time the menu is built.
                int layoutModeDefault = sharedPreferences.getInt("LAYOUT_MODE", MainListFragment.GRID_LAYOUT);

                if (layoutModeDefault == MainListFragment.GRID_LAYOUT) {
                    mainListFragment.changeListLayout(MainListFragment.GRID_LAYOUT);
                    menuItem.setIcon(R.drawable.ic_view_stream);
                    menuItem.setTitle(R.string.single_column_view);
                } else {
                    mainListFragment.changeListLayout(MainListFragment.LINEAR_LAYOUT);
                    menuItem.setIcon(R.drawable.ic_view_multi);
                    menuItem.setTitle(R.string.multi_column_view);
                }

                menuItem.getIcon().setColorFilter(0xFF676869, PorterDuff.Mode.SRC_IN);

                // Returns as soon as the layout item is handled, so the superclass call is reached
                // only when the menu has no such item.
                return true;
            }
        }

        return super.onCreateOptionsMenu(menu);
    }


    // An analytics event, written to the log
    public void logEvent(String category, String action) {
        // The two parts are joined with " : ", so ("List", "Open") logs "List : Open".
        log(category + " : " + action);
    }

    public void setMainListFragment(MainListFragment mainListFragment) {
        this.mainListFragment = mainListFragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under "STATE" and read back in onRestoreInstanceState, where STATE_ACTIVE is the
        // default.
        outState.putInt("STATE", V.currentListState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Restore state members from saved instance
        V.currentListState = savedInstanceState.getInt("STATE", MainListItem.STATE_ACTIVE);
        V.updateTitle(V.currentListState);
    }

    @Override
    public void onApplyColor(int color) {
        super.onApplyColor(color);
        // Passes the acted-on note's id, the new color and itemAdapterPosition to the fragment,
        // which applies the color to that row.
        mainListFragment.applyColor(thisItem().getId(), color, itemAdapterPosition);
    }


    @Override
    public void onConfirmArchive() {
        super.onConfirmArchive();
        // Archiving, unarchiving, deleting, restoring and permanent deletion each remove the row
        // at itemAdapterPosition, after the inherited handler has run.
        mainListFragment.getAdapter().remove(itemAdapterPosition);
    }

    @Override
    public void onUnArchive() {
        super.onUnArchive();
        mainListFragment.getAdapter().remove(itemAdapterPosition);
    }


    @Override
    public void onConfirmDelete() {
        super.onConfirmDelete();
        mainListFragment.getAdapter().remove(itemAdapterPosition);

    }

    @Override
    public void onRestore() {
        super.onRestore();
        mainListFragment.getAdapter().remove(itemAdapterPosition);
    }

    @Override
    public void onConfirmDeletePermanently() {
        super.onConfirmDeletePermanently();
        mainListFragment.getAdapter().remove(itemAdapterPosition);
    }


    @Override
    public long onMakeACopy() {
        long id = super.onMakeACopy();

        // In the active list the copy is inserted at the top, at position 0, with the current time
        // as its modified time. In the archive list it is not added to the shown list, and a toast
        // confirms the copy instead. In any other state neither happens.
        if (V.currentListState == MainListItem.STATE_ACTIVE) {
            MainListItem item = new MainListItem(id, thisItem().getTitle(), thisItem().getNote(), thisItem().getColor(), MainListItem.STATE_ACTIVE);
            item.setModifiedTime(System.currentTimeMillis());
            mainListFragment.getAdapter().insertItem(0, item);
        } else if (V.currentListState == MainListItem.STATE_ARCHIVE) {
            Toast.makeText(this, R.string.copy_created, Toast.LENGTH_SHORT).show();
        }

        return id;
    }
}
