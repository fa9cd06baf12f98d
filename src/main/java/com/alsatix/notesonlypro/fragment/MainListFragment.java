/*
 * Shows the list of notes in a RecyclerView built in code, switching between a two-column
 * staggered grid and a single column. On attach, it takes the database dealer from the application
 * and registers itself with the hosting HomeActivity. The view is then built with the layout mode
 * read from shared preferences. The adapter shares the fragment's mainListItems list, so
 * updateItemsArray refills that list from the database and a notify call makes the change visible.
 * onShowOptions, called through the adapter's action listener, opens MainListOptionsDF with the
 * item's data, and applyColor writes a chosen color back into a visible row.
 */
package com.alsatix.notesonlypro.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alsatix.notesonlypro.activity.HomeActivity;
import com.alsatix.notesonlypro.adapter.MainListRVAdapter;
import com.alsatix.notesonlypro.application.TheApplication;
import com.alsatix.notesonlypro.db.DatabaseDataDealer;
import com.alsatix.notesonlypro.dialog.MainListOptionsDF;
import com.alsatix.notesonlypro.model.MainListItem;
import com.alsatix.notesonlypro.utils.Utils;

import java.util.ArrayList;

public class MainListFragment extends Fragment implements MainListRVAdapter.ActionListener {
    /**
     * Layout mode codes are read from preferences under LIST_LAYOUT_MODE and passed on to the
     * adapter; any other value leaves the layout manager unchanged.
     */
    public static final int GRID_LAYOUT = 1;
    public static final int LINEAR_LAYOUT = 2;
    public static final String LIST_LAYOUT_MODE = "LAYOUT_MODE";

    private int currentLayoutMode = LINEAR_LAYOUT;
    /**
     * List state filter used for database queries; it is STATE_ACTIVE by default, the state
     * NoteActionActivity writes for active notes, with STATE_ARCHIVE and STATE_TRASH for the
     * others.
     */
    private int currentListState = MainListItem.STATE_ACTIVE;

    private DatabaseDataDealer databaseDataDealer;
    private RecyclerView recyclerView;
    private StaggeredGridLayoutManager staggeredGridLayoutManager;
    private LinearLayoutManager linearLayoutManager;
    private MainListRVAdapter mainListRVAdapter;
    /**
     * Owned by the fragment and handed to the adapter by reference, so it is changed in place and
     * never replaced.
     */
    private ArrayList<MainListItem> mainListItems = new ArrayList<>();

    public MainListRVAdapter getAdapter() {
        return mainListRVAdapter;
    }

    /**
     * Each layout manager is created once and reused on later switches. This needs recyclerView
     * and the adapter to exist, so it cannot run before setupRecyclerView.
     */
    public void changeListLayout(int layoutMode) {
        if (layoutMode == GRID_LAYOUT) {
            if (staggeredGridLayoutManager == null) {
                staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            }
            recyclerView.setLayoutManager(staggeredGridLayoutManager);
        } else if (layoutMode == LINEAR_LAYOUT) {
            if (linearLayoutManager == null) {
                linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
            }
            recyclerView.setLayoutManager(linearLayoutManager);
        }

        // The mode is recorded even when it is unrecognized, and the adapter is told the same
        // value.
        currentLayoutMode = layoutMode;
        mainListRVAdapter.changeListLayout(layoutMode);
    }

    /**
     * aPos must be a valid index into mainListItems; if the row there now holds a different note,
     * the color is ignored and nothing is redrawn.
     */
    public void applyColor(long targetItemId, @ColorInt int color, int aPos) {
        //Verify that the item at the given position still has the target id before applying the color
        if (mainListItems.get(aPos).getId() == targetItemId) {
            mainListItems.get(aPos).setColor(color);
            mainListRVAdapter.notifyItemChanged(aPos);
        }
    }

    public MainListFragment setUpArguments(Bundle bundle) {
        setArguments(bundle);
        return this;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list object outlives the view, so items from an earlier view are dropped here; the
        // new view starts empty until updateItemsArray fills it.
        mainListItems.clear();
        setupRecyclerView();
        return recyclerView;
    }

    public void setupRecyclerView() {
        mainListRVAdapter = new MainListRVAdapter(mainListItems, this);
        mainListRVAdapter.setActionListener(this);

        recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.setPadding(0, 0, Utils.dpToPx(10), 0);
        recyclerView.setBackgroundColor(Color.WHITE);

        // The saved mode is only read here, defaulting to the linear layout; changeListLayout must
        // come after the adapter is created because it forwards the mode to the adapter.
        SharedPreferences preferences = getContext().getSharedPreferences("SHARED_PREFERENCES", Context.MODE_PRIVATE);
        int listLayout = preferences.getInt(LIST_LAYOUT_MODE, LINEAR_LAYOUT);
        changeListLayout(listLayout);

        recyclerView.setAdapter(mainListRVAdapter);
    }

    /**
     * Stores the state in the arguments bundle so onAttach reads it back when the fragment is
     * recreated, then reloads and redraws the whole list. Relies on onAttach having made sure an
     * arguments bundle exists.
     */
    public void updateListState(int state) {
        currentListState = state;
        getArguments().putInt("STATE", currentListState);
        updateItemsArray();
        mainListRVAdapter.notifyDataSetChanged();
    }

    public void updateItemsArray() {
        // Clears first because addMainListItems only appends, then queries rows with parent id 0
        // in the current state.
        mainListItems.clear();
        addMainListItems(databaseDataDealer.getAllWhereParentId(0L, currentListState));
    }

    public void notifyItemsArrayUpdated() {
        mainListRVAdapter.notifyDataSetChanged();
    }

    /**
     * Appends one MainListItem per row and always closes the cursor, even when building an item
     * throws, so callers must not use the cursor afterwards.
     */
    public void addMainListItems(Cursor cursor) {
        try {
            while (cursor.moveToNext()) {
                mainListItems.add(new MainListItem(cursor));
            }
        } finally {
            cursor.close();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // Makes sure an arguments bundle exists so updateListState can write into it; when one
            // already exists, the saved state is restored (default STATE_ACTIVE) and passed to the
            // activity.
            if (getArguments() == null) {
                setArguments(new Bundle());
            } else {
                currentListState = getArguments().getInt("STATE", MainListItem.STATE_ACTIVE);
                ((HomeActivity) context).V.setCurrentListState(currentListState);
            }

            // The context must be a HomeActivity whose application is TheApplication; otherwise
            // the cast failure is rethrown with the context in its message.
            databaseDataDealer = ((TheApplication) context.getApplicationContext()).databaseDataDealer;
            ((HomeActivity) context).setMainListFragment(this);
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement MyInterface");
        }
    }

    public int getCurrentLayoutMode() {
        return currentLayoutMode;
    }

    @Override
    public void onShowOptions(MainListItem item, int aPos) {
        Bundle bundle = new Bundle();

        // The dialog heading is the trimmed title, or if that is blank the trimmed note cut to 50
        // characters, or else a placeholder. For example, a blank title with an 80-character note
        // gives the note's first 50 characters, while a 50-character note is kept whole.
        String heading = item.getTitle().trim();

        if (heading.length() == 0) {
            heading = item.getNote().trim();

            if (heading.length() > 50) {
                heading = heading.substring(0, 50);
            } else if (heading.length() == 0) {
                heading = "(Empty Note)";
            }
        }

        bundle.putString("HEADING", heading);

        // The raw untrimmed title and note, plus the item's id, color, state and adapter position,
        // are passed so the dialog can act on this row.
        bundle.putLong("ITEM_ID", item.getId());
        bundle.putString("NOTE_TITLE", item.getTitle());
        bundle.putString("NOTE", item.getNote());
        bundle.putInt("COLOR", item.getColor());
        bundle.putInt("STATE", item.getState());
        bundle.putInt("A_POS", aPos);

        MainListOptionsDF df = new MainListOptionsDF();

        df.setArguments(bundle);
        // Shown through the child fragment manager, so the dialog belongs to this fragment.
        df.show(getChildFragmentManager(), "Main List Options");
    }
}
