package app.devicelimit;

import androidx.annotation.NonNull;

import com.zallerio.lib.toolkit.App;
import dagger.hilt.EntryPoints;

import app.result.SdkInitializerB;

public abstract class ChatServiceProvider {

    /**
     * Resolves the provider from App.INSTANCE on every call and caches nothing; EntryPoints.get
     * throws if the component is not a DeviceLimitProvider.
     */
    @NonNull
    public static final SdkInitializerB getChatService() {
        DeviceLimitProvider provider =
                EntryPoints.get(App.app, DeviceLimitProvider.class);
        return provider.getDeviceLimitPolicy();
    }
}
