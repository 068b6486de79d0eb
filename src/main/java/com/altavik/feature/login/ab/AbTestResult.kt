/*
 * Outcome of an A/B config fetch, where Failure holds either a reason string or an exception.
 */
package com.altavik.feature.login.ab

sealed interface AbTestResult {
    data class Success(val config: AbTestConfig) : AbTestResult
    data class Failure(val error: Any?) : AbTestResult
}
