/*
 * Returns the ImageCompressor built by AppModule.INSTANCE.provideStorage for the given context,
 * throwing NullPointerException if that call yields null.
 */
package app.di3;

import android.content.Context;

import app.image.ImageCompressor;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public abstract class ImageCompressorProvider implements Provider {
  public static ImageCompressor provideImageCompressor(Context context) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideStorage(context));
  }
}
