/*
 * Stand-in for Google Play licensing (LVL), which no registry serves: the callback that takes the
 * licence server's answer.
 */
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback {

    void allow(int reason);

    void dontAllow(int reason);

    void applicationError(int errorCode);
}
