package app.project.list;

import mx.Function0;

import yx.CoroutineScope;
import yx.y1_2;

public interface TimedJobFactory {
    /**
     * Implementations decide how delayMillis and function0 are used. The returned job goes to the
     * caller.
     */
    y1_2 createJob(CoroutineScope coroutineScope, long delayMillis, Function0 function0);
}
