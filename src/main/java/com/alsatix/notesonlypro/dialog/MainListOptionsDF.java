/*
 * Presents the per-note options menu and dispatches each chosen action to the hosting
 * NoteActionActivity. The STATE argument decides which options are visible and clickable: active
 * and archived notes get archive or unarchive, delete, copy, share and color, while trashed notes
 * get only share, restore and permanent delete. onAttach passes the note's id, title, text, color
 * and adapter position to the host first, so the host callbacks act on that note.
 */
package com.alsatix.notesonlypro.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.alsatix.notesonlypro.R;
import com.alsatix.notesonlypro.activity.NoteActionActivity;
import com.alsatix.notesonlypro.model.MainListItem;
import com.alsatix.notesonlypro.utils.Utils;

public class MainListOptionsDF extends AppCompatDialogFragment implements View.OnClickListener {

	/**
	 * Host cast from the attaching context in onAttach and used by onClick.
	 */
	private NoteActionActivity actionsListener;

	public MainListOptionsDF() {
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater,
							 ViewGroup container,
							 Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.main_list_item_option_menu, container, false);
		final Bundle args = this.getArguments();
		if (args != null) {
			// Without a heading the title view is hidden and the base layout gets 10 dp of top and
			// bottom padding, passed through Utils.dpToPx.
			if (args.containsKey("HEADING")) {
				final TextView note_title = view.findViewById(R.id.heading);
				note_title.setText(args.getString("HEADING"));
			} else {
				view.findViewById(R.id.heading).setVisibility(View.GONE);
				view.findViewById(R.id.layout_base).setPadding(0, Utils.dpToPx(10), 0, Utils.dpToPx(10));
			}

			// For a STATE value matching no branch, all options stay visible but none gets a
			// listener from this code.
			if (args.getInt("STATE") == MainListItem.STATE_ACTIVE) {
				view.findViewById(R.id.action_archive).setOnClickListener(this);
				view.findViewById(R.id.action_delete).setOnClickListener(this);
				view.findViewById(R.id.action_make_a_copy).setOnClickListener(this);
				view.findViewById(R.id.action_share).setOnClickListener(this);
				view.findViewById(R.id.select_color).setOnClickListener(this);
				view.findViewById(R.id.action_unarchive).setVisibility(View.GONE);
				view.findViewById(R.id.action_restore).setVisibility(View.GONE);
				view.findViewById(R.id.action_delete_permanently).setVisibility(View.GONE);
			} else if (args.getInt("STATE") == MainListItem.STATE_ARCHIVE) {
				view.findViewById(R.id.action_unarchive).setOnClickListener(this);
				view.findViewById(R.id.action_delete).setOnClickListener(this);
				view.findViewById(R.id.action_make_a_copy).setOnClickListener(this);
				view.findViewById(R.id.action_share).setOnClickListener(this);
				view.findViewById(R.id.select_color).setOnClickListener(this);
				view.findViewById(R.id.action_archive).setVisibility(View.GONE);
				view.findViewById(R.id.action_restore).setVisibility(View.GONE);
				view.findViewById(R.id.action_delete_permanently).setVisibility(View.GONE);
			} else if (args.getInt("STATE") == MainListItem.STATE_TRASH) {
				view.findViewById(R.id.action_share).setOnClickListener(this);
				view.findViewById(R.id.action_restore).setOnClickListener(this);
				view.findViewById(R.id.action_delete_permanently).setOnClickListener(this);
				// Trash also hides the last divider, together with the five options that do not
				// apply there.
				view.findViewById(R.id.last_divider).setVisibility(View.GONE);
				//Disable not needful view
				view.findViewById(R.id.action_archive).setVisibility(View.GONE);
				view.findViewById(R.id.action_unarchive).setVisibility(View.GONE);
				view.findViewById(R.id.action_delete).setVisibility(View.GONE);
				view.findViewById(R.id.action_make_a_copy).setVisibility(View.GONE);
				view.findViewById(R.id.select_color).setVisibility(View.GONE);
			}
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		// Clicks are ignored while the host is finishing.
		if (actionsListener.isFinishing()) {
			return;
		}
		switch (v.getId()) {
			default:
				break;
			case R.id.action_archive: {
				// Every option dismisses this menu before calling the matching host method.
				dismiss();
				actionsListener.onArchive();
				break;
			}
			case R.id.action_unarchive: {
				dismiss();
				actionsListener.onUnArchive();
				break;
			}
			case R.id.action_delete: {
				dismiss();
				actionsListener.onDelete();
				break;
			}
			case R.id.action_restore: {
				dismiss();
				actionsListener.onRestore();
				break;
			}
			case R.id.action_delete_permanently: {
				dismiss();
				actionsListener.onDeletePermanently();
				break;
			}
			case R.id.action_make_a_copy: {
				dismiss();
				actionsListener.onMakeACopy();
				break;
			}
			case R.id.action_share: {
				dismiss();
				actionsListener.onShare();
				break;
			}
			case R.id.select_color: {
				dismiss();
				actionsListener.onSelectColor();
				break;
			}
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		actionsListener = (NoteActionActivity) context;
		final Bundle args = this.getArguments();
		if (args != null) {
			// Missing keys fall back to Bundle defaults: 0 for the id and color, null for title
			// and note.
			actionsListener.setMainListItem(
					args.getLong("ITEM_ID"),
					args.getString("NOTE_TITLE"),
					args.getString("NOTE"),
					args.getInt("COLOR"));
			// Without an A_POS key this stores 0.
			actionsListener.itemAdapterPosition = args.getInt("A_POS");
		}
	}
}
