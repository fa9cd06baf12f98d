/*
 * Shared activity helpers: Firebase Remote Config fetching with an update prompt, email, Play
 * Store and share intents, soft keyboard control, and an access counter. onCreate sets
 * application, which updateAccessCount and checkForUpdate need. fetchRemoteConfig must run before
 * checkForUpdate, because it creates the config instance that method reads.
 */
package com.alsatix.notesonlypro.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatDelegate;

import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.alsatix.notesonlypro.CommonConstant;
import com.alsatix.notesonlypro.R;
import com.alsatix.notesonlypro.application.TheApplication;
import com.alsatix.notesonlypro.dialog.UpdateDialog;

import java.util.HashMap;

public abstract class BaseHelperActivity extends BaseActivity {

    public TheApplication application;
    public HashMap<String, Object> remoteConfigDefaults = new HashMap<>();
    private FirebaseRemoteConfig firebaseRemoteConfig;
    private InputMethodManager inputMethodManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On the first launch onCreate returns early and application stays null, so the methods
        // that use it must not be called in that state.
        if (CommonConstant.IS_FIRST_LAUNCH) {
            return;
        }

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        application = TheApplication.get(this);
    }


    public void updateAccessCount() {
        // Stores the static count plus one without changing the static itself; with ACCESS_COUNT
        // at 4 the preference becomes 5.
        application.getSharedPreferences().edit().putInt("ACCESS_COUNT", CommonConstant.ACCESS_COUNT + 1).apply();
    }


    public void fetchRemoteConfig() {

        FirebaseApp.initializeApp(this);

        firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        // Default of 10 for the version key, used until a fetched value is activated.
        remoteConfigDefaults.put("current_app_version_code_paid", 10);

        firebaseRemoteConfig.setDefaults(remoteConfigDefaults);

        // The fetch is asynchronous, and fetched values only take effect after activateFetched.
        // onRemoteConfigFetched runs whether or not the fetch succeeded, and on failure it sees
        // the defaults or earlier activated values.
        firebaseRemoteConfig.fetch().addOnCompleteListener(this, task -> {
            if (task.isSuccessful()) {
                // Once the config is successfully fetched it must be activated before newly fetched
                // values are returned.

                firebaseRemoteConfig.activateFetched();
            }

            onRemoteConfigFetched(firebaseRemoteConfig);
        });
    }


    /**
     * Empty hook for subclasses to react once the fetch completes.
     */
    public void onRemoteConfigFetched(FirebaseRemoteConfig firebaseRemoteConfig) {
    }


    public void checkForUpdate() {
        CommonConstant.CURRENT_APP_VERSION_CODE = (int) firebaseRemoteConfig.getLong("current_app_version_code_paid");

        // Prompts only when the configured version is above 10 and the saved reminder time has
        // passed; with no saved time the default of 0 counts as passed. With the default of 10 no
        // prompt appears, while a value of 12 shows the dialog.
        if (CommonConstant.CURRENT_APP_VERSION_CODE > 10 && System.currentTimeMillis() > application.getSharedPreferences().getLong("update_reminder_time", 0)) {
            UpdateDialog.getInstance(getString(R.string.update_available), null).show(getSupportFragmentManager(), "Update Fragment");
        }
    }


    public void contactSupport(String subject, String body) {
        composeEmail(new String[]{"support@company.example"}, subject, body);
    }


    public void composeEmail(String[] addresses, String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:")); // only email apps should handle this
        intent.putExtra(Intent.EXTRA_EMAIL, addresses);
        // The package name is appended to the subject, so "Help" becomes "Help : " followed by the
        // package name.
        intent.putExtra(Intent.EXTRA_SUBJECT, subject + " : " + getPackageName());
        intent.putExtra(Intent.EXTRA_TEXT, body);

        // When no app can handle mailto, nothing happens and no error is shown.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }


    public static Intent getPlayStoreIntent(String appPackageName) {
        // The argument is parsed as a full URI, not a bare package name. The flags open the target
        // in its own task and keep it out of this task's history.
        Uri uri = Uri.parse(appPackageName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

        int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;

        goToMarket.addFlags(flags);

        return goToMarket;
    }

    public void openInPlayStore() {
        try {
            startActivity(getPlayStoreIntent("market://details?id=" + getPackageName()));
        } catch (ActivityNotFoundException ex) {
            // Falls back to the web URL when no app handles the market scheme.
            startActivity(getPlayStoreIntent("http://play.google.com/store/apps/details?id=" + getPackageName()));
        }
    }


    public void shareApp() {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_app_name));
        sharingIntent.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id=" + getPackageName());

        startActivity(Intent.createChooser(sharingIntent, getString(R.string.share_app_name)));
    }


    public void showSoftInput() {
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }

        // This toggles the keyboard, so calling it while the keyboard is already shown can hide
        // it.
        inputMethodManager.toggleSoftInputFromWindow(findViewById(android.R.id.content).getWindowToken(), InputMethodManager.SHOW_FORCED, 0);
    }


    public void hideSoftInput() {
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }

        inputMethodManager.hideSoftInputFromWindow(findViewById(android.R.id.content).getWindowToken(), 0);
    }


    public String getBaseUrl() {
        String packageName = getApplicationContext().getPackageName();
        String[] packageNameTokens = packageName.split("\\.");
        //noinspection StringBufferReplaceableByString
        StringBuilder url = new StringBuilder();
        url.append("https://");
        url.append(packageNameTokens[1]);
        url.append(".");
        url.append(packageNameTokens[0]);

        return url.toString();
    }

}
