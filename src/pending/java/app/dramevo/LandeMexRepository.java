package app.dramevo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import coroutine.SuspendContinuation;
import network.SessionHandle;

public interface LandeMexRepository {

    /**
     * Continuation-passing call, so the Object result is either the value or a suspension marker.
     */
    @Nullable
    Object startSession(@NonNull SessionAcquireRequest request, @NonNull SuspendContinuation continuation);

    @Nullable
    Object sendInput(@NonNull ReleaseRequest request, @NonNull SuspendContinuation continuation);

    /**
     * May return null, so callers must handle a missing handle.
     */
    @Nullable
    SessionHandle getTarget(@NonNull String target);
}
