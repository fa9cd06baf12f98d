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

public class SelectColorDF extends AppCompatDialogFragment implements View.OnClickListener {

	private NoteActionActivity actionsListener;

	public SelectColorDF() {
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater,
							 ViewGroup container,
							 Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.select_color_menu, container, false);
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
		if (!actionsListener.isFinishing()) {
			switch (v.getId()) {
				default:
					break;
				case R.id.color_1:
					actionsListener.onApplyColor(1);
					break;
				case R.id.color_2:
					actionsListener.onApplyColor(2);
					break;
				case R.id.color_3:
					actionsListener.onApplyColor(3);
					break;
				case R.id.color_4:
					actionsListener.onApplyColor(4);
					break;
				case R.id.color_5:
					actionsListener.onApplyColor(5);
					break;
				case R.id.color_6:
					actionsListener.onApplyColor(6);
					break;
				case R.id.color_7:
					actionsListener.onApplyColor(7);
					break;
				case R.id.color_8:
					actionsListener.onApplyColor(8);
					break;
				case R.id.color_9:
					actionsListener.onApplyColor(9);
					break;
				case R.id.color_10:
					actionsListener.onApplyColor(10);
					break;
				case R.id.color_11:
					actionsListener.onApplyColor(11);
					break;
				case R.id.color_12:
					actionsListener.onApplyColor(12);
					break;
			}
			dismiss();
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		actionsListener = (NoteActionActivity) context;
		final Bundle args = this.getArguments();
		if (args != null) {
			if (args.containsKey("ITEM_ID")) {
				actionsListener.setMainListItemId(args.getLong("ITEM_ID"));
				actionsListener.itemAdapterPosition = args.getInt("A_POS");
			}
		}
	}
}
