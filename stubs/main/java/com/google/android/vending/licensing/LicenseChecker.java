/*
 * Stand-in for Google Play licensing (LVL), which no registry serves, and for its licence server,
 * which can't be reached here: every check is refused. The answer comes back on the main thread
 * after the check, as NOT_LICENSED.
 */
package com.google.android.vending.licensing;

import android.content.Context;
import android.os.Handler;

public class LicenseChecker {

    private final Handler handler;

    public LicenseChecker(Context context) {
        handler = new Handler(context.getMainLooper());
    }

    public void checkAccess(LicenseCheckerCallback callback) {
        handler.post(() -> callback.dontAllow(Policy.NOT_LICENSED));
    }
}
