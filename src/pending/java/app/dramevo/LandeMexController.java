package app.dramevo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import coroutine.SuspendContinuation;
import flow.StateStream;

public interface LandeMexController {

    @NonNull
    StateStream getState();

    /**
     * Continuation-passing call, so the Object result may be a suspension marker rather than a
     * value.
     */
    @Nullable
    Object retry(@NonNull SuspendContinuation continuation);

    @Nullable
    Object cancel(@NonNull SuspendContinuation continuation);
}
