package com.alsatix.notesonly;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import com.alsatix.notesonlypro.R;
import com.alsatix.notesonlypro.activity.BaseHelperActivity;
import com.alsatix.notesonlypro.dialog.BaseMessageDialog;

/**
 * Shown when the licence check refuses: the user can buy the app or leave it. It can't be
 * cancelled, so the app stays closed behind it.
 */
public class BuyNowDialog extends BaseMessageDialog {

	public static BuyNowDialog newInstance(String title, String msg) {
		BuyNowDialog buyNowDialog = new BuyNowDialog();
		buyNowDialog.setArguments(title, msg);
		buyNowDialog.setCancelable(false);
		return buyNowDialog;
	}

	@Override
	public void onViewInflated(@NonNull LayoutInflater inflater, View view) {
		setMenuLayout(R.layout.dialog_menu_buy_now, inflater, view);
	}

	@Override
	public void onClick(View view) {
		final BaseHelperActivity activity = (BaseHelperActivity) getActivity();
		if (activity == null || activity.isFinishing()) return;
		if (view.getId() == R.id.buy_now) {
			activity.openInPlayStore();
		} else {
			activity.finish();
		}
	}
}
