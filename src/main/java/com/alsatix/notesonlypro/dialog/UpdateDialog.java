/*
 * Asks the user to update the app, with a menu whose choices either open the store listing or
 * postpone the reminder by saving a future time in shared preferences.
 */
package com.alsatix.notesonlypro.dialog;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import com.alsatix.notesonlypro.R;
import com.alsatix.notesonlypro.activity.BaseHelperActivity;

import java.util.Calendar;

public class UpdateDialog extends BaseMessageDialog {
	
	public static UpdateDialog getInstance(String title, String msg) {
		UpdateDialog updateDialog = new UpdateDialog();
		updateDialog.setArguments(title, msg);
		return updateDialog;
	}
	
	@Override
	public void onViewInflated(@NonNull LayoutInflater inflater, View view) {
		// setMenuLayout sends clicks from the menu's direct TextView children to onClick.
		setMenuLayout(R.layout.dialog_menu_update, inflater, view);
	}
	
	@Override
	public void onClick(View view) {
		// Any view other than app_update_now counts as postponing. The dialog is dismissed in
		// every case except when the activity is finishing.
		final BaseHelperActivity activity = (BaseHelperActivity) getActivity();
		if (activity != null) {
			if (activity.isFinishing()) return;
			if (view.getId() == R.id.app_update_now) {
				activity.openInPlayStore();
			} else {
				// Remind again in three days
				final Calendar calendar = Calendar.getInstance();
				calendar.add(Calendar.DATE, 3);
				// The stored value is epoch milliseconds, three days after now.
				activity.application.getSharedPreferences().edit().putLong(
						"update_reminder_time", calendar.getTimeInMillis()).apply();
			}
		}
		dismiss();
	}
}
