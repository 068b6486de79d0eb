/*
 * Reports enabled only when an SdkApi service is registered and reports ready.
 */
package app.core;

import com.therouter.TheRouter;

import app.result.SdkApi;

public final class RouterFeatureGate implements FeatureGate {
    public static final RouterFeatureGate INSTANCE = new RouterFeatureGate();

    @Override
    public boolean isEnabled() {
        // A null lookup result counts as disabled.
        SdkApi sdkApi = TheRouter.get(SdkApi.class);
        return sdkApi != null && sdkApi.isReady();
    }
}
