/*
 * Supplies a ProjectMigrationApi built from the given Retrofit client by
 * ServiceModule.ServiceProviders, and throws an exception rather than passing on a null result.
 */
package app.di5;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

import retrofit2.Retrofit;

import project.migration.ProjectMigrationApi;

public abstract class ChatLocator implements Provider {
    public static ProjectMigrationApi resolve(Retrofit client) {
        return Preconditions.checkNotNullFromProvides(ServiceModule.ServiceProviders.createProjectMigrationApi(client));
    }
}
