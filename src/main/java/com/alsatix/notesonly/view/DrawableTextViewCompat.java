/*
 * A text view that shows tinted compound drawables in its left, top and right slots; the bottom
 * slot is always null. XML attributes supply the tint color (default black) and the top and left
 * drawables. Each setter tints the new drawable with the current color, stores it and reapplies
 * all three slots.
 */
package com.alsatix.notesonly.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatTextView;

import com.alsatix.notesonlypro.R;

public class DrawableTextViewCompat extends AppCompatTextView {
	/**
	 * Set only from XML attributes, so it stays 0 when the view is built without an AttributeSet.
	 */
	private int tintColor;
	private Drawable leftDrawable = null, topDrawable = null, rightDrawable = null;
	public DrawableTextViewCompat(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		readAttributes(context, attrs, defStyleAttr);
	}
	public DrawableTextViewCompat(Context context) {
		// The AttributeSet is null here, so readAttributes leaves every field at its default.
		this(context, null);
	}
	public DrawableTextViewCompat(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DrawableTextViewCompat, defStyleAttr, 0);
			tintColor = a.getColor(R.styleable.DrawableTextViewCompat_dtvTintColor, Color.BLACK);
			// From Lollipop on, TypedArray.getDrawable is used directly. Older versions load by
			// resource id through AppCompatResources, which can inflate vector drawables there.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				topDrawable = a.getDrawable(R.styleable.DrawableTextViewCompat_dtvDrawableTop);
				leftDrawable = a.getDrawable(R.styleable.DrawableTextViewCompat_dtvDrawableLeft);
			} else {
				int topId = a.getResourceId(R.styleable.DrawableTextViewCompat_dtvDrawableTop, -1);
				// A value of -1 means the attribute is absent; only positive ids are loaded.
				if (topId > 0)
					topDrawable = AppCompatResources.getDrawable(context, topId);
				int leftId = a.getResourceId(R.styleable.DrawableTextViewCompat_dtvDrawableLeft, -1);
				if (leftId > 0)
					leftDrawable = AppCompatResources.getDrawable(context, leftId);
			}
			// mutate() makes the color filter apply to this drawable alone rather than to every
			// drawable sharing its constant state.
			if (topDrawable != null)
				topDrawable.mutate().setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
			if (leftDrawable != null)
				leftDrawable.mutate().setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
			applyDrawables();
			// Recycled only after all reads, because the TypedArray must not be used once
			// returned.
			a.recycle();
		}
	}
	private void applyDrawables() {
		// From API 17, the relative call puts leftDrawable at start and rightDrawable at end, so
		// they swap in right-to-left layouts.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			setCompoundDrawablesRelativeWithIntrinsicBounds(leftDrawable, topDrawable, rightDrawable, null);
		else
			setCompoundDrawablesWithIntrinsicBounds(leftDrawable, topDrawable, rightDrawable, null);
	}
	/**
	 * Passing null clears the slot. A non-null drawable is tinted with whatever tintColor
	 * currently holds.
	 */
	public void setDrawableLeft(Drawable leftDrawable) {
		if (leftDrawable != null)
			leftDrawable.mutate().setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
		this.leftDrawable = leftDrawable;
		applyDrawables();
	}
	public void setDrawableTop(Drawable topDrawable) {
		if (topDrawable != null)
			topDrawable.mutate().setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
		this.topDrawable = topDrawable;
		applyDrawables();
	}
	public void setDrawableRight(Drawable rightDrawable) {
		if (rightDrawable != null)
			rightDrawable.mutate().setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
		this.rightDrawable = rightDrawable;
		applyDrawables();
	}

}
