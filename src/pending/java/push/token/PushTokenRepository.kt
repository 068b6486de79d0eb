package push.token

import app.landemex.LogRegistry
import com.cybetor.core.network.api.ApiResponse
import com.cybetor.core.network.retrofit.ApiResult
import com.altavik.feature.push.repository.SavePushTokenRequest
import app.markdown.ast.j_2
import push.model.PushTokenPayload

class PushTokenRepository(
  private val api: PushTokenApi,
) {
  suspend fun registerToken(
    token: String,
    payload: PushTokenPayload,
    appVersion: String,
    deviceId: String,
  ): Boolean {
    // deviceType is always "android", and the token is sent as fcmToken whatever payload.pushType
    // is.
    val request = SavePushTokenRequest(
      deviceType = "android",
      fcmToken = token,
      pushType = payload.pushType,
      appVersion = appVersion,
      deviceId = deviceId,
    )
    val result = api.saveToken(request)
    return handleTokenResult(result, "save ${payload.pushType}")
  }

  /**
   * Returns true only for a Success whose response reports isSuccess. Every other result logs and
   * returns false, so callers see no exception from here.
   */
  private fun handleTokenResult(result: ApiResult<ApiResponse<j_2>>, action: String): Boolean =
    when (result) {
      is ApiResult.Success -> {
        val apiResponse = result.data
        val ok = apiResponse.isSuccess
        if (!ok) {
          if ((LogRegistry.isEnabled || LogRegistry.debugEnabled) && LogRegistry.loggers.isNotEmpty()) {
            // action reads like "save <pushType>", so the warning names the push type that failed.
            val message = "$action push token failed: ${apiResponse.errorMessage}"
            LogRegistry.loggers.forEach { logger ->
              logger.w("PushRepository", message, null)
            }
          }
        }
        ok
      }

      else -> {
        val throwable = result.throwable
        if ((LogRegistry.isEnabled || LogRegistry.debugEnabled) && LogRegistry.loggers.isNotEmpty()) {
          val message = "$action push token failed"
          LogRegistry.loggers.forEach { logger ->
            logger.w("PushRepository", message, throwable)
          }
        }
        false
      }
    }

  companion object
}
