/*
 * Static helpers that report whether a ResourceStatus succeeded; isSuccessful forwards to
 * isSuccess, which asks the status itself, and a null status throws NullPointerException.
 */
package app.chat.source;

import com.cybetor.core.models.resource.ResourceStatus;

public abstract class ResourceStatusUtils {

    public static final boolean isSuccessful(ResourceStatus resourceStatus) {
        return isSuccess(resourceStatus);
    }

    public static final boolean isSuccess(ResourceStatus resourceStatus) {
        return resourceStatus.isSuccess();
    }
}
