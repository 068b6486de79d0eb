package app.dramevo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.altavik.shared.chatv2.landemex.domain.LandeMexSubmitInput;

import app.chat3.FeedbackLike;
import app.ralvedor.LandeMexProjectHeaderSeed;
import app.ralvedor.ItemRef;
import app.ralvedor.RestoreToken;
import kotlin.coroutines.Continuation;

public interface LandeMexActions {

    /**
     * Like every method taking a continuation here, the Object result is either the value or a
     * suspension marker.
     */
    @Nullable
    Object submit(@NonNull LandeMexSubmitInput input,
                  @NonNull LandeMexProjectHeaderSeed projectHeader,
                  @NonNull Continuation continuation);

    @Nullable
    Object submitAgain(@NonNull LandeMexSubmitInput input,
                       @NonNull Continuation continuation);

    @Nullable
    Object submitFeedback(@NonNull String runId,
                          @NonNull FeedbackLike feedback,
                          @NonNull Continuation continuation);

    @Nullable
    Object rerun(@NonNull ItemRef item,
                 @NonNull Continuation continuation);

    @Nullable
    Object applyFix(@NonNull RestoreToken restoreToken,
                    @NonNull Continuation continuation);

    @Nullable
    Object fork(@NonNull ItemRef item,
                @NonNull String versionId,
                @NonNull String projectMode,
                @NonNull Continuation continuation);

    @Nullable
    Object cancelRun(@NonNull Continuation continuation);

    /**
     * The manualRecover bridge calls this with the resolved reason.
     */
    void recover(@NonNull String reason);

    void reset();

    /** Default-argument bridge for manualRecover: bit 0 of the mask means the reason was omitted. */
    abstract class ManualRecoverDefaults {
        /**
         * marker must be null. A non-null marker signals a super call, which this bridge rejects.
         */
        public static void manualRecover(LandeMexActions self, String target, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: manualRecover");
            }
            // Only bit 0 is read. With mask 1 target is ignored and manual_retry is used, and with
            // mask 0 target passes through.
            String finalTarget = (mask & 0x1) != 0 ? "manual_retry" : target;
            self.recover(finalTarget);
        }
    }
}
