package app.di3;

import android.content.Context;

import app.image.ImageCompressor;

import inject.Preconditions;
import inject.Provider2;

public abstract class ImageCompressorProvider implements Provider2 {
  public static ImageCompressor provideImageCompressor(Context context) {
    // Casts what AppModule.provideStorage returns. The cast throws ClassCastException unless it is
    // an ImageCompressor.
    return (ImageCompressor) Preconditions.checkProvided(AppModule.INSTANCE.provideStorage(context));
  }
}
