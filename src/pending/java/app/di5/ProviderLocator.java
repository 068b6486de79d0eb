package app.di5;

import app.chat.artifactguide.ArtifactGuideStore;
import app.result.SdkApi;

import gw.d_2;
import gw.e_2;

public abstract class ProviderLocator implements e_2 {
    /**
     * Takes an SdkApi rather than a client, unlike the other locators here.
     */
    public static ArtifactGuideStore resolve(SdkApi sdkApi) {
        return (ArtifactGuideStore) d_2.c(ServiceModule.ServiceProviders.createArtifactGuideStore(sdkApi));
    }
}
