package app.core;

import android.os.SystemClock;

/** Wraps SystemClock.elapsedRealtime() — monotonic, not affected by wall-clock adjustments. */
public final class SystemClock2 implements Clock {
    public static final SystemClock2 INSTANCE = new SystemClock2();

    @Override
    public long now() {
        // Counts milliseconds since boot, including deep sleep. Only differences between readings
        // are meaningful.
        return SystemClock.elapsedRealtime();
    }
}
