/*
 * Defines reminder state, repeat and limit codes, and builds an eight-slot day array: a selected
 * slot k holds k, an unselected slot k holds -k, and slot 0 always holds 0.
 */
package com.alsatix.notesonlypro.base;

public class ReminderBase {

    public static final int STATE_INACTIVE = 0;
    public static final int STATE_ACTIVE = 1;

    public static final int NO_DAY = -1;

    public static final int REPEAT_NEVER = 0;

    // values of repeat style
    public static final int REPEAT_HOURLY = 1;
    public static final int REPEAT_DAILY = 2;
    public static final int REPEAT_WEEKLY = 3;
    public static final int REPEAT_MONTHLY = 4;
    public static final int REPEAT_YEARLY = 5;
    public static final int REPEAT_CUSTOM = 6;

    // values of limit style
    public static final int REPEAT_NO_LIMIT = 0;
    public static final int REPEAT_DATE_LIMIT = 1;
    public static final int REPEAT_EVENT_LIMIT = 2;

    public static int[] newDaySelectionArray() {
        return new int[]{0, NO_DAY, -2, -3, -4, -5, -6, -7};
    }

    /**
     * For example, "135" sets slots 5, 3 and 1, giving {0,1,-2,3,-4,5,-6,-7}. Zero or negative
     * input leaves the array unchanged, and a non-numeric string throws NumberFormatException.
     */
    public static int[] retrieveDaySelectionArray(String s) {
        int i = Integer.parseInt(s);
        int[] array = newDaySelectionArray();
        // each decimal digit marks a selected day
        while (i > 0) {
            int j = i % 10;
            array[j] = j;
            i /= 10;
        }
        return array;
    }
}
