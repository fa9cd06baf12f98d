/*
 * Lets the user link a Google account, back up the note database as JSON to a Drive app-folder
 * file named backup.db, restore it, and choose which networks transfers may use. Backup and
 * restore both pass a network check first. They then run at once when the drive state is 3, or
 * start a sign-in with flag 2 (backup) or 3 (restore), which onDriveReady turns into the same
 * action. After a successful backup, the file query runs again in mode 1 to delete older copies. A
 * restore picks the newest file and hands its text to a RestoreTask, whose callbacks report back
 * to this activity. The backupController progress indicator is shown at each Drive step and hidden
 * when steps end or fail, and the back button waits until it is idle.
 */
package com.alsatix.notesonly.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.drive.f;
import com.google.android.gms.drive.l;
import com.google.android.gms.drive.m;
import com.google.android.gms.drive.n;
import com.google.android.gms.f.g;
import com.google.android.gms.f.j;
import com.alsatix.notesonly.AppInfo;
import com.alsatix.notesonly.application.TheApplication;
import com.alsatix.notesonly.callback.BackupCallback;
import com.alsatix.notesonly.dialog.MessageDialog;
import com.alsatix.notesonly.task.RestoreTask;
import com.alsatix.notesonly.util.BackupController;
import com.alsatix.notesonly.util.DateFormatter;
import com.alsatix.notesonly.util.NetworkUtils;
import com.alsatix.notesonlypro.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.json.JSONArray;
import org.json.JSONException;

public class BackupRestoreActivity extends DriveBaseActivity implements View.OnClickListener, BackupCallback {

    private final int requestLinkAccount = 0;
    private final int requestChangeAccount = 1;
    private View linkAccountButton;
    private View changeAccountButton;
    private View unlinkAccountButton;

    private TextView linkedAccountText;
    private TextView lastBackupText;
    private TextView lastRestoreText;
    /**
     * Created with the activity and used only to delay hiding the progress after a restore
     * finishes.
     */
    private Handler uiHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_backup_restore);

        // Created before any click listener is set, because every Drive step shows or hides its
        // progress.
        backupController = new BackupController(this);

        linkAccountButton = findViewById(R.id.link_account_button);
        changeAccountButton = findViewById(R.id.change_account_button);
        unlinkAccountButton = findViewById(R.id.unlink_account_button);

        linkedAccountText = (TextView) findViewById(R.id.linked_account);
        lastBackupText = (TextView) findViewById(R.id.last_backup);
        lastRestoreText = (TextView)findViewById(R.id.last_restore);



        linkAccountButton.setOnClickListener(this);
        changeAccountButton.setOnClickListener(this);
        unlinkAccountButton.setOnClickListener(this);
        findViewById(R.id.backup_button).setOnClickListener(this);
        findViewById(R.id.restore_button).setOnClickListener(this);
        findViewById(R.id.local_backup_restore_button).setOnClickListener(this);
        findViewById(R.id.action_back).setOnClickListener(this);

        setupNetworkSpinner();

        // Both labels show AppInfo values, which readPreferences loads from the backup
        // preferences.
        updateLastBackupLabel();
        updateLastRestoreLabel();
    }

    private void updateLastBackupLabel() {
        // A time of 0 means no backup yet and is shown as "Never". The account line prints
        // AppInfo.lastBackupAccount as it is.
        String date = "Never";
        if(AppInfo.lastBackupTime != 0) {
            date = DateFormatter.format(AppInfo.lastBackupTime);
        }
        String lastBackupString = "Last Backup : " + date + "\nTo : "
                + AppInfo.lastBackupAccount;
        lastBackupText.setText(lastBackupString);
    }

    private void updateLastRestoreLabel() {
        String date = "Never";
        if(AppInfo.lastRestoreTime != 0) {
            date = DateFormatter.format(AppInfo.lastRestoreTime);
        }
        String lastRestoreString = "Last Restore : " + date + "\nFrom : " +
                AppInfo.lastRestoreAccount;
        lastRestoreText.setText(lastRestoreString);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_back :
                onBackPressed();
                break;
            case R.id.link_account_button :
                // Linking uses the same flag, 1, as changing the account. onDriveReady does not
                // treat that flag as a backup or restore request.
                signIn(requestChangeAccount);
                break;
            case R.id.change_account_button :
                // Signing out first means the following sign-in starts with no account linked.
                signOut();
                signIn(requestChangeAccount);
                break;
            case R.id.unlink_account_button :
                signOut();
                break;
            case R.id.backup_button :
                startBackup();
                break;
            case R.id.restore_button :
                startRestore();
                break;
            case R.id.local_backup_restore_button :
                startActivity(new Intent(this, LocalBackupRestoreActivity.class));
                break;
        }
    }

    private boolean checkNetworkAvailable() {
        int networkState = NetworkUtils.getConnectionType(this);
        // Connection type 0 counts as no network. In Wi-Fi-only mode, any type other than 1 is
        // refused, for example cellular shows the "Connect to Wifi!" dialog and returns false.
        if(networkState == 0) {
            MessageDialog.newInstance("Network Connection Error!","Please check your network " +
                    "connection and retry.").a(k(),"Message");
            return false;
        } else if(AppInfo.backupNetworkMode == AppInfo.WIFI_ONLY_MODE && networkState != 1) {
            MessageDialog.newInstance("Connect to Wifi!","Connect your phone to Wi-Fi to Backup/Restore"
                    + " or change setting to \"Backup Over\" Wi-Fi or Cellular")
                    .a(k(),"Message");
            return false;
        }
        return true;
    }

    public void startBackup() {
        if(checkNetworkAvailable()) {
            // State 3 backs up at once. States other than 0, 2, 4 and 5 only log that sign-in is
            // under way. States 0, 2, 4 and 5 start a sign-in with flag 2, which onDriveReady
            // later turns into performBackup.
            if(getDriveState() == 3)
                performBackup();
            else if(getDriveState() != 0 && getDriveState() != 2
                    && getDriveState() != 4 && getDriveState() != 5) {
                logMessage("Sign In Started");
            } else {
                signIn(2);
            }
        }
    }

    public void startRestore() {
        if(checkNetworkAvailable()) {
            // Same rule as startBackup, but state 3 calls retrieveBackupFile(0), which selects
            // restore mode, and sign-in uses flag 3.
            if(getDriveState() == 3)
                retrieveBackupFile(0);
            else if(getDriveState() != 0 && getDriveState() != 2
                    && getDriveState() != 4 && getDriveState() != 5) {
                logMessage("Sign In Started");
            } else {
                signIn(3);
            }
        }
    }

    @Override
    protected void onDriveReady(int flag) {
        if(flag == 2) {
            performBackup();
            logMessage("Processing Backup Request");
        } else if(flag == 3) {
            retrieveBackupFile(0);
            logMessage("Processing Retrieve Request");
        } else {
            // Any flag other than 2 or 3 only logs and hides the progress.
            logMessage("Processing Pending Request");
            backupController.hideProgress();
        }
    }

    @Override
    protected void onSignInSuccess(GoogleSignInAccount account, int requestFlag) {
        super.onSignInSuccess(account, requestFlag);
        // The text set here is later copied into lastBackupAccount and lastRestoreAccount, so the
        // label decides what account gets recorded.
        linkedAccountText.setText(account.c());
        linkAccountButton.setVisibility(View.GONE);
        changeAccountButton.setVisibility(View.VISIBLE);
        unlinkAccountButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onSignInFailed(int flag) {
        super.onSignInFailed(flag);
        linkedAccountText.setText(R.string.none_account_linked_indicator);
        linkAccountButton.setVisibility(View.VISIBLE);
        changeAccountButton.setVisibility(View.GONE);
        unlinkAccountButton.setVisibility(View.GONE);
    }

    @Override
    protected void signOut() {
        super.signOut();
        // linked account is null
        linkedAccountText.setText(R.string.none_account_linked_indicator);
        // based on linked state the show buttons
        linkAccountButton.setVisibility(View.VISIBLE);
        changeAccountButton.setVisibility(View.GONE);
        unlinkAccountButton.setVisibility(View.GONE);
    }

    /*
     * Writes the notes json into new drive contents and creates the backup file
     * in the app folder, then cleans up older backups.
     */

    private void performBackup() {
        backupController.showProgress();
        // The lambda below casts the first task's result to a folder and the second's to contents,
        // so that pairing must stay as these two tasks are created.
        final g contentTask = getDriveResourceClient().a();
        final g createContentTask = getDriveResourceClient().b();
        j.a(contentTask, createContentTask)
                .a(task -> {
                    com.google.android.gms.drive.g appFolder = (com.google.android.gms.drive.g) contentTask.d();
                    com.google.android.gms.drive.e hCreateContent = (com.google.android.gms.drive.e) createContentTask.d();

                    OutputStream stream = hCreateContent.c();
                    Writer writer = new OutputStreamWriter(stream);
                    // Closing the writer in finally also closes the underlying contents stream
                    // before the file is created. An exception from readBackupJson or write fails
                    // this step instead.
                    try {
                        writer.write(readBackupJson());
                    } finally {
                        writer.close();
                    }

                    // Every backup uses the same title, "backup.db", which queryBackupFile matches
                    // later. Older copies are deleted afterwards rather than overwritten.
                    n eMeta = new n.a_2()
                            .b("backup.db")
                            .a("text/plain")
                            .a(true)
                            .a();
                    return getDriveResourceClient().a(appFolder, eMeta, hCreateContent);
                })
                .a(this,(com.google.android.gms.f.e<f>) driveFile -> {
                    onBackupFileOpened(driveFile);
                })
                .a(this,(com.google.android.gms.f.d) e -> {
                    onBackupFailure(e);
                });
    }

    private void onBackupFileOpened(f fileI) {
        // Time and account are saved before the cleanup pass starts, so they are kept even if
        // deleting old copies fails.
        AppInfo.lastBackupTime = System.currentTimeMillis();
        AppInfo.lastBackupAccount = linkedAccountText.getText().toString();
        getBackupPreferences().edit().putLong("last_backup_time", AppInfo.lastBackupTime)
                .putString("last_backup_account",AppInfo.lastBackupAccount)
                .apply();
        updateLastBackupLabel();

        showToast("Backup Success");
        // Mode 1 only deletes older copies and restores nothing.
        retrieveBackupFile(1);
    }

    private void onBackupFailure(Exception e) {
        logMessage("Error = " + e.getMessage());
        showToast("Backup Failed");
        backupController.hideProgress();
    }

    /*
     * Requests a drive sync, then queries the backup files.
     * Mode 0 restores a backup, other modes only remove older backups.
     */

    private void retrieveBackupFile(int opMode) {
        // If either client is missing, nothing is queried and the progress is not shown; only a
        // message is logged to Crashlytics.
        if(getDriveResourceClient() != null && getDriveClient() != null) {
            backupController.showProgress();
            getDriveClient().a().a(task -> continueRetrieve(opMode,task))
                    .a((com.google.android.gms.f.d) e -> {
                        onDriveApiError(e);
                    });
        } else {
            com.crashlytics.android.a_2.a("drive resource client in null so can not retrieve content");
        }
    }

    private g continueRetrieve(int opMode, g task) {
        queryBackupFiles(opMode);
        return task;
    }

    private void onDriveApiError(Exception e) {
        // Only a status other than 1507 hides the progress; 1507 leaves it showing.
        if(1507 != ((com.google.android.gms.common.api.b)e).a()) {
            backupController.hideProgress();
        }
    }

    /*
     * Queries the app folder for backup files.
     */

    private void queryBackupFiles(int opMode) {
        backupController.showProgress();
        // The steps run in order: query by title, then logBackupList (which does nothing), then
        // pickLatestBackup with the chosen mode. Any failure ends in onFetchFailure.
        getDriveResourceClient().a().a(task -> queryBackupFile(task))
                .a((com.google.android.gms.f.e<m>) metadataBufferSuccess -> logBackupList(metadataBufferSuccess))
                .a(task -> pickLatestBackup(opMode,task))
                .a((com.google.android.gms.f.d) e -> {
                    onFetchFailure(e);
                });
    }

    private g queryBackupFile(g task) {
        com.google.android.gms.drive.query.c query = new com.google.android.gms.drive.query.c.a_2()
                .a(com.google.android.gms.drive.query.b.a(com.google.android.gms.drive.query.d.a, "backup.db"))
                .a();
        return getDriveResourceClient().a((com.google.android.gms.drive.g) task.d(),query);
    }

    private g pickLatestBackup(int opMode, g task) {
        m fileBuffer = (m) task.d();

        int size = fileBuffer.b();
        // Restore mode keeps the entry whose b() time is greatest and restores only that file.
        // Example: times 5, 9, 7 restore the entry with 9. Older copies stay until the next
        // backup's cleanup.
        if (opMode == 0 && size > 0) {
            // restore the most recent file of the query result
            l latestFileMetadata = fileBuffer.b(0);
            for (int i = 1; i < size; i++) {
                if (fileBuffer.b(i).b().getTime() > latestFileMetadata.b().getTime())
                    latestFileMetadata = fileBuffer.b(i);
            }
            readBackupContents(latestFileMetadata.a().a());
        } else if(size > 1) {
            /*
             * Delete older versions if size >1
             * */
            l file = fileBuffer.b(0);
            // find recent
            for (int i = 1; i < size; i++) {
                l ref = fileBuffer.b(i);
                if (ref.b().getTime() < file.b().getTime()) {
                    deleteBackupFile(ref.a().a());
                } else {
                    deleteBackupFile(file.a().a());
                    file = ref;
                }
            }
        } else {
            // Reached with 0 or 1 file in cleanup mode, or 0 files in restore mode, where there is
            // nothing to do, so the progress is hidden here.
            backupController.hideProgress();
        }
        fileBuffer.a();
        return task;
    }

    private void onFetchFailure(Exception e) {
        showToast("Failed to fetch the Backup");
        backupController.hideProgress();
    }

    /*
     * Opens the backup file read-only and restores its contents.
     */

    private void readBackupContents(f fileRef) {
        getDriveResourceClient().a(fileRef, 268435456)
                .a(task -> restoreFromFile(task))
                .a((com.google.android.gms.f.d) e -> {
                    onRestoreFailure(e);
                });
    }

    private g restoreFromFile(g task) {
		/*
		 * Read the whole file and hand its text to the restore task,
		 * then discard the opened contents
		 */

        com.google.android.gms.drive.e contents = (com.google.android.gms.drive.e) task.d();

        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(contents.b()));
            try {
                String line;
                StringBuilder builder = new StringBuilder();
                // readLine drops each line ending, and "\n" is appended after every line. So
                // "[1]\r\n" becomes "[1]\n", and the text always ends with a newline.
                while((line = reader.readLine()) != null) {
                    builder.append(line).append("\n");
                }
                // The task gets this activity as its BackupCallback, so restoreNotes and the
                // progress and finish callbacks below handle the text.
                RestoreTask restoreTask = new RestoreTask(this);
                restoreTask.execute(builder.toString());
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            com.crashlytics.android.a.b.c().a(new com.crashlytics.android.a.m(e.getMessage()));
            Log.e("Exception Message",e.getMessage());
            // After a read error the failure toast shows, and the method still goes on to the
            // return below.
            onRestoreFailure(e);
        }
        return getDriveResourceClient().a(contents);
    }

    private void onRestoreFailure(Exception e) {
        Log.e("----", "Unable to read contents");
        showToast("Failed to Restore the Backup");
        backupController.hideProgress();
    }

    /*
     * Deletes the given backup file.
     */

    private void deleteBackupFile(f resourceId) {
        getDriveResourceClient().a(resourceId)
                .a(this,(com.google.android.gms.f.e<Void>) aVoid -> onTaskSuccess(aVoid))
                .a(this,(com.google.android.gms.f.d) e -> onTaskFailure(e));
    }

    private void onTaskSuccess(Void ref) {
        // Each delete hides the progress when it finishes, so with several deletes the first one
        // to finish hides it.
        backupController.hideProgress();
    }

    private void onTaskFailure(Exception e) {
        backupController.hideProgress();
    }

    private static void logBackupList(m metadataBufferResult) {
    }

    private void setupNetworkSpinner() {
        Spinner spinner = (Spinner)findViewById(R.id.backup_spinner);
        ArrayAdapter adapter = ArrayAdapter.createFromResource(this,
                R.array.network_options_array, R.layout.spinner_item);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // The selected position is used directly as the mode, so the order of
        // network_options_array must match the AppInfo mode values, including WIFI_ONLY_MODE.
        spinner.setSelection(AppInfo.backupNetworkMode);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                AppInfo.backupNetworkMode = position;
                getBackupPreferences().edit().putInt("backup_network_mode",AppInfo.backupNetworkMode).apply();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void readPreferences(SharedPreferences preferences) {
        // Each key falls back to the value already in AppInfo, so a missing key leaves the
        // in-memory value unchanged.
        super.readPreferences(preferences);
        // Read backup details from shared preferences
        AppInfo.backupNetworkMode = preferences.getInt("backup_network_mode", AppInfo.backupNetworkMode);
        AppInfo.lastBackupTime = preferences.getLong("last_backup_time",AppInfo.lastBackupTime);
        AppInfo.lastBackupAccount = preferences.getString("last_backup_account", AppInfo.lastBackupAccount);
        AppInfo.lastRestoreTime = preferences.getLong("last_restore_time", AppInfo.lastRestoreTime);
        AppInfo.lastRestoreAccount = preferences.getString("last_restore_account", AppInfo.lastRestoreAccount);
    }

    private String readBackupJson() {
        return TheApplication.from(this).noteDatabase.exportJson();
    }

    @Override
    public void onRestoreStarted() {
        backupController.showProgress();
    }

    @Override
    public void restoreNotes(String json, RestoreTask task) {
        try {
            // A JSONException is only logged here; this method shows no toast or dialog for it.
            TheApplication.from(this).noteDatabase.importJson(new JSONArray(json), task);
        } catch (JSONException e) {
            logMessage(e.getMessage());
        }
    }

    @Override
    public void onRestoreProgress(String errorMessage) {
        backupController.updateMessage(errorMessage);
    }

    @Override
    public void onRestoreFinished(String message) {
        // Hiding the progress waits one second. The restore time and account are recorded at once,
        // and the message is not checked first.
        uiHandler.postDelayed(() -> finishRestore(),1000);
        AppInfo.lastRestoreTime = System.currentTimeMillis();
        AppInfo.lastRestoreAccount = linkedAccountText.getText().toString();
        getBackupPreferences().edit().putLong("last_restore_time", AppInfo.lastRestoreTime)
                .putString("last_restore_account", AppInfo.lastRestoreAccount).apply();
        updateLastRestoreLabel();
    }

    private void finishRestore() {
        backupController.hideProgress();
        // Shows the last message the controller holds, which onRestoreProgress updates.
        showToast(backupController.getMessage());
    }

    @Override
    public void onBackPressed() {
        // While the controller is busy, back is refused with a toast instead of leaving
        // mid-transfer.
        if(backupController.isIdle())
            super.onBackPressed();
        else
            showToast("Please Wait");
    }
}
