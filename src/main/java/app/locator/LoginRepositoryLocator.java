/*
 * Supplies the AccountApi from the login repository package, built by RepositoryModule from the
 * given Retrofit client, and rejects a null result.
 */
package app.locator;

import com.altavik.feature.login.repository.AccountApi;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

import retrofit2.Retrofit;

public abstract class LoginRepositoryLocator implements Provider {
    public static AccountApi resolve(Retrofit client) {
        return Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.provideLoginRepository$altavik_client(client));
    }
}
