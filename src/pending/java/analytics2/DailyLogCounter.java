/*
 * Hands out a per-day sequence number for log records, kept in shared preferences so it survives
 * restarts. Each call reads the stored date and count and increments the count. The count resets
 * to 1 when the locale-formatted date differs from the stored one.
 */
package analytics2;

import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.DateFormat;

import java.util.Date;

import engine.util.Logger;
import engine.util.SharedPreferenceManager;

public abstract class DailyLogCounter {
    /**
     * Static and synchronized, so concurrent callers in one process never get the same number; the
     * read, increment and write of log_count form the critical section.
     */
    public static synchronized int nextLogCount() {
        long start = SystemClock.elapsedRealtime();
        String currentDate = DateFormat.getDateFormat(TorleLia.getInstance().getContext()).format(new Date());
        String cacheDate = SharedPreferenceManager.getInstance().getString5("current_date", "");

        if (TextUtils.isEmpty(cacheDate)) {
            Logger.debug("LogCounterManager", "Cache date is empty, initializing with current date: " + currentDate);
            cacheDate = currentDate;
            SharedPreferenceManager.getInstance().putString2("current_date", currentDate);
        }

        int logCount = SharedPreferenceManager.getInstance().getInt2("log_count", 0) + 1;

        Logger.debug("LogCounterManager", "currentDate: " + currentDate + " cacheDate: " + cacheDate + " lastCount: " + (logCount - 1));

        // Dates are compared as formatted strings. For example, a stored count of 4 on the same
        // day returns 5, while the first call after the date string changes returns 1.
        if (!TextUtils.equals(cacheDate, currentDate)) {
            logCount = 1;
            cacheDate = currentDate;
            SharedPreferenceManager.getInstance().putString2("current_date", cacheDate);
            Logger.debug("LogCounterManager", "Date changed, reset log count to 1. and update cacheDate.");
        }

        SharedPreferenceManager.getInstance().putInt2("log_count", logCount);

        Logger.debug("LogCounterManager", "Log count updated: " + logCount + " for date: " + currentDate + " in " + (SystemClock.elapsedRealtime() - start) + " ms");
        return logCount;
    }
}
