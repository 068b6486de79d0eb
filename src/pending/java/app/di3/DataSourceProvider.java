package app.di3;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

import datasource.DataSource2;

public abstract class DataSourceProvider implements Provider {
  public static DataSource2 provideDataSource() {
    // Casts what AppModule.provideHttpClient returns. The cast throws unless it is a DataSource2.
    return (DataSource2) Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideHttpClient());
  }
}
