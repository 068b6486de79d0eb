/*
 * Hands out the OkHttpClient from AppModule.INSTANCE, failing with NullPointerException when that
 * module method returns null.
 */
package app.di3;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

import okhttp3.OkHttpClient;

public abstract class DataSourceProvider implements Provider {
  public static OkHttpClient provideDataSource() {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideHttpClient());
  }
}
