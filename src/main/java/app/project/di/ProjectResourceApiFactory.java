/*
 * Static provider for ProjectResourceApi: the Retrofit instance goes to ProjectApiModule, and
 * Dagger's provides check throws if the module returns null, so callers never receive null.
 */
package app.project.di;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

import app.project.list.ProjectResourceApi;

import retrofit2.Retrofit;

public abstract class ProjectResourceApiFactory implements Provider {
    public static ProjectResourceApi provideProjectResourceApi(Retrofit savedState) {
        // The module result passes through checkNotNullFromProvides.
        return Preconditions.checkNotNullFromProvides(ProjectApiModule.INSTANCE.provideProjectResourceApi(savedState));
    }
}
