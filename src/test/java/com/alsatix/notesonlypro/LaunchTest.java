/*
 * Checks what a launch of LicensingHomeActivity does before the notes are reachable. On a first
 * launch it finishes and hands over to the welcome screen; after that it runs a licence check that
 * ends in a Buy Now dialog that can't be cancelled. The LicenseChecker on this classpath answers
 * every checkAccess by posting dontAllow(Policy.NOT_LICENSED) to the main looper, so each check
 * the app makes is refused. The tests call dontAllow and applicationError directly to try the
 * other answers.
 */
package com.alsatix.notesonlypro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.DialogFragment;

import com.alsatix.notesonly.AppConfig;
import com.alsatix.notesonly.LicensingHomeActivity;
import com.alsatix.notesonly.activity.FirstLaunchActivity;
import com.google.android.vending.licensing.Policy;

import org.junit.Test;

/** The welcome screen of a first launch, and the licence gate of every launch. */
public class LaunchTest extends AppTestBase {

    /**
     * Gives null when no fragment has that tag, which the assertNull checks rely on.
     */
    private static DialogFragment dialog(LicensingHomeActivity home, String tag) {
        return (DialogFragment) home.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void firstLaunchShowsTheWelcomeScreenAndStartOpensTheLauncher() throws Exception {
        LicensingHomeActivity launcher = launch(LicensingHomeActivity.class, null).get();
        // The launcher finishes itself on a first launch, and follow() starts whatever it asked
        // for.
        assertTrue(launcher.isFinishing());
        Activity welcome = follow(launcher).get();
        assertTrue(welcome instanceof FirstLaunchActivity);

        welcome.findViewById(R.id.privacy_policy_link).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(welcome).getNextStartedActivity().getAction());

        welcome.findViewById(R.id.start_main_app).performClick();
        // Start clears the first-launch flag, finishes the welcome screen and opens the launcher,
        // which this time stays open.
        assertFalse(appPreferences().getBoolean(CommonConstant.FIRST_LAUNCH_KEY, true));
        assertTrue(welcome.isFinishing());
        Activity home = follow(welcome).get();
        assertTrue(home instanceof LicensingHomeActivity);
        assertFalse(home.isFinishing());
    }

    @Test
    public void laterLaunchIsRefusedAndTheBuyNowDialogStays() {
        LicensingHomeActivity home = launchHome().get();
        DialogFragment buyNow = dialog(home, "Buy Now Dialog");
        assertNotNull(buyNow);
        assertFalse(buyNow.isCancelable());
        // The refused check leaves "licensed" false and the launch counter at 1.
        assertFalse(appPreferences().getBoolean("licensed", true));
        assertEquals(1, appPreferences().getInt("ACCESS_COUNT", 0));

        buyNow.getDialog().findViewById(R.id.buy_now).performClick();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals("market://details?id=com.alsatix.notesonlypro", store.getDataString());
        // Buy now opens the store without closing the app; only the exit button finishes the
        // activity.
        assertFalse(home.isFinishing());
        buyNow.getDialog().findViewById(R.id.exit_app).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void retryAnswersShowTheRetryDialogOnlyWhenACheckWasNeeded() {
        LicensingHomeActivity home = launchHome().get();
        home.dontAllow(Policy.RETRY);
        idle();
        DialogFragment retry = dialog(home, "Retry License Check");
        assertNotNull(retry);
        assertFalse(retry.isCancelable());
        retry.getDialog().findViewById(R.id.retry).performClick();
        idle();
        assertNull(dialog(home, "Retry License Check"));
        // The retry button dismisses its dialog and checks again. That check is refused too, so a
        // second Buy Now dialog joins the one from launch under the same tag.
        assertEquals(2, home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> "Buy Now Dialog".equals(f.getTag())).count());

        // licensed earlier in this process and not yet due: launch 16 makes no check
        AppConfig.licensed = true;
        // Long.MAX_VALUE puts the next scheduled check out of reach.
        appPreferences().edit().putLong("next_license_check_time", Long.MAX_VALUE).putInt("ACCESS_COUNT", 16).commit();
        LicensingHomeActivity later = launch(LicensingHomeActivity.class, null).get();
        assertNull(dialog(later, "Buy Now Dialog"));
        later.dontAllow(Policy.RETRY);
        later.applicationError(1);
        idle();
        // With no check needed, neither a RETRY answer nor an application error brings up the
        // retry dialog.
        assertNull(dialog(later, "Retry License Check"));

        // every 15th launch checks all the same, and the stand-in refuses
        appPreferences().edit().putInt("ACCESS_COUNT", 30).commit();
        // A stored count of 30 makes this launch check even though the scheduled time is far off,
        // and the refusal clears the static AppConfig.licensed flag again.
        assertNotNull(dialog(launch(LicensingHomeActivity.class, null).get(), "Buy Now Dialog"));
        assertFalse(AppConfig.licensed);
    }

    @Test
    public void applicationErrorShowsTheRetryDialogWhenACheckWasNeeded() {
        LicensingHomeActivity home = launchHome().get();
        // An application error on a launch that needed a check shows the retry dialog with the
        // application-error title.
        home.applicationError(3);
        idle();
        assertEquals(home.getString(R.string.licensing_app_error_title),
                ((android.widget.TextView) dialog(home, "Retry License Check").getDialog()
                        .findViewById(R.id.dialog_title)).getText().toString());
    }
}
