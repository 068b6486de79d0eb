/*
 * Outcome of account calls: success with any payload, no data, or failure with optional message
 * and cause.
 */
package com.altavik.feature.setting.takeover

sealed class AccountState {
    data class Success(val data: Any?) : AccountState()
    data object Empty : AccountState()
    data class Failure(val message: String? = null, val throwable: Throwable? = null) : AccountState()
}
