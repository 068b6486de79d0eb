/*
 * Static provider that builds MessageApi from a Retrofit instance through MessageApiModule; a null
 * result throws instead of being returned.
 */
package app.message.di;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

import app.message.api.MessageApi;

import retrofit2.Retrofit;

public abstract class MessageApiFactory implements Provider {
  public static MessageApi provideMessageApi(Retrofit savedState) {
    // The module result passes through checkNotNullFromProvides.
    return Preconditions.checkNotNullFromProvides(MessageApiModule.INSTANCE.provideMessageApi(savedState));
  }
}
