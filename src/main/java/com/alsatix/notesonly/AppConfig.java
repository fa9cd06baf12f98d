package com.alsatix.notesonly;

public class AppConfig {

    // result of the last licence check in this process
    public static boolean licensed = false;
    // default of the remote value "should_check_license"
    public static boolean shouldCheckLicense = true;

    public static final Class<?> MAIN_ACTIVITY_CLASS = LicensingHomeActivity.class;
}
