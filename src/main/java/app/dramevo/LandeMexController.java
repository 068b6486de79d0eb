package app.dramevo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.StateFlow;

public interface LandeMexController {

    @NonNull
    StateFlow getState();

    /**
     * Continuation-passing call, so the Object result may be a suspension marker rather than a
     * value.
     */
    @Nullable
    Object retry(@NonNull Continuation continuation);

    @Nullable
    Object cancel(@NonNull Continuation continuation);
}
