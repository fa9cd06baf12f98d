package com.alsatix.notesonlypro;

/**
 * App-wide values that the activities share at run time; the saved ones are loaded from the
 * preferences when a screen starts.
 */
public class CommonConstant {

    public static final String FIRST_LAUNCH_KEY = "IS_FIRST_LAUNCH";
    public static boolean IS_FIRST_LAUNCH = false;

    // launches so far, saved under "ACCESS_COUNT"
    public static int ACCESS_COUNT = 0;
    public static int CURRENT_APP_VERSION_CODE = 0;

    // cloud backup
    public static boolean SIGNED_IN = false;
    public static long LAST_BACKUP_TIME = 0;
    public static String LAST_BACKUP_ACCOUNT = "None";
    public static long LAST_RESTORE_TIME = 0;
    public static String LAST_RESTORE_ACCOUNT = "None";

    // positions in network_options_array: 0 Wi-Fi only, 1 Wi-Fi or cellular
    public static final int BACKUP_NETWORK_STATE_WIFI = 0;
    public static int BACKUP_NETWORK_STATE = BACKUP_NETWORK_STATE_WIFI;
}
