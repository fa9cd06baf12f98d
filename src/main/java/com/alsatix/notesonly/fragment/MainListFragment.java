/*
 * Shows the notes of one state in a RecyclerView, laid out either as a two-column staggered grid
 * or as a single-column list. The fragment and its adapter share one notes list. loadNotes refills
 * that list from a database cursor for the current state, and the adapter must be notified
 * afterwards; setState does both. On attach, a(Context) reads the saved state, takes the database
 * from TheApplication and registers the fragment with the host, which must be a BaseActivity2. A
 * long press packs the note's fields into a Bundle and opens a NoteOptionsDialog.
 */
package com.alsatix.notesonly.fragment;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.f.a.d;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alsatix.notesonly.a.NoteAdapter;
import com.alsatix.notesonly.activity.BaseActivity2;
import com.alsatix.notesonly.application.TheApplication;
import com.alsatix.notesonly.b.NoteDatabase;
import com.alsatix.notesonly.c.NoteOptionsDialog;
import com.alsatix.notesonly.f.Note;
import com.alsatix.notesonly.g.DensityUtils;

import java.util.ArrayList;

public class MainListFragment extends d implements NoteAdapter.NoteLongClickListener {
	private RecyclerView recyclerView;
	private StaggeredGridLayoutManager staggeredLayoutManager;
	private LinearLayoutManager linearLayoutManager;
	private ArrayList<Note> notes;
	private int layoutMode = 2;
	/**
	 * Default 1 is the same value a(Context) falls back to when its bundle has no "STATE".
	 */
	private int state = 1;
	private NoteDatabase database;
	private NoteAdapter adapter;
	public NoteAdapter getAdapter() {
		return adapter;
	}
	// 1: two-column staggered grid, 2: single-column list
	public void setLayoutMode(int mode) {
		// Layout managers are created once and reused. A mode other than 1 or 2 keeps the current
		// manager but is still stored and passed to the adapter. The method needs recyclerView and
		// adapter, so it must run after setupRecyclerView.
		if (mode == 1) {
			if (staggeredLayoutManager == null)
				staggeredLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
			recyclerView.setLayoutManager(staggeredLayoutManager);
		} else if (mode == 2) {
			if (linearLayoutManager == null)
				linearLayoutManager = new LinearLayoutManager(l(), LinearLayoutManager.VERTICAL, false);
			recyclerView.setLayoutManager(linearLayoutManager);
		}
		layoutMode = mode;
		adapter.setLayoutMode(mode);
	}
	public void updateColor(long edittedId, int color, int position) {
		// The list changes only if the note at that position still has the edited id, so a stale
		// position after a reload is ignored. A position outside the list throws
		// IndexOutOfBoundsException.
		if (notes.get(position).getId() == edittedId) {
			notes.get(position).setColor(color);
			adapter.notifyItemChanged(position);
		}
	}
	public MainListFragment() {
		super();
		notes = new ArrayList<>();
	}
	@Override
	public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The list stays empty here, because setupRecyclerView loads nothing; rows appear only
		// after loadNotes or setState.
		notes.clear();
		setupRecyclerView();
		return recyclerView;
	}
	public void setupRecyclerView() {
		// Each new adapter wraps the same notes list, so later loadNotes results show up once the
		// adapter is notified.
		adapter = new NoteAdapter(notes, this);
		adapter.setLongClickListener(this);
		recyclerView = new RecyclerView(l());
		recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		recyclerView.setPadding(0, 0, DensityUtils.dpToPx(10), 0);
		recyclerView.setBackgroundColor(Color.WHITE);
		// This call must follow the adapter's creation, since setLayoutMode also calls
		// adapter.setLayoutMode. Default 2 gives the list layout.
		setLayoutMode(l().getSharedPreferences("SHARED_PREFERENCES", Context.MODE_PRIVATE).getInt("LAYOUT_MODE", 2));
		recyclerView.setAdapter(adapter);
	}
	public void setState(int state) {
		this.state = state;
		// The state is saved under "STATE", the key a(Context) reads back on the next attach.
		j().putInt("STATE", state);
		loadNotes();
		adapter.notifyDataSetChanged();
	}
	public void loadNotes() {
		notes.clear();
		// Needs database, which a(Context) sets. Only the list is refilled; callers other than
		// setState must call refreshList.
		addNotesFromCursor(database.queryNotes(0L, state));
	}
	public void refreshList() {
		adapter.notifyDataSetChanged();
	}
	public void addNotesFromCursor(Cursor cursor) {
		// Rows are appended without clearing. The finally block closes the cursor even if building
		// a Note throws.
		try {
			while (cursor.moveToNext()) {
				notes.add(new Note(cursor));
			}
		} finally {
			cursor.close();
		}
	}
	@Override
	public void a(Context context) {
		super.a(context);
		try {
			// With no bundle from j(), a new empty one is passed to g(). Otherwise the stored
			// state (default 1) is read and selected in the activity's stateSelector.
			if (j() == null) {
				Bundle b = new Bundle();
				g(b);
			} else {
				state = j().getInt("STATE", 1);
				((BaseActivity2)context).stateSelector.select(state);
			}
			database = TheApplication.from(context).noteDatabase;
			((BaseActivity2)context).setMainListFragment(this);
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString() + " must implement MyInterface");
		}
	}
	public int getLayoutMode() {
		return layoutMode;
	}

	@Override
	public void onNoteLongClick(Note note, int adapterPosition) {
		Bundle b = new Bundle();
		// Falls back to the trimmed content when the title is blank. For example, an 80-character
		// body becomes its first 50 characters, and a blank title and body give "(Empty Note)".
		String heading = note.getTitle().trim();
		if (heading.length() == 0) {
			heading = note.getContent().trim();
			if (heading.length() > 50)
				heading = heading.substring(0, 50);
			else if (heading.length() == 0)
				heading = "(Empty Note)";
		}
		b.putString("HEADING", heading);
		b.putLong("ITEM_ID", note.getId());
		b.putString("NOTE_TITLE", note.getTitle());
		b.putString("NOTE", note.getContent());
		b.putInt("COLOR", note.getColor());
		b.putInt("STATE", note.getState());
		b.putInt("A_POS", adapterPosition);
		NoteOptionsDialog dial = new NoteOptionsDialog();
		dial.g(b);
		dial.a(q(), "Main List Options");
	}
}
