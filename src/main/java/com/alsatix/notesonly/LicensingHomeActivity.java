/*
 * Routes each launch. On the first launch it shows the introduction screen and finishes. On later
 * launches it registers a remote-config default and decides whether to run a license check.
 * License results come back through the callback methods, and each one is handled by
 * handleLicenseResponse or applicationError. Those update the static licensed flag, store the next
 * check time and the flag in shared preferences, and may show a success, buy or retry dialog. The
 * checkNeeded and checkRequestedByUser fields carry state from the start of a check to its
 * callback, so they are set before verify is called.
 */
package com.alsatix.notesonly;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.alsatix.notesonly.activity.FirstLaunchActivity;
import com.alsatix.notesonlypro.CommonConstant;
import com.alsatix.notesonlypro.activity.HomeActivity;
import com.alsatix.notesonlypro.dialog.MessageDialog;
import com.alsatix.notesonlypro.R;

import java.util.Calendar;

public class LicensingHomeActivity extends HomeActivity implements LicenseCheckerCallback {
    LicenseVerifier checker;
    /**
     * Set by each checkLicense call and reset to false after every handled response or application
     * error, so the success dialog appears only for checks the user started.
     */
    private boolean checkRequestedByUser = false;
    /**
     * True only when a check was required because the app is unlicensed or the stored check time
     * has passed. Retry dialogs depend on it, so a check started only by the every-15th-launch
     * rule fails without a dialog.
     */
    private boolean checkNeeded = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // A missing first-launch key counts as a first launch, and a missing access count reads as
        // 0.
        CommonConstant.IS_FIRST_LAUNCH = getSharedPreferences().getBoolean(CommonConstant.FIRST_LAUNCH_KEY,true);
        CommonConstant.ACCESS_COUNT = getSharedPreferences().getInt("ACCESS_COUNT",0);
        if(CommonConstant.IS_FIRST_LAUNCH) {
            // super.onCreate still runs on this path before the introduction screen is started and
            // this activity finishes.
            super.onCreate(savedInstanceState);
            startActivity(new Intent(this,FirstLaunchActivity.class));
            finish();
        } else {
            // The default takes the current AppConfig value and is added before super.onCreate
            // runs.
            remoteConfigDefaults.put("should_check_license",AppConfig.shouldCheckLicense);
            super.onCreate(savedInstanceState);
            startLicenseCheck();
        }
    }

    public void startLicenseCheck() {
        // A stored time of 0 (never set, or reset after an unlicensed response) is always in the
        // past, so timeoutCheck becomes true.
        long validUntil = getSharedPreferences().getLong("next_license_check_time",0);
        boolean timeoutCheck = System.currentTimeMillis() > validUntil;

        // Example: licensed, with a stored time 180 days ahead, gives checkNeeded false. A check
        // then runs only when the access count divides by 15, and a count of 0 also passes that
        // test.
        checkNeeded = !AppConfig.licensed || timeoutCheck;
        int launchCount = CommonConstant.ACCESS_COUNT;
        // Check when not licensed, when the stored check time has passed, or on every 15th launch.
        if(checkNeeded || launchCount % 15 == 0) {
            // A new verifier is created for each check. checker stays null when no check runs, so
            // checkLicense depends on this line having run first.
            checker = new LicenseVerifier(this);
            checkLicense(false);
        }

    }

    public void checkLicense(boolean requestByUser) {
        // Stored before verify because the callback reads it to decide on the success dialog.
        checkRequestedByUser = requestByUser;
        checker.verify(this);
    }

    private void handleLicenseResponse(int responseCode) {
        // Only the codes 256 and 561 are treated as definite answers. Every other code takes the
        // retry branch, whether it arrives through allow or dontAllow.
        if(responseCode == 256) {
            AppConfig.licensed = true;
            if(checkRequestedByUser)
                MessageDialog.getInstance(getString(R.string.licensing_success_title),
                        getString(R.string.licensing_success_message)).show(getSupportFragmentManager(),"Message Dialog");
            // set next check time to 180 days after
            Calendar nextCheckTime = Calendar.getInstance();
            // The next required check is scheduled 180 calendar days from now. Until then, only
            // the access-count rule starts checks.
            nextCheckTime.add(Calendar.DATE,180);
            getSharedPreferences().edit()
                    .putLong("next_license_check_time",nextCheckTime.getTimeInMillis())
                    .putBoolean("licensed",AppConfig.licensed).apply();
            logEvent("Licensing", "LICENSED - " + responseCode);
        } else if(responseCode == 561){
            AppConfig.licensed = false;
            BuyNowDialog.newInstance(getString(R.string.license_notice_title),
                    getString(R.string.license_notice_message)).show(getSupportFragmentManager(),"Buy Now Dialog");
            // Storing 0 makes the next startLicenseCheck treat the check as overdue.
            getSharedPreferences().edit()
                    .putLong("next_license_check_time",0)
                    .putBoolean("licensed",AppConfig.licensed).apply();
            logEvent("Licensing", "NOT LICENSED - " + responseCode);
        } else {
            if(checkNeeded)
                RetryDialog.newInstance(getString(R.string.retry_license_title),
                    getString(R.string.retry_license_message)).show(getSupportFragmentManager(),"Retry License Check");
            logEvent("Licensing", "RETRY - " + responseCode);
        }
        checkRequestedByUser = false;
    }

    /**
     * allow and dontAllow pass the code on unchanged, so the outcome depends only on the code, not
     * on which callback fired.
     */
    @Override
    public void allow(int i) {
        // per policy response check
        handleLicenseResponse(i);
    }

    @Override
    public void dontAllow(int i) {
        // per policy response check
        handleLicenseResponse(i);
    }

    @Override
    public void applicationError(int i) {
        // Uses the same checkNeeded rule as the retry branch of handleLicenseResponse, but with
        // application-error text.
        if(checkNeeded)
            RetryDialog.newInstance(getString(R.string.licensing_app_error_title),
            getString(R.string.licensing_app_error_message)).show(getSupportFragmentManager(),"Retry License Check");
        checkRequestedByUser = false;
        logEvent("Licensing","APP ERROR - " + i);
    }

    @Override
    public void onRemoteConfigFetched(FirebaseRemoteConfig firebaseRemoteConfig) {
        // The fetched value is kept in preferences as well as in AppConfig.
        AppConfig.shouldCheckLicense = firebaseRemoteConfig.getBoolean("should_check_license");
        getSharedPreferences().edit().putBoolean("should_check_license",AppConfig.shouldCheckLicense).apply();
    }
}
