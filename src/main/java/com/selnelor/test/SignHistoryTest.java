/*
 * Produces a random set of sign-in date strings: up to 15 days from the previous month and up to 3
 * days in the current month before today. The dates are gathered in a HashSet, so duplicates
 * collapse only when their formatted strings match, and the result comes back as a list with no
 * date order. The format helper formats to the minute on its own and takes no part in building the
 * set.
 */
package com.selnelor.test;

import android.util.Log;

import com.selnelor.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

public class SignHistoryTest {

    /**
     * A new SimpleDateFormat is made on each call because instances are not thread-safe; output
     * looks like "2014-12-05 09:30".
     */
    public static String format(Date d) {
        java.text.SimpleDateFormat df = new java.text.SimpleDateFormat(
                "yyyy-MM-dd HH:mm");
        return df.format(d);
    }

    public static ArrayList<String> getSignDates() {

        Set<String> dates = new HashSet<>();

        Calendar before, after;
        int num = 0;

        before = Calendar.getInstance();
        before.add(Calendar.MONTH, -1);
        before.set(Calendar.DAY_OF_MONTH, 1);
        before.roll(Calendar.DAY_OF_MONTH, 1);
        num = before.get(Calendar.DAY_OF_MONTH);
        Log.d("", "getSignDates : before num=" + num);
        Random ra = new Random();
        int d = ra.nextInt();
        int sub = d / num;
        // Random days within the previous month
        for (int i = 0; i < 15; i++) {
            // Each pass starts from a fresh Calendar set to day 1 of the previous month, so the
            // offsets do not build on one another.
            before = Calendar.getInstance();
            before.add(Calendar.MONTH, -1);
            before.set(Calendar.DAY_OF_MONTH, 1);
            // The offset runs from 0 to 27, so day 1 plus at most 27 lands on day 28 at the latest
            // and stays inside any month.
            int add = Math.abs(ra.nextInt()) % 28;
            Log.d("before", before.get(Calendar.DAY_OF_MONTH) + ",add ======"
                    + add);
            before.add(Calendar.DAY_OF_MONTH, add);
            Log.d("before", "==========" + (before.get(Calendar.MONTH) + 1)
                    + "-" + before.get(Calendar.DAY_OF_MONTH));
            dates.add(TimeUtils.formatDateTime(before.getTimeInMillis()));
        }

        after = Calendar.getInstance();
        num = after.get(Calendar.DAY_OF_MONTH);
        Log.d("", "getSignDates : after num=" + num);
        // The num > 1 guard skips this loop on the 1st of the month, where num - 1 would be 0 and
        // the modulo would throw.
        for (int i = 0; num > 1 && i < 3; i++) {
            after = Calendar.getInstance();
            // Reset to the 1st of the current month.
            after.set(Calendar.DAY_OF_MONTH, 1);
            int d1 = Math.abs(ra.nextInt());
            // On the 10th, num - 1 is 9, so add ranges from 0 to 8 and the dates fall between the
            // 1st and the 9th, never today.
            int add = d1 % (num - 1);
            Log.d("after", "add ======" + add);
            after.add(Calendar.DAY_OF_MONTH, add);
            dates.add(TimeUtils.formatDateTime(after.getTimeInMillis()));
        }

        // The copy keeps HashSet iteration order, so callers needing chronological order must sort
        // it.
        return new ArrayList<>(dates);
    }
}
