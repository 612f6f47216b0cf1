/*
 * Turns the time since a past date into a localized "ago" phrase, using the largest unit whose
 * limit is not yet reached: seconds below 60, then minutes, hours, days, else years.
 */
package com.selvomex.isermon.helpers;

import android.content.Context;

import com.selvomex.isermon.R;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class TimeShow {


    public static String formatTime(Date orgTime, Context localContext)

    {
        String formatted="";
        try {

            Date now = new Date();

            // All four counts come from the same millisecond gap and truncate toward zero, so 5400
            // s gives 90 minutes and 1 hour.
            long diffInSec = TimeUnit.MILLISECONDS.toSeconds(now.getTime() - orgTime.getTime());
            long diffInMin = TimeUnit.MILLISECONDS.toMinutes(now.getTime() - orgTime.getTime());
            long diffInHours = TimeUnit.MILLISECONDS.toHours(now.getTime() - orgTime.getTime());
            long diffInDays = TimeUnit.MILLISECONDS.toDays(now.getTime() - orgTime.getTime());

            // Integer division runs before rounding, so 800 days gives 800/365 = 2 years.
            int years = Math.round(diffInDays/365);


            // A date after now gives a negative gap, which lands here and shows a negative seconds
            // count.
            if (diffInSec < 60)
                formatted = localContext.getString(R.string.secondsAgo, String.valueOf(diffInSec));
            else if (diffInMin < 60)
                formatted = localContext.getString(R.string.minAgo, String.valueOf(diffInMin));
            else if (diffInHours < 24)
                formatted = localContext.getString(R.string.hoursAgo, String.valueOf(diffInHours));
            else if (diffInDays < 365)
                formatted = localContext.getString(R.string.daysAgo, String.valueOf(diffInDays));
            else
                formatted = localContext.getString(R.string.yearsAgo, String.valueOf(years));
        } catch (Exception e) {

            // Any exception, such as a null date or context, leaves the empty string as the
            // result.
            e.printStackTrace();
        }
        return formatted;
    }

}
