/*
 * Supplies a ProjectDetailMcpApi built from the given Retrofit client by
 * ServiceModule.ServiceProviders, and throws an exception instead of returning null.
 */
package app.di5;

import app.projectdetail.mcp.ProjectDetailMcpApi;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

import retrofit2.Retrofit;

public abstract class ConfigLocator implements Provider {
    public static ProjectDetailMcpApi resolve(Retrofit client) {
        return Preconditions.checkNotNullFromProvides(ServiceModule.ServiceProviders.createProjectDetailMcpApi(client));
    }
}
