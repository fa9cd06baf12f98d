/*
 * Publishes remote config values and launches home to see how they reach the app. One value drives
 * the update dialog tagged "Update Fragment", with its update-now and later buttons. The other is
 * the should_check_license setting, which the app copies into its preferences.
 */
package com.alsatix.notesonlypro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.DialogFragment;

import com.alsatix.notesonly.LicensingHomeActivity;
import com.google.firebase.remoteconfig.RemoteConfigServer;

import org.junit.Test;

/** The update notice from remote config, and the remote licence setting. */
public class UpdateNoticeTest extends AppTestBase {

    /**
     * One day in milliseconds, used for the three-day reminder.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private DialogFragment updateDialog(LicensingHomeActivity home) {
        return (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("Update Fragment");
    }

    @Test
    public void aNewerVersionOnTheServerShowsTheNoticeFromTheNextLaunch() {
        RemoteConfigServer.publish("current_app_version_code_paid", "11");
        // values fetched on one launch are activated for the next
        assertNull(updateDialog(launchHome().get()));

        LicensingHomeActivity home = launchHome().get();
        // Clears the activity the launch itself started, so the next read is the store intent.
        shadowOf(home).getNextStartedActivity();
        updateDialog(home).getView().findViewById(R.id.app_update_now).performClick();
        assertEquals("market://details?id=com.alsatix.notesonlypro", shadowOf(home).getNextStartedActivity().getDataString());

        home = launchHome().get();
        updateDialog(home).getView().findViewById(R.id.app_update_later).performClick();
        long remindAt = appPreferences().getLong("update_reminder_time", 0);
        // Later stores a reminder three days ahead; the one-minute tolerance covers the time
        // between the click and this check.
        assertEquals(System.currentTimeMillis() + 3 * DAY, remindAt, 60_000);

        // While that reminder is not due, the next launch shows no notice.
        assertNull(updateDialog(launchHome().get()));
    }

    @Test
    public void theDefaultsShowNoNotice() {
        launchHome();
        // Two launches give the defaults a fetch and an activation with nothing published, and
        // still no dialog shows.
        assertNull(updateDialog(launchHome().get()));
    }

    @Test
    public void theRemoteLicenceSettingIsSaved() {
        launchHome();
        // With nothing published the setting is saved as true; after false is published, the next
        // launch saves it as false.
        assertTrue(appPreferences().getBoolean("should_check_license", false));
        RemoteConfigServer.publish("should_check_license", "false");
        launchHome();
        assertFalse(appPreferences().getBoolean("should_check_license", true));
    }
}
