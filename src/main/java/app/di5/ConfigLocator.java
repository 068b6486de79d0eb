package app.di5;

import app.projectdetail.mcp.ProjectDetailMcpApi;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

import retrofit2.Retrofit;

public abstract class ConfigLocator implements Provider {
    /**
     * The cast fails with ClassCastException unless the result is a ProjectDetailMcpApi.
     */
    public static ProjectDetailMcpApi resolve(Retrofit client) {
        return Preconditions.checkNotNullFromProvides(ServiceModule.ServiceProviders.createProjectDetailMcpApi(client));
    }
}
