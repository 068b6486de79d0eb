/*
 * Runs a content check through the API on the IO dispatcher and maps every outcome to a
 * ProjectContentCheckResult. fetch sends the request type and content and turns thrown exceptions
 * into UnexpectedError. It separates backend failure, missing data, a pass and a rejection. Every
 * Failed branch carries a debug message built by formatErrorMessage.
 */
package chat.session

import app.navigation.ProjectContentCheckRequest
import app.navigation.ProjectContentCheckResult
import app.navigation.ProjectFetcher
import com.cybetor.core.network.retrofit.ApiResult
import com.altavik.feature.project.create.CnContentCheckRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ContentCheckService(
    private val api: ContentCheckApi
) : ProjectFetcher {

    override suspend fun fetch(request: ProjectContentCheckRequest): ProjectContentCheckResult {
        val response = withContext(Dispatchers.IO) {
            runCatching {
                api.checkContentCn(
                    CnContentCheckRequest(
                        requestType = request.requestType,
                        content = request.content
                    )
                )
            }.getOrElse { ApiResult.UnexpectedError(it) }
        }
        return when (response) {
            is ApiResult.Success -> {
                val hit = response.data.data
                // isSuccess is checked before the hit data, so a failed response is reported as
                // Failed even when data is present.
                if (!response.data.isSuccess) {
                    ProjectContentCheckResult.Failed(
                        message = response.data.errorMessage,
                        debugMessage = formatErrorMessage(response.data.errorMessage)
                    )
                } else {
                    when {
                        // A successful response with no data cannot be classified, so it counts as
                        // a failure whose debug message is the prefix with an empty detail.
                        hit == null -> ProjectContentCheckResult.Failed(
                            debugMessage = formatErrorMessage(null)
                        )

                        hit.isNotHit -> ProjectContentCheckResult.Allowed
                        else -> ProjectContentCheckResult.Rejected(hit.displayMessage)
                    }

                }
            }


            is ApiResult.ApiError -> ProjectContentCheckResult.Failed(
                response.message ?: response.exception.message,
                formatErrorMessage(response.message, response.exception)
            )

            is ApiResult.NetworkError -> ProjectContentCheckResult.Failed(
                response.exception.message,
                formatErrorMessage(response.exception.toString())
            )

            is ApiResult.UnexpectedError -> ProjectContentCheckResult.Failed(
                response.throwable.message,
                formatErrorMessage(response.throwable.toString())
            )
        }
    }

    /**
     * Puts a fixed prefix before the detail. The detail is a non-blank message, else the
     * throwable's toString, else empty. For example, a null message with an IOException gives the
     * prefix followed by that exception's text.
     */
    private fun formatErrorMessage(message: String?, throwable: Throwable? = null): String {
        val detail = when {
            !message.isNullOrBlank() -> message
            throwable != null -> throwable.toString()
            else -> ""
        }
        return "内容校验异常:$detail"
    }

}
