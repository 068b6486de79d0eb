/*
 * Builds the LanguageUpdateApi from the given Retrofit through LanguageApiFactory's shared
 * instance; a null result throws instead of being returned.
 */
package app.settings2;

import dagger.internal.Provider;
import dagger.internal.Preconditions;

import retrofit2.Retrofit;

public abstract class SettingComponentResolver implements Provider {
    public static LanguageUpdateApi resolveComponent(Retrofit language) {
        LanguageApiFactory factory = LanguageApiFactory.INSTANCE;
        return Preconditions.checkNotNullFromProvides(factory.createLanguageApi(language));
    }
}
