package app.state;

import dagger.internal.Preconditions;
import dagger.internal.Provider;
import retrofit2.Retrofit;

public abstract class StateHolderResolver implements Provider
{
   /**
    * Returns the factory's FeedbackApi for appCtx, passed through checkNotNullFromProvides.
    */
   public static FeedbackApi resolve(Retrofit appCtx)
   {
      return Preconditions.checkNotNullFromProvides(FeedbackApiFactory.INSTANCE.create(appCtx));
   }
}
