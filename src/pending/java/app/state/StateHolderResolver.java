package app.state;

import m00.y_2;

public abstract class StateHolderResolver implements gw.e_2
{
   /**
    * Returns the factory's FeedbackApi for appCtx, passed through gw.d_2.c before the cast.
    */
   public static FeedbackApi resolve(y_2 appCtx)
   {
      return (FeedbackApi)gw.d_2.c(FeedbackApiFactory.INSTANCE.create(appCtx));
   }
}
