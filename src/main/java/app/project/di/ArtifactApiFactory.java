/*
 * Static provider that hands a Retrofit instance to ProjectApiModule and returns the ArtifactApi
 * it builds; a null from the module throws instead of being returned.
 */
package app.project.di;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

import app.project2.ArtifactApi;

import retrofit2.Retrofit;

public abstract class ArtifactApiFactory implements Provider {
    public static ArtifactApi provideArtifactApi(Retrofit savedState) {
        // The module result passes through checkNotNullFromProvides.
        return Preconditions.checkNotNullFromProvides(ProjectApiModule.INSTANCE.provideArtifactApi(savedState));
    }
}
