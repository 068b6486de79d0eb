/*
 * Sends a push token registration through PushTokenApi and reduces the outcome to a Boolean.
 * registerToken builds the request, awaits the call and passes the ApiResult to handleTokenResult.
 * That method returns true only for a Success whose response reports isSuccess. A server-side
 * error or any non-Success result returns false, and is logged as a warning when logging is on and
 * at least one logger exists.
 */
package push.token

import app.landemex.LogRegistry
import com.cybetor.core.network.api.ApiResponse
import com.cybetor.core.network.retrofit.ApiResult
import com.altavik.feature.push.repository.SavePushTokenRequest
import kotlinx.serialization.json.JsonElement

class PushTokenRepository(
  private val api: PushTokenApi,
) {
  suspend fun registerToken(
    registrationId: String,
    pushType: String,
    appVersion: String,
    deviceUuid: String,
  ): Boolean {
    // platform is always "android", and the registration id is sent as token whatever pushType
    // is.
    val request = SavePushTokenRequest(
      platform = "android",
      token = registrationId,
      pushType = pushType,
      appVersion = appVersion,
      deviceId = deviceUuid,
    )
    val result = api.saveToken(request)
    // The action label prefixes every failure message. For example, pushType "fcm" gives "save fcm
    // push token failed".
    return handleTokenResult(result, "save $pushType")
  }

  private fun handleTokenResult(result: ApiResult<ApiResponse<JsonElement>>, action: String): Boolean =
    when (result) {
      is ApiResult.Success -> {
        val apiResponse = result.data
        val ok = apiResponse.isSuccess
        if (!ok) {
          if ((LogRegistry.isEnabled || LogRegistry.debugEnabled) && LogRegistry.loggers.isNotEmpty()) {
            val message = "$action push token failed: ${apiResponse.errorMessage}"
            LogRegistry.loggers.forEach { logger ->
              logger.w("PushRepository", message, null)
            }
          }
        }
        ok
      }

      else -> {
        // Every non-Success variant counts as a failure, and its throwable is handed to each
        // logger with the warning.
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
