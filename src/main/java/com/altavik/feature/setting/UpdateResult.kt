/*
 * Language update outcome; Failure's message may be null.
 */
package com.altavik.feature.setting

sealed class UpdateResult {
    data object Success : UpdateResult()
    data class Failure(val message: String? = null) : UpdateResult()
}
