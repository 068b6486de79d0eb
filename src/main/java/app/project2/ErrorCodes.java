/*
 * Maps a Throwable to an int code, picking a network value when NetworkErrorUtils.isNetworkError
 * accepts it. The two mappers read network values from different holders and fall back
 * differently: mapThrowableToCode returns 0, mapFallbackErrorCode returns DEFAULT_ERROR_CODE.
 */
package app.project2;

import app.project.artifact.NetworkErrorUtils;
import app.project.artifact.ProjectDrawableResources;
import app.common.ids.ResourceIds;

public abstract class ErrorCodes {
    /**
     * Fixed once set; later changes to ResourceIds.defaultError don't reach it.
     */
    public static final int DEFAULT_ERROR_CODE = ResourceIds.defaultError;

    public static final int getDefaultErrorCode() {
        return DEFAULT_ERROR_CODE;
    }

    public static final int getErrorCodeForThrowable(Throwable throwable) {
        return mapThrowableToCode(throwable);
    }

    public static final int getErrorCodeOrDefault(Throwable throwable) {
        return mapFallbackErrorCode(throwable);
    }

    public static final int mapThrowableToCode(Throwable throwable) {
        if (NetworkErrorUtils.isNetworkError(throwable)) {
            return ProjectDrawableResources.networkError;
        }
        return 0;
    }

    public static final int mapFallbackErrorCode(Throwable throwable) {
        if (NetworkErrorUtils.isNetworkError(throwable)) {
            return ResourceIds.networkError;
        }
        return getDefaultErrorCode();
    }
}
