package com.alsatix.notesonly;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import com.alsatix.notesonlypro.R;
import com.alsatix.notesonlypro.dialog.BaseMessageDialog;

/**
 * Shown when the licence check could not be completed: the user can check again or leave the
 * app. It can't be cancelled, so the app stays closed behind it.
 */
public class RetryDialog extends BaseMessageDialog {

	public static RetryDialog newInstance(String title, String msg) {
		RetryDialog retryDialog = new RetryDialog();
		retryDialog.setArguments(title, msg);
		retryDialog.setCancelable(false);
		return retryDialog;
	}

	@Override
	public void onViewInflated(@NonNull LayoutInflater inflater, View view) {
		setMenuLayout(R.layout.dialog_menu_retry, inflater, view);
	}

	@Override
	public void onClick(View view) {
		final LicensingHomeActivity activity = (LicensingHomeActivity) getActivity();
		if (activity == null || activity.isFinishing()) return;
		if (view.getId() == R.id.retry) {
			dismiss();
			activity.checkLicense(true);
		} else {
			activity.finish();
		}
	}
}
