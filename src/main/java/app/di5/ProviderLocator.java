/*
 * Supplies an ArtifactGuideStore that ServiceModule.ServiceProviders builds from an SdkApi, and
 * throws an exception rather than returning null.
 */
package app.di5;

import app.chat.artifactguide.ArtifactGuideStore;
import app.result.SdkApi;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public abstract class ProviderLocator implements Provider {
    public static ArtifactGuideStore resolve(SdkApi sdkApi) {
        return Preconditions.checkNotNullFromProvides(ServiceModule.ServiceProviders.createArtifactGuideStore(sdkApi));
    }
}
