/*
 * A FrameLayout whose constructors all call init. On API 21 and later, and only when the view fits
 * system windows, init asks for content to be laid out behind the status bar.
 */
package com.alsatix.notesonlypro.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

public class FullScreenLayout extends FrameLayout {

    public FullScreenLayout(Context context) {
        super(context);
        init();
    }

    public FullScreenLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FullScreenLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FullScreenLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    // Forces the Status Bar to be part of layout, drawing over the Status Bar as well
    public void init() {
        // LAYOUT_STABLE keeps the reported insets fixed as system bars show or hide, and
        // LAYOUT_FULLSCREEN lets content extend under the status bar; fitsSystemWindows is checked
        // only once, during construction, so setting it later has no effect here.
        if (ViewCompat.getFitsSystemWindows(this) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setSystemUiVisibility(SYSTEM_UI_FLAG_LAYOUT_STABLE | SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }
}
