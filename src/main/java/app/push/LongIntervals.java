package app.push;

import kotlin.collections.ArraysKt;

/**
 * LongIntervals
 *
 */
public final class LongIntervals {

    // instance 单例
    public final static LongIntervals INSTANCE = new LongIntervals();

    // intervalsMs
    public final static long intervalsMs[] = {30000L, 120000L, 300000L};

    /**
     * getInterval
     *
     * @param attempt attempt
     * @return long
     */
    public final Long getInterval(int attempt) {
        // attempt is 1-based: 2 gives 120000 ms, two minutes. Anything outside 1 to 3 gives null.
        return ArraysKt.getOrNull(intervalsMs, attempt - 1);
    }

}
