package app.push;

import kotlin.collections.ArraysKt;

/**
 * ShortIntervals
 *
 */
public final class ShortIntervals {

    // instance 单例
    public final static ShortIntervals INSTANCE = new ShortIntervals();

    // intervalsMs
    public final static long intervalsMs[] = {2000L, 5000L, 10000L};

    /**
     * getInterval
     *
     * @param attempt attempt
     * @return long
     */
    public final Long getInterval(int attempt) {
        // attempt is 1-based: 1 gives 2000 ms and 3 gives 10000 ms. 0, negatives and 4 or more
        // give null.
        return ArraysKt.getOrNull(intervalsMs, attempt - 1);
    }

}
