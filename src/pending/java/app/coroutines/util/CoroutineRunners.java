/*
 * Helpers that start a coroutine by intercepting it and resuming it with Unit. Any throwable
 * raised during that start is routed to a continuation as a failed Result.
 */
package app.coroutines.util;

import continuations.Continuation;

import dispatch.ResumeKt;

import exceptions.RecoverableException;

import functions.Function2;

import intrinsics.IntrinsicsKt;

import results.Result;
import results.ResultKt;
import results.Unit;

public abstract class CoroutineRunners {

    public static final void resumeWithException(Continuation continuation, Throwable throwable) {
        if (throwable instanceof RecoverableException) {
            // A RecoverableException is unwrapped, so the continuation and the caller see its
            // cause.
            throwable = ((RecoverableException) throwable).getCause();
        }
        Result.Companion companion = Result.Companion;
        continuation.resumeWith(Result.box(ResultKt.createFailure(throwable)));
        // After resuming with the failure, the throwable is still rethrown unchecked. sneakyThrow
        // throws by itself, and its return type only lets this line use throw.
        throw sneakyThrow(throwable);
    }

    public static final void startCoroutineUnit(Continuation block, Continuation continuation) {
        try {
            Continuation intercepted = IntrinsicsKt.intercepted(block);
            Unit unit = Unit.INSTANCE;
            Result.Companion companion = Result.Companion;
            ResumeKt.resume(intercepted, Result.box(unit));
        } catch (Throwable th) {
            resumeWithException(continuation, th);
        }
    }

    public static final void startCoroutineWithReceiver(Function2 block, Object receiver, Continuation completion) {
        try {
            // Builds the coroutine with receiver as the block's receiver and completion as the
            // place its result goes. A failure while building or starting it is passed to
            // completion.
            Continuation created = IntrinsicsKt.createCoroutineUnintercepted(block, receiver, completion);
            Continuation intercepted = IntrinsicsKt.intercepted(created);
            Unit unit = Unit.INSTANCE;
            Result.Companion companion = Result.Companion;
            ResumeKt.resume(intercepted, Result.box(unit));
        } catch (Throwable th) {
            resumeWithException(completion, th);
        }
    }

    // Rethrows any throwable without declaring it as checked.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
