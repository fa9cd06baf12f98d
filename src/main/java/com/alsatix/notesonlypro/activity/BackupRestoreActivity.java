/*
 * Drives Google Drive backup and restore of the notes database from one screen. Button clicks are
 * checked against the network setting and the sign-in status, then either run at once or start a
 * sign-in whose request code comes back through processPendingRequest. A backup finds or creates a
 * Drive folder, then a file inside it, and uploads the string from getBackupFileData. A restore
 * reads that file, or falls back to an older app-data backup which it also uploads again, and
 * hands the text to a RestorationTask that calls back into this activity. Last backup and restore
 * times and accounts live in CommonConstant and are mirrored into the activity's preferences.
 */
package com.alsatix.notesonlypro.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.api.services.drive.model.File;
import com.alsatix.notesonlypro.CommonConstant;
import com.alsatix.notesonlypro.R;
import com.alsatix.notesonlypro.application.TheApplication;
import com.alsatix.notesonlypro.dialog.MessageDialog;
import com.alsatix.notesonlypro.helper.DateHelper;
import com.alsatix.notesonlypro.helper.NetworkHelper;
import com.alsatix.notesonlypro.helper.ProgressHelper;
import com.alsatix.notesonlypro.listener.RestorationTaskListener;
import com.alsatix.notesonlypro.utils.RestorationTask;

import org.json.JSONArray;
import org.json.JSONException;

public class BackupRestoreActivity extends BaseBackupRestoreActivity implements View.OnClickListener, RestorationTaskListener {

    private View linkAccountButton;
    private View unlinkAccountButton;
    private View changeAccountButton;
    private TextView currentLinkedEmail, lastBackup, lastRestore;
    /**
     * Created with the no-argument constructor during activity construction, so it is bound to the
     * main looper and restorationCompleted's delayed block runs on the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * Set only while an old app-data backup is being copied into the new Drive file. It makes the
     * next upload success report "Done. Good to go.", delete appDataBackupFile and skip recording
     * a backup time; that success, or a failure of the upload, clears it again.
     */
    private boolean restoringToNewBackupSystem = false;
    private File appDataBackupFile;
    /** Set when restoreInBackground gets text that is not a backup, read by restorationCompleted. */
    private boolean restoreFailed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup_restore);
        progressHelper = new ProgressHelper(this);
        linkAccountButton = findViewById(R.id.link_account_button);
        changeAccountButton = findViewById(R.id.change_account_button);
        unlinkAccountButton = findViewById(R.id.unlink_account_button);
        currentLinkedEmail = findViewById(R.id.linked_account);
        lastBackup = findViewById(R.id.last_backup);
        lastRestore = findViewById(R.id.last_restore);
        linkAccountButton.setOnClickListener(this);
        changeAccountButton.setOnClickListener(this);
        unlinkAccountButton.setOnClickListener(this);
        findViewById(R.id.backup_button).setOnClickListener(this);
        findViewById(R.id.restore_button).setOnClickListener(this);
        findViewById(R.id.local_backup_restore_button).setOnClickListener(this);
        findViewById(R.id.action_back).setOnClickListener(this);
        // Both the spinner setup and the two info labels read CommonConstant values, which
        // fetchPreferences refreshes from storage the first time getPreferences runs.
        setupNetworkOptions();
        updateBackupInfo();
        updateRestoreInfo();
    }

    private void updateBackupInfo(){
        // A zero time means no backup was ever recorded, so the label shows "Never" instead of a
        // formatted date, and the account appears on a second line after "To : ".
        String lastBackupString = "Last Backup : " +
                (CommonConstant.LAST_BACKUP_TIME == 0 ? "Never" : DateHelper.getDateString(CommonConstant.LAST_BACKUP_TIME)) +
                "\nTo : " + CommonConstant.LAST_BACKUP_ACCOUNT;
        lastBackup.setText(lastBackupString);
    }

    private void updateRestoreInfo(){
        // Same zero-means-Never rule as updateBackupInfo, using the restore time and account that
        // restorationCompleted records.
        String lastRestoreString = "Last Restore : " +
                (CommonConstant.LAST_RESTORE_TIME == 0 ? "Never" : DateHelper.getDateString(CommonConstant.LAST_RESTORE_TIME)) +
                "\nFrom : " + CommonConstant.LAST_RESTORE_ACCOUNT;
        lastRestore.setText(lastRestoreString);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.action_back:
                onBackPressed();
                break;
            case R.id.backup_button:
                backupToGoogleDrive();
                break;
            case R.id.change_account_button:
                // Signing out first drops the current account, so the GOOGLE_SIGN_IN_REQUEST_CODE
                // sign-in links whichever account is picked next. That code has no action in
                // processPendingRequest beyond hiding progress, so only the labels and buttons
                // change.
                signOut();
                signIn(GOOGLE_SIGN_IN_REQUEST_CODE);
                break;
            case R.id.link_account_button:
                signIn(GOOGLE_SIGN_IN_REQUEST_CODE);
                break;
            case R.id.local_backup_restore_button:
                startActivity(new Intent(this, LocalBackupRestoreActivity.class));
                break;
            case R.id.restore_button:
                restoreFromGoogleDrive();
                break;
            case R.id.unlink_account_button:
                signOut();
                break;
        }
    }

    /**
     * Returns false and shows a dialog when there is no network at all, or when the saved setting
     * is Wi-Fi only and the current state is not Wi-Fi. Any other connected state passes when the
     * setting allows cellular.
     */
    private boolean isNetworkStateValid(){
        int state = NetworkHelper.currentNetworkState(this);
        if(state == NetworkHelper.STATE_UNKNOWN){
            MessageDialog.getInstance("Network Connection Error!", "Please check your network connection and retry.")
                    .show(getSupportFragmentManager(), "Message");
            return false;
        }else {
            if(CommonConstant.BACKUP_NETWORK_STATE == CommonConstant.BACKUP_NETWORK_STATE_WIFI && state != NetworkHelper.STATE_WIFI){
                MessageDialog.getInstance("Connect to Wifi!", "Connect your phone to Wi-Fi to Backup/Restore or change setting to \"Backup Over\" Wi-Fi or Cellular")
                        .show(getSupportFragmentManager(), "Message");
                return false;
            }
        }

        return true;
    }

    public void backupToGoogleDrive() {
        if(isNetworkStateValid()){
            // Only a successful sign-in uploads at once. Not started, failed, signed out and
            // revoked start a sign-in with GOOGLE_SIGN_IN_BACKUP_REQUEST_CODE, which
            // processPendingRequest turns back into a backup. Any other status is only logged, and
            // nothing else happens.
            if(getCurrentSignInStatus() == SIGNIN_STATUS_SUCCESS){
                onBackupToGoogleDrive(getBackupFileData());
            }else if (getCurrentSignInStatus() == SIGNIN_STATUS_NOT_STARTED || getCurrentSignInStatus() == SIGNIN_STATUS_FAILED
                    || getCurrentSignInStatus() == SIGNIN_STATUS_SIGNED_OUT || getCurrentSignInStatus() == SIGNIN_STATUS_ACCESS_REVOKED){
                signIn(GOOGLE_SIGN_IN_BACKUP_REQUEST_CODE);
            }else {
                log("Sign In Started");
            }
        }
    }

    public void restoreFromGoogleDrive(){
        if(isNetworkStateValid()){
            // Same status rules as backupToGoogleDrive, but the sign-in carries
            // GOOGLE_SIGN_IN_RETRIEVE_REQUEST_CODE, which processPendingRequest turns into a
            // retrieve.
            if(getCurrentSignInStatus() == SIGNIN_STATUS_SUCCESS){
                onRetrieveFromGoogleDrive();
            }else if (getCurrentSignInStatus() == SIGNIN_STATUS_NOT_STARTED || getCurrentSignInStatus() == SIGNIN_STATUS_FAILED
                    || getCurrentSignInStatus() == SIGNIN_STATUS_SIGNED_OUT || getCurrentSignInStatus() == SIGNIN_STATUS_ACCESS_REVOKED){
                signIn(GOOGLE_SIGN_IN_RETRIEVE_REQUEST_CODE);
            }else {
                log("Sign In Started");
            }
        }
    }

    @Override
    protected void processPendingRequest(int pendingRequestCode) {
        // Receives the code that was passed to signIn: the backup code resumes a backup and the
        // retrieve code resumes a restore. Anything else, such as the code used for linking, just
        // hides the progress indicator.
        if(pendingRequestCode == GOOGLE_SIGN_IN_BACKUP_REQUEST_CODE){
            onBackupToGoogleDrive(getBackupFileData());
            log("Processing Backup Request");
        }else if(pendingRequestCode == GOOGLE_SIGN_IN_RETRIEVE_REQUEST_CODE){
            onRetrieveFromGoogleDrive();
            log("Processing Retrieve Request");
        }else {
            log("Processing Pending Request");
            progressHelper.hideProcessing();
        }
    }


    @Override
    protected void onSignInSuccess(GoogleSignInAccount googleSignInAccount, int requestCode) {
        super.onSignInSuccess(googleSignInAccount, requestCode);
        // The email shown here is also what backup and restore record as their account, read back
        // from this label's text.
        currentLinkedEmail.setText(googleSignInAccount.getEmail());
        linkAccountButton.setVisibility(View.GONE);
        changeAccountButton.setVisibility(View.VISIBLE);
        unlinkAccountButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onSignInFailed(int resultCode) {
        super.onSignInFailed(resultCode);
        currentLinkedEmail.setText(R.string.none_account_linked_indicator);
        linkAccountButton.setVisibility(View.VISIBLE);
        changeAccountButton.setVisibility(View.GONE);
        unlinkAccountButton.setVisibility(View.GONE);
    }

    @Override
    protected void signOut() {
        super.signOut();
        // Resets the label and buttons exactly as a failed sign-in does, so both paths leave the
        // screen in the unlinked layout.
        currentLinkedEmail.setText(R.string.none_account_linked_indicator);
        linkAccountButton.setVisibility(View.VISIBLE);
        changeAccountButton.setVisibility(View.GONE);
        unlinkAccountButton.setVisibility(View.GONE);
    }

    /**
     * Shared failure path: logs the exception message, then reports to the user and releases
     * progress like a normal completion.
     */
    private void onComplete(Exception exception, String message){
        log(exception.getMessage());
        restoringToNewBackupSystem = false;
        onComplete(message);
    }

    private void onComplete(String message){
        showMessage(message);
        // Unlocks before hiding, undoing the lockProcessing(true) set by restoreFromAppData, so
        // every completion path leaves progress unlocked.
        progressHelper.lockProcessing(false);
        progressHelper.hideProcessing();
    }

    /**
     * Last step of a backup: uploads the text into a file that has already been resolved. On
     * success it either ends the migration from the old system, or stamps and saves the backup
     * time and the currently shown email and then refreshes the label.
     */
    private void updateDriveFile(File file, String backup){
        updateFile(file, backup)
                .addOnSuccessListener(updatedFile ->{
                    if(restoringToNewBackupSystem){
                        deleteThisFile(appDataBackupFile)
                                .addOnSuccessListener(deleted -> log("file deleted ======== " + deleted))
                                .addOnFailureListener(ex -> log(ex.getMessage()));
                        onComplete("Done. Good to go.");
                        restoringToNewBackupSystem = false;
                    }else {
                        CommonConstant.LAST_BACKUP_TIME = System.currentTimeMillis();
                        CommonConstant.LAST_BACKUP_ACCOUNT = currentLinkedEmail.getText().toString();
                        getPreferences().edit()
                                .putLong("last_backup_time", CommonConstant.LAST_BACKUP_TIME)
                                .putString("last_backup_account", CommonConstant.LAST_BACKUP_ACCOUNT)
                                .apply();
                        updateBackupInfo();
                        onComplete("Backup Success");
                    }
                })
                .addOnFailureListener(ex -> onComplete(ex, "Failed to Backup. Please try later."));
    }

    /**
     * Looks up the backup file in the folder and creates it when the lookup returns null, so both
     * paths reach updateDriveFile with a real file. Any failure ends the operation with the backup
     * failure message.
     */
    private void backupResolveDriveFile(File folder, String backup){
        getExistingDriveFile(folder)
                .addOnSuccessListener(file -> {
                    if(file == null){
                        createDriveFile(folder)
                                .addOnSuccessListener(createdFile -> {
                                    updateDriveFile(createdFile, backup);
                                })
                                .addOnFailureListener(ex -> onComplete(ex, "Failed to Backup. Please try later."));
                    }else {
                        updateDriveFile(file, backup);
                    }
                })
                .addOnFailureListener(ex -> onComplete(ex, "Failed to Backup. Please try later."));
    }

    /**
     * First stage of a backup: find the Drive folder or create it, then resolve the file inside
     * it. Each Task step starts the next one from its success listener, so the chain runs folder,
     * then file, then upload, and a failure at any stage stops it.
     */
    private void backupToDrive(String backup){
        getExistingDriveFolder()
                .addOnSuccessListener(folder -> {
                    if(folder == null){
                        createDriveFolder()
                                .addOnSuccessListener(createdFolder -> {
                                    backupResolveDriveFile(createdFolder, backup);
                                })
                                .addOnFailureListener(ex -> onComplete(ex, "Failed to Backup. Please try later."));

                    }else {
                        backupResolveDriveFile(folder, backup);
                    }

                })
                .addOnFailureListener(ex -> onComplete(ex, "Failed to Backup. Please try later."));
    }

    /**
     * Shows progress before the asynchronous chain starts. The chain's onComplete calls are what
     * hide it again.
     */
    private void onBackupToGoogleDrive(String backup) {
        progressHelper.showProcessing();
        backupToDrive(backup);
    }

    private void onRetrieveFromGoogleDrive(){
        progressHelper.showProcessing();
        resolveAndRestore();
    }

    /**
     * A missing Drive folder sends the restore to restoreFromAppData, the older backup location.
     * Otherwise the restore reads the file stored in the folder.
     */
    private void resolveAndRestore(){
        getExistingDriveFolder()
                .addOnSuccessListener(folder -> {
                    if(folder == null){
                        log("Restoring from old backup system");
                        restoreFromAppData();
                    }else {
                        log("restoring from drive file");
                        restoreFromDriveFile(folder);
                    }
                })
                .addOnFailureListener(ex -> onComplete(ex, "Restore Failed. Please try later."));
    }

    private void restoreFromAppData(){
        getAppDataFolderBackupIfExists()
                .addOnSuccessListener(file -> {
                    if(file == null){
                        // No app-data file either, so the user is told no backup was found and
                        // progress is released.
                        onComplete(new Exception("App Data Backup Does not exist"), "No Previous Backup Found");
                    }else {
                        readFileData(file)
                                .addOnSuccessListener(data -> {
                                    // Order matters here. The flag and the progress lock are set
                                    // before the upload starts, so that upload's success shows the
                                    // migration message and its onComplete unlocks. The upload and
                                    // the RestorationTask then run side by side on the same data,
                                    // and the app-data file is deleted once the upload succeeds.
                                    restoringToNewBackupSystem = true;
                                    appDataBackupFile = file;
                                    progressHelper.lockProcessing(true);
                                    onBackupToGoogleDrive(data);
                                    new RestorationTask(this).execute(data);
                                })
                                .addOnFailureListener(ex -> onComplete(ex, "Restore Failed. Please try later."));
                    }
                })
                .addOnFailureListener(ex -> onComplete(ex, "Error fetching backup"));

    }

    private void restoreFromDriveFile(File folder){
        getExistingDriveFile(folder)
                .addOnSuccessListener(file -> {
                    if(file == null){
                        onComplete(new Exception("Drive File Does not exist"), "No Previous Backup Found");
                    }else {
                        log("obtained drive file = " + file.getName());
                        readFileData(file)
                                .addOnSuccessListener(data -> {
                                    // Restoring from the new system needs no upload. The task gets
                                    // this activity as its listener, whose RestorationTaskListener
                                    // methods are below.
                                    new RestorationTask(BackupRestoreActivity.this).execute(data);
                                })
                                .addOnFailureListener(ex ->  onComplete(ex, "Restore Failed. Please try later."));
                    }
                })
                .addOnFailureListener(ex -> onComplete(ex, "Restore Failed. Please try later."));
    }

    private void setupNetworkOptions(){
        Spinner backupSpinner = findViewById(R.id.backup_spinner);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.network_options_array, R.layout.spinner_item);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        backupSpinner.setAdapter(adapter);
        // Spinner positions are used directly as BACKUP_NETWORK_STATE values, so the order of the
        // options array must match the constants that isNetworkStateValid compares, including
        // BACKUP_NETWORK_STATE_WIFI.
        backupSpinner.setSelection(CommonConstant.BACKUP_NETWORK_STATE);
        backupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Saves every selection, including the one the Spinner reports after the initial
                // setSelection, so the same choice comes back the next time the screen opens.
                CommonConstant.BACKUP_NETWORK_STATE = position;
                getPreferences().edit().putInt("backup_network_mode", CommonConstant.BACKUP_NETWORK_STATE).apply();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @Override
    public void fetchPreferences(SharedPreferences preferences) {
        super.fetchPreferences(preferences);
        // Each key falls back to the value already in CommonConstant, so a missing key keeps the
        // in-memory default instead of resetting it.
        CommonConstant.BACKUP_NETWORK_STATE = preferences.getInt("backup_network_mode", CommonConstant.BACKUP_NETWORK_STATE);
        CommonConstant.LAST_BACKUP_TIME = preferences.getLong("last_backup_time", CommonConstant.LAST_BACKUP_TIME);
        CommonConstant.LAST_BACKUP_ACCOUNT = preferences.getString("last_backup_account", CommonConstant.LAST_BACKUP_ACCOUNT);
        CommonConstant.LAST_RESTORE_TIME = preferences.getLong("last_restore_time", CommonConstant.LAST_RESTORE_TIME);
        CommonConstant.LAST_RESTORE_ACCOUNT = preferences.getString("last_restore_account", CommonConstant.LAST_RESTORE_ACCOUNT);
    }

    private String getBackupFileData(){
        // The returned string is what backupToDrive uploads and what restoreInBackground later
        // parses as a JSONArray.
        return TheApplication.get(this).databaseDataDealer.getBackup();
    }

    @Override
    public void restorationStarted() {
        progressHelper.showProcessing();
    }

    @Override
    public void restoreInBackground(String data, RestorationTask backgroundTask) {
        try {
            // Text that does not parse as a JSON array is logged and marked as a failed restore,
            // and no data is passed to restoreBackup.
            TheApplication.get(this).databaseDataDealer.restoreBackup(new JSONArray(data), backgroundTask);
        } catch (JSONException e) {
            log(e.getMessage());
            restoreFailed = true;
        }
    }

    @Override
    public void restorationProgressUpdate(String status) {
        progressHelper.progressMessage(status);
    }

    @Override
    public void restorationCompleted(String result) {
        // A failed restore only hides progress and says so. Otherwise the hide and the final toast
        // wait one second, and the toast repeats the last progress text. The restore time and the
        // currently displayed email are stored right away, not after the delay.
        if(restoreFailed){
            restoreFailed = false;
            progressHelper.hideProcessing();
            showMessage("Restore Failed. Please try later.");
            return;
        }
        handler.postDelayed(() -> {
            progressHelper.hideProcessing();
            showMessage(progressHelper.getProgressMessage());
        }, 1000L);
        CommonConstant.LAST_RESTORE_TIME = System.currentTimeMillis();
        CommonConstant.LAST_RESTORE_ACCOUNT = currentLinkedEmail.getText().toString();
        getPreferences().edit().
                putLong("last_restore_time", CommonConstant.LAST_RESTORE_TIME)
                .putString("last_restore_account", CommonConstant.LAST_RESTORE_ACCOUNT)
                .apply();
        updateRestoreInfo();
    }

    @Override
    public void onBackPressed() {
        // Back is refused with a short toast whenever progressHelper.canBackPress() returns false.
        if(progressHelper.canBackPress()){
            super.onBackPressed();
        }else {
            showMessage("Please Wait");
        }
    }
}
