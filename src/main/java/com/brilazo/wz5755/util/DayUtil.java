/*
 * Decides whether two epoch-millisecond timestamps fall on the same calendar day in the device's
 * default time zone.
 */
package com.brilazo.wz5755.util;

import java.util.TimeZone;

/**
 * 考虑到時區
 */
public class DayUtil {
    private static long dayOfEpoch(long time) {
        TimeZone tz = TimeZone.getDefault();
        // The zone offset at that instant, daylight saving included, moves UTC to local time
        // before dividing by the 86,400,000 ms in a day.
        time += tz.getOffset(time);
        return time / (24 * 60 * 60 * 1000);
    }
    // 是否是同一天
    public static boolean isSameDay(long time1, long time2) {
        // The two times must be under 24 hours apart and share a local day number: 23:00 and 01:00
        // the next day are two hours apart, but their day numbers differ, so the result is false.
        if ((time1 - time2) < 24 * 60 * 60 * 1000 && (time1 - time2) > -24 * 60 * 60 * 1000 && dayOfEpoch(time1) == dayOfEpoch(time2)) {
            return true;
        } else
            return false;
    }
}
