/*
 * Obtains the UploadTaskDatabase from AppModule.INSTANCE.provideDatabase for a context; a null
 * result from that call throws NullPointerException instead of being returned.
 */
package app.di3;

import android.content.Context;

import app.upload.UploadTaskDatabase;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public abstract class UploadTaskDatabaseProvider implements Provider {
  public static UploadTaskDatabase provideUploadTaskDatabase(Context context) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideDatabase(context));
  }
}
