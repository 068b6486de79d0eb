/*
 * Validates eleven-digit phone numbers starting with 1, and four-digit numeric codes.
 */
package io

object InputValidator {
    private val PHONE_PATTERN = Regex("^1[2-9]\\d{9}$")

    fun isValidPhone(value: String): Boolean = PHONE_PATTERN.matches(value)

    fun isValidCode(value: String): Boolean = value.length == 4 && value.all { it in '0'..'9' }
}
