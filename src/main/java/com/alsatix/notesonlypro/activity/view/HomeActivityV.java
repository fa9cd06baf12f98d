/*
 * Sets up the home screen's toolbar, navigation drawer and floating add button on a HomeActivity
 * and handles their events. attach must run first: it stores the activity and performs the setup,
 * and every later handler reads that activity. Choosing notes, archive or trash in the drawer sets
 * currentListState and then asks the activity to refresh through updateListState. The other drawer
 * items open screens or call activity helpers and leave the state as it is. updateTitle turns a
 * list state into a toolbar title and shows the add button only for the default notes state.
 */
package com.alsatix.notesonlypro.activity.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.alsatix.notesonlypro.R;
import com.alsatix.notesonlypro.activity.AppInfoActivity;
import com.alsatix.notesonlypro.activity.BackupRestoreActivity;
import com.alsatix.notesonlypro.activity.HomeActivity;
import com.alsatix.notesonlypro.activity.NoteEditorActivity;
import com.alsatix.notesonlypro.model.MainListItem;

/**
 * Registered as the click listener for the add button and as the drawer's item listener, so both
 * kinds of event arrive here.
 */
public class HomeActivityV implements View.OnClickListener, NavigationView.OnNavigationItemSelectedListener {

    private HomeActivity activity;

    /**
     * Public and read from outside; starts as the active notes list, which matches the home item
     * checked in initialize.
     */
    public int currentListState = MainListItem.STATE_ACTIVE;

    /**
     * Cleared at the start of each drawer selection, so it only ever holds the "State" label of
     * the most recent one.
     */
    private Bundle eventBundle;

    public HomeActivityV(){
        eventBundle = new Bundle();
    }

    /**
     * Must be called before any handler fires, because every handler dereferences activity.
     */
    public void attach(HomeActivity _activity){
        this.activity = _activity;
        this.initialize();
    }

    private void initialize(){
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        activity.setSupportActionBar(toolbar);
        // The toolbar has just been installed as the support action bar, so this call sets the
        // title on that toolbar.
        activity.getSupportActionBar().setTitle(R.string.title_notes);

        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // The toggle ties the drawer to the toolbar's navigation icon, so tapping the icon opens
        // and closes the drawer.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                activity, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState makes the icon match the drawer's current open or closed state.
        toggle.syncState();

        FloatingActionButton fab = activity.findViewById(R.id.fab);
        fab.setOnClickListener(this);

        NavigationView navigationView = activity.findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setCheckedItem(R.id.nav_home);
    }

    @Override
    public void onClick(View v) {
        // Only the add button's id is handled; any other view id falls through and nothing
        // happens.
        switch (v.getId()){
            case R.id.fab:
                // Opens the editor without the ITEM_ID and MODE extras that the list adapter sends
                // when opening an existing item.
                activity.startActivity(new Intent(activity, NoteEditorActivity.class));
                break;

        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Clearing first stops the label of an earlier selection from being kept.
        eventBundle.clear();

        switch (id) {
            case R.id.nav_home: {
                // The state is assigned before updateListState is called, so the new value is
                // already in place while the activity refreshes.
                currentListState = MainListItem.STATE_ACTIVE;
                activity.updateListState();
                eventBundle.putString("State", "Notes");
            }
            break;
            case R.id.nav_archived: {
                currentListState = MainListItem.STATE_ARCHIVE;
                activity.updateListState();
                eventBundle.putString("State", "Archive");
            }
            break;
            case R.id.nav_deleted: {
                currentListState = MainListItem.STATE_TRASH;
                activity.updateListState();
                eventBundle.putString("State", "Trash");
            }
            break;
            // App info, rate, share and backup do not touch currentListState, so the list keeps
            // its current state behind them.
            case R.id.nav_app_info: {
                eventBundle.putString("State", "App info");
                activity.startActivity(new Intent(activity, AppInfoActivity.class));
            }
            break;
            case R.id.nav_rate_app: {
                activity.openInPlayStore();
                eventBundle.putString("State", "Rate App");
            }
            break;
            case R.id.nav_share_app: {
                activity.shareApp();
                eventBundle.putString("State", "Share App");
            }
            break;
            case R.id.nav_backup_restore: {
                eventBundle.putString("State", "Cloud Backup Restore");
                activity.startActivity(new Intent(activity, BackupRestoreActivity.class));
            }
            break;
        }

        // The drawer is closed after every selection, including ids that match no case.
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        // Returning true tells NavigationView to show the tapped item as selected.
        return true;
    }

    /**
     * Only stores the value; the list and the title are not refreshed here.
     */
    public void setCurrentListState(int newState){
        this.currentListState = newState;
    }

    /**
     * Archive gives the archive title and hides the add button; trash gives the deleted title and
     * hides it; any other value gives the notes title and shows it.
     */
    public void updateTitle(int listState){
        int stringId;
        int fabVisibility;

        if(listState == MainListItem.STATE_ARCHIVE){
            stringId = R.string.title_archive;
            fabVisibility = View.GONE;
        }else if(listState == MainListItem.STATE_TRASH){
            stringId = R.string.title_deleted;
            fabVisibility = View.GONE;
        }else{
            stringId = R.string.title_notes;
            fabVisibility = View.VISIBLE;
        }

        ActionBar actionBar = activity.getSupportActionBar();
        // Both the title and the add button's visibility change only when an action bar exists.
        if(actionBar != null){
            actionBar.setTitle(stringId);
            activity.findViewById(R.id.fab).setVisibility(fabVisibility);

        }
    }

}
