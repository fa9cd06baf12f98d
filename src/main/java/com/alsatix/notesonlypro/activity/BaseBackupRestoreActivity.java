/*
 * Signs the user in with Google, builds a Drive client for that account, and offers Drive
 * operations that each run as a Task on one background thread. signIn either reuses the last
 * signed-in account or opens the sign-in screen; onActivityResult sends the result to
 * onSignInSuccess or onSignInFailed, which persist the "signed_in" preference and update the
 * sign-in status. onSignInSuccess builds driveService before it calls processPendingRequest,
 * because every Drive task uses that field directly. The tasks can be chained: find or create the
 * named folder, find or create the file inside it, then write with updateFile or read with
 * readFileData.
 */
package com.alsatix.notesonlypro.activity;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.InputStreamContent;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.alsatix.notesonlypro.CommonConstant;
import com.alsatix.notesonlypro.helper.ProgressHelper;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * This will handle Google Authentication and Google drive operations (Create, Restore, Update etc)
 * The ProgressHelper is needed.
 */

public abstract class BaseBackupRestoreActivity extends BaseActivity {

    /**
     * Request codes 1 to 3 all go through the same sign-in result handling; the code is handed
     * back to processPendingRequest so a subclass can tell which action started the sign-in.
     */
    protected static final int GOOGLE_SIGN_IN_REQUEST_CODE = 1;
    protected static final int GOOGLE_SIGN_IN_BACKUP_REQUEST_CODE = 2;
    protected static final int GOOGLE_SIGN_IN_RETRIEVE_REQUEST_CODE = 3;

    /**
     * Sign-in states stored in currentSignInStatus and exposed through getCurrentSignInStatus.
     */
    protected static final int SIGNIN_STATUS_NOT_STARTED = 0;
    protected static final int SIGNIN_STATUS_STARTED = 1;
    protected static final int SIGNIN_STATUS_FAILED = 2;
    protected static final int SIGNIN_STATUS_SUCCESS = 3;
    protected static final int SIGNIN_STATUS_SIGNED_OUT = 4;
    protected static final int SIGNIN_STATUS_ACCESS_REVOKED = 5;

    private static final String BACKUP_FOLDER_NAME = "Notesonly Pro Backup - Do NOT modify";
    private static final String BACKUP_FILE_NAME = "notesonly-pro-backup--do-not-modify";
    private static final String APP_DATA_BACKUP_FILE_NAME = "backup.db";

    private int currentSignInStatus = SIGNIN_STATUS_NOT_STARTED;

    /**
     * Must be assigned by the subclass before sign-in begins, since signIn, onSignInFailed and
     * onActivityResult call it without a null check.
     */
    public ProgressHelper progressHelper;

    /**
     * Null until onSignInSuccess runs initializeDriveClient, so the Drive tasks below may only be
     * started after a successful sign-in.
     */
    protected Drive driveService;
    private GoogleSignInClient googleSignInClient;
    /**
     * A single worker thread, so Drive requests run off the UI thread one at a time, in the order
     * they were submitted.
     */
    private final Executor threadExecutor = Executors.newSingleThreadExecutor();


    @Override
    protected void onStart() {
        super.onStart();

        // The stored flag wins; the current static value is only the fallback when the preference
        // was never written.
        CommonConstant.SIGNED_IN = getPreferences().getBoolean(
                "signed_in", CommonConstant.SIGNED_IN);

        // A user who linked an account before is signed in again on every start, reusing the
        // cached account when one exists.
        if (CommonConstant.SIGNED_IN) {
            signIn(GOOGLE_SIGN_IN_REQUEST_CODE);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        switch (requestCode) {
            case GOOGLE_SIGN_IN_REQUEST_CODE:
            case GOOGLE_SIGN_IN_BACKUP_REQUEST_CODE:
            case GOOGLE_SIGN_IN_RETRIEVE_REQUEST_CODE:
                // Only RESULT_OK is parsed; cancelling the sign-in screen goes straight to
                // onSignInFailed.
                if (resultCode == RESULT_OK) {
                    GoogleSignIn.getSignedInAccountFromIntent(intent)
                            .addOnSuccessListener(googleSignInAccount -> {
                                        onSignInSuccess(googleSignInAccount, requestCode);
                                        showMessage("Account Linked Successfully");
                                    }
                            ).addOnFailureListener(e -> {
                                Log.e("Signin Fail - Notesonly", e.getMessage(), e);
                                // resultCode is RESULT_OK here; the failure comes from reading the
                                // account, not from the sign-in screen.
                                onSignInFailed(resultCode);
                            });
                } else {
                    onSignInFailed(resultCode);
                }
                break;
            default:
                log("on activity result");
                progressHelper.hideProcessing();
        }
    }

    protected abstract void processPendingRequest(int requestCode);


    /**
     * Downloads the file's content and rebuilds it line by line, appending "\n" after each line,
     * so "a\r\nb" comes back as "a\nb\n" and an empty file as "". The try-with-resources closes
     * the download stream through the reader, and bytes are decoded with the platform default
     * charset.
     */
    public Task<String> readFileData(File file) {
        //read a file
        return Tasks.call(threadExecutor, () -> {

            InputStream inputStream = driveService.files().get(file.getId())
                    .executeMediaAsInputStream();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {

                StringBuilder stringBuilder = new StringBuilder();
                String line;

                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line);
                    stringBuilder.append("\n");
                }

                return stringBuilder.toString();
            }
        });
    }


    /**
     * Returns the first entry whose name equals expecting exactly, case included, or null when
     * none does.
     */
    private File findFile(List<File> files, String expecting) {
        //find a file
        for (File file : files) {
            if (file.getName().equals(expecting)) {
                return file;
            }
        }
        return null;
    }



    protected Task<File> getAppDataFolderBackupIfExists() {
        return Tasks.call(threadExecutor, () -> {
            // The appDataFolder space is hidden from the user's Drive view; ordering by newest
            // modification makes findFile return the most recently changed "backup.db" if several
            // exist.
            FileList result = driveService.files().list()
                    .setSpaces("appDataFolder")
                    .setOrderBy("modifiedTime desc")
                    .execute();

            return findFile(result.getFiles(), APP_DATA_BACKUP_FILE_NAME);
        });
    }



    protected Task<File> getExistingDriveFolder() {
        //check if backup folder already exists
        return Tasks.call(threadExecutor, () -> {
            // Lists the user's Drive without a query and matches the folder by name; a null result
            // means no such folder was found, and createDriveFolder can make one.
            FileList result = driveService.files().list()
                    .setSpaces("drive")
                    .execute();

            return findFile(result.getFiles(), BACKUP_FOLDER_NAME);
        });
    }

    protected Task<File> getExistingDriveFile(File folder) {
        //get existing backup file if exist
        return Tasks.call(threadExecutor, () -> {
            // The "in parents" query limits the listing to direct children of the given folder, so
            // a file with the same name elsewhere is not picked up.
            FileList result = driveService.files().list()
                    .setSpaces("drive")
                    .setQ("'" + folder.getId() + "' in parents")
                    .execute();

            return findFile(result.getFiles(), BACKUP_FILE_NAME);
        });
    }


    /**
     * An IOException from the delete request becomes false; other exceptions still fail the
     * returned task.
     */
    Task<Boolean> deleteThisFile(File file) {
        //delete the given file, false if the request failed
        return Tasks.call(threadExecutor, () -> {
            try {
                driveService.files().delete(file.getId()).execute();
            } catch (IOException e) {
                log("file deleting === " + e.getMessage());
                return false;
            }
            return true;
        });
    }


    protected Task<File> createDriveFolder() {
        //create the actual backup folder
        return Tasks.call(threadExecutor, () -> {
            // The folder MIME type makes Drive create a folder; with no parent set it is placed at
            // the root of the user's Drive.
            File parent = new File()
                    .setName(BACKUP_FOLDER_NAME)
                    .setMimeType("application/vnd.google-apps.folder");

            return driveService.files().create(parent).execute();
        });
    }


    protected Task<File> createDriveFile(File folder) {

        //create the actual backup file
        return Tasks.call(threadExecutor, () -> {
            // Creates only metadata, an empty file inside the folder; its content is written later
            // through updateFile.
            File newFile = new File()
                    .setParents(Collections.singletonList(folder.getId()))
                    .setName(BACKUP_FILE_NAME)
                    .setMimeType("application/json");

            return driveService.files().create(newFile).execute();

        });
    }


    protected Task<File> updateFile(File file, String content) {
        return Tasks.call(threadExecutor, () -> {
            // The name and type are set again, and the media upload replaces the whole content of
            // the file; the string is encoded with the platform default charset.
            File metadata = new File()
                    .setMimeType("application/json")
                    .setName(BACKUP_FILE_NAME);

            ByteArrayInputStream stream = new ByteArrayInputStream(content.getBytes());
            InputStreamContent mediaContent = new InputStreamContent("application/json",
                    stream);

            File updatedFile = driveService.files().update(file.getId(), metadata, mediaContent)
                    .execute();

            // A null response is turned into an IOException, so the returned task fails rather
            // than completing with null.
            if (updatedFile != null) {
                return updatedFile;
            } else {
                throw new IOException("Unable to update backup");
            }
        });
    }


    /**
     * Clears the persisted flag so onStart does not sign in again on the next start, then hides
     * any progress shown by signIn.
     */
    protected void onSignInFailed(int resultCode) {
        // Sign in has failed. So show the user the fact that he's not signed in.
        CommonConstant.SIGNED_IN = false;
        getPreferences().edit().putBoolean("signed_in", CommonConstant.SIGNED_IN).apply();

        currentSignInStatus = SIGNIN_STATUS_FAILED;
        showMessage("Account Linking Failed");
        progressHelper.hideProcessing();
    }

    protected void onSignInSuccess(GoogleSignInAccount googleSignInAccount, int requestCode) {
        // Sign in was successful!
        CommonConstant.SIGNED_IN = true;
        getPreferences().edit().putBoolean("signed_in", CommonConstant.SIGNED_IN).apply();

        currentSignInStatus = SIGNIN_STATUS_SUCCESS;

        // The Drive client is built before processPendingRequest, so the subclass can start Drive
        // tasks from there.
        initializeDriveClient(googleSignInAccount);

        processPendingRequest(requestCode);
    }


    /**
     * The flag and status change at once; the "Account Unlinked" message appears only when the
     * sign-out call completes, and its listener is tied to this activity's lifecycle.
     */
    protected void signOut() {
        CommonConstant.SIGNED_IN = false;
        getPreferences().edit().putBoolean("signed_in", CommonConstant.SIGNED_IN).apply();

        getGoogleSignInClient().signOut()
                .addOnCompleteListener(this, task -> showMessage("Account Unlinked"));

        currentSignInStatus = SIGNIN_STATUS_SIGNED_OUT;
    }

    protected void signIn(int requestCode) {
        // Start sign in.
        currentSignInStatus = SIGNIN_STATUS_STARTED;
        GoogleSignInAccount googleSignInAccount = GoogleSignIn.getLastSignedInAccount(this);

        // A cached account skips the sign-in screen and shows no progress; otherwise progress is
        // shown and the result arrives in onActivityResult under the same request code.
        if (googleSignInAccount != null) {
            onSignInSuccess(googleSignInAccount, requestCode);
        } else {
            progressHelper.showProcessing();
            startActivityForResult(getGoogleSignInClient().getSignInIntent(), requestCode);
        }
    }


    /**
     * Built lazily once; asks for the Drive file and app-data scopes plus email, which must match
     * the scopes given to the credential in initializeDriveClient.
     */
    protected GoogleSignInClient getGoogleSignInClient() {
        if (googleSignInClient == null) {
            googleSignInClient = GoogleSignIn.getClient(this,
                    new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                            .requestScopes(new Scope(DriveScopes.DRIVE_FILE))
                            .requestScopes(new Scope(DriveScopes.DRIVE_APPDATA))
                            .requestEmail()
                            .build());
        }

        return googleSignInClient;
    }


    private void initializeDriveClient(GoogleSignInAccount signInAccount) {
        ArrayList<String> scopes = new ArrayList<>();
        scopes.add(DriveScopes.DRIVE_FILE);
        scopes.add(DriveScopes.DRIVE_APPDATA);

        // The OAuth2 credential is bound to the signed-in account and uses the same two scopes
        // requested at sign-in.
        GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(this, scopes);
        credential.setSelectedAccount(signInAccount.getAccount());

        driveService = new Drive.Builder(
                AndroidHttp.newCompatibleTransport(),
                new GsonFactory(),
                credential)
                .setApplicationName("Notesonly Pro")
                .build();
    }


    protected int getCurrentSignInStatus() {
        return currentSignInStatus;
    }
}
