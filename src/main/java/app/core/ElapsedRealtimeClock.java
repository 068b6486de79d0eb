package app.core;

import android.os.SystemClock;

/** Wraps SystemClock.elapsedRealtime() — monotonic, not affected by wall-clock adjustments. */
public final class ElapsedRealtimeClock implements Clock {
    public static final ElapsedRealtimeClock INSTANCE = new ElapsedRealtimeClock();

    @Override
    public long now() {
        // Counts milliseconds since boot, including deep sleep. Only differences between readings
        // are meaningful.
        return SystemClock.elapsedRealtime();
    }
}
