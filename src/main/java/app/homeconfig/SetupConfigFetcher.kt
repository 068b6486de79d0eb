/*
 * Makes one setup-config API call and reduces the ApiResult to a FetchResult. Success requires the
 * call to succeed, the body to report success and its data to be non-null. Every other outcome
 * becomes a Failure with a readable reason.
 */
package app.homeconfig

import app.config.api.ConfigApi
import com.cybetor.core.models.config.SetupConfig
import com.cybetor.core.network.api.ApiResponse
import com.cybetor.core.network.retrofit.ApiResult

/**
 * 配置拉取器：
 * - 将 [ConfigApi] 返回的 [ApiResult] 解析为内部 [FetchResult]。
 */
internal class SetupConfigFetcher(
    private val api: ConfigApi
) {

    internal suspend fun fetchSetupConfig(): FetchResult {
        val result: ApiResult<ApiResponse<SetupConfig>> = api.fetchSetupConfig()
        return when (result) {
            is ApiResult.Success -> {
                val body = result.data
                val data = body.data
                when {
                    // The body's success flag is checked before data, so a body that reports
                    // failure counts as a Failure even when it carries data.
                    !body.isSuccess -> FetchResult.Failure(
                        reason = "api code=${body.code} message=${body.errorMessage ?: ""}"
                    )

                    data != null -> FetchResult.Success(data)

                    else -> FetchResult.Failure(
                        reason = "api success but data is null"
                    )
                }
            }

            is ApiResult.ApiError -> FetchResult.Failure(
                reason = "http=${result.httpCode} code=${result.code} message=${result.message ?: ""}"
            )

            is ApiResult.NetworkError -> FetchResult.Failure(
                reason = result.exception.message ?: result.exception::class.java.simpleName
            )

            is ApiResult.UnexpectedError -> FetchResult.Failure(
                reason = result.throwable.message ?: result.throwable::class.java.simpleName
            )
        }
    }
}
