/*
 * Base for the app's activities. It offers short toast and log helpers, and loads per-activity
 * preferences lazily with a fetchPreferences hook that subclasses override to copy saved values
 * into CommonConstant. It also has a focus remover that moves focus to the root layout when the
 * soft keyboard closes, and it tints every options-menu icon.
 */
package com.alsatix.notesonlypro.activity;

import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.alsatix.notesonlypro.CommonConstant;
import com.alsatix.notesonlypro.R;
import com.alsatix.notesonlypro.application.TheApplication;

public abstract class BaseActivity extends AppCompatActivity {

    private boolean keyboardWasOpened = false;
    private SharedPreferences preferences;
    private View layoutRootView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first launch preferences are not loaded here. They still load later, on the first
        // getPreferences call.
        if(CommonConstant.IS_FIRST_LAUNCH){
            return;
        }
        getPreferences();
    }

    protected void showMessage(String message){
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    protected void showMessageLong(String message){
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    protected void log(String message){
        Log.e("====", message);
    }

    /**
     * Loads this activity's private preferences once and calls fetchPreferences only on that first
     * load, so each instance reads its saved values exactly once.
     */
    public SharedPreferences getPreferences() {
        if(preferences == null){
            preferences = getPreferences(MODE_PRIVATE);
            fetchPreferences(preferences);
        }
        return preferences;
    }

    /**
     * Unlike getPreferences, this returns the application-wide preferences held by TheApplication.
     */
    public SharedPreferences getSharedPreferences(){
        return TheApplication.get(BaseActivity.this).getSharedPreferences();
    }

    public void fetchPreferences(SharedPreferences sharedPreferences){
    }

    public View getLayoutRootView(){
        if(layoutRootView == null){
            layoutRootView = findViewById(R.id.layoutRootView);
        }
        return layoutRootView;
    }

    public void setupEditTextFocusRemover(){
        // Runs on every layout pass. The lambda uses the layoutRootView field, which
        // getLayoutRootView has just filled.
        getLayoutRootView().getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect r = new Rect();
            //r will be populated with the visible display frame of the window.
            layoutRootView.getWindowVisibleDisplayFrame(r);

            int heightDiff = layoutRootView.getRootView().getHeight() - r.bottom;
            // The keyboard counts as open when more than 15% of the root height is hidden. For
            // example, a root 2000 px high with a visible bottom of 1200 gives 800 > 300, so it is
            // open.
            boolean keyboardIsOpened = heightDiff > layoutRootView.getRootView().getHeight() * 0.15;

            // Only the change from open to closed moves focus to the root, which takes focus away
            // from any edit text.
            if (keyboardWasOpened && !keyboardIsOpened){
                layoutRootView.setFocusable(true);
                layoutRootView.setFocusableInTouchMode(true);
                layoutRootView.requestFocus();
            }
            keyboardWasOpened = keyboardIsOpened;
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {


        for (int i = 0; i<menu.size(); i++){
            Drawable drawable = menu.getItem(i).getIcon();
            if(drawable != null) {
                // SRC_IN keeps each icon's shape and replaces its colour with the fixed tint. The
                // method inflates nothing itself.
                drawable.setColorFilter(0x88000000, PorterDuff.Mode.SRC_IN);
            }
        }
        return true;
    }
}
