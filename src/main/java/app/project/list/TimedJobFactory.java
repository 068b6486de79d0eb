/*
 * Single-method factory that produces a coroutine Job in a given scope from a delay in
 * milliseconds and a no-argument action.
 */
package app.project.list;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;

public interface TimedJobFactory {
    Job createJob(CoroutineScope coroutineScope, long delayMillis, Function0<Unit> function0);
}
