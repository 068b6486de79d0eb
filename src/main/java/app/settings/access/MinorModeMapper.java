/*
 * Converts network-layer ApiResult values for minor-mode calls into the app's own ApiResult types.
 * Both mappers handle API errors, network errors and unexpected errors the same way and differ
 * only in what an accepted envelope becomes. mapEnvelope reduces an accepted envelope to Unit,
 * while mapEnvelopeWithStatus needs a complete MinorModeStatus payload. isSuccessCode decides
 * whether an envelope's code counts as accepted.
 */
package app.settings.access;

import app.remote.ApiResult;
import app.remote.MinorModeStatus;
import com.altavik.feature.login.cn.minormode.MinorModeEnvelope;
import com.altavik.feature.login.cn.minormode.MinorModeStatusResponse;

public abstract class MinorModeMapper {
    /**
     * Public entry that returns exactly what mapEnvelope returns.
     */
    public static final ApiResult mapMinorModeResult(com.cybetor.core.network.retrofit.ApiResult apiResult) {
        return mapEnvelope(apiResult);
    }

    /**
     * Public entry that returns exactly what mapEnvelopeWithStatus returns, including its protocol
     * failure for incomplete status data.
     */
    public static final ApiResult mapMinorModeResultStrict(com.cybetor.core.network.retrofit.ApiResult apiResult) {
        return mapEnvelopeWithStatus(apiResult);
    }

    /**
     * Both 0 and 200 count as success; any other code, such as 401 or -1, makes the mappers return
     * ApiFailure.
     */
    public static final boolean isSuccessCode(int code) {
        return code == 0 || code == 200;
    }

    /**
     * On success this returns Unit, not the envelope's data, so any payload is dropped.
     */
    public static final ApiResult mapEnvelope(com.cybetor.core.network.retrofit.ApiResult apiResult) {
        if (apiResult instanceof com.cybetor.core.network.retrofit.ApiResult.Success) {
            com.cybetor.core.network.retrofit.ApiResult.Success success = (com.cybetor.core.network.retrofit.ApiResult.Success) apiResult;
            // The envelope's code decides the outcome even when the transport succeeded: code 200
            // gives Success with the request id, and code 500 gives ApiFailure with that code, the
            // error message and the request id. Null data throws NullPointerException on getCode.
            return isSuccessCode(((MinorModeEnvelope) success.getData()).getCode())
                    ? new ApiResult.Success(kotlin.Unit.INSTANCE, ((MinorModeEnvelope) success.getData()).getRequestId())
                    : new ApiResult.ApiFailure(((MinorModeEnvelope) success.getData()).getCode(), ((MinorModeEnvelope) success.getData()).getErrorMessage(), ((MinorModeEnvelope) success.getData()).getRequestId());
        }
        if (apiResult instanceof com.cybetor.core.network.retrofit.ApiResult.ApiError) {
            com.cybetor.core.network.retrofit.ApiResult.ApiError apiError = (com.cybetor.core.network.retrofit.ApiResult.ApiError) apiResult;
            // HTTP-level errors keep the HTTP status, the error code and the message; the fourth
            // argument is always null here.
            return new ApiResult.TransportFailure(apiError.getHttpCode(), apiError.getCode(), apiError.getMessage(), null);
        }
        if (apiResult instanceof com.cybetor.core.network.retrofit.ApiResult.NetworkError) {
            // Network errors carry no details, so the shared NetworkFailure singleton is returned.
            return ApiResult.NetworkFailure.INSTANCE;
        }
        // Any other result subtype throws NoWhenBranchMatchedException, so a new subtype has to be mapped here.
        if (!(apiResult instanceof com.cybetor.core.network.retrofit.ApiResult.UnexpectedError)) {
            // A null apiResult also reaches this throw, because no instanceof test matches null.
            throw new kotlin.NoWhenBranchMatchedException();
        }
        // No request id exists for an unexpected error; the message is the throwable's and may be
        // null, and the throwable itself must not be null.
        return new ApiResult.ProtocolFailure(null, ((com.cybetor.core.network.retrofit.ApiResult.UnexpectedError) apiResult).getThrowable().getMessage());
    }

    public static final ApiResult mapEnvelopeWithStatus(com.cybetor.core.network.retrofit.ApiResult apiResult) {
        if (apiResult instanceof com.cybetor.core.network.retrofit.ApiResult.Success) {
            com.cybetor.core.network.retrofit.ApiResult.Success success = (com.cybetor.core.network.retrofit.ApiResult.Success) apiResult;
            MinorModeEnvelope minorModeEnvelope = (MinorModeEnvelope) success.getData();
            // The payload is cast before the code is checked, so even a failing envelope must
            // carry a MinorModeStatusResponse or null.
            MinorModeStatusResponse minorModeStatusResponse = (MinorModeStatusResponse) minorModeEnvelope.getData();
            if (!isSuccessCode(minorModeEnvelope.getCode())) {
                return new ApiResult.ApiFailure(minorModeEnvelope.getCode(), minorModeEnvelope.getErrorMessage(), minorModeEnvelope.getRequestId());
            }
            // A status is only usable when both flags are present; otherwise it counts as a protocol failure.
            MinorModeStatus parsedStatus = (minorModeStatusResponse == null || minorModeStatusResponse.getEnabled() == null || minorModeStatusResponse.getGuardianBound() == null)
                    ? null
                    : new MinorModeStatus(
                    minorModeStatusResponse.getEnabled(),
                    minorModeStatusResponse.getGuardianBound(),
                    minorModeStatusResponse.getGuardianPhoneMask());
            // Example: enabled true, guardianBound false and a null phone mask give Success with
            // that status; enabled true with guardianBound null gives ProtocolFailure with the
            // envelope's request id and error message.
            return parsedStatus == null
                    ? new ApiResult.ProtocolFailure(minorModeEnvelope.getRequestId(), minorModeEnvelope.getErrorMessage())
                    : new ApiResult.Success(parsedStatus, minorModeEnvelope.getRequestId());
        }
        // The remaining branches mirror mapEnvelope exactly, including the exception thrown for a
        // null or unknown result subtype.
        if (apiResult instanceof com.cybetor.core.network.retrofit.ApiResult.ApiError) {
            com.cybetor.core.network.retrofit.ApiResult.ApiError apiError = (com.cybetor.core.network.retrofit.ApiResult.ApiError) apiResult;
            return new ApiResult.TransportFailure(apiError.getHttpCode(), apiError.getCode(), apiError.getMessage(), null);
        }
        if (apiResult instanceof com.cybetor.core.network.retrofit.ApiResult.NetworkError) {
            return ApiResult.NetworkFailure.INSTANCE;
        }
        if (!(apiResult instanceof com.cybetor.core.network.retrofit.ApiResult.UnexpectedError)) {
            throw new kotlin.NoWhenBranchMatchedException();
        }
        return new ApiResult.ProtocolFailure(null, ((com.cybetor.core.network.retrofit.ApiResult.UnexpectedError) apiResult).getThrowable().getMessage());
    }
}
