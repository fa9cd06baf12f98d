package com.alsatix.notesonly;

import android.content.Context;

import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;

/**
 * Asks Google Play's licensing service whether this install is licensed; the answer comes back
 * to the callback.
 */
public class LicenseVerifier {

    private final LicenseChecker licenseChecker;

    public LicenseVerifier(Context context) {
        licenseChecker = new LicenseChecker(context);
    }

    public void verify(LicenseCheckerCallback callback) {
        licenseChecker.checkAccess(callback);
    }
}
