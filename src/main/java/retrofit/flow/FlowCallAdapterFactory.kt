/*
 * Lets Retrofit service methods return Flow<ApiResult<T>>. get returns null for other shapes so
 * Retrofit tries other factories, but throws when Flow or ApiResult lacks a type argument. The
 * adapter wraps the call in HttpResultCall with the shared Json, enqueues it when collected, sends
 * a non-null body and closes.
 */
package retrofit.flow

import com.cybetor.core.network.retrofit.ApiResult
import com.cybetor.core.network.retrofit.HttpResultCall
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.serialization.json.Json
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

class FlowCallAdapterFactory private constructor(val json: Json) : CallAdapter.Factory() {

  override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {

    val rawReturnType = getRawType(returnType)

    // Raw-class identity check; anything other than Flow is left to other factories.
    if (rawReturnType !== Flow::class.java) {
      return null
    }
    if (returnType !is ParameterizedType) {
      error("return type must be Flow<HttpResult<*>> or Flow<HttpResult<out *>>")
    }

    // For Flow<ApiResult<User>>, callType is ApiResult<User> and responseType below is User.
    val callType = getParameterUpperBound(0, returnType)
    val callRawType = getRawType(callType)
    if (callRawType !== ApiResult::class.java) {
      return null
    }
    if (callType !is ParameterizedType) {
      error("return type must be HttpResult<*> or HttpResult<out *> for HttpResult<*> check")
    }

    val responseType = getParameterUpperBound(0, callType)
    return HttpResultCallAdapter<Any>(responseType, json)
  }

  companion object {
    fun create(json: Json): FlowCallAdapterFactory {
      return FlowCallAdapterFactory(json)
    }
  }

  private class HttpResultCallAdapter<T : Any>(private val successType: Type, private val json: Json) :
    CallAdapter<T, Flow<ApiResult<T>>> {

    /**
     * Retrofit converts the body to this inner type, not to ApiResult.
     */
    override fun responseType(): Type = successType

    override fun adapt(call: Call<T>): Flow<ApiResult<T>> {

      return callbackFlow {

        // The raw call is wrapped so its result arrives as ApiResult.
        val call = HttpResultCall(call, json)

        call.enqueue(object : Callback<ApiResult<T>> {
          override fun onResponse(call: Call<ApiResult<T>>, response: Response<ApiResult<T>>) {
            // A null body emits nothing but still closes, so the collector completes empty.
            response.body()?.let { trySend(it) }
            close()
          }

          override fun onFailure(call: Call<ApiResult<T>>, t: Throwable) {
            // Failures are not forwarded; the flow stays open until it is cancelled.
          }
        })

        // Suspends until close or cancellation; cancelling the collector cancels the HTTP call.
        awaitClose {
          call.cancel()
        }
      }
    }
  }
}
