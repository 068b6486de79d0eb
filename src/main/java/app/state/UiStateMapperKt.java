/*
 * Converts a network-layer ApiResult into the app.state.ApiResult used by the UI; toUiState only
 * forwards to mapToUiState.
 */
package app.state;

import com.cybetor.core.network.retrofit.ApiResult;
import com.cybetor.core.network.retrofit.ApiResult.ApiError;
import com.cybetor.core.network.retrofit.ApiResult.NetworkError;
import com.cybetor.core.network.retrofit.ApiResult.Success;
import com.cybetor.core.network.retrofit.ApiResult.UnexpectedError;


public abstract class UiStateMapperKt
{
   public static final app.state.ApiResult toUiState(ApiResult result)
   {
      return mapToUiState(result);
   }

   /**
    * Maps each ApiResult subtype to exactly one UiState; any other subtype throws NoWhenBranchMatchedException.
    */
   public static final app.state.ApiResult mapToUiState(ApiResult result)
   {
      if(result instanceof Success)
      {
         return app.state.ApiResult.Success.INSTANCE;
      }
      else if(result instanceof ApiError)
      {
         ApiError error;
         // An HTTP failure keeps the HTTP status, the error code and the message. Success and
         // network errors map to shared singletons, and unexpected errors keep their throwable.
         return new app.state.ApiResult.HttpFailure((error = (ApiError)result).getHttpCode(), error.getCode(), error.getMessage());
      }
      else if(result instanceof NetworkError)
      {
         return app.state.ApiResult.NetworkOffline.INSTANCE;
      }
      else if(result instanceof UnexpectedError)
      {
         return new app.state.ApiResult.UnexpectedError(((UnexpectedError)result).getThrowable());
      }
      else
      {
         // Reached only for a subtype outside the four checked, so a new subtype without its own
         // branch fails at run time.
         throw new kotlin.NoWhenBranchMatchedException();
      }
   }
}
