/*
 * Represents an operation's outcome as a value code plus a message: the single Success object
 * returns "success" with an empty message, and Fail returns "fail" with its reason.
 */
package com.altavik.feature.project.list

sealed interface OperationResult {
    val value: String
    val message: String

    data object Success : OperationResult {
        const val SUCCESS_VALUE = "success"
        const val EMPTY_MESSAGE = ""

        override val value: String
            get() = SUCCESS_VALUE

        override val message: String
            get() = EMPTY_MESSAGE
    }

    data class Fail(
        private val failReason: String,
    ) : OperationResult {
        override val value: String
            get() = "fail"

        override val message: String
            get() = failReason
    }
}
