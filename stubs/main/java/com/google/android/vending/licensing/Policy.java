/*
 * Stand-in for Google Play licensing (LVL), which no registry serves: the licence server's
 * response codes.
 */
package com.google.android.vending.licensing;

public interface Policy {

    int NOT_LICENSED = 0x0231;
    int RETRY = 0x0123;
}
