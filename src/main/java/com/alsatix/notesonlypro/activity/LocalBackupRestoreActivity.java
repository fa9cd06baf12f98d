/*
 * Backs up the notes database to one file in the app's external files folder and restores it
 * from there. The file holds the same text as the cloud backup, and a restore goes through a
 * RestorationTask that calls back into this activity, with progress shown as on the cloud screen.
 */
package com.alsatix.notesonlypro.activity;

import android.os.Bundle;
import android.view.View;

import com.alsatix.notesonlypro.R;
import com.alsatix.notesonlypro.application.TheApplication;
import com.alsatix.notesonlypro.helper.ProgressHelper;
import com.alsatix.notesonlypro.listener.RestorationTaskListener;
import com.alsatix.notesonlypro.utils.RestorationTask;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * RestorationTask calls restorationStarted, restoreInBackground, restorationProgressUpdate and
 * restorationCompleted on this activity. restoreFailed carries the outcome from
 * restoreInBackground over to restorationCompleted.
 */
public class LocalBackupRestoreActivity extends BaseActivity implements View.OnClickListener, RestorationTaskListener {

    /**
     * The name is fixed, so each backup replaces the previous one and restore always reads that
     * latest file.
     */
    private static final String BACKUP_FILE_NAME = "notesonly-pro-backup.json";

    private ProgressHelper progressHelper;
    /**
     * Set when the file's text does not parse as a JSON array. It is read and then cleared in
     * restorationCompleted.
     */
    private boolean restoreFailed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_backup_restore);
        // Has to exist before any click, because the restore callbacks and onBackPressed all use
        // it.
        progressHelper = new ProgressHelper(this);
        findViewById(R.id.backup_button).setOnClickListener(this);
        findViewById(R.id.restore_button).setOnClickListener(this);
        findViewById(R.id.action_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_back:
                onBackPressed();
                break;
            case R.id.backup_button:
                backup();
                break;
            case R.id.restore_button:
                restore();
                break;
        }
    }

    private File getBackupFile() {
        return new File(getExternalFilesDir(null), BACKUP_FILE_NAME);
    }

    private void backup() {
        File file = getBackupFile();
        try {
            // Files.write creates the file or truncates an existing one, then writes the whole
            // backup text as UTF-8.
            Files.write(file.toPath(), TheApplication.get(this).databaseDataDealer.getBackup()
                    .getBytes(StandardCharsets.UTF_8));
            showMessage("Backup saved to " + file.getPath());
        } catch (IOException e) {
            log(e.getMessage());
            showMessage("Failed to Backup");
        }
    }

    private void restore() {
        File file = getBackupFile();
        // A missing file gets the same message that the cloud screen shows when it finds nothing
        // to restore.
        if (!file.exists()) {
            showMessage("No Previous Backup Found");
            return;
        }
        try {
            // The whole file is read here, so only reading can throw at this point; parsing
            // happens later, in restoreInBackground.
            new RestorationTask(this).execute(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            log(e.getMessage());
            showMessage("Restore Failed");
        }
    }

    @Override
    public void restorationStarted() {
        progressHelper.showProcessing();
    }

    @Override
    public void restoreInBackground(String data, RestorationTask backgroundTask) {
        try {
            // JSONException covers text that is not a JSON array. restoreBackup receives the task
            // together with the rows.
            TheApplication.get(this).databaseDataDealer.restoreBackup(new JSONArray(data), backgroundTask);
        } catch (JSONException e) {
            log(e.getMessage());
            // Only a flag is set here, because restorationCompleted is where the result gets
            // reported.
            restoreFailed = true;
        }
    }

    @Override
    public void restorationProgressUpdate(String status) {
        progressHelper.progressMessage(status);
    }

    @Override
    public void restorationCompleted(String result) {
        progressHelper.hideProcessing();
        // On success, the message shown is the last status set through restorationProgressUpdate.
        showMessage(restoreFailed ? "Restore Failed" : progressHelper.getProgressMessage());
        // Clearing the flag keeps a later successful restore from being reported as failed.
        restoreFailed = false;
    }

    @Override
    public void onBackPressed() {
        // progressHelper decides whether leaving is allowed; while it refuses, the screen stays
        // open and asks the user to wait.
        if (progressHelper.canBackPress()) {
            super.onBackPressed();
        } else {
            showMessage("Please Wait");
        }
    }
}
