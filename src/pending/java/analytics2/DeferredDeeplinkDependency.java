/*
 * Dependency with no property target. Applied to an event, it copies the deferred-deeplink turl id
 * into the event properties when one exists, and always records the duration reported by
 * DeferredDeeplinkManager as a custom property.
 */
package analytics2;

import android.text.TextUtils;

public class DeferredDeeplinkDependency extends Dependency {

    /**
     * 构造函数
     *
     * @param dependencyName 依赖名称
     * @param isReady 依赖是否就绪
     */
    public DeferredDeeplinkDependency(String dependencyName, boolean isReady) {
        super(dependencyName, "", isReady);
    }

    @Override
    public void applyTo(TorleLiaEvent event) {
        final String turlId = DeferredDeeplinkManager.getInstance().getTurlId();
        // A null or empty id is skipped, so events never carry an empty _turl_id.
        if (!TextUtils.isEmpty(turlId)) {
            event.putEventProperty("_turl_id", turlId);
        }
        event.putCustomProperty(
                "getDeferredDeeplinkDuration",
                DeferredDeeplinkManager.getInstance().getDuration()
        );
    }
}
