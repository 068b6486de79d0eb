package app.di3;

import inject.Preconditions;
import inject.Provider2;

import datasource.DataSource2;

public abstract class DataSourceProvider implements Provider2 {
  public static DataSource2 provideDataSource() {
    // Casts what AppModule.provideHttpClient returns. The cast throws unless it is a DataSource2.
    return (DataSource2) Preconditions.checkProvided(AppModule.INSTANCE.provideHttpClient());
  }
}
