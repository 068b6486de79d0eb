package app.di3;

import android.content.Context;

import app.upload.UploadTaskDatabase;

import inject.Preconditions;
import inject.Provider2;

public abstract class UploadTaskDatabaseProvider implements Provider2 {
  public static UploadTaskDatabase provideUploadTaskDatabase(Context context) {
    // Casts what AppModule.provideDatabase returns. The cast throws unless it is an
    // UploadTaskDatabase.
    return (UploadTaskDatabase) Preconditions.checkProvided(AppModule.INSTANCE.provideDatabase(context));
  }
}
