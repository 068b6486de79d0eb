/*
 * Outcomes of an update check, one subclass per case, so callers can use an exhaustive when over
 * success, offline, HTTP, API and unexpected failures.
 */
package com.altavik.feature.setting.update

import com.cybetor.core.models.update.UpdateInfo

sealed class UpdateResult {
    data class Success(val info: UpdateInfo) : UpdateResult()
    data object NetworkOffline : UpdateResult()
    data class HttpFailure(val httpCode: Int, val code: Int, val message: String?) : UpdateResult()
    data class ApiFailure(val code: Int, val message: String?) : UpdateResult()
    data class UnexpectedError(val throwable: Throwable) : UpdateResult()
}
