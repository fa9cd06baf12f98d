/*
 * Formats a timestamp relative to the current time: "Today" or "Yesterday" with the clock time, a
 * day and month, or a full date with the year.
 */
package com.alsatix.notesonlypro.helper;

import android.text.format.DateFormat;

import java.util.Calendar;

public class DateHelper {

    public static String getDateString(long timeInMillis) {
        // Both calendars use the device's default time zone, and each field is compared on its
        // own.
        Calendar now = Calendar.getInstance();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeInMillis);

        boolean sameYear = false;
        boolean sameMonth = false;
        boolean sameDate = false;
        boolean isYesterday = false;

        if (now.get(Calendar.YEAR) == c.get(Calendar.YEAR)) {
            sameYear = true;
        }

        if (now.get(Calendar.MONTH) == c.get(Calendar.MONTH)) {
            sameMonth = true;
        }

        if (now.get(Calendar.DAY_OF_MONTH) == c.get(Calendar.DAY_OF_MONTH)) {
            sameDate = true;
        }

        // Yesterday means the previous day number and is only consulted when year and month match.
        // For example, now 15 March and the timestamp on 14 March at 15:05 gives "Yesterday 3:05
        // PM".
        if ((now.get(Calendar.DAY_OF_MONTH) - 1) == c.get(Calendar.DAY_OF_MONTH)) {
            isYesterday = true;
        }

        if (sameYear) {
            if (sameMonth) {
                if (sameDate) {
                    return "Today " + DateFormat.format("h:mm a", c);
                } else {
                    if (isYesterday) {
                        return "Yesterday " + DateFormat.format("h:mm a", c);
                    } else {
                        return DateFormat.format("d MMM, h:mm a", c).toString();
                    }
                }
            } else {
                return DateFormat.format("d MMM, h:mm a", c).toString();
            }
        } else {
            return DateFormat.format("d MMM, yyyy h:mm a", c).toString();
        }
    }
}
