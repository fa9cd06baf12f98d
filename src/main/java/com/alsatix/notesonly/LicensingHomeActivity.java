package com.alsatix.notesonly;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.vending.licensing.e;
import com.alsatix.notesonly.activity.BaseActivity2;
import com.alsatix.notesonly.activity.FirstLaunchActivity;
import com.alsatix.notesonly.dialog.MessageDialog;
import com.alsatix.notesonlypro.R;

import java.util.Calendar;

public class LicensingHomeActivity extends BaseActivity2 implements e {
    LicenseVerifier checker;
    private boolean checkRequestedByUser = false;
    private boolean checkNeeded = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        AppInfo.isFirstLaunch = getAppPreferences().getBoolean(AppInfo.FIRST_LAUNCH_KEY,true);
        if(AppInfo.isFirstLaunch) {
            super.onCreate(savedInstanceState);
            startActivity(new Intent(this,FirstLaunchActivity.class));
            finish();
        } else {
            remoteConfigDefaults.put("should_check_license",AppConfig.shouldCheckLicense);
            super.onCreate(savedInstanceState);
            startLicenseCheck();
        }
    }

    public void startLicenseCheck() {
        long validUntil = preferenceStore.getPreferences().getLong("next_license_check_time",0);
        boolean timeoutCheck = System.currentTimeMillis() > validUntil;

        checkNeeded = !AppConfig.licensed || timeoutCheck;
        int launchCount = AppInfo.launchCount;
        // Check when not licensed, when the stored check time has passed, or on every 15th launch.
        if(checkNeeded || launchCount % 15 == 0) {
            checker = new LicenseVerifier(this);
            checkLicense(false);
        }

    }

    public void checkLicense(boolean requestByUser) {
        checkRequestedByUser = requestByUser;
        checker.verify(this);
    }

    private void handleLicenseResponse(int responseCode) {
        if(responseCode == 256) {
            AppConfig.licensed = true;
            if(checkRequestedByUser)
                MessageDialog.newInstance(getString(R.string.licensing_success_title),
                        getString(R.string.licensing_success_message)).a(k(),"Message Dialog");
            // set next check time to 180 days after
            Calendar nextCheckTime = Calendar.getInstance();
            nextCheckTime.add(Calendar.DATE,180);
            preferenceStore.getPreferences().edit()
                    .putLong("next_license_check_time",nextCheckTime.getTimeInMillis())
                    .putBoolean("licensed",AppConfig.licensed).apply();
            logEvent("Licensing", "LICENSED - " + responseCode);
        } else if(responseCode == 561){
            AppConfig.licensed = false;
            BuyNowDialog.newInstance(getString(R.string.license_notice_title),
                    getString(R.string.license_notice_message)).a(k(),"Buy Now Dialog");
            preferenceStore.getPreferences().edit()
                    .putLong("next_license_check_time",0)
                    .putBoolean("licensed",AppConfig.licensed).apply();
            logEvent("Licensing", "NOT LICENSED - " + responseCode);
        } else {
            if(checkNeeded)
                RetryDialog.newInstance(getString(R.string.retry_license_title),
                    getString(R.string.retry_license_message)).a(k(),"Retry License Check");
            logEvent("Licensing", "RETRY - " + responseCode);
        }
        checkRequestedByUser = false;
    }

    @Override
    public void a(int i) {
        // per policy response check
        handleLicenseResponse(i);
    }

    @Override
    public void a_(int i) {
        // per policy response check
        handleLicenseResponse(i);
    }

    @Override
    public void c(int i) {
        if(checkNeeded)
            RetryDialog.newInstance(getString(R.string.licensing_app_error_title),
            getString(R.string.licensing_app_error_message)).a(k(),"Retry License Check");
        checkRequestedByUser = false;
        logEvent("Licensing","APP ERROR - " + i);
    }

    @Override
    public void onRemoteConfigFetched(com.google.firebase.e.a_2 firebaseRemoteConfig) {
        AppConfig.shouldCheckLicense = firebaseRemoteConfig.b("should_check_license");
        preferenceStore.getPreferences().edit().putBoolean("should_check_license",AppConfig.shouldCheckLicense).apply();
    }
}
