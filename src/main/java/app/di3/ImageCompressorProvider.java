package app.di3;

import android.content.Context;

import app.image.ImageCompressor;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public abstract class ImageCompressorProvider implements Provider {
  public static ImageCompressor provideImageCompressor(Context context) {
    // Casts what AppModule.provideStorage returns. The cast throws ClassCastException unless it is
    // an ImageCompressor.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideStorage(context));
  }
}
