/*
 * A TextView that shows tinted compound drawables on its left, top and right sides. Construction
 * reads the tint color and the top and left drawables from XML attributes, tints them and places
 * them. Each setter tints its new drawable, stores it and calls applyDrawables, so all three sides
 * are pushed to the view together. The fields hold the current drawables, so one side can change
 * without losing the others.
 */
package com.alsatix.notesonlypro.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatTextView;

import com.alsatix.notesonlypro.R;

public class DrawableTextViewCompat extends AppCompatTextView {

    private Drawable drawableLeft;
    private Drawable drawableTop;
    private Drawable drawableRight;
    /**
     * Read from dtvTintColor, with black when that attribute is absent; when no attrs are given it
     * is never assigned and stays 0.
     */
    private int drawableColor;

    public DrawableTextViewCompat(Context context) {
        this(context, null);
    }

    public DrawableTextViewCompat(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawableTextViewCompat(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.drawableLeft = null;
        this.drawableTop = null;
        this.drawableRight = null;
        initialize(context, attrs, defStyle);
    }

    /**
     * Does nothing without an attribute set, so views built only from code start with no
     * drawables.
     */
    void initialize(Context context, AttributeSet attrs, int defStyle) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DrawableTextViewCompat, defStyle, 0);
            drawableColor = a.getColor(R.styleable.DrawableTextViewCompat_dtvTintColor, Color.BLACK);

            // From API 21 the platform resolves vector drawables itself; below that, the resource
            // id is resolved through AppCompatResources, which handles vectors on older versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                drawableTop = a.getDrawable(R.styleable.DrawableTextViewCompat_dtvDrawableTop);
                drawableLeft = a.getDrawable(R.styleable.DrawableTextViewCompat_dtvDrawableLeft);
            }
            //Build <21 compatible
            else {
                //Resource Id's for drawables
                int drawableTopId = a.getResourceId(R.styleable.DrawableTextViewCompat_dtvDrawableTop, -1);
                // getResourceId returns the -1 default when the attribute is unset, and valid
                // resource ids are positive, so this skips attributes that are missing.
                if (drawableTopId > 0) {
                    drawableTop = AppCompatResources
                            .getDrawable(context, drawableTopId);
                }

                int drawableLeftId = a.getResourceId(R.styleable.DrawableTextViewCompat_dtvDrawableLeft, -1);
                if (drawableLeftId > 0) {
                    drawableLeft = AppCompatResources.getDrawable(context, drawableLeftId);
                }
            }

            if (this.drawableTop != null) {

                // mutate gives this drawable its own state, so the SRC_IN filter, which paints
                // every opaque pixel in the tint color, does not change other views that use the
                // same resource.
                this.drawableTop.mutate().setColorFilter(this.drawableColor, PorterDuff.Mode.SRC_IN);
            }

            if (this.drawableLeft != null) {
                this.drawableLeft.mutate().setColorFilter(this.drawableColor, PorterDuff.Mode.SRC_IN);
            }

            applyDrawables();
            // The TypedArray is recycled only after all its values have been read.
            a.recycle();

        }
    }

    private void applyDrawables() {
        // From API 17 the relative setter is used, so the left drawable sits at the start side and
        // the right one at the end, and they swap in right-to-left layouts; older versions always
        // use the physical left and right. The bottom slot is always empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            setCompoundDrawablesRelativeWithIntrinsicBounds(drawableLeft, drawableTop, drawableRight, null);
        } else {
            setCompoundDrawablesWithIntrinsicBounds(drawableLeft, drawableTop, drawableRight, null);
        }
    }

    public void setDrawableLeft(@Nullable Drawable drawableLeft) {
        if (drawableLeft != null) {
            drawableLeft.mutate().setColorFilter(this.drawableColor, PorterDuff.Mode.SRC_IN);
        }
        this.drawableLeft = drawableLeft;
        applyDrawables();
    }

    /**
     * Same as the one-argument form, but tints with the given color and leaves drawableColor
     * unchanged.
     */
    public void setDrawableLeft(@Nullable Drawable drawableLeft, int color) {
        if (drawableLeft != null) {
            drawableLeft.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        this.drawableLeft = drawableLeft;
        applyDrawables();
    }

    public void setDrawableTop(@Nullable Drawable drawableTop) {
        if (drawableTop != null) {
            drawableTop.mutate().setColorFilter(this.drawableColor, PorterDuff.Mode.SRC_IN);
        }
        this.drawableTop = drawableTop;
        applyDrawables();
    }

    public void setDrawableRight(@Nullable Drawable drawableRight) {
        if (drawableRight != null) {
            drawableRight.mutate().setColorFilter(this.drawableColor, PorterDuff.Mode.SRC_IN);
        }
        this.drawableRight = drawableRight;
        applyDrawables();
    }

    public void setDrawableRight(@Nullable Drawable drawableRight, int color) {
        if (drawableRight != null) {
            drawableRight.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        this.drawableRight = drawableRight;
        applyDrawables();
    }

}
