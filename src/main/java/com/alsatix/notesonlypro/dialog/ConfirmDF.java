/*
 * Shows a confirmation dialog whose heading text and icon depend on the action mode in its
 * arguments, and forwards a confirm to the hosting NoteActionActivity. onAttach first copies the
 * item id, adapter position and action mode onto the host, so the later onConfirm call acts on
 * that item. The host must be a NoteActionActivity, or the cast in onAttach throws
 * ClassCastException.
 */
package com.alsatix.notesonlypro.dialog;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.core.content.ContextCompat;

import com.alsatix.notesonlypro.R;
import com.alsatix.notesonlypro.activity.NoteActionActivity;
import com.alsatix.notesonlypro.view.DrawableTextViewCompat;

public class ConfirmDF extends AppCompatDialogFragment implements View.OnClickListener {

	/**
	 * Set in onAttach; onClick relies on it already being set.
	 */
	private NoteActionActivity actionsListener;

	public ConfirmDF() {
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater,
							 ViewGroup container,
							 Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.df_confirm, container, false);
		final Bundle args = this.getArguments();
		if (args != null) {
			DrawableTextViewCompat heading = view.findViewById(R.id.heading);
			heading.setText(args.getString("HEADING"));
			Drawable drawable = null;

			// Each icon is mutated before tinting so the color filter does not change the drawable
			// shared with other users of that resource. A mode matching none of the three branches
			// leaves drawable null, so no left icon is set.
			if (args.getInt("ACTION_MODE") == NoteActionActivity.MODE_DELETE) {
				drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_delete).mutate();
				drawable.setColorFilter(0xFF676869, PorterDuff.Mode.SRC_IN);
			} else if (args.getInt("ACTION_MODE") == NoteActionActivity.MODE_ARCHIVE) {
				drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_archive).mutate();
				drawable.setColorFilter(0xFF676869, PorterDuff.Mode.SRC_IN);
			} else if (args.getInt("ACTION_MODE") == NoteActionActivity.MODE_DELETE_PERMANENTLY) {
				drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_delete_forever).mutate();
				drawable.setColorFilter(0xFFF1736F, PorterDuff.Mode.SRC_IN);
			}

			heading.setDrawableLeft(drawable);
		}
		view.findViewById(R.id.confirm).setOnClickListener(this);
		view.findViewById(R.id.cancel).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// Clicks are ignored once the host activity is finishing, and the dialog stays open.
		if (actionsListener.isFinishing()) {
			return;
		}
		switch (v.getId()) {
			default:
				break;
			case R.id.confirm:
				// Confirm notifies the host before dismissing; cancel only dismisses.
				actionsListener.onConfirm();
				dismiss();
				break;
			case R.id.cancel:
				dismiss();
				break;
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		actionsListener = (NoteActionActivity) context;
		final Bundle args = this.getArguments();
		if (args != null) {
			// Item fields are copied only when ITEM_ID is present, so without it the host keeps
			// its current item, position and mode.
			if (args.containsKey("ITEM_ID")) {
				actionsListener.setMainListItemId(args.getLong("ITEM_ID"));
				actionsListener.itemAdapterPosition = args.getInt("A_POS");
				actionsListener.actionMode = args.getInt("ACTION_MODE");
			}
		}
	}
}
