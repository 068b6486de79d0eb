/*
 * Decides whether the app is still in its first-day window, keeping the window bounds and an
 * is_frist_day flag in shared preferences. checkFirstDay restores or creates the window. Once the
 * current time falls outside it, the flag is cleared and the in-memory enabled flag stops further
 * checks.
 */
package analytics2;

import engine.util.SharedPreferenceManager;

public class FirstDayManager {
    public volatile static FirstDayManager instance;
    public long startTime;
    public long endTime;
    public boolean enabled = true;

    public static FirstDayManager getInstance() {
        if (instance == null) {
            synchronized (FirstDayManager.class) {
                if (instance == null) {
                    instance = new FirstDayManager();
                }
            }
        }
        return instance;
    }

    public final void saveInterval() {
        long time = System.currentTimeMillis();
        // Truncates to the hour, then spans from 24 hours before it to 25 hours after it. For
        // example, a call at 10:37 gives 10:00 the previous day to 11:00 the next day, a 49-hour
        // window.
        long clipTime = time - (time % (60 * 60 * 1000L));
        endTime = clipTime + (25 * 60 * 60 * 1000L);
        startTime = clipTime - (24 * 60 * 60 * 1000L);
        SharedPreferenceManager.getInstance().putLong2("first_day_start_time_interval", startTime);
        SharedPreferenceManager.getInstance().putLong2("first_day_end_time_interval", endTime);
    }

    public boolean restoreInterval() {
        if (startTime == 0 && endTime == 0) {
            startTime = SharedPreferenceManager.getInstance().getLong2("first_day_start_time_interval", 0);
            endTime = SharedPreferenceManager.getInstance().getLong2("first_day_end_time_interval", 0);
            // A zero in either stored bound counts as no saved window.
            return startTime != 0 && endTime != 0;
        }
        return true;
    }

    /**
     * Returns true only on the first call for a key, since the stored default is true and the
     * value is then written as false.
     */
    public boolean consumeFlag(String key) {
        boolean flag = SharedPreferenceManager.getInstance().getBoolean2(key, true);
        if (flag) {
            SharedPreferenceManager.getInstance().putBoolean2(key, false);
        }
        return flag;
    }

    public boolean checkFirstDay() {
        if (!enabled) {
            return false;
        }
        boolean isFirstDay = SharedPreferenceManager.getInstance().getBoolean2("is_frist_day", true);
        if (!isFirstDay) {
            enabled = false;
            return false;
        }
        if (!restoreInterval()) {
            saveInterval();
            return true;
        } else {
            boolean withinInterval = isWithinInterval();
            if (!withinInterval) {
                SharedPreferenceManager.getInstance().putBoolean2("is_frist_day", false);
                enabled = false;
            }
            return withinInterval;
        }
    }


    public final boolean isWithinInterval() {
        long currentTime = System.currentTimeMillis();
        return currentTime >= startTime && currentTime <= endTime;
    }
}
