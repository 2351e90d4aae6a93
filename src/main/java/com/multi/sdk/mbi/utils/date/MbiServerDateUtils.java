/*
 * Estimates server time from the device clock using a stored offset (device time minus server
 * time), kept in the server_date store under the key date.
 */
package com.multi.sdk.mbi.utils.date;

import android.content.Context;

import com.multi.sdk.common.assist.ShareConfig;
import com.multi.sdk.mbi.utils.MbiLog;

public class MbiServerDateUtils extends ShareConfig {

    private final static String KEY = "date";
    /**
     * The offset is rewritten only when the estimate is off by more than this many ms. Example:
     * offset 0, device clock 1,000,000 and server time 985,000 give a difference of 15,000, so the
     * offset becomes 15,000. A 5,000 difference leaves it unchanged.
     */
    private final static int THRESHOLD_VALUE = 10000;
    private static MbiServerDateUtils mbiServerDateUtils;
    private static long localTag = -1;

    private MbiServerDateUtils(Context context) {
        super(context, "server_date", Context.MODE_PRIVATE);
    }

    public static MbiServerDateUtils getInstance(Context context) {
        if (mbiServerDateUtils == null) {
            mbiServerDateUtils = new MbiServerDateUtils(context);
        }
        return mbiServerDateUtils;
    }

    public long getServerDate() {
        // The offset is loaded lazily, once. With nothing stored it is 0, and the device clock is
        // returned unchanged.
        if (localTag == -1) {
            localTag = mbiServerDateUtils.getLong(KEY, 0);
        }
        return System.currentTimeMillis() - localTag;
    }

    public synchronized void updateServerDate(long serverDate) {
        long difference = getServerDate() - serverDate;
        if (difference < -THRESHOLD_VALUE || difference >  THRESHOLD_VALUE) {
            localTag = System.currentTimeMillis() - serverDate;
            mbiServerDateUtils.commitLong(KEY, localTag);
            MbiLog.d("update server date difference = " + localTag);
        }
    }
}
