/*
 * Informational dialog: the title and message from BaseMessageDialog plus an OK button that closes
 * it.
 */
package com.alsatix.notesonlypro.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.alsatix.notesonlypro.R;

public class MessageDialog extends BaseMessageDialog {
	/**
	 * Stores title and message as arguments before the fragment is shown.
	 */
	public static MessageDialog getInstance(String title, String msg) {
		MessageDialog md = new MessageDialog();
		md.setArguments(title, msg);
		return md;
	}
	
	@Override
	public void onViewInflated(@NonNull LayoutInflater inflater, View view) {
		final LinearLayout dialog_root = view.findViewById(R.id.dialog_root);
		dialog_root.addView(inflater.inflate(R.layout.dialog_menu_message, dialog_root, false));
		// Only the OK button gets this listener, so onClick simply dismisses.
		view.findViewById(R.id.ok_button).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		dismiss();
	}
}
