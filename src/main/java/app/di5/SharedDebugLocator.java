/*
 * Supplies a ShareFeedApi created from the given Retrofit client through
 * ServiceModule.ServiceProviders, and fails with an exception on a null result.
 */
package app.di5;

import com.altavik.feature.project_detail.chatv2.shared_debug.ShareFeedApi;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

import retrofit2.Retrofit;

public abstract class SharedDebugLocator implements Provider {
    public static ShareFeedApi resolve(Retrofit client) {
        return Preconditions.checkNotNullFromProvides(ServiceModule.ServiceProviders.createShareFeedApi(client));
    }
}
