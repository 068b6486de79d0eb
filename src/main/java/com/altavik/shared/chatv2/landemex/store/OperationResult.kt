package com.altavik.shared.chatv2.landemex.store

import app.lookup.provider.LandeMexBootstrapStoreError

/**
 * Success carries the value of the operation; Failure carries why the store could not do it.
 */
sealed interface OperationResult<out T> {
    data class Success<T>(val value: T) : OperationResult<T>
    data class Failure(val error: LandeMexBootstrapStoreError) : OperationResult<Nothing>
}
