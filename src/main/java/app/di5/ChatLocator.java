package app.di5;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

import retrofit2.Retrofit;

import project.migration.ProjectMigrationApi;

public abstract class ChatLocator implements Provider {
    /**
     * The cast fails with ClassCastException unless the result is a ProjectMigrationApi.
     */
    public static ProjectMigrationApi resolve(Retrofit client) {
        return Preconditions.checkNotNullFromProvides(ServiceModule.ServiceProviders.createProjectMigrationApi(client));
    }
}
