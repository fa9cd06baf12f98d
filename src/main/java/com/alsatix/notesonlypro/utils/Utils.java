package com.alsatix.notesonlypro.utils;

public class Utils {

    // set by TheApplication from the display metrics
    public static int densityDpi;

    public static int dpToPx(int dp) {
        return Math.round(dp * (densityDpi / 160f));
    }
}
