/*
 * Shows a dialog fragment with an optional title and message taken from its arguments, with the
 * window's own title bar removed, and lets subclasses append content below them. setArguments
 * stores both strings, onCreateView fills or hides the two text views and then calls
 * onViewInflated, and setMenuLayout helps a subclass append a menu whose text items report to
 * onClick.
 */
package com.alsatix.notesonlypro.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.alsatix.notesonlypro.R;

public class BaseMessageDialog extends DialogFragment implements View.OnClickListener {
	
	/**
	 * Bundle keys written by setArguments and read back in onCreateView.
	 */
	public static final String MESSAGE = "msg";
	public static final String TITLE = "title";
	
	/**
	 * Must be called before the fragment is shown, since onCreateView reads these values; a null
	 * title or message hides that view.
	 */
	public void setArguments(String title, String msg) {
		Bundle bundle = new Bundle();
		bundle.putString(TITLE, title);
		bundle.putString(MESSAGE, msg);
		setArguments(bundle);
	}
	
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater,
							 ViewGroup container,
							 Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.dialog_base_message, container, false);
		
		final Bundle args = this.getArguments();
		// With no arguments at all, both text views keep their layout defaults and stay visible.
		if (args != null) {
			TextView dialog_title = view.findViewById(R.id.dialog_title);
			TextView dialog_message = view.findViewById(R.id.dialog_message);
			
			if (args.containsKey(TITLE) && args.getString(TITLE) != null) {
				dialog_title.setText(args.getString(TITLE));
			} else {
				dialog_title.setVisibility(View.GONE);
			}
			if (args.containsKey(MESSAGE) && args.getString(MESSAGE) != null) {
				dialog_message.setText(args.getString(MESSAGE));
			} else {
				dialog_message.setVisibility(View.GONE);
			}
		}
		onViewInflated(inflater, view);
		return view;
	}
	
	// Hook for subclasses to add their own content below the title and message
	public void onViewInflated(@NonNull LayoutInflater inflater, View view) {
	}
	
	/**
	 * Only direct TextView children of the inflated menu get this fragment as click listener;
	 * nested views and other widget types do not. Returns the appended menu group.
	 */
	public View setMenuLayout(int layoutId, @NonNull LayoutInflater inflater, View view) {
		final LinearLayout dialog_root = view.findViewById(R.id.dialog_root);
		ViewGroup vg_menu = (ViewGroup) inflater.inflate(layoutId, dialog_root, false);
		dialog_root.addView(vg_menu);
		for (int i = 0; i < vg_menu.getChildCount(); i++) {
			final View child = vg_menu.getChildAt(i);
			if (child instanceof TextView) {
				child.setOnClickListener(this);
			}
		}
		return vg_menu;
	}
	
	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog d = super.onCreateDialog(savedInstanceState);
		if (d.getWindow() != null) {
			// The no-title feature has to be requested before the dialog's content is set, so it
			// is done here on the freshly created dialog.
			d.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		}
		return d;
	}
	
	@Override
	public void onClick(View v) {
	}
}
