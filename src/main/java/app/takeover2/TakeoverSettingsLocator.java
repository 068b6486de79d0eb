/*
 * Supplies the AccountApi from the takeover settings package, which is distinct from the login
 * type of that name, built by TakeoverServiceFactory from a Retrofit client.
 */
package app.takeover2;

import com.altavik.feature.setting.takeover.AccountApi;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

import retrofit2.Retrofit;

public abstract class TakeoverSettingsLocator implements Provider {
    public static AccountApi resolve(Retrofit client) {
        return Preconditions.checkNotNullFromProvides(TakeoverServiceFactory.INSTANCE.createTakeoverService(client));
    }
}
