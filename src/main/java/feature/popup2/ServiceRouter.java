/*
 * Implements FeatureToggleService by forwarding every call to a FeaturePopupRepository obtained
 * from the application's Hilt graph. The repository is resolved through PopupEntryPoint on the
 * first getBridge call and reused afterwards. The Continuation parameters mark these as Kotlin
 * suspend calls, so the Object results pass through unchanged.
 */
package feature.popup2;

import com.zallerio.lib.toolkit.App;

import kotlin.coroutines.Continuation;

import feature.popup.FeaturePopupRepository;

import featuretoggle.FeatureToggleService;

import dagger.hilt.EntryPoints;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class ServiceRouter implements FeatureToggleService {
    /**
     * kotlin.LazyKt.lazy defaults to synchronized initialization, so resolveBridge runs once even
     * with concurrent first calls.
     */
    public final Lazy lazyBridge = LazyKt.lazy(() -> resolveBridge());

    public static final FeaturePopupRepository resolveBridge() {
        return EntryPoints.get(App.app, PopupEntryPoint.class).guideRepository();
    }

    @Override
    public Object markShown(String key, long time, Continuation continuation) {
        return getBridge().markShown(key, time, continuation);
    }

    @Override
    public Object needShow(String key, boolean flag, long time, Continuation continuation) {
        return getBridge().needShow(key, flag, time, continuation);
    }

    public final FeaturePopupRepository getBridge() {
        Object value = this.lazyBridge.getValue();
        return (FeaturePopupRepository) value;
    }
}
