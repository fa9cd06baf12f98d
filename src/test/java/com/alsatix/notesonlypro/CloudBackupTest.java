/*
 * Exercises BackupRestoreActivity against a local DriveServer, whose port is handed to
 * ShadowAndroidHttp, with Wi-Fi and mobile state set through Robolectric's connectivity shadow.
 * Each test clicks the screen's buttons and chooses an account through GoogleSignInScreen. Uploads
 * and downloads finish off the main thread, so results are awaited with waitFor on a toast, a
 * label or the database contents. The tests cover the network rules, linking, a
 * backup-then-restore round trip, moving older appDataFolder backups into the new folder, the
 * progress fade and the link to the local screen.
 */
package com.alsatix.notesonlypro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.alsatix.notesonlypro.activity.BackupRestoreActivity;
import com.alsatix.notesonlypro.activity.LocalBackupRestoreActivity;
import com.alsatix.notesonlypro.model.MainListItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.stream.Collectors;

import standin.DriveServer;
import standin.GoogleSignInScreen;
import standin.ShadowAndroidHttp;

/** Cloud backup and restore, on the stand-ins for Google Drive and Google sign-in. */
public class CloudBackupTest extends AppTestBase {

    /**
     * A new server for each test, closed in stopDrive.
     */
    private DriveServer drive;
    private BackupRestoreActivity screen;

    @Before
    public void startScreen() throws Exception {
        drive = new DriveServer();
        // Set before the screen launches, so every Drive request goes to this test's server.
        ShadowAndroidHttp.drivePort = drive.port();
        // By default only Wi-Fi is connected, so backup and restore pass the network check unless
        // a test changes it.
        network(true, false);
        screen = launch(BackupRestoreActivity.class, null).get();
    }

    @After
    public void stopDrive() {
        drive.close();
    }

    /**
     * Both connection types are set on every call, so the device has exactly the combination
     * passed; network(false, true) means mobile data only.
     */
    private void network(boolean wifi, boolean mobile) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                wifi ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, wifi ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                mobile ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, mobile ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Returns the title of the dialog tagged "Message", or null when that dialog is not showing.
     */
    private String dialogTitle() {
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("Message");
        return dialog == null ? null : ((TextView) dialog.getView().findViewById(R.id.dialog_title)).getText().toString();
    }

    /**
     * Idling after the click runs posted work, such as dialog commits, before the test asserts
     * anything.
     */
    private void click(int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    private void waitForToast(String text) throws InterruptedException {
        // Only the latest toast is compared, so a matching toast that was followed by another one
        // is missed.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private String notes() {
        // Joins the titles in cursor order with ';' after each one, giving for example
        // "Groceries;Ideas;". The cursor is closed by try-with-resources.
        try (Cursor cursor = db().getAllWhereParentId(0, 1)) {
            StringBuilder notes = new StringBuilder();
            while (cursor.moveToNext()) notes.append(new MainListItem(cursor).getTitle()).append(';');
            return notes.toString();
        }
    }

    private void deleteAllNotes() {
        // Empties what notes() reads, so the restore that follows starts from a database with no
        // notes.
        try (Cursor cursor = db().getAllWhereParentId(0, 1)) {
            while (cursor.moveToNext()) db().delete(new MainListItem(cursor).getId());
        }
    }

    private DriveServer.DriveFile driveFile(String name) {
        // Returns the first file with that name, or null, so a test can check that a file was
        // removed.
        return drive.files().stream().filter(f -> f.name.equals(name)).findFirst().orElse(null);
    }

    @Test
    public void backupWithoutNetworkShowsTheNetworkError() {
        // With no connection the error dialog shows and no sign-in activity is started.
        network(false, false);
        click(R.id.backup_button);
        assertEquals("Network Connection Error!", dialogTitle());
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
    }

    @Test
    public void onMobileDataWifiOnlyAsksForWifiAndTheOtherChoiceGoesOn() {
        // On mobile data, the default Wi-Fi-only choice blocks the restore. Choosing position 1
        // saves it under "backup_network_mode", and the next restore goes on to start an activity
        // for a result.
        network(false, true);
        Spinner spinner = screen.findViewById(R.id.backup_spinner);
        assertEquals(CommonConstant.BACKUP_NETWORK_STATE_WIFI, spinner.getSelectedItemPosition());
        click(R.id.restore_button);
        assertEquals("Connect to Wifi!", dialogTitle());

        spinner.setSelection(1);
        idle();
        assertEquals(1, screen.getPreferences(Context.MODE_PRIVATE).getInt("backup_network_mode", 0));
        click(R.id.restore_button);
        assertNotNull(shadowOf(screen).getNextStartedActivityForResult());
    }

    @Test
    public void linkingShowsTheAccountAndUnlinkingHidesIt() {
        click(R.id.link_account_button);
        // Answers the sign-in activity that the click started, using the given account.
        GoogleSignInScreen.pick(screen, "me@example.com");
        idle();
        assertEquals("me@example.com", text(R.id.linked_account));
        assertEquals(View.GONE, screen.findViewById(R.id.link_account_button).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.unlink_account_button).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.change_account_button).getVisibility());

        click(R.id.unlink_account_button);
        assertEquals(screen.getString(R.string.none_account_linked_indicator), text(R.id.linked_account));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.link_account_button).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.unlink_account_button).getVisibility());
    }

    @Test
    public void backupThenRestoreOnAnEmptiedDatabase() throws Exception {
        // Two notes go in; after the restore both titles are expected back in this same order.
        db().insert("Groceries", "eggs", 0, MainListItem.COLOR_GREEN, 2000);
        db().insert("Ideas", "", 0, MainListItem.COLOR_GRAY, 1000);

        click(R.id.backup_button);
        GoogleSignInScreen.pick(screen, "me@example.com");
        waitForToast("Backup Success");
        // The backup lands in a folder-type Drive file, and the file whose parents include that
        // folder is the backup itself; each title appears in it under "t".
        DriveServer.DriveFile folder = drive.files().stream()
                .filter(f -> f.mimeType.equals("application/vnd.google-apps.folder")).findFirst().get();
        DriveServer.DriveFile backup = drive.files().stream().filter(f -> f.parents.contains(folder.id)).findFirst().get();
        assertTrue(backup.text(), backup.text().contains("\"t\":\"Groceries\"") && backup.text().contains("\"t\":\"Ideas\""));
        assertTrue(text(R.id.last_backup), text(R.id.last_backup).startsWith("Last Backup : Today"));
        assertTrue(text(R.id.last_backup).endsWith("To : me@example.com"));

        deleteAllNotes();
        click(R.id.restore_button);
        // The label changes once the restore has finished, which makes it the thing to wait on.
        // Drive still holds exactly two files, the folder and the backup, so the restore created
        // nothing new.
        waitFor(() -> text(R.id.last_restore).startsWith("Last Restore : Today"));
        assertEquals("Groceries;Ideas;", notes());
        assertEquals(2, drive.files().size());
    }

    @Test
    public void restoreWithNothingStoredSaysNoBackupWasFound() throws Exception {
        // With nothing stored on Drive, the database stays empty.
        click(R.id.restore_button);
        GoogleSignInScreen.pick(screen, "me@example.com");
        waitForToast("No Previous Backup Found");
        assertEquals("", notes());
    }

    @Test
    public void restoreFromTheOlderAppDataBackupMovesItToTheNewFolder() throws Exception {
        String old = "[{\"t\":\"From old app\",\"n\":\"kept\",\"c\":3,\"s\":1,\"ct\":5,\"mt\":5}]";
        // An older backup named backup.db in the app data folder. After the restore it must be
        // gone, and its text must reappear unchanged in the only file with content that sits
        // outside "root".
        drive.add("backup.db", DriveServer.APP_DATA_FOLDER, old);

        click(R.id.restore_button);
        GoogleSignInScreen.pick(screen, "me@example.com");
        waitForToast("Done. Good to go.");
        waitFor(() -> notes().equals("From old app;"));
        assertNull(driveFile("backup.db"));
        assertEquals(old, drive.files().stream().filter(f -> f.parents.stream().anyMatch(p -> !p.equals("root")))
                .map(f -> f.text().trim()).collect(Collectors.joining()));
    }

    @Test
    public void theNewestOfSeveralOlderAppDataBackupsIsRestored() throws Exception {
        drive.add("backup.db", DriveServer.APP_DATA_FOLDER, "[{\"t\":\"Older\",\"n\":\"\",\"c\":3,\"s\":1,\"ct\":5,\"mt\":5}]");
        // Both files share one name; the one added second, with the larger ct and mt, is the one
        // expected to be restored.
        drive.add("backup.db", DriveServer.APP_DATA_FOLDER, "[{\"t\":\"Newer\",\"n\":\"\",\"c\":3,\"s\":1,\"ct\":6,\"mt\":6}]");

        click(R.id.restore_button);
        GoogleSignInScreen.pick(screen, "me@example.com");
        waitFor(() -> notes().equals("Newer;"));
    }

    @Test
    public void aFailedMoveKeepsTheOlderBackup() throws Exception {
        drive.add("backup.db", DriveServer.APP_DATA_FOLDER, "[]");
        // The server refuses writes, so the move fails. The error toast appears and the older
        // backup is still there. showedToast matches any toast shown, not only the latest one.
        drive.failWrites = true;
        click(R.id.restore_button);
        GoogleSignInScreen.pick(screen, "me@example.com");
        waitFor(() -> ShadowToast.showedToast("Failed to Backup. Please try later."));
        assertNotNull(driveFile("backup.db"));
    }

    @Test
    public void progressShownAgainWhileItFadesOutStaysShown() {
        // With frames paused, animation moves forward only through the 10 ms idleFor steps below.
        ShadowChoreographer.setPaused(true); // frames come only as the clock moves
        View progress = screen.findViewById(R.id.progress_bar);
        screen.progressHelper.showProcessing();
        // Hiding starts a fade; 100 ms later show is called again partway through it. After
        // another 1000 ms the bar has to be visible at full alpha, so the end of the fade must not
        // hide it.
        screen.progressHelper.hideProcessing();
        for (int ms = 0; ms < 100; ms += 10) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        screen.progressHelper.showProcessing();
        for (int ms = 0; ms < 1000; ms += 10) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(1f, progress.getAlpha(), 0f);
    }

    @Test
    public void theLocalBackupButtonOpensTheLocalScreen() throws Exception {
        // follow launches the class named in the intent the screen started.
        click(R.id.local_backup_restore_button);
        assertTrue(follow(screen).get() instanceof LocalBackupRestoreActivity);
    }
}
