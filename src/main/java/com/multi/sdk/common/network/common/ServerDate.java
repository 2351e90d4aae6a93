/*
 * Estimates server time as the local clock plus a stored offset, timeLag, which is kept in a
 * ShareConfig under ServerTimeLag so it survives restarts. initialize loads that offset once.
 * syncServerDate parses a GMT date string, compares it with the current estimate and, when they
 * differ by a second or more, computes a new offset, saves it and reloads it. getServerDate
 * returns the estimate at the moment of the call. initialize must come before syncServerDate,
 * because both read shareConfig.
 */
package com.multi.sdk.common.network.common;

import android.content.Context;
import android.util.Log;

import com.multi.sdk.common.assist.ShareConfig;
import com.android.volley.VolleyLog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ServerDate {

    private static final ServerDate SERVER_DATE = new ServerDate();
    private static final String KEY_SERVER_TIME_LAG = "ServerTimeLag";
    /**
     * The tolerance in milliseconds: drift under 1000 ms leaves the stored lag unchanged.
     */
    private static final int OVERTIME_MS = 1000;

    private ShareConfig shareConfig;

    // 时间校准
    private DateFormat format = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss z", Locale.ENGLISH);
    /**
     * Used only to format the debug log line.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-d HH:mm:ss SSS");

    private long localDate = 0;
    /**
     * Server time minus local time in ms: a server clock 5 s ahead of the device gives 5000.
     */
    private long timeLag = 0;

    public static ServerDate getInstance() {
        return SERVER_DATE;
    }

    private ServerDate() {
    }

    public void initialize(Context context) {
        if (shareConfig == null) {
            shareConfig = new ShareConfig(context, "ServerDateConfig", Context.MODE_PRIVATE);
            timeLag = getTimeLag();
            localDate = getServerTime();
        }
    }

    public synchronized void syncServerDate(String gmtDate) {
        try {
            // Expects text like "Tue, 3 Jun 2008 11:05:30 GMT". An unparseable string ends in the
            // catch below, and the lag stays as it was.
            long serverDate = format.parse(gmtDate).getTime();
            localDate = System.currentTimeMillis() + timeLag; // 旧
            // If the server says 10:00:05.000 and the estimate is 10:00:04.200, abs is 800 and no
            // resync happens. If the estimate is 10:00:03.000, abs is 2000 and the lag is
            // recomputed.
            long abs = Math.abs(serverDate - localDate);

            StringBuilder msg = new StringBuilder();
            msg.append("network-parse-date:");
            msg.append("Server:" + dateFormat.format(new Date(serverDate)));
            msg.append("  Local:" + dateFormat.format(new Date(localDate)));
            msg.append("  Abs=" + abs);

            if (abs >= OVERTIME_MS) { // 本地时间校准
                // The new lag is measured against the current clock and then read back from the
                // store, so the field matches the saved value.
                updateTimeLag(serverDate);
                timeLag = getTimeLag();
                msg.append("  sync lag：" + timeLag);
            }

            if (VolleyLog.DEBUG) {
                Log.d("ServerDate", msg.toString());
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public synchronized long getServerDate() {
        localDate = System.currentTimeMillis() + timeLag;
        return localDate;
    }

    private long getTimeLag() {
        return shareConfig.getLong(KEY_SERVER_TIME_LAG, 0);
    }

    private synchronized long getServerTime() {
        return System.currentTimeMillis() + shareConfig.getLong(KEY_SERVER_TIME_LAG, 0);
    }

    private synchronized void updateTimeLag(long ServerTime) {
        // This local shadows the field. For example, a server time of 1,000,005,000 at a current
        // time of 1,000,000,000 saves 5000.
        long timeLag = ServerTime - System.currentTimeMillis();  // ServerTime = CurrentTime + TimeLag
        shareConfig.commitLong(KEY_SERVER_TIME_LAG, timeLag);
    }
}
