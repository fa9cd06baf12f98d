/*
 * Offers twelve color buttons and applies the chosen color to a note through the hosting
 * NoteActionActivity. onAttach passes the note id and adapter position to the host when ITEM_ID is
 * in the arguments, and onClick then maps the tapped button to a MainListItem color constant,
 * calls onApplyColor and dismisses.
 */
package com.alsatix.notesonlypro.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.alsatix.notesonlypro.R;
import com.alsatix.notesonlypro.activity.NoteActionActivity;
import com.alsatix.notesonlypro.model.MainListItem;

public class SelectColorDF extends AppCompatDialogFragment implements View.OnClickListener {

	/**
	 * Set in onAttach; the cast fails unless the attaching context is a NoteActionActivity.
	 */
	private NoteActionActivity actionsListener;

	public SelectColorDF() {
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater,
							 ViewGroup container,
							 Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.select_color_menu, container, false);
		// Button ids map in order to colors in onClick, for example color_5 gives COLOR_YELLOW; a
		// new button needs both a listener here and a case there.
		view.findViewById(R.id.color_1).setOnClickListener(this);
		view.findViewById(R.id.color_2).setOnClickListener(this);
		view.findViewById(R.id.color_3).setOnClickListener(this);
		view.findViewById(R.id.color_4).setOnClickListener(this);
		view.findViewById(R.id.color_5).setOnClickListener(this);
		view.findViewById(R.id.color_6).setOnClickListener(this);
		view.findViewById(R.id.color_7).setOnClickListener(this);
		view.findViewById(R.id.color_8).setOnClickListener(this);
		view.findViewById(R.id.color_9).setOnClickListener(this);
		view.findViewById(R.id.color_10).setOnClickListener(this);
		view.findViewById(R.id.color_11).setOnClickListener(this);
		view.findViewById(R.id.color_12).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// While the host is finishing, no color is applied and the dialog stays open.
		if (!actionsListener.isFinishing()) {
			switch (v.getId()) {
				// An unmatched id applies no color but still falls through to dismiss.
				default:
					break;
				case R.id.color_1:
					actionsListener.onApplyColor(MainListItem.COLOR_GRAY);
					break;
				case R.id.color_2:
					actionsListener.onApplyColor(MainListItem.COLOR_MID_GRAY);
					break;
				case R.id.color_3:
					actionsListener.onApplyColor(MainListItem.COLOR_DARK_GRAY);
					break;
				case R.id.color_4:
					actionsListener.onApplyColor(MainListItem.COLOR_CREAM);
					break;
				case R.id.color_5:
					actionsListener.onApplyColor(MainListItem.COLOR_YELLOW);
					break;
				case R.id.color_6:
					actionsListener.onApplyColor(MainListItem.COLOR_ORANGE);
					break;
				case R.id.color_7:
					actionsListener.onApplyColor(MainListItem.COLOR_RED);
					break;
				case R.id.color_8:
					actionsListener.onApplyColor(MainListItem.COLOR_PURPLE);
					break;
				case R.id.color_9:
					actionsListener.onApplyColor(MainListItem.COLOR_PINK);
					break;
				case R.id.color_10:
					actionsListener.onApplyColor(MainListItem.COLOR_GREEN);
					break;
				case R.id.color_11:
					actionsListener.onApplyColor(MainListItem.COLOR_SKY_BLUE);
					break;
				case R.id.color_12:
					actionsListener.onApplyColor(MainListItem.COLOR_BLUE);
					break;
			}
			// Dismiss runs after onApplyColor, whichever color was chosen.
			dismiss();
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		actionsListener = (NoteActionActivity) context;
		final Bundle args = this.getArguments();
		if (args != null) {
			// Without ITEM_ID the host keeps whatever item id and position it already had.
			if (args.containsKey("ITEM_ID")) {
				actionsListener.setMainListItemId(args.getLong("ITEM_ID"));
				actionsListener.itemAdapterPosition = args.getInt("A_POS");
			}
		}
	}
}
