/*
 * Serializable table cell pairing a type string with optional text.
 */
package com.altavik.feature.payment.data

import kotlinx.serialization.Serializable

@Serializable
data class CompareCell(
    val type: String = "none",
    val text: String = ""
) {
    /**
     * Any unrecognized type string makes all three flags false.
     */
    val isCheck: Boolean get() = type == "check"
    val isNone:  Boolean get() = type == "none"
    val isText:  Boolean get() = type == "text"
}
