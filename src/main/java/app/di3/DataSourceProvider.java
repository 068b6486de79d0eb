package app.di3;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

import okhttp3.OkHttpClient;

public abstract class DataSourceProvider implements Provider {
  public static OkHttpClient provideDataSource() {
    // Casts what AppModule.provideHttpClient returns. The cast throws unless it is an OkHttpClient.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideHttpClient());
  }
}
