package app.state;

import com.cybetor.core.network.retrofit.ApiResult;
import com.cybetor.core.network.retrofit.ApiResult.ApiError;
import com.cybetor.core.network.retrofit.ApiResult.NetworkError;
import com.cybetor.core.network.retrofit.ApiResult.Success;
import com.cybetor.core.network.retrofit.ApiResult.UnexpectedError;

import yw.l_2;

public abstract class UiStateMapperKt
{
   public static final UiState toUiState(ApiResult result)
   {
      return mapToUiState(result);
   }

   /**
    * Maps each ApiResult subtype to exactly one UiState; any other subtype throws l_2.
    */
   public static final UiState mapToUiState(ApiResult result)
   {
      if(result instanceof Success)
      {
         return UiState.Success.INSTANCE;
      }
      else if(result instanceof ApiError)
      {
         ApiError error;
         // The HTTP status, error code and message are carried into HttpFailure unchanged.
         return new UiState.HttpFailure((error = (ApiError)result).getHttpCode(), error.getCode(), error.getMessage());
      }
      else if(result instanceof NetworkError)
      {
         return UiState.NetworkOffline.INSTANCE;
      }
      else if(result instanceof UnexpectedError)
      {
         return new UiState.UnexpectedError(((UnexpectedError)result).getThrowable());
      }
      else
      {
         throw new l_2();
      }
   }
}
