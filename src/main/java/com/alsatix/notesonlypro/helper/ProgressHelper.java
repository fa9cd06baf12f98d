/*
 * Controls a progress overlay in a BaseActivity: showing it with a message, fading it out or
 * hiding it at once, and tracking whether back presses should be allowed meanwhile. The views are
 * looked up once in the constructor, so the activity's layout holding them must already be set.
 * lockProcessing can pin the overlay on screen by making hide calls do nothing.
 */
package com.alsatix.notesonlypro.helper;

import android.animation.Animator;
import android.view.View;
import android.widget.TextView;

import com.alsatix.notesonlypro.R;
import com.alsatix.notesonlypro.activity.BaseActivity;

public class ProgressHelper {
    private BaseActivity activity;
    private View progressCon;
    private TextView progressMessage;
    private boolean lockProcessing = false;
    private boolean canBackPress = true;

    /**
     * Hides the overlay once the fade-out ends, so it stops taking space and touches.
     */
    private Animator.AnimatorListener animationListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            progressCon.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    public ProgressHelper(final BaseActivity activity) {
        this.activity = activity;

        progressCon = activity.findViewById(R.id.progress_bar);
        progressMessage = activity.findViewById(R.id.progress_message);
    }

    public void showProcessing() {
        showProcessing(activity.getString(R.string.processing));
    }

    public void showProcessing(String message) {
        // Back presses stay blocked until a hide call that is not locked out.
        canBackPress = false;
        progressMessage.setText(message);

        // A fade that is still running is stopped first, so its end cannot hide the overlay again.
        progressCon.animate().cancel();
        progressCon.setVisibility(View.VISIBLE);
        // Alpha is reset because an earlier fade leaves the overlay at 0.
        progressCon.setAlpha(1);
    }

    public void lockProcessing(boolean lock) {
        lockProcessing = lock;
    }

    public void hideProcessing() {
        hideProcessing(true);
    }

    public void hideProcessing(boolean fade) {
        // While locked, the overlay stays visible and canBackPress stays false.
        if (!lockProcessing) {
            canBackPress = true;

            if (fade) {
                progressCon.animate().alpha(0).setDuration(500).setListener(animationListener);
            } else {
                progressCon.setVisibility(View.GONE);
            }
        }
    }

    public void progressMessage(String message) {
        progressMessage.setText(message);
    }

    public String getProgressMessage() {
        return progressMessage.getText().toString();
    }

    public void progressMessage(int message) {
        progressMessage.setText(activity.getString(message));
    }

    public boolean canBackPress() {
        return canBackPress;
    }


}
