/*
 * Reports whether Wi-Fi or mobile data is connected or connecting, as one of three integer states.
 */
package com.alsatix.notesonlypro.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkHelper {
    public static final int STATE_UNKNOWN = 0;
    public static final int STATE_WIFI = 1;
    public static final int STATE_CELLULAR = 2;

    public static int currentNetworkState(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connMgr != null) {
            NetworkInfo networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            // Wi-Fi wins when both are up, and a network that is still connecting counts as
            // available. A missing connectivity service or no network gives STATE_UNKNOWN.
            if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
                return STATE_WIFI; // wifi
            } else if (mobile != null && mobile.isConnectedOrConnecting()) {
                return  STATE_CELLULAR; //mobile data
            }

        }
        return STATE_UNKNOWN; //unknown
    }
}
