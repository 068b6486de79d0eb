package com.altavik.shared.chatv2.landemex.store

import app.lookup.provider.LandeMexBootstrapStoreError

/**
 * Success carries an untyped value, so callers must cast it to the type they expect.
 */
sealed interface OperationResult {
    data class Success(val value: Any?) : OperationResult
    data class Failure(val error: LandeMexBootstrapStoreError) : OperationResult
}
